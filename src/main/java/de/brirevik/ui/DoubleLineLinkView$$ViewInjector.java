/*
 * Binds DoubleLineLinkView's headline, subheadline and two border line views, and puts a click
 * listener on detail_single_link that passes the clicked view to target.onLinkClicked. reset
 * clears the four fields but leaves that listener on the view.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class DoubleLineLinkView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.DoubleLineLinkView target, Object source
      ) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_link_headline, "field 'headline'");
    target.headline = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_link_subheadline, "field 'subHeadline'");
    target.subHeadline = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_single_link_top_line, "field 'topLine'");
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.detail_single_link_bottom_line, "field 'bottomLine'");
    target.bottomLine = view;
    // The anonymous listener captures the target, so each click calls onLinkClicked, which posts a
    // RouterEvent only when setLink has supplied a non-empty url.
    view = finder.findRequiredView(source, R.id.detail_single_link, "method 'onLinkClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onLinkClicked(p0);
        }
      });
  }

  public static void reset(de.brirevik.ui.DoubleLineLinkView target) {
    target.headline = null;
    target.subHeadline = null;
    target.topLine = null;
    target.bottomLine = null;
  }
}
