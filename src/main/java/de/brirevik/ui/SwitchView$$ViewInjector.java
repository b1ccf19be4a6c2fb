/*
 * Binds a SwitchView's switch, title and separator to views found by id under `source`, and clears
 * them in reset.
 */
package de.brirevik.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class SwitchView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.SwitchView target, Object source) {
        View view;
        // The switch must be a SwitchCompat and the title a TextView, or the casts throw.
        view = finder.findRequiredView(source, R.id.item_switch_switch, "field 'switchItem'");
        target.switchItem = (SwitchCompat) view;
        view = finder.findRequiredView(source, R.id.item_switch_title, "field 'headline'");
        target.headline = (TextView) view;
        view = finder.findRequiredView(source, R.id.item_switch_separator, "field 'bottomLine'");
        target.bottomLine = view;
    }

    /**
     * Nulls the three fields, so the switch listener target and setters lose their views until the
     * next inject.
     */
    public static void reset(de.brirevik.ui.SwitchView target) {
        target.switchItem = null;
        target.headline = null;
        target.bottomLine = null;
    }
}
