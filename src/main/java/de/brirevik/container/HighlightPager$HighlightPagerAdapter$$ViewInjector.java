/*
 * Called through ButterKnife.inject from HighlightPagerAdapter.instantiateItem: finds the four
 * views of one inflated highlight tile and stores them in the adapter's fields, while reset sets
 * them back to null.
 */
package de.brirevik.container;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

/**
 * Binds the views found in the source to the fields of the target adapter.
 */
public class HighlightPager$HighlightPagerAdapter$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final de.brirevik.container.HighlightPager.HighlightPagerAdapter target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field description when the id is
    // absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.highlight_page_layout, "field 'layout'");
    target.layout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.highlight_image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.highlight_headline, "field 'headline'");
    target.headline = (TextView) view;
    view = finder.findRequiredView(source, R.id.highlight_subheadline, "field 'subheadline'");
    target.subheadline = (TextView) view;
  }

  /**
   * Drops the view references so the adapter no longer holds the last tile's views.
   */
  public static void reset(de.brirevik.container.HighlightPager.HighlightPagerAdapter target) {
    target.layout = null;
    target.image = null;
    target.headline = null;
    target.subheadline = null;
  }
}
