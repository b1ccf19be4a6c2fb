/*
 * Combines a swipe-to-refresh container with the loader callbacks for the bookmark list. start
 * records the target list and asks the hosting activity to set up the bookmark loader. The loader
 * reads the list's filters, queries several bookmark tables on a background thread and returns one
 * combined list, which onLoadFinished puts into the list while switching the spinner off. A pull
 * to refresh starts the bookmark sync service when logged in, and otherwise shows a not-logged-in
 * message. start must set mBookmarkList before any loader callback or refresh, since those
 * dereference it.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import de.brirevik.IActivity;
import de.brirevik.bookmark.BookmarkService;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.AppEventDAO;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.Logs;
import de.brirevik.util.venuestate.VenueStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BookmarkView extends SwipeRefreshLayout implements
        LoaderManager.LoaderCallbacks<ArrayList<BaseObject>>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The context passed at construction, used for the IActivity check, the login state and
     * starting the service.
     */
    protected Context context;
    BookmarkList mBookmarkList;
    /**
     * Stays null unless setArguments is called; start passes it unchanged to initLoader.
     */
    Bundle arguments;

    public BookmarkView(Context context) {
        super(context);
        init(context);
    }

    public BookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;

        // The view listens to its own pull gesture, so every swipe lands in onRefresh below.
        this.setOnRefreshListener(this);
        this.setColorSchemeResources(R.color.identity);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void start(BookmarkList bookmarkList) {
        mBookmarkList = bookmarkList;
        // A context that does not implement IActivity sets up no loader here, so the list is left
        // as it was.
        if (context instanceof IActivity) {
            ((IActivity) context).initLoader(R.id.loader_bookmark_list, arguments, this, true);
        }
    }

    @Override
    public Loader<ArrayList<BaseObject>> onCreateLoader(int id, Bundle bundle) {
        // The spinner goes on when a loader is built and goes off again in onLoadFinished.
        setRefreshing(true);
        // The filter list is read once here, so a change of filters only takes effect in a newly
        // created loader.
        return new BookmarkListLoader(getContext(), id, mBookmarkList.getFilterList());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<BaseObject>> loader,
            ArrayList<BaseObject> bookmarkMap) {
        setRefreshing(false);
        // Replaces the list's items with the loaded result.
        mBookmarkList.setItems(bookmarkMap);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<BaseObject>> loader) {
    }

    @Override
    public void onRefresh() {
        // In the logged-in case the spinner is left on; only onLoadFinished turns it off again,
        // after a later load.
        if (VenueStateManager.instance(context).isLoggedIn()) {
            Intent bookmarkServiceIntent = new Intent(context, BookmarkService.class);
            context.startService(bookmarkServiceIntent);
        } else {
            // Not logged in: the adapter's not-logged-in message is switched on and the spinner
            // stops at once, since this branch starts no load.
            mBookmarkList.getAdapter().addOrRemoveNotLoggedInMessage(true);
            setRefreshing(false);
        }
    }

    /**
     * Loads the combined bookmark list in the background; the id given at construction is kept as
     * mLoadType.
     */
    public static class BookmarkListLoader extends AsyncTaskLoader<ArrayList<BaseObject>> {

        public static final int LOAD_ID = R.id.loader_bookmark_list;
        public static final int SYNC_ID = R.id.loader_bookmark_sync_list;

        private ArrayList<BaseObject> itemList;
        private int mLoadType;
        private List<IFilter> filter;

        public BookmarkListLoader(Context context, int loaderId, List<IFilter> filter) {
            super(context);
            mLoadType = loaderId;
            this.filter = filter;
        }

        @Override
        public ArrayList<BaseObject> loadInBackground() {
            ArrayList<BaseObject> ret = null;
            // Every case, unknown ids included, builds the same combined list, so the id does not
            // change the result.
            switch (mLoadType) {
                case LOAD_ID:
                    ret = getBookmarkableDomainObjectsList();
                    break;
                case SYNC_ID:
                    ret = getBookmarkableDomainObjectsList();
                    break;
                default:
                    ret = getBookmarkableDomainObjectsList();
            }
            return ret;
        }

        @Override
        protected void onStartLoading() {
            // itemList is set when a result is delivered. A later start therefore reuses this
            // loader without loading again, and fresh data needs restartLoader.
            if (itemList == null) {
                forceLoad();
            }
        }

        @Override
        public void deliverResult(ArrayList<BaseObject> data) {
            // Stored before delivery so that onStartLoading sees a result exists and skips
            // forceLoad.
            itemList = data;
            super.deliverResult(data);
        }

        @Override
        protected void onStopLoading() {
            // Cancelling leaves itemList untouched; if the load is stopped before any result
            // arrives, itemList stays null and the next start forces a new load.
            cancelLoad();
        }

        /**
         * Drains the iterator into a new list in iteration order. An empty iterator gives an empty
         * list, and the iterator is exhausted afterwards.
         */
        public ArrayList<BaseObject> castBookmarksToArrayList(
                Iterator<? extends BaseObject> bookmarkMap) {
            ArrayList<BaseObject> baseObjects = new ArrayList<BaseObject>();
            while (bookmarkMap.hasNext()) {
                baseObjects.add(bookmarkMap.next());
            }
            return baseObjects;
        }

        /**
         * Builds the result in a fixed order: events, exhibitors from the query with true sorted
         * by alarm time, exhibitors from the query with false, products, then app events. A group
         * is added only when its count is above zero, and every query uses the same filter list.
         */
        private ArrayList<BaseObject> getBookmarkableDomainObjectsList() {
            // we use blocking database request
            ArrayList<BaseObject> itemList = new ArrayList<BaseObject>();

            // get bookmarked events
            Iterator<? extends BookmarkableDomainObject> eventIterator = EventDAO
                    .instance(getContext()).searchBookmark(filter);
            if (DAOHelper.instance(getContext()).getCount(eventIterator) > 0) {
                itemList.addAll(castBookmarksToArrayList(eventIterator));
            }

            try {
                // get exhibitors with alerts, sorted by alarm time
                Iterator<? extends BookmarkableDomainObject> exhibitorIterator = ExhibitorDAO
                        .instance(getContext()).searchBookmark(filter, true);
                if (DAOHelper.instance(getContext()).getCount(exhibitorIterator) > 0) {
                    List<BaseObject> tempList = castBookmarksToArrayList(exhibitorIterator);
                    // Both sides get initBookmark before getBookmark is read. A null bookmark or
                    // alarm throws inside the sort, and the catch below then drops this whole
                    // group.
                    Collections.sort(tempList, new Comparator<BaseObject>() {
                        @Override
                        public int compare(BaseObject lhs, BaseObject rhs) {
                            BookmarkDAO.instance(getContext()).initBookmark(
                                    (BookmarkableDomainObject) lhs);
                            BookmarkDAO.instance(getContext()).initBookmark(
                                    (BookmarkableDomainObject) rhs);
                            long val1 = ((BookmarkableDomainObject) lhs).getBookmark().alarm
                                    .getTime();
                            long val2 = ((BookmarkableDomainObject) rhs).getBookmark().alarm
                                    .getTime();
                            // Comparing with < and == instead of subtracting avoids an overflowing
                            // cast to int. For example, alarms at 1000 and 2000 ms give -1, so the
                            // 1000 one sorts first.
                            return ((val1 < val2) ? -1 : ((val1 == val2) ? 0 : 1));
                        }
                    });
                    itemList.addAll(tempList);
                }
            } catch (Exception ex) {
                Logs.e(ex);
            }
            // This query and the ones after it sit outside the try, so an exception from them ends
            // the whole load.
            Iterator<? extends BookmarkableDomainObject> exhibitorIteratorTwo = ExhibitorDAO
                    .instance(getContext()).searchBookmark(filter, false);
            if (DAOHelper.instance(getContext()).getCount(exhibitorIteratorTwo) > 0) {
                itemList.addAll(castBookmarksToArrayList(exhibitorIteratorTwo));
            }

            // get bookmarked products
            Iterator<? extends BookmarkableDomainObject> productIterator = ProductDAO
                    .instance(getContext()).searchBookmark(filter);
            if (DAOHelper.instance(getContext()).getCount(productIterator) > 0) {
                itemList.addAll(castBookmarksToArrayList(productIterator));
            }

            // get bookmarked appevents
            Iterator<? extends BookmarkableDomainObject> appEventIterator = AppEventDAO
                    .instance(getContext()).searchBookmark(filter);
            if (DAOHelper.instance(getContext()).getCount(appEventIterator) > 0) {
                itemList.addAll(castBookmarksToArrayList(appEventIterator));
            }

            return itemList;
        }
    }

}
