/*
 * Binds ExhibitorContainer's name text, subtitle text and logo image fields to their view ids
 * under the given source, and sets all three back to null in reset.
 */
package de.brirevik.screens.map.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class ExhibitorContainer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.map.container.ExhibitorContainer target, Object source) {
    View view;
    // Every lookup is required, so injection fails if the inflated layout lacks any of these three
    // ids.
    view = finder.findRequiredView(source, R.id.exhibitor_detail_title_text, "field 'exhibitorName'");
    target.exhibitorName = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_subtitle_text, "field 'subtitle'");
    target.subtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_title_logo, "field 'exhibitorLogo'");
    target.exhibitorLogo = (ImageView) view;
  }

  public static void reset(de.brirevik.screens.map.container.ExhibitorContainer target) {
    target.exhibitorName = null;
    target.subtitle = null;
    target.exhibitorLogo = null;
  }
}
