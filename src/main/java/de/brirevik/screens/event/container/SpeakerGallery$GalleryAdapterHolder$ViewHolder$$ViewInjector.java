/*
 * Fills one speaker row holder with its logo image, headline, sub-headline and clickable
 * container, looked up by resource id in the row's view. reset sets all four fields back to null
 * so the holder keeps no views.
 */
package de.brirevik.screens.event.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class SpeakerGallery$GalleryAdapterHolder$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.event.container.SpeakerGallery.GalleryAdapterHolder.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_speaker_gallery_logo, "field 'logo'");
    target.logo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_speaker_gallery_headline, "field 'headline'");
    target.headline = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_speaker_gallery_subheadline, "field 'subHeadline'");
    target.subHeadline = (TextView) view;
    // The row container is cast to RelativeLayout, so the view with this id in the row layout must
    // be a RelativeLayout or the cast fails.
    view = finder.findRequiredView(source, R.id.item_speaker, "field 'speakerItem'");
    target.speakerItem = (RelativeLayout) view;
  }

  /**
   * This is the counterpart of inject; it clears the fields in the same order they were set.
   */
  public static void reset(de.brirevik.screens.event.container.SpeakerGallery.GalleryAdapterHolder.ViewHolder target) {
    target.logo = null;
    target.headline = null;
    target.subHeadline = null;
    target.speakerItem = null;
  }
}
