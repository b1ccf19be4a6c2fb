/*
 * Vertical LinearLayout base for detail views that holds state set from outside: an argument
 * Bundle, the owning Fragment, a map label overlay and the TrackType exposed through Trackable.
 * Every constructor calls init(), so a subclass override of init() runs on each construction path.
 * Because init() runs inside the BaseDetail constructor, such an override executes before the
 * subclass's own field initializers. An override that skips super.init() loses the vertical
 * orientation.
 */
package de.brirevik;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.map.MapLabelOverlayLayout;

/**
 * this view class is used for details in a list of different types (talks,
 * products etc.).
 * 
 * 
 */
public abstract class BaseDetail extends LinearLayout implements Trackable {

    private Bundle mBundle;
	public MapLabelOverlayLayout mapOverlayLayout;

	private Fragment parentFragment;

	protected TrackType trackType;


	public void setMapLabelOverlayLayout(
			MapLabelOverlayLayout mapLabelOverlayLayout) {
		this.mapOverlayLayout = mapLabelOverlayLayout;
	}
	
	public BaseDetail(Context context) {
		super(context);
		init();
	}

	public BaseDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Fragment getParentFragment() {
		return parentFragment;
	}

	public void setParentFragment(Fragment fragment) {
		this.parentFragment = fragment;
	}

	protected void init() {
		setOrientation(VERTICAL);
	}

	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public Bundle getBundle() {
		return mBundle;
	}
	
	/**
	 * Adds a new child view.
	 * 
	 * @param atIndex
	 *            the position at which to add the child or -1 to add last
	 */
	protected void addChildView(View child, int atIndex) {
		// addView treats an index of -1 as appending at the end, which gives the documented "add
		// last" behaviour.
		addView(child, atIndex);
	}

	
	protected View getMarginView(Context context){
		// The view is created from getContext(), while its height and colour come from the passed
		// context. The result is a full-width bar, medium_view_margin high and coloured silver_50,
		// that separates sections.
		View marginView = new View(getContext());
		LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.getDimen(context,
				R.dimen.medium_view_margin));
		marginView.setLayoutParams(marginParams);
		marginView.setBackgroundColor(context.getResources()
				.getColor(R.color.silver_50));
		return marginView;
	}
	
	@Override
	public void setTrackType(TrackType trackType) {
	    this.trackType = trackType;
	}

    @Override
    public TrackType getTrackType() {
        return trackType;
    }
}
