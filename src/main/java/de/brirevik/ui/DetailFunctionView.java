/*
 * A RelativeLayout that inflates custom_detail_function_view into itself from every constructor.
 * The nested DetailFunctionViewHolder binds that layout's bookmark and "more" icons when it is
 * given a view containing them. The outer view keeps no references of its own, so callers reach
 * the icons only through a holder built on it.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class DetailFunctionView extends RelativeLayout {

    public DetailFunctionView(final Context context) {
        super(context);
        init();
    }

    public DetailFunctionView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public DetailFunctionView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    /**
     * Passing this as the root attaches the inflated children directly to this view.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_detail_function_view, this);
    }

    public static class DetailFunctionViewHolder {

        @InjectView(R.id.detail_function_icon)
        public TextView functionBookmarkIcon;

        @InjectView(R.id.detail_function_more_icon)
        public TextIcon functionMoreIcon;

        public DetailFunctionViewHolder(View layoutView) {
            ButterKnife.inject(this, layoutView);
        }
    }
}
