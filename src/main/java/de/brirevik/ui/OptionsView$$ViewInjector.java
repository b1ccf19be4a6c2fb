/*
 * Binds an OptionsView's three annotated fields to views found by id under `source`, and clears
 * them again in reset.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class OptionsView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.OptionsView target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is not present, so
        // the layout must contain all three views.
        view = finder.findRequiredView(source, R.id.item_checked, "field 'checkedItem'");
        target.checkedItem = (TextView) view;
        view = finder.findRequiredView(source, R.id.item_headline, "field 'headline'");
        target.headline = (TextView) view;
        view = finder.findRequiredView(source, R.id.item_border_bottom, "field 'bottomLine'");
        target.bottomLine = view;
    }

    /**
     * Nulls the bound fields; after this, any OptionsView method that uses them would fail until
     * the next inject.
     */
    public static void reset(de.brirevik.ui.OptionsView target) {
        target.checkedItem = null;
        target.headline = null;
        target.bottomLine = null;
    }
}
