/*
 * Binds the description block into a SpeakerDetail.ProfileViewHolder. The container is kept as a
 * plain View, the body as an ExpandableTextView and the header as a TextView, each required in
 * source. reset nulls all three.
 */
package de.brirevik.screens.speaker.container;

import android.view.View;

import butterknife.ButterKnife;

public class SpeakerDetail$ProfileViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.speaker.container.SpeakerDetail.ProfileViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.detail_description_view, "field 'profileView'");
    target.profileView = view;
    // A view of another type under this id fails at the cast, after the lookup succeeds.
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.detail_description, "field 'detailDescription'");
    target.detailDescription = (de.brirevik.ui.ExpandableTextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.detail_description_header, "field 'detailDescriptionTitle'");
    target.detailDescriptionTitle = (android.widget.TextView) view;
  }

  public static void reset(de.brirevik.screens.speaker.container.SpeakerDetail.ProfileViewHolder target) {
    target.profileView = null;
    target.detailDescription = null;
    target.detailDescriptionTitle = null;
  }
}
