/*
 * Binds the title block of a speaker detail into a SpeakerDetail.DetailTitleViewHolder. The name,
 * field and position rows are bound as TextViews and the photo as an ImageView, each looked up as
 * a required view in source. reset nulls all four.
 */
package de.brirevik.screens.speaker.container;

import android.view.View;

import butterknife.ButterKnife;

public class SpeakerDetail$DetailTitleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.speaker.container.SpeakerDetail.DetailTitleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_title_name_text, "field 'speakerName'");
    target.speakerName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_title_field_text, "field 'speakerField'");
    target.speakerField = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_title_position_text, "field 'speakerPosition'");
    target.speakerPosition = (android.widget.TextView) view;
    // The cast throws unless the view under this id is an ImageView or a subclass of it.
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_title_photo, "field 'speakerPhoto'");
    target.speakerPhoto = (android.widget.ImageView) view;
  }

  public static void reset(de.brirevik.screens.speaker.container.SpeakerDetail.DetailTitleViewHolder target) {
    target.speakerName = null;
    target.speakerField = null;
    target.speakerPosition = null;
    target.speakerPhoto = null;
  }
}
