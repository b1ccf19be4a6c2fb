/*
 * A SingleLinkView that always inflates the single-line layout, because it sets that layout in
 * init before running the parent's inflation and binding.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;

import de.brirevik.cebit.R;

public class SingleLineSingleLinkView extends SingleLinkView {

    public SingleLineSingleLinkView(Context context) {
        super(context);
    }

    public SingleLineSingleLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineSingleLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleLineSingleLinkView(Context context, boolean inflated) {
        super(context, inflated);
    }

    @Override
    public void init() {
        // Set here rather than in a field initializer, because SingleLinkView's constructors call
        // init before this class's own initializers would run; this also replaces any layout
        // passed to the parent's (Context, int) constructor.
        this.layoutId = R.layout.custom_detail_single_link_layout_single_line;
        super.init();
    }

}
