/*
 * Binds the five view fields of ExhibitorDetailFragment to children of an inflated layout, and
 * clears them again. inject looks up each id through the ButterKnife finder on the given source
 * and casts the result to the field's type. reset nulls the same five fields, so the fragment
 * stops holding references to a discarded view hierarchy.
 */
package de.brirevik.screens.exhibitor;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.exhibitor.container.ExhibitorDetail;
import de.brirevik.screens.map.container.SmallMapView;
import de.brirevik.screens.product.container.ProductGallery;
import de.brirevik.social.container.SocialShareView;

public class ExhibitorDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExhibitorDetailFragment target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted
    // field name labels that error. Each cast that follows throws ClassCastException if the layout
    // holds a different view type under that id.
    view = finder.findRequiredView(source, R.id.exhibitor_detail_view, "field 'exhibitorDetail'");
    target.exhibitorDetail = (ExhibitorDetail) view;
    view = finder.findRequiredView(source, R.id.custom_detail_map_view, "field 'smallMapView'");
    target.smallMapView = (SmallMapView) view;
    view = finder.findRequiredView(source, R.id.custom_detail_map_view_overlay, "field 'mapOverlayLayout'");
    target.mapOverlayLayout = (MapLabelOverlayLayout) view;
    view = finder.findRequiredView(source, R.id.product_gallery_layout, "field 'productGallery'");
    target.productGallery = (ProductGallery) view;
    view = finder.findRequiredView(source, R.id.social_share_gallery_layout, "field 'socialShareView'");
    target.socialShareView = (SocialShareView) view;
  }

  public static void reset(ExhibitorDetailFragment target) {
    target.exhibitorDetail = null;
    target.smallMapView = null;
    target.mapOverlayLayout = null;
    target.productGallery = null;
    target.socialShareView = null;
  }
}
