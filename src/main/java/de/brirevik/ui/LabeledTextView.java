/*
 * Pairs a label with a text. Every constructor calls init, which inflates the
 * customview_labeled_text layout and looks up both TextViews. setLabel writes the label and
 * setText writes the text.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.brirevik.cebit.R;

public class LabeledTextView extends RelativeLayout {

	private TextView topline;
	private TextView text;

	public LabeledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public LabeledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LabeledTextView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// inflate from layout resource
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.customview_labeled_text, this, true);

		// The text field is bound to the headline id, so setText writes into the headline view.
		text = (TextView) root.findViewById(R.id.customview_labeled_text_headline);
		topline = (TextView) root.findViewById(R.id.customview_labeled_topline);
	}

	public void setText(String headline) {
		text.setText(headline);
	}

	/**
	 * resId is a string resource id.
	 */
	public void setLabel(int resId) {
		topline.setText(resId);
	}

	public void setLabel(String text) {
		topline.setText(text);
	}


}
