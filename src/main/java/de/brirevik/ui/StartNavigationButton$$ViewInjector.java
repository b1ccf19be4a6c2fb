/*
 * Binds a StartNavigationButton's icon container, its two navigation icons and its duration text
 * to views found by id under `source`, and clears them in reset.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class StartNavigationButton$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.StartNavigationButton target, Object source) {
        View view;
        // Each view is required and cast to the field's type, so a missing id fails in
        // findRequiredView and a view of another type throws ClassCastException.
        view = finder.findRequiredView(source, R.id.icons_layout, "field 'iconsLayout'");
        target.iconsLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.item_navigation1, "field 'itemNavigation1'");
        target.itemNavigation1 = (TextIcon) view;
        view = finder.findRequiredView(source, R.id.item_navigation2, "field 'itemNavigation2'");
        target.itemNavigation2 = (TextIcon) view;
        view = finder.findRequiredView(source, R.id.item_duration, "field 'itemDuration'");
        target.itemDuration = (TextView) view;
    }

    /**
     * Nulls all four fields; setTime and setColor use these fields, so they cannot run again until
     * the next inject.
     */
    public static void reset(de.brirevik.ui.StartNavigationButton target) {
        target.iconsLayout = null;
        target.itemNavigation1 = null;
        target.itemNavigation2 = null;
        target.itemDuration = null;
    }
}
