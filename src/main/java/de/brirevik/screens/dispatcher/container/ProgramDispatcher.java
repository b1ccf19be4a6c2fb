/*
 * Builds a vertical list of dispatcher sections from configuration through a LoaderManager. The
 * hosting code starts a loader with this view as callbacks, and ProgramDispatcherLoader reads the
 * list in the background, choosing the source by loader id. onLoadFinished then rebuilds every
 * child view. Each section becomes a sub-layout with an optional DispatcherHeader and one
 * DispatcherItem per link, with margin views between sections. The dispatcher type held here is
 * passed to every item for analytics.
 */
package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.Link;
import de.brirevik.ui.MarginView;
import de.brirevik.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramDispatcher extends LinearLayout implements LoaderManager.LoaderCallbacks<List<Dispatcher>>, Trackable {

    /**
     * Dispatcher types handed to each DispatcherItem and on to analytics when a link is tapped.
     */
    public static final int DEFAULT_PROGRAM_DISPATCHER = 0,
                            START_SCREEN_PROGRAM_DISPATCHER = 1,
                            MENU_SCREEN_PROGRAM_DISPATCHER = 2;

    private int mDispatcherType = DEFAULT_PROGRAM_DISPATCHER;

    private TrackType trackType;
    private int position;

    public ProgramDispatcher(Context context) {
        super(context);
        init(context);
    }

    public ProgramDispatcher(Context context, int dispatcherType) {
        super(context);
        this.mDispatcherType = dispatcherType;
        init(context);
    }

    public ProgramDispatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgramDispatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        setTrackType(new TrackType("exhibitor/"));
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Only items built after this call get the new type, so set it before the load finishes.
     */
    public void setDispatcherType(int dispatcherType) {
        this.mDispatcherType = dispatcherType;
    }

    @Override
    public Loader<List<Dispatcher>> onCreateLoader(int id, Bundle args) {
        // Uses the application context for the loader, which can outlive this view.
        return new ProgramDispatcherLoader(getContext().getApplicationContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<Dispatcher>> items, List<Dispatcher> dispatcher) {
        Logs.d("Done loading");
        // Every finished load, including a reload, replaces all existing children.
        generateView(dispatcher);
    }

    @Override
    public void onLoaderReset(Loader<List<Dispatcher>> items) {

    }

    @Override
    public void setTrackType(TrackType trackType) {
        this.trackType = trackType;
    }

    @Override
    public TrackType getTrackType() {
        return this.trackType;
    }

    /**
     * Each Dispatcher must have a non-null programDispatcherItems list; an empty outer list leaves
     * the view with no children.
     */
    protected void generateView(List<Dispatcher> dispatcher) {
        removeAllViews();

        int dispatcherCount = 0;

        for (Dispatcher d : dispatcher) {

            LinearLayout sub = generateSubParent();

            // Sections with empty header text get only their item rows.
            if(!StringUtils.isEmpty(d.sectionHeader)) {
                sub.addView(addHeader(d));
            }

            int itemCount = 0;
            for(Link link : d.programDispatcherItems){
                DispatcherItem item = (DispatcherItem)addItem(link);
                sub.addView(item);
                itemCount++;
                // Marks only the final item of a section. With three links, itemCount reaches 3 on
                // the third, so only that row hides its border; a single link matches on its first
                // pass. Earlier rows keep the border as inflated.
                if(d.programDispatcherItems.size() == 1 || itemCount == d.programDispatcherItems.size()){
                    item.isLastItem(true);
                }
            }
            addView(sub);
            dispatcherCount++;

            // Adds a separator after every section except the last: with three sections, margins
            // follow only the first and second, and a single section gets none.
            if(dispatcher.size() > 1 && dispatcherCount != dispatcher.size()) {
                MarginView marginView = new MarginView(getContext());
                marginView.setAttributeSet(R.color.silver_50,
                        LayoutParams.MATCH_PARENT,
                        (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
                addView(marginView);
            }
        }

    }

    /**
     * Each section container spans the width, wraps its content and sits below a small top margin.
     */
    private LinearLayout generateSubParent() {
        LinearLayout llAlso = new LinearLayout(getContext());
        llAlso.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.small_view_margin), 0, 0);
        llAlso.setLayoutParams(layoutParams);

        return llAlso;
    }

    private View addItem(Link link) {
        DispatcherItem dispatcherItem = new DispatcherItem(getContext());
        dispatcherItem.setContent(link, mDispatcherType);
        return dispatcherItem;
    }

    private View addHeader(Dispatcher dispatcher) {
        DispatcherHeader dispatcherHeader = new DispatcherHeader(getContext());
        dispatcherHeader.setContent(dispatcher);
        return dispatcherHeader;
    }

    /**
     * Loads the section list off the main thread; which configuration list it reads depends on the
     * id the loader was started with.
     */
    public static class ProgramDispatcherLoader extends AsyncTaskLoader<List<Dispatcher>> {
        private Bundle args;

        public ProgramDispatcherLoader(Context context, Bundle args) {
            super(context);
            this.args = args;
        }

        @Override
        public List<Dispatcher> loadInBackground() {

            List<Dispatcher> dispatcher = new ArrayList<>();

            int loaderId = this.getId();

            // Any other loader id returns the empty list, which leaves the view empty once
            // onLoadFinished runs.
            if (loaderId == R.id.loader_program_dispatcher){
                dispatcher = Config.instance(getContext())
                        .getProgramDispatcherItems();
            }else if(loaderId ==  R.id.loader_program_dispatcher_start_screen){
                dispatcher = Config.instance(getContext())
                        .getProgramDispatcherItemsForStartScreen();
            }
            return dispatcher;
        }

        @Override
        protected void onStartLoading() {
            // Loads again every time loading starts, with no cached result kept here.
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }
    }

}
