/*
 * Shows one page of the CGC event list: either one day's events grouped by stage, or one stage's
 * events grouped by day, depending on whether the arguments carry KEY_EPOCH. start() initialises a
 * loader whose id is derived from that day or stage. onCreateLoader() first pushes the day, stage
 * id and search text into the adapter, then builds a CGCListLoader from the same arguments and the
 * current filter list, and the loader picks the matching EventDAO query. The adapter chosen in
 * initAdapter() has to fit that choice, because setAdapterSettings() only updates an adapter of
 * the matching type.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.util.Pair;

import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.IdUtil;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;
import de.brirevik.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CGCList extends AbstractEventList{

    /**
     * Argument keys filled by CGCListPager's stage adapter: KEY_STAGE holds the upper-case stage
     * title and KEY_STAGE_ID the stage name that events are matched against.
     */
    public static final String KEY_STAGE_ID = "KEY_STAGE_ID";
    public static final String KEY_STAGE = "KEY_STAGE";

    public CGCList(Context context) {
        super(context);
    }

    public CGCList(Context context, Bundle args) {
        super(context, args);
    }

    public CGCList(Context context, Bundle args, HorizontalFilterView.OnFilterChangedListener pagerFilterChangedListener) {
        super(context, args,pagerFilterChangedListener);
    }

    public CGCList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads its query from the arguments once, in the constructor; the stage id is read only when
     * KEY_STAGE is present, and then comes from KEY_STAGE_ID.
     */
    public static class CGCListLoader extends BaseList.BaseListLoader<de.brirevik.data.model.EventList> {
        public static final int ID = R.id.loader_cgc_list;
        private final List<IFilter> filter;
        protected String search;
        protected Date date;
        protected String stage;
        protected String stageId;

        public CGCListLoader(Context context, Bundle args, List<IFilter> filter) {
            super(context);
            this.filter = filter;
            if (args != null) {
                search = args.getString("search");
                // The day arrives as epoch milliseconds; without it date stays null and
                // loadInBackground queries by stage instead.
                if (args.containsKey("KEY_EPOCH")) {
                    date = new Date(args.getLong("KEY_EPOCH"));
                }
                if(args.containsKey(KEY_STAGE)){
                    stage = args.getString(KEY_STAGE);
                    stageId = args.getString(KEY_STAGE_ID);
                }
            }
        }

        @Override
        public Iterator<de.brirevik.data.model.EventList> loadInBackground() {
            // Search text and filter are reported to analytics on every load, including reloads
            // with unchanged values.
            AnalyticsHelper.programSearchListTracker("cgc_list/", search);
            AnalyticsHelper.filterTrack("cgc_list/", filter);
            // A day takes precedence, so arguments holding both KEY_EPOCH and a stage still load
            // the day list. With neither key, stageId is null and that null goes to
            // getEventListForStage.
            if(date!=null) {
                return EventDAO.instance(getContext()).getCGCList(date, search, filter);
            }
            return EventDAO.instance(getContext()).getEventListForStage(stageId, search, filter);
        }
    }

    @Override
    public String getFilterId() {
        return "filter_cgc";
    }

    @Override
    public void initAdapter() {
        setTrackType(new TrackType("cgc_list/"));
        // KEY_EPOCH selects the day adapter; anything else, including null arguments, selects the
        // stage adapter, mirroring the loader's choice of query.
        if(arguments!=null&&arguments.containsKey("KEY_EPOCH")) {
           adapter = new CGCList.EventCGCDateListAdapter(R.layout.item_large, context,pagerFilterChangedListener);
        }else{
            adapter = new CGCList.EventStageListAdapter(R.layout.item_large, context,pagerFilterChangedListener);
        }
        adapter.setTrack("cgc");
        addItemDecoration(new StickyRecyclerSectionHeadersDecoration(adapter));
        setAdapter(adapter);
    }

    /**
     * Copies the query arguments into the adapter so its section index uses the same day or stage
     * as the loader. Null arguments or an adapter not built yet change nothing, and a key that
     * does not fit the adapter's type is ignored.
     */
    public void setAdapterSettings(Bundle args) {
        if(args!=null && adapter != null) {
            if(args.containsKey("KEY_EPOCH")&&adapter instanceof CGCList.EventCGCDateListAdapter){
                long epoch = args.getLong("KEY_EPOCH");
                Date date = new Date(epoch);
                CGCList.EventCGCDateListAdapter a = (CGCList.EventCGCDateListAdapter) adapter;
                a.setDate(date);
            }

            if(args.containsKey(KEY_STAGE)&&adapter instanceof CGCList.EventStageListAdapter) {
                // The stage adapter gets the stage name from KEY_STAGE_ID, the same value the
                // loader queries by, not the title in KEY_STAGE.
                final String id = args.getString(KEY_STAGE_ID);
                CGCList.EventStageListAdapter a = (CGCList.EventStageListAdapter) adapter;
                a.setStage(id);
            }

            // Without a "search" key the previous searchText is kept.
            if (args.containsKey("search")) {
                searchText = args.getString("search");
            }
        }
    }
    @Override
    public Loader<Iterator<de.brirevik.data.model.EventList>> onCreateLoader(int id, Bundle args) {
        // Runs before the loader is built, so the adapter's section index and the loaded rows come
        // from the same arguments.
        setAdapterSettings(args);
        return new CGCListLoader(getContext().getApplicationContext(), args,getFilterList());
    }

    @Override
    public void start() {
        if (context instanceof IActivity){
            // each day or stage page gets its own loader
            int loaderId = CGCListLoader.ID;
            if (arguments != null) {
                if (arguments.containsKey("KEY_EPOCH")) {
                    // Example: a day page for epoch 1000 uses the key "CGCLIST1000", and a stage
                    // page uses "CGCLIST" plus its title. A stage page without KEY_STAGE gets
                    // "CGCLISTnull", and null arguments keep CGCListLoader.ID.
                    loaderId = IdUtil.getIdForKey("CGCLIST" + String.valueOf(arguments.getLong("KEY_EPOCH")));
                } else {
                    loaderId = IdUtil.getIdForKey("CGCLIST" + arguments.getString(KEY_STAGE));
                }
            }
            ((IActivity) context).initLoader(loaderId, arguments, this, false);
            ((IActivity) context).initLoader(loaderId, arguments, this, true);
        }
    }


    /**
     * Lists one day's events grouped under the stage titles from CGCListPager.STAGES; the day
     * comes from setDate(), which has to run before sections are built.
     */
    public static class EventCGCDateListAdapter extends EventListAdapter {

        private Date date;
        /**
         * Pairs of stage name, as found in event.poiName, and upper-case title, taken from the
         * pager's shared table.
         */
        private final Pair[] stages;

        public EventCGCDateListAdapter(int itemLayoutRes, Context context,HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
            super(itemLayoutRes, context);
            this.filterChangedListener = filterChangedListener;
            stages = CGCListPager.STAGES;
        }

        @Override
        protected void addLabels(de.brirevik.data.model.EventList current, List<String> labels) {

        }

        public void setDate(Date date) {
            this.date = date;
        }

        @Override
        protected String getSectionHeader(de.brirevik.data.model.EventList event) {
            // Example: an event with poiName "Expert Stage" gets "EXPERT STAGE"; a name not in the
            // table gives "", which getHeaderText turns into no header.
            for(int i  = 0;i<stages.length;i++){
                Pair<String,String> p =stages[i];
                if(p.first.equals(event.poiName)){
                    return p.second;
                }
            }
            return "";
        }

        /**
         * Collects the titles, the second value of each pair; updateSectionHeader passes them to
         * the index query and looks the returned keys up again in getStageName.
         */
        private ArrayList<String> getStageIds() {
            ArrayList<String> stageIds = new ArrayList<>();
            for(Pair<String,String> p : stages){
                stageIds.add(p.second);
            }
            return stageIds;

        }

        /**
         * Looks up the pair whose second matches and returns that second as the title. It returns
         * "" for an unknown id, so such a section gets an empty title rather than its key.
         */
        private String getStageName(String stageId) {
            for(int i  = 0;i<stages.length;i++){
                Pair<String,String> p =stages[i];
                if(p.second.equals(stageId)){
                    return p.second;
                }
            }
            return "";
        }


        @Override
        protected void updateSectionHeader() {
            // Sections are rebuilt from scratch, and sectionCreated stays false until the loop
            // ends, so getHeaderText falls back to per-row headers while the index is missing.
            sectionCreated = false;
            mSections.clear();

            final ArrayList<String> venues = getStageIds();
            if (venues.size() > 0) {
                TreeMap<String, Integer> map;

                // The shorter query is used only when there is neither search text nor a filter;
                // otherwise both are passed, as the loader does for the rows.
                if (StringUtils.isEmpty(search) && (filter == null || filter.size() == 0)) {
                    map = EventDAO.instance(context).getIndexByStage(track,venues,date);
                } else {
                    map = EventDAO.instance(context).getIndexByStage(track,venues,date, search, filter);
                }
                // Each section starts at the running row count, offset by the header rows.
                // Example: with one header row and counts {CENTER STAGE=3, OPEN STAGE=2}, sections
                // start at 1 and 4. The TreeMap yields keys in sorted order, so positions line up
                // only if the rows come grouped in that same order.
                int count = getHeaderCount();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    try {
                        mSections.add(getStageName(entry.getKey()), count);
                    }catch (final Exception e){
                        // If adding under the looked-up name throws, the raw index key becomes the
                        // title.
                        mSections.add(entry.getKey(),count);
                    }

                    count += entry.getValue();
                }
                sectionCreated = true;
            }
        }
        /**
         * Get the header value for the given position.
         *
         * @param position position
         * @return header value
         */
        @Override
        public String getHeaderText(int position) {
            // Positions inside the header rows never get a section title.
            if (position < getHeaderCount()) {
                return "";
            }
            // Until sections exist, the header is computed from the row itself and upper-cased; a
            // missing row or an empty header gives "".
            if(!sectionCreated||mSections.size()<=0){
                de.brirevik.data.model.EventList event = getItem(position);
                if(event==null){
                    return "";
                }
                final String sectionHeader = getSectionHeader(event);
                if(StringUtils.isEmpty(sectionHeader)){
                    return "";
                }
                return sectionHeader.toUpperCase();
            }
            // Example: with sections at 1 and 4, position 5 returns the second title, and position
            // 2 stops the scan at the section starting at 4 and returns the first.
            if(position >=mSections.get(mSections.size()-1).position){
                return mSections.get(mSections.size()-1).title;
            }
            for(int i = 1; i < mSections.size(); i++) {
                if(mSections.get(i).position > position)
                    return mSections.get(i-1).title;
            }
            return "";
        }
    }

    /**
     * Lists one stage's events grouped by day, with headers formatted by the app's date pattern in
     * the locale from ViewUtil.
     */
    public static class EventStageListAdapter extends EventListAdapter {

        final DateFormat format;
        /**
         * Stage name set through setStage(); it narrows the per-day index to this stage.
         */
        private String stage;

        public EventStageListAdapter(int itemLayoutRes, Context context,HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
            super(itemLayoutRes, context);
            this.filterChangedListener = filterChangedListener;
            this.format = new SimpleDateFormat(
                    context.getString(R.string.event_list_header_wholelist_format),
                    ViewUtil.getLocale(context));
        }

        @Override
        protected void addLabels(de.brirevik.data.model.EventList current, List<String> labels) {

        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        @Override
        protected String getSectionHeader(de.brirevik.data.model.EventList event) {
            // Fallback header, used when no index is built: the row's own start date in the same
            // format.
            return format.format(event.startDate);
        }

        @Override
        protected void updateSectionHeader() {
            sectionCreated = false;
            mSections.clear();

            // Sections cover the venue days of the config settings. With none configured, headers
            // fall back to each row's own date.
            final ArrayList<String> venues = Config.instance(context).getSettings().getVenueStrings();
            if (venues.size() > 0) {
                TreeMap<String, Integer> map;

                if (StringUtils.isEmpty(search) && (filter == null || filter.size() == 0)) {
                    // Counts per day for this stage only; as in the day adapter, the plain variant
                    // applies only without search text and filter.
                    map = EventDAO.instance(context).getCGCIndexByDate(venues,stage);
                } else {
                    map = EventDAO.instance(context).getCGCIndexByDate(venues,stage, search, filter);
                }
                int count = getHeaderCount();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    try {
                        // Index keys are dates in the database format and are reformatted for
                        // display; a key that fails to parse becomes the title as it is.
                        mSections.add(format.format(DateUtil.DATABASE_DATE.parse(entry.getKey())), count);
                    }catch (final Exception e){
                        mSections.add(entry.getKey(),count);
                    }

                    // The same running offset as in the day adapter, starting after the header
                    // rows.
                    count += entry.getValue();
                }
                sectionCreated = true;
            }
        }
        /**
         * Get the header value for the given position.
         *
         * @param position position
         * @return header value
         */
        @Override
        public String getHeaderText(int position) {
            if (position < getHeaderCount()) {
                return "";
            }
            // With no index, each row supplies its own formatted start date, upper-cased.
            if(!sectionCreated||mSections.size()<=0){
                de.brirevik.data.model.EventList event = getItem(position);
                if(event==null){
                    return "";
                }
                final String sectionHeader = getSectionHeader(event);
                if(StringUtils.isEmpty(sectionHeader)){
                    return "";
                }
                return sectionHeader.toUpperCase();
            }
            // Positions from the last section's start onward all belong to that section; earlier
            // positions take the title of the section before the first one starting past them.
            if(position >=mSections.get(mSections.size()-1).position){
                return mSections.get(mSections.size()-1).title;
            }
            for(int i = 1; i < mSections.size(); i++) {
                if(mSections.get(i).position > position)
                    return mSections.get(i-1).title;
            }
            return "";
        }
    }

}
