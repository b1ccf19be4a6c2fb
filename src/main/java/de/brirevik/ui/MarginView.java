/*
 * A RelativeLayout that inflates custom_margin_view and lets callers set its size, background
 * color and margins in code. Both setAttributeSet overloads replace the layout params with new
 * RelativeLayout params. setMargins instead copies the current width and height into LinearLayout
 * params, so layout params must already be set before it is called.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;

public class MarginView extends RelativeLayout {


	public MarginView(Context context) {
		super(context);
		init();
	}

	public MarginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.custom_margin_view, this);
		ButterKnife.inject(this, this);
	}

	/**
	 * set attributes
	 * @param backgroundcolor
	 * @param width
	 * @param height
	 */
	public void setAttributeSet(int backgroundcolor,int width, int height) {

		// width and height go straight into the params, so they are px values or the MATCH_PARENT
		// and WRAP_CONTENT constants.
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(width, height);
		this.setLayoutParams(relParams);
		// backgroundcolor is a color resource id, resolved here to a color value.
		this.setBackgroundColor(getContext().getResources().getColor(backgroundcolor));
		this.invalidate();

	}

	/**
	 * Leaves the current background unchanged.
	 */
	public void setAttributeSet(int width, int height) {

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(width, height);
		this.setLayoutParams(relParams);

		this.invalidate();

	}

	/**
	 * Just add margins in DP!
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public void setMargins(int left, int right, int top, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getLayoutParams());

		// Arguments are reordered into the left, top, right, bottom order of setMargins;
		// setMargins(4, 0, 8, 0) gives 4 dp on the left and 8 dp on top.
		params.setMargins(ViewUtil.pxFromDp(left, this.getContext()),
				ViewUtil.pxFromDp(top, this.getContext()),
				ViewUtil.pxFromDp(right, this.getContext()),
				ViewUtil.pxFromDp(bottom, this.getContext()));

		this.setLayoutParams(params);
		this.invalidate();
	}

}
