/*
 * Binds BoothResultContainer's exhibitorContainer field to the view with id map_exhibitor found
 * under the given source, and sets it back to null in reset.
 */
package de.brirevik.screens.map.container;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class BoothResultContainer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.map.container.BoothResultContainer target, Object source) {
    View view;
    // The lookup is required, so injection fails if the inflated layout lacks map_exhibitor.
    view = finder.findRequiredView(source, R.id.map_exhibitor, "field 'exhibitorContainer'");
    target.exhibitorContainer = (de.brirevik.screens.map.container.ExhibitorContainer) view;
  }

  public static void reset(de.brirevik.screens.map.container.BoothResultContainer target) {
    target.exhibitorContainer = null;
  }
}
