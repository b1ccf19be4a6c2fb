/*
 * Binds the four views that ProductDetailFragment marks with @InjectView. inject finds each view
 * by id in source, casts it to the field's type and stores it on the target. reset sets the same
 * four fields back to null.
 */
package de.brirevik.screens.product;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.map.container.SmallMapView;
import de.brirevik.screens.product.container.ProductDetail;
import de.brirevik.screens.product.container.ProductGallery;

public class ProductDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductDetailFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, and the
    // cast on the next line fails if the layout uses another view class.
    view = finder.findRequiredView(source, R.id.product_gallery_layout, "field 'productGallery'");
    target.productGallery = (ProductGallery) view;
    view = finder.findRequiredView(source, R.id.custom_detail_map_view, "field 'smallMapView'");
    target.smallMapView = (SmallMapView) view;
    view = finder.findRequiredView(source, R.id.custom_detail_map_view_overlay, "field 'mapOverlayLayout'");
    target.mapOverlayLayout = (MapLabelOverlayLayout) view;
    view = finder.findRequiredView(source, R.id.product_detail_view, "field 'productDetail'");
    target.productDetail = (ProductDetail) view;
  }

  public static void reset(ProductDetailFragment target) {
    target.productGallery = null;
    target.smallMapView = null;
    target.mapOverlayLayout = null;
    target.productDetail = null;
  }
}
