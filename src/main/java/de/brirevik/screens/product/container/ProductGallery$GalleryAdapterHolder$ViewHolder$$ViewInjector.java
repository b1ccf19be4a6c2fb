/*
 * Binds a gallery item holder's root view, name text and logo image to views found by id in the
 * item layout, and clears them on reset.
 */
package de.brirevik.screens.product.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ProductGallery$GalleryAdapterHolder$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.product.container.ProductGallery.GalleryAdapterHolder.ViewHolder target, Object source) {
    View view;
    // The root item view is stored uncast, because the holder only needs it as a click target.
    view = finder.findRequiredView(source, R.id.product_gallery_item, "field 'productView'");
    target.productView = view;
    view = finder.findRequiredView(source, R.id.product_gallery_item_text, "field 'productName'");
    target.productName = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_gallery_item_logo, "field 'productLogo'");
    target.productLogo = (ImageView) view;
  }

  /**
   * Clearing the fields drops the holder's references to the views of the recycled item.
   */
  public static void reset(de.brirevik.screens.product.container.ProductGallery.GalleryAdapterHolder.ViewHolder target) {
    target.productView = null;
    target.productName = null;
    target.productLogo = null;
  }
}
