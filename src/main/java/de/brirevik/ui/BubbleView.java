/*
 * Builds in code a white horizontal bar with a text on the left and a StartNavigationButton tinted
 * in the identity colour on the right. Callers set the text through setLocationText and reach the
 * button through its public field.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;

/**
 * Map callout: the location text next to a button that starts the route to the place. The
 * button stays hidden until startNavigation.setTarget gets a target.
 */
public class BubbleView extends LinearLayout {

    private TextView locationText;
    /**
     * Public, so callers work with the button directly, for example to give it a target.
     */
    public StartNavigationButton startNavigation;

    public BubbleView(Context context) {
        super(context);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // 8dp in pixels for this density; halved for three sides.
        int padding = ViewUtil.pxFromDp(8, context);
        // 8dp on the left, 4dp on the top, right and bottom.
        setPadding(padding, padding / 2, padding / 2, padding / 2);

        locationText = new TextView(context);
        locationText.setTextColor(getResources().getColor(R.color.nearly_black));
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // wrap_content, so the text takes only its own width beside the button.
        addView(locationText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        startNavigation = new StartNavigationButton(context);
        // The button's colour is set here from the identity colour rather than from its own
        // defaults.
        startNavigation.setColor(getResources().getColor(R.color.identity));
        addView(startNavigation);
    }

    public void setLocationText(String text) {
        locationText.setText(text);
    }
}
