/*
 * Shows one filter as a text with a cancel icon, inflated from the item_filter layout. The boolean
 * constructor can delay inflation and binding. setContent then inflates on first use, so
 * filterText and cancelButton are bound before it writes to them.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class FilterItemView extends RelativeLayout {

	@InjectView(R.id.item_filter)
	TextView filterText;

	@InjectView(R.id.item_filter_icon)
	TextIcon cancelButton;
	/**
	 * False only when the view was built with inflate false and setContent has not run yet.
	 */
	private boolean inflated = true;

	public FilterItemView(Context context) {
		super(context);
		init();
	}

	public FilterItemView(Context context, boolean inflate) {
		super(context);
		if (inflate)
			init();
		else {
			inflated = false;
		}
	}

	public FilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_filter, this);
		ButterKnife.inject(this, this);
	}

	public void setContent(String text) {
		if (!inflated) {
			init();
			inflated = true;
		}
		filterText.setText(text);
		// The icon's tag holds the filter text, so code that holds only the icon can read which
		// filter it belongs to.
		cancelButton.setTag(text);
		cancelButton.setText(getResources().getString(R.string.filter_cancel_icon));
	}
}
