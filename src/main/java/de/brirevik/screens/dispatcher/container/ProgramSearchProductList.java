package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Product;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.HorizontalStaggeredView;

import java.util.Iterator;
import java.util.List;

/**
 * Search result list of products, with a horizontal staggered view shown as a header above the
 * results.
 */
public class ProgramSearchProductList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<Product>> {

    ProductListAdapter adapter;

    HorizontalStaggeredView horizontalStaggeredView;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ProgramSearchProductList(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #View(android.content.Context, android.util.AttributeSet, int)
     */
    public ProgramSearchProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating. For
     * example, a Button class's constructor would call this version of the
     * super class constructor and supply <code>R.attr.buttonStyle</code> for
     * <var>defStyleAttr</var>; this allows the theme's button style to modify
     * all of the base view attributes (in particular its background) as well as
     * the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @see #View(android.content.Context, android.util.AttributeSet)
     */
    public ProgramSearchProductList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        adapter = new ProductListAdapter(R.layout.item_large, context);

        // add horizontal list with products
        horizontalStaggeredView = new HorizontalStaggeredView(getContext(), 3);
        // The header is added once in init, before any load, so it stays in place across reloads.
        adapter.addHeaderView(horizontalStaggeredView);
    }

    @Override
    public Loader<Iterator<Product>> onCreateLoader(int id, Bundle args) {
        // With no args, as start passes them, the search falls back to searchText.
        String search = args != null ? args.getString("search") : searchText;
        // Kept, so reloads without args (filter changes) search the same text.
        searchText = search;
        // The application context keeps the loader from holding this view's context. The filter is
        // null, so results are not narrowed.
        return new ProductListLoader(getContext().getApplicationContext(), search, null);
    }

    @Override
    public void onLoadFinished(Loader<Iterator<Product>> loader, java.util.Iterator<Product> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        // The adapter is set again on every load result.
        setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Iterator<Product>> loader) {
    }

    @Override
    public void start() {
        // Only an IActivity context can start the loader; with any other context the list stays
        // empty.
        if (context instanceof IActivity) {
            ((IActivity) context).initLoader(R.id.loader_program_search_product_list, null, this, false);
        }
    }

    @Override
    public String getFilterId() {
        return null;
    }

    public static class ProductListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Product> {

        public ProductListAdapter(final int itemLayout, final Context context) {
            super(itemLayout);
            this.context = context;
        }

        @Override
        protected String getSectionHeader(final Product item) {
            return null;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            BaseViewHolder holder;
            // View types from Integer.MIN_VALUE up to MIN_VALUE plus the header count are header
            // rows, such as the staggered view, and the offset from MIN_VALUE is the header index.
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

            // The staggered header row is not bound from a Product.
            if (holder instanceof StaticViewHolder) {
                return;
            }

            final Product product = getItem(position);
            if (product != null) {
                holder.itemHeadline.setText(product.name);
                holder.itemHeadline.setIncludeFontPadding(false);
                // Empty parts are left out. For example, area "Hall 1" with poi "B12" gives "Hall
                // 1 - B12", and only poi "B12" gives " - B12".
                String location = "";
                if (!TextUtils.isEmpty(product.areaName)) {
                    location += product.areaName;
                }
                if (!TextUtils.isEmpty(product.poiName)) {
                    location += " - ";
                    location += product.poiName;
                }
                holder.itemTopline.setText(location);
                holder.itemSubheadline.setText(product.exhibitorShortName);

                // The listener is replaced on each bind, so a recycled row opens the product it
                // now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsHelper.programSearchDetailTracker(new TrackType("product/", product._id));
						EventBus.getDefault().post(
								new RouterEvent("product/" + product._id));
					}
				});
                setBookmarks(holder, product);
            }
        }

        @Override
        public long getSectionHeaderId(int position) {
            // Every row returns the same section id 0, so all items fall into one section.
            return 0;
        }
    }

    public static class ProductListLoader extends BaseListLoader<Product> {

        public static final int ID = R.id.loader_program_search_product_list;
        protected String search;
        private List<IFilter> filter;

        public ProductListLoader(final Context context, String search, List<IFilter> filter) {
            super(context);
            this.search = search;
            this.filter = filter;
        }

        @Override
        public Iterator<Product> loadInBackground() {
            // Runs off the UI thread with the search captured at creation and a null filter.
            return ProductDAO.instance(getContext()).getProductList(search, filter);
        }
    }
}
