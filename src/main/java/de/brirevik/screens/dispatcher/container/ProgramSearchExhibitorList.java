package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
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
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.IFilter;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;

import java.util.Iterator;
import java.util.List;

/**
 * Search result list of exhibitors. It loads an Iterator of Exhibitor through the activity's
 * loader and shows it in an ExhibitorListAdapter.
 */
public class ProgramSearchExhibitorList extends BaseList implements LoaderManager.LoaderCallbacks<java.util.Iterator<Exhibitor>> {

    ExhibitorListAdapter adapter;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ProgramSearchExhibitorList(Context context) {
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
     * @see #View(Context, AttributeSet, int)
     */
    public ProgramSearchExhibitorList(Context context, AttributeSet attrs) {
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
     * @see #View(Context, AttributeSet)
     */
    public ProgramSearchExhibitorList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // A "search" argument takes precedence; with no arguments the current searchText is used
        // instead.
        String search = arguments != null ? arguments.getString("search") : searchText;
        // The list itself is passed as the filter-change listener, so filter changes from the
        // adapter come back to this view.
        adapter = new ExhibitorListAdapter(R.layout.item_simple, context, search, filterList, this);
    }

    @Override
    public String getFilterId() {
        return "filter_exhibitor";
    }

    @Override
    public Loader<Iterator<Exhibitor>> onCreateLoader(int id, Bundle args) {
        // start passes null args, so loads started there always search with searchText.
        String search = args != null ? args.getString("search") : searchText;
        // Kept, so reloads without args (filter changes) search the same text.
        searchText = search;
        // The application context keeps the loader from holding on to this view's context. The
        // filter is null, so the result is not narrowed by filterList.
        return new ExhibitorListLoader(getContext().getApplicationContext(), search, null);
    }

    @Override
    public void onLoadFinished(Loader<Iterator<Exhibitor>> loader, java.util.Iterator<Exhibitor> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        // The adapter is attached only on the first result. Later results replace the items and
        // refresh the already attached adapter in place.
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps its last items.
     */
    @Override
    public void onLoaderReset(Loader<Iterator<Exhibitor>> loader) {
    }

    @Override
    public void start() {
        // Without an IActivity context no loader starts, and no adapter is ever attached.
        if (context instanceof IActivity) {
            ((IActivity) context).initLoader(R.id.loader_program_search_exhibitor_list, null, this, true);
        }
    }

    public static class ExhibitorListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Exhibitor> {

        protected String search;

        private List<IFilter> filter;

        public ExhibitorListAdapter(final int itemLayout, final Context context, String search, List<IFilter> filter, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
            super(itemLayout);
            this.filterChangedListener = filterChangedListener;
            this.context = context;
            this.search = search;
            this.filter = filter;
        }

        @Override
        protected String getSectionHeader(final Exhibitor item) {
            return null;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            BaseViewHolder holder;
            // View types from Integer.MIN_VALUE up to MIN_VALUE plus the header count are header
            // rows, and the offset from MIN_VALUE is the header index. With two headers, MIN_VALUE
            // maps to header 0 and MIN_VALUE + 1 maps to header 1.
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

            // Header rows keep their own views and are not bound from an Exhibitor.
            if (holder instanceof StaticViewHolder) {
                return;
            }

            final Exhibitor exhibitor = getItem(position);
            if (exhibitor != null) {
                // The short name may carry HTML markup, which is rendered instead of being shown
                // as tags.
                holder.itemHeadline.setText(Html.fromHtml(exhibitor.shortName));
                holder.itemHeadline.setIncludeFontPadding(false);
                holder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName);

                // The listener is set on every bind, so a recycled row opens the exhibitor it now
                // shows, not an earlier one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsHelper.programSearchDetailTracker(new TrackType("exhibitor/", exhibitor._id));
						// expandTemplate replaces ^1 with the id, so id 42 gives the route
						// "exhibitor/42".
						EventBus.getDefault().post(
								new RouterEvent(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitor._id)).toString()));
					}
				});
                setBookmarks(holder, exhibitor);
            }
        }
    }

    public static class ExhibitorListLoader extends BaseListLoader<Exhibitor> {

        /**
         * Matches the loader id that start uses for this list.
         */
        public static final int ID = R.id.loader_program_search_exhibitor_list;

        protected String search;

        private List<IFilter> filter;

        public ExhibitorListLoader(final Context context, String search, List<IFilter> filter) {
            super(context);
            this.search = search;
            this.filter = filter;
        }

        @Override
        public Iterator<Exhibitor> loadInBackground() {
			return ExhibitorDAO.instance(getContext()).getExhibitorList(search, filter);
        }
    }
}
