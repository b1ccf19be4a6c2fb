/*
 * Shows the searchable product list as a BaseList backed by a loader that queries products with
 * the current search text and filters. The adapter carries one horizontal staggered header ahead
 * of the product rows. Each finished load replaces the adapter's iterator and reattaches the
 * adapter, and tapping a row posts a router event to that product.
 */
package de.brirevik.screens.product.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Product;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.HorizontalStaggeredView;

import java.util.Iterator;
import java.util.List;

public class ProductList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<Product>> {

	ProductListAdapter adapter;
	HorizontalStaggeredView horizontalStaggeredView;

	public ProductList(final Context context) {
		super(context);
	}

	public ProductList(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductList(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(final Context context) {
		super.init(context);
		// All rows of this list share the product tracking path.
		setTrackType(new TrackType("product/"));
		adapter = new ProductListAdapter(R.layout.item_simple, context);
		// Adds a single header view, so the adapter has one header position ahead of the product
		// rows.
		horizontalStaggeredView = new HorizontalStaggeredView(getContext(), 3);
		adapter.addHeaderView(horizontalStaggeredView);
	}

	@Override
	public Loader<Iterator<Product>> onCreateLoader(final int id, final Bundle bundle) {
		String search ;
		// A bundle overrides the search text; start passes no bundle, so the current searchText is
		// used.
		if (bundle != null) {
			search = bundle.getString("search");
		} else {
			search = searchText;
		}

		// The application context keeps the loader from holding the activity context across its
		// lifetime.
		return new ProductListLoader(getContext().getApplicationContext(), search, filterList);
	}

	@Override
	public void onLoadFinished(final Loader<Iterator<Product>> closeableIteratorLoader, final Iterator<Product> exhibitorIterator) {
		// The new iterator replaces the old one in the adapter, and the adapter is attached again
		// on every finished load.
		adapter.setItems(exhibitorIterator);
		adapter.notifyDataSetChanged();
		setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(final Loader<Iterator<Product>> closeableIteratorLoader) {
	}

	@Override
	public void start() {
		// Loading starts only when the context implements IActivity; any other context shows no
		// data.
		if (context instanceof IActivity) {
			((IActivity) context).initLoader(R.id.loader_product_list, null, this, false);
		}
	}

	@Override
	public String getFilterId() {
		// No filter id is set for this list.
		return null;
	}

	public static class ProductListAdapter extends BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Product> {

		public ProductListAdapter(final int itemLayout, final Context context) {
			super(itemLayout);
			this.context = context;
		}

        @Override
        public long getSectionHeaderId(int position) {
            // Every row reports section id 0, so all products fall into one section.
            return 0;
        }

		@Override
		public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            BaseViewHolder holder;
            // Header view types are taken to count up from Integer.MIN_VALUE; with one header, the
            // type Integer.MIN_VALUE maps to header index 0.
            if (viewType < Integer.MIN_VALUE + getHeaderCount()) {
                holder = new StaticViewHolder(mHeaderViews.get(viewType - Integer.MIN_VALUE));
            } else {
                final View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                holder = new BaseViewHolder(v);
            }
            return holder;
		}

		@Override
		public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            // Header rows are static views, so only product rows are filled in and made clickable.
            if (!(holder instanceof StaticViewHolder)) {
                final Product current = getItem(position);

                // When no product exists at a position, the row is left unbound.
                if (current != null) {
                    holder.itemHeadline.setText(Html.fromHtml(getSectionHeader(current)));
                    holder.itemHeadline.setIncludeFontPadding(false);
                    holder.itemTopline.setHtml(current.exhibitorName);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            EventBus.getDefault().post(new RouterEvent("product/" + current._id));
                        }
                    });
                    setBookmarks(holder, current);
                }
            }
    }

		@Override
		protected String getSectionHeader(final Product item) {
			return item.name;
		}

	}




	public static class ProductListLoader extends BaseListLoader<Product> {

		/**
		 * Matches the loader id that start uses to create this loader.
		 */
		public static final int ID = R.id.loader_product_list;

		protected String search;
		private List<IFilter> filter;

		public ProductListLoader(final Context context, final String search, List<IFilter> filter) {
			super(context);
			this.search = search;
			this.filter = filter;
		}

		@Override
		public Iterator<Product> loadInBackground() {
			// The DAO applies the search text and the filter list; the iterator is returned
			// unchanged to onLoadFinished.
			final Iterator<Product> i = ProductDAO.instance(getContext()).getProductList(search, filter);
			return i;
		}
	}

}
