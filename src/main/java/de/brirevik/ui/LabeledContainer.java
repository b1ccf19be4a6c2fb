/*
 * A LinearLayout that holds the customview_labeled_container layout: a topline label and a
 * ViewGroup container that collects child views. Every constructor calls the protected init, which
 * inflates the layout and looks up topline, underline and container. addChildView gives each view
 * full width, wrap-content height and the chosen left and bottom margins before adding it to
 * container. getChild, hasContent and getContainer all read from that same container.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brirevik.cebit.R;

public class LabeledContainer extends LinearLayout {

	protected TextView topline;
	/**
	 * Only addViewToHide sets this.
	 */
	protected View viewToHide;
	protected View underline;
	protected ViewGroup container;

	public LabeledContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LabeledContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public LabeledContainer(Context context) {
		super(context);
		init(context, null);
	}

	protected void init(Context context, AttributeSet attrs) {
		// inflate from layout resource
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.customview_labeled_container, this, true);

		/* now connect to the views defined in customview_labeled_container */
		topline = (TextView) root.findViewById(R.id.customview_labeled_container_topline);
		underline = root.findViewById(R.id.customview_labeled_underline);
		container = (ViewGroup) root
				.findViewById(R.id.customview_labeled_container);
	}

	public void setLabel(int resId) {
		topline.setText(resId);
	}

	public void setLabel(String text) {
		topline.setText(text);
	}

	public void setLabel(int resId, int startSize, int startColor) {
		topline.setText(resId);
		// startSize goes through TextView.setTextSize(float), so it is read as sp; startColor is a
		// color value, not a resource id.
		topline.setTextSize(startSize);
		topline.setTextColor(startColor);
	}

	public void addChildView(View view) {
		if (view != null) {
			// The default left margin is small_view_margin converted to px and truncated, and the
			// bottom margin is 0.
			addChildView(view, (int) getResources().getDimension(R.dimen.small_view_margin), 0);
		}
	}

	public void addChildView(View view, int sideMargin, int bottomMargin) {
		if (view != null) {

			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the left and bottom margins are set; the top and right margins stay 0.
			layoutParams.leftMargin = sideMargin;
			layoutParams.bottomMargin = bottomMargin;
			view.setLayoutParams(layoutParams);

			container.addView(view);
		}
	}

	public View getChild(int position) {
		// getChildAt returns null when position is out of range.
		return container.getChildAt(position);
	}

	public boolean hasContent() {
		return container.getChildCount() > 0;
	}

	public TextView getTopline() {
		return topline;
	}

	public ViewGroup getContainer() {
		return container;
	}

	public void addViewToHide(View view) {
		this.viewToHide = view;
	}
}
