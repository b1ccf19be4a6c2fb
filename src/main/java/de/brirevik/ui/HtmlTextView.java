/*
 * A TextView that renders HTML strings, optionally placed into a format template that comes from
 * the htmlFormat attribute or from setFormat. Both null and the literal string "null" count as
 * missing and produce empty text.
 */
package de.brirevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import de.brirevik.cebit.R;

public class HtmlTextView extends TextView {

	private TypedArray typedArray;
	private String format;

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	/**
	 * This constructor skips init, so format stays null until setFormat is called.
	 */
	public HtmlTextView(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs) {
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.HTMLText);
		format = typedArray.getString(R.styleable.HTMLText_htmlFormat);
		typedArray.recycle();
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHtml(String content) {
		if (content != null && !"null".equals(content)) {
			if (format != null) {
				// expandTemplate replaces ^1 with content; format "<b>^1</b>" with "Hall" gives
				// "<b>Hall</b>", which is then parsed as HTML.
				super.setText(Html.fromHtml(TextUtils.expandTemplate(format, content).toString()));
			}
			else {
				super.setText(Html.fromHtml(content));
			}
		}
		else {
			super.setText("");
		}
	}

	public void setHtml(String content1, String content2, String joiner) {
		// Cases: both missing gives empty text; only one present shows that one alone, without
		// format or joiner; both present fill ^1 and ^2 of the format, or are joined as content1 +
		// joiner + content2.
		if ((content1 == null || "null".equals(content1)) && (content2 == null || "null".equals(content2))) {
			super.setText("");
		}
		else if (content1 != null && !"null".equals(content1)) {
			if (content2 == null || "null".equals(content2)) {
				super.setText(Html.fromHtml(content1));
			}
			else {
				if (format != null) {
					super.setText(Html.fromHtml(TextUtils.expandTemplate(format, content1, content2).toString()));
				}
				else {
					super.setText(Html.fromHtml(content1 + joiner + content2));
				}
			}
		}
		else {
			super.setText(Html.fromHtml(content2));
		}
	}

	public void setHtml(String content1, String content2) {
		setHtml(content1, content2, " ");
	}

}
