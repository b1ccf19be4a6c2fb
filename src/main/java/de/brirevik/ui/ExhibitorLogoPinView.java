/*
 * A horizontal pin that shows either a plain exhibitor pin background or a logo pin with the given
 * drawable inside it. Every constructor calls init, which starts the view in the plain state, and
 * each setLogo call rebuilds the children.
 */
package de.brirevik.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.brirevik.cebit.R;

/**
 * This pin shows an exhibitor logo. If no logo is available, a standard pin is shown
 */
public class ExhibitorLogoPinView extends LinearLayout {

	public ExhibitorLogoPinView(Context context) {
		super(context);
		init();
	}

	public ExhibitorLogoPinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExhibitorLogoPinView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API level 21 (Lollipop), so this
	 * constructor is marked for that level.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ExhibitorLogoPinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setLogo(null);
	}

	public void setLogo(final Drawable logo) {
		// Removing the children first keeps repeated calls from stacking several logo images.
		removeAllViews();
		if (logo == null) {
			setBackgroundResource(R.drawable.pin_aussteller);
		} else {
			setBackgroundResource(R.drawable.pin_aussteller_logo);
			// The padding is given in raw pixels rather than dp: 2 on three sides and 12 at the
			// bottom.
			setPadding(2, 2, 2, 12);

			ImageView logoImage = new ImageView(getContext());
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.TOP;
			// FIT_START scales the logo to fit while keeping its aspect ratio and aligns it to the
			// top-left corner.
			logoImage.setScaleType(ImageView.ScaleType.FIT_START);
			logoImage.setLayoutParams(layoutParams);
			logoImage.setImageDrawable(logo);
			addView(logoImage);
		}
	}
}
