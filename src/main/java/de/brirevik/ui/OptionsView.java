/*
 * Shows a list row with a headline, a checkmark and a bottom border. A click on the row toggles
 * its checked state, and a Callback is told about it. The layout given in `layoutId` is inflated
 * and bound in init. Setters then change the text, the check state and the border. In XML the
 * headline and border can also be set by attributes. With canBeDeselected false, a checked row
 * ignores clicks that would uncheck it.
 */
package de.brirevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;

public class OptionsView extends RelativeLayout implements ListItem {

    /**
     * Mirrors the checkmark's visibility; the click handler and setChecked keep both in step.
     */
    boolean checked;
    boolean canBeDeselected = true;
    @InjectView(R.id.item_checked)
    public TextView checkedItem;
    @InjectView(R.id.item_headline)
    public TextView headline;
    @InjectView(R.id.item_border_bottom)
    public View bottomLine;
    /**
     * The field initializer runs before any constructor body, so the (Context, int) constructor
     * can replace the layout before init inflates it.
     */
    protected int layoutId = R.layout.item_option;
    private Callback callback;

    public OptionsView(Context context) {
        super(context);
        init();
    }

    public OptionsView(Context context, int layoutID) {
        super(context);
        this.layoutId = layoutID;
        init();
    }

    /**
     * Only this constructor reads the styled attributes; the three-argument constructor applies
     * neither the headline nor the border flag.
     */
    public OptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionsView);

        // The bottom border flag defaults to visible.
        CharSequence string = a.getString(R.styleable.OptionsView_headline);
        // The headline text is only changed when the attribute is present.
        if (string != null) setHeadline(string.toString());

        boolean isBottom = a.getBoolean(R.styleable.OptionsView_showBottomBorder, true);
        setBottomBorderVisible(isBottom);

        a.recycle();
    }

    public OptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCanBeDeselected(boolean canBeDeselected) {
        this.canBeDeselected = canBeDeselected;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void init() {
        // The layout is inflated into this view first, because inject looks up the views under it
        // by id.
        LayoutInflater.from(getContext()).inflate(layoutId, this);

        ButterKnife.inject(this, this);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is toggled and the deselect rule is applied before the callback runs,
                // so the callback receives the state the row keeps.
                checked = !checked;

                // Example with canBeDeselected false and checked true: the toggle gives false, the
                // else branch sets it back to true, the checkmark stays visible and the callback
                // gets true.
                if (checked || canBeDeselected) {
                    checkedItem.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                } else {
                    checked = true;
                }
                if (callback != null) callback.onClick(checked);
            }
        });
    }

    /**
     * Changes the state without running the callback.
     */
    public void setChecked(boolean checked) {
        checkedItem.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        this.checked = checked;
    }

    public void setHeadline(String headline) {
        this.headline.setText(headline);
    }

    @Override
    public void setBottomBorderVisible(boolean visible) {
        // INVISIBLE hides the border but keeps its space, so the row height does not change.
        bottomLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public interface Callback {
        public void onClick(boolean checked);
    }

}
