package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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
import de.brirevik.data.model.ProductWithCategory;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;

import java.util.Iterator;

/**
 * Search result list of products grouped by product category, with one section header per
 * category.
 */
public class ProgramSearchProductCategoryList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<ProductWithCategory>> {

    ProductCategoryListAdapter adapter;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ProgramSearchProductCategoryList(Context context) {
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
    public ProgramSearchProductCategoryList(Context context, AttributeSet attrs) {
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
    public ProgramSearchProductCategoryList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        adapter = new ProductCategoryListAdapter(R.layout.item_large, context);
        // The decoration is built from the adapter, so the adapter must be created before this
        // call.
        addItemDecoration(new StickyRecyclerSectionHeadersDecoration(adapter));
    }

    @Override
    public Loader<Iterator<ProductWithCategory>> onCreateLoader(int id, Bundle args) {
        // With no args, as start passes them, the search falls back to searchText.
        String search = args != null ? args.getString("search") : searchText;
        // Kept, so reloads without args (filter changes) search the same text.
        searchText = search;
        // The application context keeps the loader from holding on to this view's context.
        return new ProductCategoryListLoader(getContext().getApplicationContext(), search);
    }

    @Override
    public void onLoadFinished(Loader<Iterator<ProductWithCategory>> loader, java.util.Iterator<ProductWithCategory> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        // Unlike the exhibitor list, the adapter is set again on every load result.
        setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Iterator<ProductWithCategory>> loader) {
    }

    @Override
    public void start() {
        if (context instanceof IActivity) {
            ((IActivity) context).initLoader(R.id.loader_program_search_productcategory_list, null, this, false);
        }
    }

    @Override
    public String getFilterId() {
        return null;
    }

    public static class ProductCategoryListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, ProductWithCategory> {

        public ProductCategoryListAdapter(final int itemLayout, final Context context) {
            super(itemLayout);
            this.context = context;
        }

        @Override
        protected String getSectionHeader(final ProductWithCategory item) {
            // The section header is the item's category, which is the same text getHeaderText
            // returns.
            return item.productCategory;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            BaseViewHolder holder;
            // View types from Integer.MIN_VALUE up to MIN_VALUE plus the header count are header
            // rows, and the offset from MIN_VALUE is the header index.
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

            // Header rows are not bound from a ProductWithCategory.
            if (holder instanceof StaticViewHolder) {
                return;
            }

            final ProductWithCategory product = getItem(position);
            if (product != null) {
                holder.itemHeadline.setText(product.name);
                holder.itemHeadline.setIncludeFontPadding(false);
                // The " - " separator is always added, even when either part is empty.
                holder.itemTopline.setText(product.areaName + " - " + product.poiName);
                holder.itemSubheadline.setText(product.exhibitorShortName);

                // The listener is replaced on each bind, so a recycled row opens the product it
                // now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap is tracked under "productgroup/", but it navigates to the
						// "product/" route with the same id.
						AnalyticsHelper.programSearchDetailTracker(new TrackType("productgroup/", product._id));
						EventBus.getDefault().post(
								new RouterEvent("product/" + product._id));
					}
				});
                setBookmarks(holder, product);
            }
        }

        @Override
        public long getSectionHeaderId(int position) {
            // Masking with 0xffffffffL turns the signed hash into a non-negative long, so a hash
            // of -1 becomes 4294967295. Rows of one category share an id and therefore one header.
            return getHeaderText(position).hashCode() & 0xffffffffL;
        }

        @Override
        public String getHeaderText(int pos) {
            // Call this only for positions that hold an item; the result is read without a null
            // check.
            final ProductWithCategory object = getItem(pos);
            return object.productCategory;
        }
    }

    public static class ProductCategoryListLoader extends BaseListLoader<ProductWithCategory> {

        public static final int ID = R.id.loader_program_search_productcategory_list;
        protected String search;

        public ProductCategoryListLoader(final Context context, String search) {
            super(context);
            this.search = search;
        }

        @Override
        public Iterator<ProductWithCategory> loadInBackground() {
            // Runs off the UI thread. The DAO's result list is handed to the adapter as an
            // iterator.
            return ProductDAO.instance(getContext()).getProductsInProductCategory(search).iterator();
        }
    }
}
