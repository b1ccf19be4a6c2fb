/*
 * Abstract row view that holds a headline text and top and bottom border views, each filled in by
 * id through the ButterKnife injector. Every constructor calls init() once the superclass is
 * built, and the setters below dereference the injected fields, so they are only usable after a
 * subclass has injected them.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import de.brirevik.cebit.R;

public abstract class TableViewElement extends RelativeLayout {

    @InjectView(R.id.item_headline)
    public TextView headline;

    @InjectView(R.id.item_border_top)
    public View topLine;

    @InjectView(R.id.item_border_bottom)
    public View bottomLine;

    public TableViewElement(Context context) {
        super(context);
        init();
    }

    public TableViewElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TableViewElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from inside every constructor, so subclass fields with their own initializers are not
     * yet assigned when it executes.
     */
    protected abstract void init();

    public void setHeadline(String headline) {
        this.headline.setText(headline);
    }

    /**
     * Takes an Android View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBottomBorderVisibility(int viewVisibility) {
        bottomLine.setVisibility(viewVisibility);
    }

    public void setTopBorderVisibility(int viewVisibility) {
        topLine.setVisibility(viewVisibility);
    }
}
