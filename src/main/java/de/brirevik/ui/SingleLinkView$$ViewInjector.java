/*
 * Binds a SingleLinkView's fields to views found by id under `source`. The count view is optional
 * and may be missing. Clicks on the link container are sent to the target's onLinkClicked.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class SingleLinkView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.SingleLinkView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.detail_single_link_text, "field 'singleLink'");
        target.singleLink = (TextView) view;
        // findOptionalView returns null when the id is absent, so singleLinkCount can stay null
        // for layouts without a count.
        view = finder.findOptionalView(source, R.id.detail_single_link_count);
        target.singleLinkCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.detail_single_link_top_line, "field 'topLine'");
        target.topLine = view;
        view = finder.findRequiredView(source, R.id.detail_single_link_bottom_line, "field 'bottomLine'");
        target.bottomLine = view;
        // The clickable container is looked up only to attach the listener; it is not stored on
        // the target.
        view = finder.findRequiredView(source, R.id.detail_single_link, "method 'onLinkClicked'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.onLinkClicked(p0);
                    }
                });
    }

    /**
     * Clears the four fields but leaves the click listener on the container.
     */
    public static void reset(de.brirevik.ui.SingleLinkView target) {
        target.singleLink = null;
        target.singleLinkCount = null;
        target.topLine = null;
        target.bottomLine = null;
    }
}
