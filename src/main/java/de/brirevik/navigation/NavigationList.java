package de.brirevik.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.Link;
import de.brirevik.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that loads its own items through a loader and keeps exactly one highlighted entry.
 * The adapter is attached only once the first load has finished.
 */
public class NavigationList extends RecyclerView implements LoaderManager.LoaderCallbacks<List<Link>> {

    public NavigationListAdapter adapter;
    /**
     * Starts on the same value as NavigationEvent.HOME. It is re-applied after every load, so the
     * highlight survives reloads.
     */
    private String currentSelection = "home";

    public NavigationList(Context context) {
        super(context);
        init(context);
    }

    public NavigationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // Created here but attached only in onLoadFinished, so getItemCount never runs before
        // items are set.
        adapter = new NavigationListAdapter(R.layout.item_navigation_drawer);
        this.setHasFixedSize(true);

        // Setup Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(linearLayoutManager);
    }

    @Override
    public Loader<List<Link>> onCreateLoader(int id, Bundle args) {
        // The loader gets the application context, so it holds no reference to this view's context
        // while it runs.
        return new NavigationListLoader(getContext().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Link>> loader, List<Link> links) {

        // Items must be set before the selection is applied, because the id lookup searches these
        // items. An id with no matching link leaves nothing selected.
        adapter.setItems(links);
        adapter.toggleSingleSelection(currentSelection);

        adapter.notifyDataSetChanged();
        // Attaching on every finished load also covers the first load, when no adapter is set yet.
        this.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<List<Link>> loader) {

    }

    /**
     * Custom Loader to fetch and deliver data for the RecyclerList
     */
    public static class NavigationListLoader extends AsyncTaskLoader<List<Link>> {

        public static final int ID = 3;

        private List<Link> NavigationListIterator;

        public NavigationListLoader(Context context) {
            super(context);
        }

        @Override
        public List<Link> loadInBackground() {
            List<Link> items = Config.instance(getContext()).getNavigationItems();
            return items;
        }

        @Override
        protected void onStartLoading() {
            // This field is never assigned, so every start forces a fresh load from Config.
            if (NavigationListIterator == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // A running load is cancelled when loading stops.
            cancelLoad();
        }

    }

    /**
     * Null or empty ids are ignored. The id is stored even if no current link has it, so a later
     * load can highlight it; meanwhile the previous highlight stays.
     */
    public void setHighlight(String itemID) {

        if (adapter != null && !StringUtils.isEmpty(itemID)) {
            currentSelection = itemID;
            adapter.toggleSingleSelection(itemID);
        }
    }

    /**
     * RecyclerListAdapter to display specific Items from a ArrayList
     */
    public class NavigationListAdapter extends RecyclerView.Adapter<NavigationListAdapter.ViewHolder> {

        private int itemLayout;
        // Fetched Items
        private List<Link> items;

        // Positions of the currently selected items
        private SparseBooleanArray selectedItems;

        private NavigationListCallbacks callbacks;


        public NavigationListAdapter(int itemLayout) {
            this.itemLayout = itemLayout;
            this.selectedItems = new SparseBooleanArray();
        }


        /**
         * Provide a reference to the type of views you're using
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @InjectView(R.id.item_navigation_drawer_icon)
            TextView itemNavigationDrawerIcon;

            @InjectView(R.id.item_navigation_drawer_headline)
            TextView itemNavigationDrawerHeadline;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }

        /**
         * Set the underlying adapters data
         *
         * @param items ArrayList to set
         */
        public void setItems(List<Link> items) {
            this.items = items;
        }

        /**
         * Toggle the selected state for an item starting from the provided link id
         * Limit list of selected items to 1
         *
         * @param id the items id to toggle
         */
        public void toggleSingleSelection(String id) {
            // Lookup is by link id; an unknown id leaves the selection unchanged.
            Link link = getLinkByID(id);
            if (link != null)
                toggleSingleSelection(items.indexOf(link));
        }

        /**
         * @param id Link ID to look for
         * @return Link of provided ID
         */
        public Link getLinkByID(String id) {
            // Returns the first link with an equal id, or null when items is null or empty.
            if (items != null && items.size() > 0) {
                for (Link link : items) {
                    if (link.id.equals(id))
                        return link;
                }
            }
            return null;
        }

        /**
         * Toggle the selected state for a item adapter pos
         * Limit list of selected items to 1
         *
         * @param pos the position to toggle
         */
        public void toggleSingleSelection(int pos) {
            // Clears every selected position, rebinding each one, then selects pos. Selecting an
            // already selected position keeps it selected rather than toggling it off.
            clearSelections(getSelectedItems());
            selectedItems.put(pos, true);
            notifyItemChanged(pos);

        }

        /**
         * Toggle the selected state for a item adapter pos
         * without touching other selected items
         *
         * @param pos the position to toggle
         */
        public void toggleMultiSelection(int pos) {
            // Flips only this position. Deleting rather than storing false keeps the array limited
            // to selected keys.
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
            } else {
                selectedItems.put(pos, true);
            }
            notifyItemChanged(pos);
        }

        /**
         * Clear the current selected items
         */
        public void clearSelections() {
            selectedItems.clear();
            // A full clear rebinds every row, not only the previously selected ones.
            notifyDataSetChanged();
        }

        /**
         * Selective Clear seleted items
         */
        public void clearSelections(List<Integer> positions) {
            // Each cleared position is rebound individually so its activated state is reset.
            for (int position : positions) {
                selectedItems.delete(position);
                notifyItemChanged(position);
            }
        }

        /**
         * @return Returns the count of current selected items
         */
        public int getSelectedItemCount() {
            return selectedItems.size();
        }

        /**
         * Gets a list of all selected items positions
         *
         * @return List of all selected items positions
         */
        public List<Integer> getSelectedItems() {
            // SparseBooleanArray keeps its keys in ascending order, so positions come back sorted.
            // Only selected positions are stored, so every key counts.
            List<Integer> items = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }

        /**
         * @param callbacks Set the interface to dispatch on item clicks
         */
        public void setCallbacks(NavigationListCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public NavigationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new NavigationListAdapter.ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(NavigationListAdapter.ViewHolder holder, final int position) {
            // The click listener captures this bind-time position and link.
            final Link link = items.get(position);

            Config configContext = Config.instance(getContext());
            Typeface font = configContext.getFont();
            holder.itemNavigationDrawerIcon.setTypeface(font);
            holder.itemNavigationDrawerIcon.setText(link.icon);

            // Check for localization
            if (!StringUtils.isEmpty(link.string_id))
                holder.itemNavigationDrawerHeadline.setText(link.string_id);
            else
                holder.itemNavigationDrawerHeadline.setText(link.headline);

            // implement setOnClickListener event on item view.
            holder.itemView.setOnClickListener(new OnClickListener() {
                // Order on click: highlight, then callbacks, then analytics, then routing.
                // callbacks must be set through setCallbacks before any click.
                @Override
                public void onClick(View v) {
                    // Select the clicked item
                    toggleSingleSelection(position);

                    // Invoke all implementations of the callback interface
                    callbacks.onNavigationItemSelected(position);

                    // Update "Selected" Analytics Event
                    AnalyticsHelper.navigationMenuTracker(link.headline);

                    // Call generic Route
                    EventBus.getDefault().post(new RouterEvent(link.url));
                }
            });

            // Check if current item is selected by position in a sparse array
            // and set the activated state
            holder.itemView.setActivated(selectedItems.get(position, false));
        }

        @Override
        public int getItemCount() {
            // Relies on items having been set in onLoadFinished before the adapter was attached.
            return items.size();
        }

    }

    /**
     * Callback interface to notify all implemetations
     * that a item has been selected.
     */
    public interface NavigationListCallbacks {
        /**
         * Receives the adapter position of the clicked item.
         */
        void onNavigationItemSelected(int position);
    }
}
