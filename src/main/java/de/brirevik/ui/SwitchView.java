/*
 * A list row with a title, a SwitchCompat and a bottom separator. The layout in `layoutId` is
 * inflated and bound in init, and the switch's listener keeps `checked` in step and reports each
 * change to an optional Callback. In XML a styled attribute can hide the separator.
 */
package de.brirevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;

public class SwitchView extends RelativeLayout implements ListItem {

    /**
     * Copy of the switch state, updated by the listener and by setChecked.
     */
    boolean checked;
    @InjectView(R.id.item_switch_switch)
    public SwitchCompat switchItem;
    @InjectView(R.id.item_switch_title)
    public TextView headline;
    @InjectView(R.id.item_switch_separator)
    public View bottomLine;
    protected int layoutId = R.layout.item_switch;
    private Callback callback;

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, int layoutID) {
        super(context);
        this.layoutId = layoutID;
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Only this constructor reads the attribute; the three-argument constructor leaves the
        // separator as the layout defines it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        // The bottom border flag defaults to visible.
        boolean isBottom = a.getBoolean(R.styleable.SwitchView_showBottomBorder, true);
        setBottomBorderVisible(isBottom);

        a.recycle();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        ButterKnife.inject(this, this);

        // Runs for user toggles and for programmatic setChecked calls alike, so the callback also
        // fires when code changes the state.
        switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (callback != null) callback.onCheckChanged(checked);
            }
        });


    }

    /**
     * The listener runs only when the value actually changes, since CompoundButton.setChecked
     * skips it otherwise; in that case the callback is notified.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        switchItem.setChecked(checked);
    }

    public void setHeadline(String headline) {
        this.headline.setText(headline);
    }

    @Override
    public void setBottomBorderVisible(boolean visible) {
        // INVISIBLE keeps the separator's space in the row.
        bottomLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public interface Callback {
        public void onCheckChanged(boolean checked);
    }

}
