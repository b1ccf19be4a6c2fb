/*
 * Shows a list of strings as single-line labels inside this LinearLayout and hides itself when
 * there is nothing to show.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;

import java.util.List;

public class ViewHeaderLabels extends LinearLayout {

    public ViewHeaderLabels(Context context) {
        super(context);
        init(context);
    }

    public ViewHeaderLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHeaderLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
    }

    public void setLabels(List<String> labels) {
        // A null or empty list only hides the view; labels from an earlier call stay as children
        // and come back if the view is made visible again.
        if (labels == null || labels.size() == 0) {
            setVisibility(GONE);
            return;
        }

        // Clears the old labels so that repeated calls replace them rather than append to them.
        removeAllViews();

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One shared params object gives each label an 8 dp right margin, converted to pixels for
        // the current screen, and centers it vertically.
        llp.setMargins(0, 0, ViewUtil.pxFromDp(8, getContext()), 0);
        llp.gravity = Gravity.CENTER_VERTICAL;

        for (String label : labels) {
            // Each label takes its look from the viewLabelStyle theme attribute.
            TextView viewLabel = new TextView(getContext(), null, R.attr.viewLabelStyle);
            viewLabel.setMaxLines(1);
            viewLabel.setLayoutParams(llp);
            viewLabel.setText(label);

            addView(viewLabel);
        }

        // Needed because an earlier call with an empty list may have set the view to GONE.
        setVisibility(VISIBLE);
    }

}
