/*
 * Binds the gallery's container, horizontal list and header title fields to views found by id in
 * the given source, and clears them again on reset.
 */
package de.brirevik.screens.product.container;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ProductGallery$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.product.container.ProductGallery target, Object source) {
    View view;
    // Each lookup uses findRequiredView, which fails with the quoted field name when the id is
    // absent, so all three ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.custom_gallery, "field 'productGallery'");
    target.productGallery = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.custom_gallery_view, "field 'productGalleryView'");
    target.productGalleryView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.custom_gallery_header, "field 'galleryTitle'");
    target.galleryTitle = (TextView) view;
  }

  /**
   * Nulls all three fields so the gallery holds no view references after unbinding.
   */
  public static void reset(de.brirevik.screens.product.container.ProductGallery target) {
    target.productGallery = null;
    target.productGalleryView = null;
    target.galleryTitle = null;
  }
}
