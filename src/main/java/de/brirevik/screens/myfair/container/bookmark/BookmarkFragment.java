/*
 * Shows the user's bookmarks in a fragment that joins a BookmarkView, the swipe container that
 * also takes the loader callbacks, to a BookmarkList. Once the activity exists, loading starts
 * through the view. Later reloads restart the bookmark loader after a matching activity result or
 * a login event, and start the view again after a broadcast received between onStart and onStop.
 * The list is both the filter source and the tracking target that the base search list fragment
 * asks for.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.util.venuestate.events.LoginEvent;

public class BookmarkFragment extends BaseSearchListFragment {

    @InjectView(R.id.bookmark_swipe_container)
    BookmarkView bookmarkView;

    @InjectView(R.id.book_mark_list)
    BookmarkList bookmarkList;

    /**
     * Created with the fragment and reused by every register and unregister, so onStop removes the
     * same instance that onStart added.
     */
    BookmarksyncResultReceiver resultReceiver = new BookmarksyncResultReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflateLayout(inflater, container, R.layout.custom_bookmark_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start needs the list, because its loader callbacks read filters from it and fill it with
        // items.
        bookmarkView.start(bookmarkList);
        bookmarkList.setParentFragment(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    protected void search(Bundle arguments) {
    }

    @Override
    protected Filterable getFilterable() {
        return bookmarkList;
    }

    @Override
    protected void restartLoader(Bundle arguments) {
        // Uses the fragment's own arguments rather than the parameter, and routes the new load's
        // callbacks to bookmarkView.
        getLoaderManager().restartLoader(R.id.loader_bookmark_list, getArguments(), bookmarkView);
    }

    @Override
    protected Trackable getTrackable() {
        return bookmarkList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for an OK result whose extras hold an alert_dialog or note_dialog key. The
        // null intent and null extras checks come first, so neither case throws.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                && (data.getExtras().containsKey("alert_dialog")
                || data.getExtras().containsKey("note_dialog"))) {
            getLoaderManager()
                    .restartLoader(R.id.loader_bookmark_list, getArguments(), bookmarkView);
        }
    }

    public void onEvent(LoginEvent loginEvent) {
        // A login event reloads with the same loader id, arguments and callbacks as the other
        // reloads.
        getLoaderManager().restartLoader(R.id.loader_bookmark_list, getArguments(), bookmarkView);
    }

    public void showHideRefresh(boolean showing) {
        if (showing) {
            bookmarkView.setRefreshing(true);
        } else {
            bookmarkView.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only while the fragment is started, so broadcasts sent while
        // it is stopped are not received.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    public void registerReceiver() {
        IntentFilter bookmarkSyncFilter = new IntentFilter();
        bookmarkSyncFilter.addAction("com.prisaza.dm.venue.android.BOOKMARK_SERVICE_COMPLETE_INTENT");
        getActivity().registerReceiver(resultReceiver, bookmarkSyncFilter);
    }

    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            // this exception might occur, if the broadcastreceiver has not been registered
        }
    }

    /**
     * Declared non-static so onReceive can reach the fragment's view fields.
     */
    public class BookmarksyncResultReceiver extends BroadcastReceiver {

        public BookmarksyncResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fields are null before injection and after the injector's reset clears them, so
            // a broadcast arriving then is ignored instead of throwing.
            if (bookmarkView != null && bookmarkList != null) {
                bookmarkView.start(bookmarkList);
            }
        }

    }
}
