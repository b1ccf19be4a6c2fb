/*
 * Binds SplashFragment's progress bar and headline view from the inflated layout by id, and clears
 * both references again in reset. findRequiredView fails with the quoted field description if
 * either id is absent from the source view.
 */
package de.brirevik.screens.start;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class SplashFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.start.SplashFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.dialog_update_splash_headline, "field 'dialogUpdateSplashHeadline'");
        target.dialogUpdateSplashHeadline = view;
    }

    public static void reset(de.brirevik.screens.start.SplashFragment target) {
        target.mProgressBar = null;
        target.dialogUpdateSplashHeadline = null;
    }
}
