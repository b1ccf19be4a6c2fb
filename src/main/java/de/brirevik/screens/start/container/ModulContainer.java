/*
 * Framed start-screen module with a header line, an optional right-hand header action, and a
 * content area that subclasses fill. Each constructor inflates the shared layout into this view
 * and binds the fields. The fields are therefore ready before a subclass constructor body runs.
 * The right action starts hidden and shows only once setToplineRight gets non-empty text.
 */
package de.brirevik.screens.start.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.util.StringUtils;

public class ModulContainer extends LinearLayout {

	/**
	 * Kept for inflating in subclasses; it is the same context that getContext() returns.
	 */
	protected Context context;

	@InjectView(R.id.topline)
	TextView topline;

	@InjectView(R.id.content_container)
	protected LinearLayout container;

	@InjectView(R.id.topline_right_container)
	protected LinearLayout toplineRightContainer;

	@InjectView(R.id.topline_right)
	TextView toplineRight;

	public ModulContainer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ModulContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ModulContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		        R.layout.customview_modul_container, this, true);
		// Binding must follow inflation, since the ids live in the inflated layout.
		ButterKnife.inject(this, view);

		// Hidden by default so modules without a right action show none.
		toplineRightContainer.setVisibility(GONE);
	}

	public void setTopline(int topline) {
		this.topline.setText(topline);
	}

	public void setTopline(String topline) {
		this.topline.setText(topline);
	}

	/**
	 * dp goes to setTextSize, which takes scaled pixels by default; color is an ARGB value, not a
	 * resource id.
	 */
	public void setTopline(int topline, int dp, int color) {
		this.topline.setText(topline);
		this.topline.setTextSize(dp);
		this.topline.setTextColor(color);
	}

	public void setTopline(String topline, int dp, int color) {
		this.topline.setText(topline);
		this.topline.setTextSize(dp);
		this.topline.setTextColor(color);
	}

	public void setToplineRight(int toplineRight) {
		// Resolving the id to text lets an empty string resource hide the action, as the String
		// overload does.
		String text = getContext().getString(toplineRight);
		if (!StringUtils.isEmpty(text)) {
			toplineRightContainer.setVisibility(VISIBLE);
			this.toplineRight.setText(text);
		} else {
			toplineRightContainer.setVisibility(GONE);
		}
	}

	public void setToplineRight(String toplineRight) {
		if (!StringUtils.isEmpty(toplineRight)) {
			toplineRightContainer.setVisibility(VISIBLE);
			this.toplineRight.setText(toplineRight);
		} else {
			toplineRightContainer.setVisibility(GONE);
		}
	}

	public void removeContent() {
		container.removeAllViews();
	}

	/**
	 * Replaces any current content; null leaves the current content in place.
	 */
	public void setContent(View content) {
		if (content != null) {
			container.removeAllViews();
			container.addView(content);
		}
	}

	/**
	 * Appends after the existing content; null is ignored.
	 */
	public void addContent(View content) {
		if (content != null) {
			container.addView(content);
		}
	}

}
