/*
 * FrameLayout that inflates the item_header layout into itself and shows one line of text in that
 * layout's headline view.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.brirevik.cebit.R;

/**
 * List header with one line of text, styled like the section headers (item_header).
 */
public class HeaderView extends FrameLayout {

    private TextView headline;

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true makes the inflated layout a child of this view, so findViewById below
        // can find the headline.
        LayoutInflater.from(getContext()).inflate(R.layout.item_header, this, true);
        headline = (TextView) findViewById(R.id.item_header_headline);
    }

    public void setContent(String content) {
        headline.setText(content);
    }
}
