/*
 * Looks up the gallery's list and header views in a source by their resource ids and casts them
 * into the target's fields. reset sets both fields back to null.
 */
package de.brirevik.screens.event.container;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class SpeakerGallery$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.event.container.SpeakerGallery target, Object source) {
    View view;
    // The quoted field name is the text the Finder uses when it reports that a required view is
    // missing.
    view = finder.findRequiredView(source, R.id.custom_gallery_view, "field 'galleryView'");
    target.galleryView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.custom_gallery_header, "field 'customGalleryHeader'");
    target.customGalleryHeader = (TextView) view;
  }

  public static void reset(de.brirevik.screens.event.container.SpeakerGallery target) {
    target.galleryView = null;
    target.customGalleryHeader = null;
  }
}
