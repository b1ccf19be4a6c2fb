/*
 * A TextView styled in code as a bold white-on-identity-colour button with 16dp padding and
 * vertically centred text.
 */
package de.brirevik.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;

/**
 * Full-width button of the start screen's info tile, one per info page.
 */
public class InfoButton extends TextView {

    public InfoButton(Context context) {
        super(context);
        init(context);
    }

    public InfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 16dp on all sides, converted to pixels for the screen's density.
        int padding = ViewUtil.pxFromDp(16, context);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.identity));
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTypeface(Typeface.DEFAULT_BOLD);
        // Makes the view take touches and report clicks, which a plain TextView does not do by
        // default.
        setClickable(true);
    }
}
