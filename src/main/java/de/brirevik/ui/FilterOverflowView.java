/*
 * Inflates the item_filter_overflow layout into this RelativeLayout. Each constructor inflates
 * right away except the boolean one called with false, which sets inflated to false and leaves the
 * view empty until init is called.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class FilterOverflowView extends RelativeLayout {
	private boolean inflated = true;

	public FilterOverflowView(Context context) {
		super(context);
		init();
	}

	public FilterOverflowView(Context context, boolean inflate) {
		super(context);
		if (inflate)
			init();
		else {
			inflated = false;
		}
	}

	public FilterOverflowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FilterOverflowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_filter_overflow, this);
		ButterKnife.inject(this, this);
	}

}
