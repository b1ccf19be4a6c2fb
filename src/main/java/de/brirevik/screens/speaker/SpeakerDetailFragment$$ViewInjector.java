/*
 * Binds the two required views of the speaker detail screen into a SpeakerDetailFragment and
 * clears them again. inject looks up each id in source and casts the view to its field's type, and
 * reset sets both fields to null.
 */
package de.brirevik.screens.speaker;

import android.view.View;

import butterknife.ButterKnife;

public class SpeakerDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.speaker.SpeakerDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_view, "field 'speakerDetail'");
    target.speakerDetail = (de.brirevik.screens.speaker.container.SpeakerDetail) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.social_share_gallery_layout, "field 'socialShareView'");
    target.socialShareView = (de.brirevik.social.container.SocialShareView) view;
  }

  public static void reset(de.brirevik.screens.speaker.SpeakerDetailFragment target) {
    target.speakerDetail = null;
    target.socialShareView = null;
  }
}
