/*
 * Shows either the exhibitors at a booth or one chosen exhibitor, by acting as LoaderManager
 * callbacks for a background loader. onCreateLoader reads a booth id and an exhibitor id from the
 * arguments and builds an ExhibitorsAndEventsForBoothLoader. That loader queries the DAOs off the
 * main thread and returns a map keyed by numeric bookmark type. onLoadFinished takes the exhibitor
 * iterator from that map and hands the first exhibitor and the count to the inflated
 * ExhibitorContainer, which collapses when there are none.
 */
package de.brirevik.screens.map.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.Exhibitor;

import java.util.HashMap;
import java.util.Iterator;

public class BoothResultContainer extends RelativeLayout implements
        LoaderManager.LoaderCallbacks<HashMap<Integer, Iterator<?extends BaseObject>>> {

    /**
     * Ids last read by onCreateLoader; -1 means the argument was not given.
     */
    long boothId;
    long exhibitorId;
    @InjectView(R.id.map_exhibitor) ExhibitorContainer exhibitorContainer;

    public BoothResultContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoothResultContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BoothResultContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout into this view and binds exhibitorContainer, so the container exists
     * before any loader result arrives.
     */
    protected void init(Context context) {
        View view = inflate(getContext(), R.layout.customview_booth_result, this);
        ButterKnife.inject(this, view);
    }

    @Override
    public Loader<HashMap<Integer, Iterator<? extends BaseObject>>> onCreateLoader(int i, Bundle bundle) {
        // Reset before reading the bundle so a load without arguments does not reuse the ids of an
        // earlier one.
        boothId = -1;
        exhibitorId = -1;
        if (bundle != null) {
            boothId = bundle.getLong("KEY_BOOTH_ID", -1);
            // When "id" is set, the loader ignores the booth id and fetches only that exhibitor
            // list.
            exhibitorId = bundle.getLong("id", -1);
        }
        return new ExhibitorsAndEventsForBoothLoader(getContext().getApplicationContext(), boothId, exhibitorId);
    }

    @Override
    public void onLoadFinished(Loader<HashMap<Integer, Iterator<? extends BaseObject>>> hashMapLoader, HashMap<Integer, Iterator<? extends BaseObject>> data) {
        // Uses the same key the loader stores under; the loader leaves the key out when its query
        // found nothing.
        Iterator<Exhibitor> exhibitors = (Iterator<Exhibitor>) data.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"));
        int count = DAOHelper.instance(getContext()).getCount(exhibitors);
        // The count picks the display. With 0 the container collapses. With 1 the exhibitor is
        // shown with no booth id, so there is no subtitle and a tap opens the exhibitor. With
        // more, the first exhibitor is shown with its booth id.
        if (count == 0) {
            exhibitorContainer.showView(false);
        } else if (count == 1) {
            Exhibitor e = DAOHelper.instance(getContext()).get(exhibitors, 0);
            exhibitorContainer.setBoothIdAndNumber(null, 1);
            exhibitorContainer.showExhibitor(e);
            exhibitorContainer.showView(true);
        } else {
            Exhibitor e = DAOHelper.instance(getContext()).get(exhibitors, 0);
            // For a count of 3 the subtitle reads "+2" plus the partner text, and a tap routes to
            // the booth's exhibitor list.
            exhibitorContainer.setBoothIdAndNumber(e.boothID, count);
            exhibitorContainer.showExhibitor(e);
            exhibitorContainer.showView(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<HashMap<Integer, Iterator<? extends BaseObject>>> hashMapLoader) {
    }

    /**
     * Runs the exhibitor and event queries on a background thread and rebuilds the map on every
     * load instead of caching it.
     */
    public static class ExhibitorsAndEventsForBoothLoader extends AsyncTaskLoader<HashMap<Integer, Iterator<? extends BaseObject>>> {

        private HashMap<Integer, Iterator<? extends BaseObject>> bookmarkableDomainObjectsMap;

        private long boothId = -1;
        private long exhibitorId = -1;

        public ExhibitorsAndEventsForBoothLoader (Context context, long boothId, long exhibitorId) {
            super(context);
            this.boothId = boothId;
            this.exhibitorId = exhibitorId;
        }

        @Override
        public HashMap<Integer, Iterator<? extends BaseObject>> loadInBackground() {
            return getBookmarkableDomainObjectsMap();
        }

        @Override
        protected void onStartLoading() {
            // Loads again each time loading starts, because no earlier result is kept to deliver
            // at once.
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        private HashMap<Integer, Iterator<? extends BaseObject>> getBookmarkableDomainObjectsMap () {
            bookmarkableDomainObjectsMap = new HashMap<Integer, Iterator<? extends BaseObject>>();
            final Iterator<? extends BookmarkableDomainObject> exhibitors;
            // An exhibitor id takes priority over the booth id; in that branch only the exhibitor
            // list is queried and no events are loaded.
            if (exhibitorId != -1) {
                exhibitors = ExhibitorDAO.instance(getContext()).getExhibitorList(exhibitorId);
                if (DAOHelper.instance(getContext()).getCount(exhibitors) > 0) {
                    bookmarkableDomainObjectsMap.put(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"), exhibitors);
                }
            } else {

                exhibitors = ExhibitorDAO.instance(getContext()).getExhibitorsByBooth(boothId);
                // A type is added only when its query returned at least one row, so readers of the
                // map must allow a missing key.
                if (DAOHelper.instance(getContext()).getCount(exhibitors) > 0) {
                    bookmarkableDomainObjectsMap.put(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"), exhibitors);
                }

                // get the events of the booth
                final Iterator<? extends BookmarkableDomainObject> events =
                        EventDAO.instance(getContext()).getEventListByBooth(boothId);
                if (DAOHelper.instance(getContext()).getCount(events) > 0) {
                    bookmarkableDomainObjectsMap.put(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Talk"), events);
                }

            }
            return bookmarkableDomainObjectsMap;
        }

    }


}
