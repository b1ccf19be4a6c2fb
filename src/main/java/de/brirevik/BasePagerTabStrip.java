/*
 * A PagerTabStrip that, when built from XML, reads its indicator color from the BasePagerTabStrip
 * styleable, with blue as the default, and fixes text spacing and padding. The code-only
 * constructor keeps the library defaults.
 */
package de.brirevik;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;

import de.brirevik.cebit.R;

public class BasePagerTabStrip extends PagerTabStrip {

	public BasePagerTabStrip(Context context) {
		super(context);
	}
	
	public BasePagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BasePagerTabStrip);
		// Blue is used when indicatorColor is not set.
		setTabIndicatorColor(a.getColor(R.styleable.BasePagerTabStrip_indicatorColor, Color.BLUE));
		// PagerTitleStrip takes this spacing in pixels.
		setTextSpacing(200);
		setPadding(5,5,5,5);
		// Recycled only after every attribute has been read.
		a.recycle();
	}
}
