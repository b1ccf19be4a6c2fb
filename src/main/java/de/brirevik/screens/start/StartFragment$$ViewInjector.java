/*
 * Binds StartFragment's startList view by id from the inflated layout and clears it in reset.
 * findRequiredView fails with the quoted field description if the id is missing.
 */
package de.brirevik.screens.start;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.screens.start.container.StartList;

public class StartFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.start.StartFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.start_list, "field 'startList'");
        target.startList = (StartList) view;
    }

    public static void reset(de.brirevik.screens.start.StartFragment target) {
        target.startList = null;
    }
}
