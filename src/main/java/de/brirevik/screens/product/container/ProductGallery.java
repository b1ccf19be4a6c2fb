/*
 * Shows a horizontal list of products related to one exhibitor or one product, and acts as the
 * loader callbacks for its own data. The host starts a loader with one of two loader ids and a
 * bundle carrying an "id" string. onCreateLoader records the tracking type and builds a
 * ProductsLoader, which picks its DAO query from that same loader id on a background thread. The
 * resulting database iterator is handed to the inner adapter, which reads rows by jumping the
 * underlying cursor to each position. The gallery owns that iterator and closes it when it is
 * replaced or the loader resets; tapping an item logs it and posts a router event.
 */
package de.brirevik.screens.product.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.Product;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.services.image.PicassoHolder;
import de.brirevik.ui.MarginView;
import de.brirevik.util.StringUtils;

import java.sql.SQLException;
import java.util.Iterator;

public class ProductGallery extends RelativeLayout implements LoaderManager.LoaderCallbacks<Object>, Trackable {

	@InjectView(R.id.custom_gallery)
	RelativeLayout productGallery;
	@InjectView(R.id.custom_gallery_view)
	RecyclerView productGalleryView;

	@InjectView(R.id.custom_gallery_header)
	TextView galleryTitle;

	MarginView bottomMargin;

	/**
	 * Created once in init and reused across loads, so only its iterator changes between results.
	 */
	private GalleryAdapterHolder galleryAdapterHolder;

	private boolean withBottomMargin = false;

	/**
	 * Set per load in onCreateLoader and read by item click handlers when logging a product detail
	 * tap.
	 */
	private TrackType trackType;


	public ProductGallery(Context context) {
		super(context);
		init();
	}

	public ProductGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProductGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		// Inflating before injecting is required, because the injected ids only exist once
		// custom_gallery_layout is attached to this view.
		LayoutInflater.from(getContext()).inflate(R.layout.custom_gallery_layout, this);
		ButterKnife.inject(this, this);

		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.getContext());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		// setHasFixedSize is safe here because item changes never alter the list's own size.
		productGalleryView.setHasFixedSize(true);
		productGalleryView.setLayoutManager(mLinearLayoutManager);
		productGalleryView.setItemAnimator(new DefaultItemAnimator());

		galleryAdapterHolder = new GalleryAdapterHolder();
	}

	/**
	 * The margin view is laid out below the list and created lazily, at most once, by
	 * withBottomMargin.
	 */
	private void addBottomMargin(int size) {
		bottomMargin = new MarginView(this.getContext());
		bottomMargin.setAttributeSet(R.color.silver_50, -1, size);
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMargin.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, productGalleryView.getId());
		productGallery.addView(bottomMargin);
	}


	public void setGalleryTitle(final int resourceID) {
		galleryTitle.setText(resourceID);
	}

	public void setGalleryTitle(final String title) {
		galleryTitle.setText(title);
	}

	/**
	 * Reuses an existing margin view by toggling its visibility; it builds one only when none
	 * exists and the list view is bound. Passing false when no margin exists does nothing.
	 */
	public void withBottomMargin(final boolean withMargin, final int size) {
		withBottomMargin = withMargin;
		if (withMargin) {
			if (bottomMargin != null) {
				bottomMargin.setVisibility(View.VISIBLE);
			}
			else if (productGalleryView != null){
				addBottomMargin(size);
			}
		}
		else if (bottomMargin != null) {
			bottomMargin.setVisibility(View.GONE);
		}
	}


	@Override
	public Loader<Object> onCreateLoader(final int loaderId, final Bundle bundle) {
		// Any loader id other than the two product list ids leaves the tracking path empty.
		String type = "";
		switch (loaderId) {
			case R.id.loader_exhibitor_detail_product_list:
				type = "exhibitor/";
				break;
			case R.id.loader_product_detail_product_list:
				type = "product/";
				break;
			default:
				break;
		}

		// Both tracking and the query key come from the bundle's "id" string, so the bundle must
		// carry a numeric id, for example "42" for row 42.
		setTrackType(new TrackType(type, new String[]{bundle.getString("id")}));
		// The loader's own id, not this method's argument, later decides which query runs in
		// loadInBackground.
		return new ProductsLoader(getContext(), Long.valueOf(bundle.getString("id")));
	}

	@Override
	public void setTrackType(final TrackType trackType) {
		this.trackType = trackType;
	}

	@Override
	public TrackType getTrackType() {
		return trackType;
	}

	@Override
	public void onLoadFinished(final Loader<Object> loader, final Object data) {
		// The loader result is typed as Object, so it is cast back to the product iterator
		// produced by ProductsLoader.
		final Iterator<Product> products = (Iterator<Product>) data;
		// The previously bound iterator is kept so it can be closed after the adapter switches to
		// the new one.
		final Iterator<Product> previous = galleryAdapterHolder.mProducts;
		// A null result or a zero row count hides the whole gallery, together with its bottom
		// margin.
		if (products != null && DAOHelper.instance(getContext()).getCount(products) > 0) {
			setVisibility(View.VISIBLE);
			if (bottomMargin != null) {
				bottomMargin.setVisibility(View.VISIBLE);
			}
			// The adapter is pointed at the new iterator before the old one is closed, so it never
			// reads from a closed cursor.
			galleryAdapterHolder.setItems(products);
			if (previous != products) {
				closeProducts(previous);
			}
			// The adapter is attached on the first non-empty result only; later results just
			// refresh it.
			if (productGalleryView.getAdapter() == null) {
				productGalleryView.setAdapter(galleryAdapterHolder);
			}
			productGalleryView.getAdapter().notifyDataSetChanged();
		}
		else {
			setVisibility(View.GONE);
			if (bottomMargin != null) {
				bottomMargin.setVisibility(View.GONE);
			}
			// An empty new iterator is closed right away unless it is the one the adapter already
			// holds.
			if (products != previous) {
				closeProducts(products);
			}
		}
	}

	@Override
	public void onLoaderReset(final Loader<Object> loader) {
		// Detaching the adapter first stops the list from reading the cursor that is closed next.
		productGalleryView.setAdapter(null);
		closeProducts(galleryAdapterHolder.mProducts);
		galleryAdapterHolder.setItems(null);
	}

	/**
	 * Only iterators that hold database resources are closed; any other iterator type is ignored.
	 */
	private void closeProducts(final Iterator<Product> products) {
		if (products instanceof CloseableIterator) {
			((CloseableIterator<Product>) products).closeQuietly();
		}
	}

	class GalleryAdapterHolder extends RecyclerView.Adapter<GalleryAdapterHolder.ViewHolder> {

		/**
		 * Used as a random-access source: item count and positions go through its raw database
		 * results rather than through normal iteration.
		 */
		Iterator<Product> mProducts;

		public void setItems(final Iterator<Product> products) {
			mProducts = products;
		}

		@Override
		public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_product_gallery, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			final Product product = getItem(position);
			holder.productName.setText(StringUtils.formatString(product.name));

			// Called for its side effect before the Picasso.with call; the returned value is not
			// used.
			PicassoHolder.getInstance(getContext());
			Picasso.with(getContext()).load(product.logo)
					.placeholder(R.drawable.product_no_image_slider)
					.centerCrop()
					.resize(ViewUtil.pxFromDp(72, getContext()), ViewUtil.pxFromDp(72, getContext()))
					.into(holder.productLogo);

			holder.productView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					AnalyticsHelper.detailProductTrack(trackType);
					// The route string joins the product path with the row id, for example
					// "product/17".
					EventBus.getDefault().post(new RouterEvent("product/" + product._id));
				}
			});
		}

		@Override
		public int getItemCount() {

			// The item count is the row count of the underlying Android cursor; the result is 0
			// when the raw results are null.
			CloseableIterator<Product> closeableIterator = (CloseableIterator<Product>) mProducts;
			AndroidDatabaseResults results = (AndroidDatabaseResults) closeableIterator.getRawResults();
			if (results != null) {
				return results.getCount();
			}
			return 0;
		}

		/**
		 * Returns null when moving the cursor raises SQLException, after printing the stack trace.
		 */
		protected Product getItem(final int position) {
			Product product = null;
			try {
				final CloseableIterator<Product> closeableIterator = (CloseableIterator<Product>) mProducts;
				final AndroidDatabaseResults results = (AndroidDatabaseResults) closeableIterator.getRawResults();
				// Moves the shared cursor to the absolute row, for example position 2 to the third
				// row, before reading the current product.
				results.moveAbsolute(position);
				product = closeableIterator.current();
			}
			catch (final SQLException e) {
				e.printStackTrace();
			}
			return product;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {


			@InjectView(R.id.product_gallery_item_text)
			TextView productName;
			@InjectView(R.id.product_gallery_item_logo)
			ImageView productLogo;
			@InjectView(R.id.product_gallery_item)
			View productView;

			public ViewHolder(final View view) {
				super(view);
				ButterKnife.inject(this, view);
			}
		}
	}

	public static class ProductsLoader extends AsyncTaskLoader<Object> {

		/**
		 * Row id of the exhibitor or product whose related products are queried.
		 */
		private long KEY_ID;

		public ProductsLoader(Context context, final long id) {
			super(context);
			KEY_ID = id;
		}

		@Override
		public Iterator<Product> loadInBackground() {
			Iterator<Product> i = null;
			// The query depends on this loader's id, so the id passed when the loader is created
			// must be one of the two product list ids; any other id returns null.
			switch (getId()) {
				case (R.id.loader_exhibitor_detail_product_list):
					i = ProductDAO.instance(getContext()).getProductListByExhibitor(KEY_ID);
					break;
				case (R.id.loader_product_detail_product_list):
					i = ProductDAO.instance(getContext()).getProductListByProduct(KEY_ID, true);
					break;
			}
			return i;
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			// An id of 0 never triggers a load, so the callbacks then receive no result.
			if (KEY_ID != 0) {
				forceLoad();
			}
		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			// Attempt to cancel the current load task if possible.
			cancelLoad();
		}
	}


}
