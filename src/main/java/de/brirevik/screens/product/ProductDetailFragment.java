/*
 * Shows one product's detail screen. It inflates a layout holding the detail view, a small map
 * with a label overlay, and a gallery of more products, then hands the overlay to the detail view
 * so the map bubble can be placed. When the arguments carry "id", three loaders start with the
 * same arguments, and each of the three views is its own loader's callbacks. An OK result from an
 * alert or note dialog reloads only the detail, and request code 100 reattaches the map view.
 */
package de.brirevik.screens.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.map.container.SmallMapView;
import de.brirevik.screens.product.container.ProductDetail;
import de.brirevik.screens.product.container.ProductGallery;

public class ProductDetailFragment extends BaseFragment {

	@InjectView(R.id.product_gallery_layout) ProductGallery productGallery;
	@InjectView(R.id.custom_detail_map_view) SmallMapView smallMapView;
	@InjectView(R.id.custom_detail_map_view_overlay) MapLabelOverlayLayout mapOverlayLayout;
	@InjectView(R.id.product_detail_view) ProductDetail productDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.fragment_product_detail, container, false);
		// Must run first, because the following lines dereference the injected fields.
		ButterKnife.inject(this, root);
		productDetail.setParentFragment(this);
		productDetail.setMapLabelOverlayLayout(mapOverlayLayout);

		// setup gallery
		productGallery.setGalleryTitle(R.string.product_detail_more_product_header);
		productGallery.withBottomMargin(true, (int) getResources().getDimension(R.dimen.medium_view_margin));

		// start loading the product detail, the map and the product list
		if (getArguments().containsKey("id")) {
			getLoaderManager().restartLoader(R.id.loader_product_detail, getArguments(), productDetail);
			getLoaderManager().restartLoader(R.id.loader_product_detail_map, getArguments(), smallMapView);
			getLoaderManager().restartLoader(R.id.loader_product_detail_product_list, getArguments(), productGallery);
		}

		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// set content
		((IActivity) getActivity()).getToolbar().setTitle(R.string.product_detail_title);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with an alert_dialog or note_dialog extra reloads the detail; any
		// other result leaves it as loaded.
		if (resultCode == Activity.RESULT_OK && data != null && (data.hasExtra("alert_dialog") || data.hasExtra("note_dialog")) ) {
			getLoaderManager().restartLoader(R.id.loader_product_detail, getArguments(), productDetail);
		}
		
		// Checked apart from resultCode, so any result for request 100 reattaches the map; the
		// null check covers a view that is not bound.
		if (requestCode == 100) {
			if (smallMapView != null) {
				smallMapView.attachMapView();
			}
		}
	}
}
