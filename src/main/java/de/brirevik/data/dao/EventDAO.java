/*
 * Builds ORMLite queries over the EventList table and returns lazy row iterators, counts per day,
 * period, stage or exhibitor, or single Event objects with related data attached. Most list and
 * count methods get a fresh QueryBuilder from getQueryBuilder and pass one Where through private
 * helpers for track, full-text search, day, stage, booth and speaker. Each helper starts the
 * clause when handed null and otherwise ANDs its condition onto the Where it was given. Facet
 * filters and ordering come last. Exceptions are caught and logged, so callers get a null
 * iterator, a zero count or a possibly empty map instead.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.EventFT;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.EventType;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.TalkPerson;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton: the constructor is private and the only instance is held in a static field, so the
 * context passed to the superclass is the application context rather than an activity.
 */
public class EventDAO extends AbstractDAO {
    private static final String TAG = "EventDAO";

    private static EventDAO instance;

    /**
     * Creates the shared DAO on the first call, using the caller's application context, and
     * returns that same object on every later call.
     */
    public static final EventDAO instance(Context context) {
        if (instance == null) {
            instance = new EventDAO(context.getApplicationContext());
        }
        return instance;
    }

    private EventDAO(Context context) {
        super(context);
    }

    /**
     * Day view for a fixed track value with no stage restriction. The CASE gives 1 to rows with
     * start_time_valid 0 and 0 to all others, so rows without a valid start time sort after the
     * rest. Each group is then ordered by start_date.
     */
    public CloseableIterator<EventList> getEventListForDate(Date date, String searchText, List<IFilter> filter) {
        return getEventList(date, null, "cebit", searchText, filter, "CASE WHEN start_time_valid==0 THEN 1 ELSE 0 END, start_date");
    }

    /**
     * The same day query, but sorted by start_date first. Here the CASE only breaks ties, so among
     * rows with equal start_date those with start_time_valid 1 come last.
     */
    public CloseableIterator<EventList> getEventListSearchForDate(Date date, String searchText, List<IFilter> filter) {
        return getEventList(date, null, "cebit", searchText, filter, "start_date, CASE WHEN start_time_valid==1 THEN 1 ELSE 0 END");
    }

    /**
     * Stage view with no day restriction. The CASE is the reverse of getEventListForDate: rows
     * with start_time_valid 1 sort after those without a valid start time.
     */
    public CloseableIterator<EventList> getEventListForStage(String stage, String searchText, List<IFilter> filter) {
        return getEventList(null, stage, "cgc", searchText, filter, "CASE WHEN start_time_valid==1 THEN 1 ELSE 0 END, start_date");
    }

    /**
     * Per-day list for the fixed track, ordered by poi_name and then start time, so events are
     * grouped by stage.
     */
    public CloseableIterator<EventList> getCGCList(Date date, String searchText, List<IFilter> filter) {
        CloseableIterator<EventList> talkInterator = null;

        try {
            QueryBuilder<EventList, Long> talkQb = getQueryBuilder();
            // The track clause is created here, so every helper below receives a non-null Where
            // and ANDs onto the same object. That is why their return values can be ignored in
            // this method.
            Where<EventList, Long> where = talkQb.where().in("track", "cgc");

            //searchstring
            addSearch(searchText, talkQb, where);

            //searchdate
            searchDate(date, talkQb, where);

            //facetsearch
            DAOHelper.applyFilter(filter, talkQb, where, context);

            //add order
            talkQb.orderByRaw("poi_name, start_date");

            // If any step above throws, this assignment is skipped and null is returned after the
            // error is logged.
            talkInterator = getIterator(talkQb);
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return talkInterator;
    }

    /**
     * Returns up to limit events with start_date at or after start, ordered by start_date then
     * name, starting from offset 0. With a null start no where clause is added, and the first
     * limit rows of the whole table are returned.
     */
    public CloseableIterator<EventList> getNextEvents(Date start, int limit) {
        CloseableIterator<EventList> talkInterator = null;

        try {
            QueryBuilder<EventList, Long> talkQb = getQueryBuilder();
            searchFromDate(start, talkQb, null);

            //add order
            talkQb.orderByRaw("start_date, name");

            //add limit
            talkQb.offset(0L).limit(Long.valueOf(limit));

            talkInterator = getIterator(talkQb);
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return talkInterator;
    }


    /**
     * Returns the events linked to one person through the TalkPerson join rows, ordered by start
     * time.
     */
    public CloseableIterator<EventList> getEventListBySpeaker(long speaker) {
        CloseableIterator<EventList> talkInterator = null;

        try {
            QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

            //filter by speaker
            filterSpeaker(speaker, talkQb, null);

            //add order
            talkQb.orderByRaw("start_date");

            talkInterator = getIterator(talkQb);

            // Logs the generated SQL after the iterator has already been opened.
            Logs.d(talkQb.prepareStatementString());
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return talkInterator;
    }

    /**
     * liefert alle Events die zu einem Blockevent gehören (parent)
     */
    public CloseableIterator<EventList> getEventListByBlockEvent(long parent_id) {
        // An event with no parent_id never matches, because eq with a value does not match NULL in
        // SQL.
        CloseableIterator<EventList> talkInterator = null;

        try {
            QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

            //filter by parent
            talkQb.where().eq("parent_id", parent_id);

            //add order
            talkQb.orderByRaw("start_date");

            talkInterator = getIterator(talkQb);
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return talkInterator;
    }

    /**
     * searches bookmarked talks with filter
     */

    public CloseableIterator<EventList> searchBookmark(List<IFilter> filter) {
        CloseableIterator<EventList> iterator = null;

        try {
            // Uses its own DAO from the helper instead of getQueryBuilder. The builder goes to
            // BookmarkDAO with a type string and the filters before ordering, so any conditions
            // added there are part of the prepared query.
            DmagOrmLiteSqliteHelper dbHelper = DmagOrmLiteSqliteHelper.instance(context);

            // Event qb
            RuntimeExceptionDao<EventList, Long> eventDao = dbHelper.getObjectDao(EventList.class);
            QueryBuilder<EventList, Long> eventQb = eventDao.queryBuilder();

            BookmarkDAO
                    .instance(context)
                    .searchBookmarkByTypeAndFilter("com.prisaza.dm.dmvenue.domain.Talk", eventQb, filter);

            // COLLATE NOCASE only changes how text values compare when sorting.
            eventQb.orderByRaw("start_date" + " COLLATE NOCASE");

            Logs.e("query:" + eventQb.toString());

            // get the iterator and build the list
            iterator = eventDao.iterator(eventQb.prepare());
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return iterator;
    }

    /**
     * returns bookmarked talks only if the start time is valid
     */
    public CloseableIterator<EventList> searchBookmarksWithValidStartDate() {
        CloseableIterator<EventList> iterator = null;

        try {
            DmagOrmLiteSqliteHelper dbHelper = DmagOrmLiteSqliteHelper.instance(context);

            // Event qb
            RuntimeExceptionDao<EventList, Long> eventDao = dbHelper.getObjectDao(EventList.class);
            QueryBuilder<EventList, Long> eventQb = eventDao.queryBuilder();

            // The start_time_valid condition is created first, and this Where is handed to
            // BookmarkDAO so the bookmark conditions can extend the same clause.
            Where<EventList, Long> where = eventQb
                    .where()
                    .eq("start_time_valid", true);

            BookmarkDAO
                    .instance(context)
                    .searchBookmarkByType("com.prisaza.dm.dmvenue.domain.Talk", eventQb, where);

            // Sorted by name without regard to case, unlike searchBookmark, which sorts by
            // start_date.
            eventQb.orderByRaw("name" + " COLLATE NOCASE");

            Logs.e("query:" + eventQb.toString());

            // get the iterator and build the list
            iterator = eventDao.iterator(eventQb.prepare());
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return iterator;
    }

    /**
     * Restricts the outer query to events whose _id appears in the talk_id column of TalkPerson
     * rows for the given person_id, using an IN subquery.
     */
    private Where<EventList, Long> filterSpeaker(long speaker, QueryBuilder<EventList, Long> qb, Where where) throws SQLException {
        RuntimeExceptionDao<TalkPerson, Long> talkPersonDao = getHelper().getObjectDao(TalkPerson.class);
        QueryBuilder<TalkPerson, Long> talkQb = talkPersonDao.queryBuilder();
        // IN needs a subquery that selects a single column, so only talk_id is selected.
        talkQb.selectColumns("talk_id");

        talkQb.where().eq("person_id", speaker);

        // A null where starts the clause on qb. Otherwise the condition is ANDed onto the existing
        // one, and that same Where is returned for the next helper.
        if (where == null)
            where = qb.where();
        else
            where = where.and();

        where.in("_id", talkQb);

        return where;
    }

    /**
     * Loads one full Event by primary key. ORMLite's queryForId returns null when no row has that
     * id, and no exception is caught here.
     */
    public Event getEvent(long eventID) {
        DmagOrmLiteSqliteHelper dbHelper = DmagOrmLiteSqliteHelper.instance(context);

        // Talk qb
        RuntimeExceptionDao<Event, Long> eventDao = dbHelper.getObjectDao(Event.class);

        Event event = eventDao.queryForId(eventID);

        return event;
    }

    /**
     * General list query. It adds an optional track condition, then full-text search, day, stage
     * and facet filters, and then inserts the raw orderBy string. Each helper's return value is
     * reassigned, so a helper that creates the clause passes it on. Example: with an empty track
     * and a non-null date, searchDate creates the clause with between, and searchPoiName then ANDs
     * a poi_name LIKE condition onto it.
     */
    public CloseableIterator<EventList> getEventList(Date date, String stage, String track, String searchText, List<IFilter> filter, String orderBy) {
        CloseableIterator<EventList> iterator = null;

        try {
            QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

            Where<EventList, Long> where = null;

            // A null or empty track adds nothing and leaves where null, so the first helper that
            // adds a condition starts the clause.
            if (!TextUtils.isEmpty(track)) {
                where = talkQb.where();
                where.in("track", track);
            }

            //searchstring
            where = addSearch(searchText, talkQb, where);

            //searchdate
            where = searchDate(date, talkQb, where);

            //searchstage
            where = searchPoiName(stage, talkQb, where);

            //facetsearch
            DAOHelper.applyFilter(filter, talkQb, where, context);

            //add order
            talkQb.orderByRaw(orderBy);

            // The orderBy string is inserted as raw SQL, so it must be a valid ORDER BY expression
            // over the EventList columns.
            iterator = getIterator(talkQb);
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return iterator;
    }

    /**
     * Counts matching events for each period of one day, keyed by the integer keys of
     * getDayTimeMap. Each entry's pair, together with the formatted day, is handed to
     * getDayTimeMapSection, which narrows start_date. The TreeMap keeps the keys in ascending
     * order.
     */
    public TreeMap<Integer, Integer> getIndexByPeriodOfDay(Date date, String track, String searchText, List<IFilter> filter) {
        TreeMap<Integer, Integer> dateTimeIndex = new TreeMap<Integer, Integer>();
        try {
            String dbDate = DateUtil.DATABASE_DATE.format(date);

            for (Map.Entry<Integer, Pair<String, String>> timeEntry : getDayTimeMap().entrySet()) {
                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", track);

                //searchstring
                addSearch(searchText, talkQb, where);

                where = getDayTimeMapSection(where, "start_date", dbDate, timeEntry.getValue());

                DAOHelper.applyFilter(filter, talkQb, where, context);

                // countOf runs a SELECT COUNT with the current where clause, and the long result
                // is narrowed to int.
                int count = (int) talkQb.countOf();

                // Only non-zero counts are stored, so a missing key means no matches in that
                // period.
                if (count > 0)
                    dateTimeIndex.put(timeEntry.getKey(), count);

                Logs.d(talkQb.prepareStatementString());

            }

        } catch (Exception e) {
            // An exception in any iteration ends the loop, and the returned map then holds only
            // the periods counted before it.
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * returns all counts for the given track
     */
    public TreeMap<Integer, Integer> getIndexByPeriodOfDay(Date date, String track) {
        // The same per-period counting, restricted only by track and day, with no search text or
        // facet filters.
        TreeMap<Integer, Integer> dateTimeIndex = new TreeMap<Integer, Integer>();
        try {
            String dbDate = DateUtil.DATABASE_DATE.format(date);

            for (Map.Entry<Integer, Pair<String, String>> timeEntry : getDayTimeMap().entrySet()) {
                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", track);

                getDayTimeMapSection(where, "start_date", dbDate, timeEntry.getValue());

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(timeEntry.getKey(), count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * returns all indexes
     */
    public TreeMap<String, Integer> getIndexByDate(String track, String searchText, List<IFilter> filter, ArrayList<String> dayResultExist) {
        // Counts matching events for each day string in dayResultExist and keys each count by the
        // original string. Each string is parsed with the database date format, and searchDate
        // limits start_date to that whole day. Days with no matches are left out.
        TreeMap<String, Integer> dateTimeIndex = new TreeMap<String, Integer>();
        try {
            for (String aDayResultExist : dayResultExist) {
                // A string that fails to parse throws. The catch then returns only the days
                // counted before it.
                Date day = DateUtil.DATABASE_DATE.parse(aDayResultExist);

                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", track);

                //searchstring
                addSearch(searchText, talkQb, where);

                where = searchDate(day, talkQb, where);

                DAOHelper.applyFilter(filter, talkQb, where, context);

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(aDayResultExist, count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * returns all indexes
     */
    public TreeMap<String, Integer> getIndexByDate(String track, ArrayList<String> dayResultExist) {
        // The same per-day counting without search text or facet filters, so only track and day
        // restrict the count.
        TreeMap<String, Integer> dateTimeIndex = new TreeMap<String, Integer>();
        try {
            for (String aDayResultExist : dayResultExist) {
                Date day = DateUtil.DATABASE_DATE.parse(aDayResultExist);

                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", track);

                searchDate(day, talkQb, where);

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(aDayResultExist, count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * returns all indexes for cgc
     */
    public TreeMap<String, Integer> getCGCIndexByDate(ArrayList<String> dayResultExist, String stage, String searchText, List<IFilter> filter) {
        // Per-day counts for the fixed track, optionally narrowed to one stage, with search and
        // facet filters applied.
        TreeMap<String, Integer> dateTimeIndex = new TreeMap<String, Integer>();
        try {
            for (String aDayResultExist : dayResultExist) {
                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where().in("track", "cgc");

                //searchstring
                addSearch(searchText, talkQb, where);

                Date day = DateUtil.DATABASE_DATE.parse(aDayResultExist);
                where = searchDate(day, talkQb, where);

                // This check matters because searchPoiName skips only null. An empty stage would
                // otherwise add LIKE '', which matches only empty poi_name values.
                if (!TextUtils.isEmpty(stage))
                    where = searchPoiName(stage, talkQb, where);

                DAOHelper.applyFilter(filter, talkQb, where, context);

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(aDayResultExist, count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * returns all indexes for cgc
     */
    public TreeMap<String, Integer> getCGCIndexByDate(ArrayList<String> dayResultExist, String stage) {
        // The same per-day counting for the fixed track without search or filters. The stage is
        // again skipped when empty.
        TreeMap<String, Integer> dateTimeIndex = new TreeMap<String, Integer>();
        try {
            for (String aDayResultExist : dayResultExist) {
                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", "cgc");

                Date day = DateUtil.DATABASE_DATE.parse(aDayResultExist);
                where = searchDate(day, talkQb, where);

                if (!TextUtils.isEmpty(stage))
                    searchPoiName(stage, talkQb, where);

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(aDayResultExist, count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * returns all cgc events matching the search text and filter
     */
    public CloseableIterator<EventList> getCGCList(String searchText, List<IFilter> filter) {
        // The same as the dated getCGCList but with no day restriction, so events from every day
        // are grouped by poi_name.
        CloseableIterator<EventList> talkInterator = null;

        try {
            QueryBuilder<EventList, Long> talkQb = getQueryBuilder();
            Where<EventList, Long> where = talkQb.where().in("track", "cgc");

            //searchstring
            addSearch(searchText, talkQb, where);

            //facetsearch
            DAOHelper.applyFilter(filter, talkQb, where, context);

            //add order
            talkQb.orderByRaw("poi_name, start_date");

            talkInterator = getIterator(talkQb);
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return talkInterator;
    }

    /**
     * Counts events per stage name within one day, or across all days when date is null, for the
     * given track. Keys are the entries of stageList, and stages with no matches are left out.
     */
    public TreeMap<String, Integer> getIndexByStage(String track, ArrayList<String> stageList, Date date, String searchText, List<IFilter> filter) {
        TreeMap<String, Integer> dateTimeIndex = new TreeMap<String, Integer>();
        try {
            for (String aStageList : stageList) {
                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", track);

                //searchstring
                addSearch(searchText, talkQb, where);

                where = searchDate(date, talkQb, where);

                where = searchPoiName(aStageList, talkQb, where);

                DAOHelper.applyFilter(filter, talkQb, where, context);

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(aStageList, count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * The same per-stage counting without search text or facet filters.
     */
    public TreeMap<String, Integer> getIndexByStage(String track, ArrayList<String> stageList, Date date) {
        TreeMap<String, Integer> dateTimeIndex = new TreeMap<String, Integer>();
        try {
            for (String aStageList : stageList) {
                // Event qb
                QueryBuilder<EventList, Long> talkQb = getQueryBuilder();

                Where<EventList, Long> where = talkQb.where()
                        .in("track", track);

                where = searchDate(date, talkQb, where);

                searchPoiName(aStageList, talkQb, where);

                int count = (int) talkQb.countOf();

                if (count > 0)
                    dateTimeIndex.put(aStageList, count);

                Logs.d(talkQb.prepareStatementString());
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return dateTimeIndex;
    }

    /**
     * Returns all events, optionally narrowed by full-text search. With empty search text, where
     * stays null and is passed to applyFilter as null.
     */
    public CloseableIterator<EventList> getEventList(String searchText, List<IFilter> filter) {
        CloseableIterator<EventList> iterator = null;

        try {
            QueryBuilder<EventList, Long> eventQb = getQueryBuilder();

            //searchstring
            Where<EventList, Long> where = addSearch(searchText, eventQb, null);

            // facetsearch
            DAOHelper.applyFilter(filter, eventQb, where, context);

            eventQb.orderByRaw("name" + " COLLATE NOCASE");

            Logs.e("query:" + eventQb.toString());

            // get the iterator and build the list
            iterator = getIterator(eventQb);
        } catch (Exception e) {
            // Unlike the other methods, errors here are printed as a stack trace rather than
            // logged under TAG. The result is still null.
            e.printStackTrace();
        }

        return iterator;
    }

    /**
     * Returns events whose geo_id equals the given booth id, ordered by start time.
     */
    public CloseableIterator<EventList> getEventListByBooth(long boothID){
        CloseableIterator<EventList> iterator = null;

        try {
            //Alle Events mit boothID als geoID (callers pass the booth id itself)
            {
                long LocationID = boothID;

                QueryBuilder<EventList, Long> eventQb = getQueryBuilder();

                searchBooth(LocationID, eventQb, null);

                eventQb.orderByRaw("start_date");

                iterator = getIterator(eventQb);
            }
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return iterator;
    }

    /**
     * Counts events linked to an exhibitor through the exhibitors_events join table, and returns 0
     * when the query throws.
     */
    public long getEventCountForExhibitor(Long exhibitorId) {
        long count = 0;
        try {
            DmagOrmLiteSqliteHelper dbHelper = DmagOrmLiteSqliteHelper.instance(this.context);
            RuntimeExceptionDao<EventList, Long> eventDao = dbHelper.getObjectDao(EventList.class);

            QueryBuilder<EventList, Long> eventQb = eventDao.queryBuilder();
            Where<EventList, Long> where = eventQb.where();

            // The exhibitor id is bound as a LONG argument and is matched against exhibitor_id in the
            // join table, while the outer query filters on id.
            SelectArg s = new SelectArg(SqlType.LONG, exhibitorId);

            where.raw("id in (SELECT event_id FROM exhibitors_events WHERE exhibitor_id = ?)", s);

            count = eventQb.countOf();
        }
        catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return count;
    }

    /**
     * Uses the same exhibitor restriction as getEventCountForExhibitor but returns the rows
     * themselves.
     */
    public CloseableIterator<EventList> getEventListByExhibitor(Long exhibitorId) {
        CloseableIterator<EventList> iterator = null;

        try {
            DmagOrmLiteSqliteHelper dbHelper = DmagOrmLiteSqliteHelper.instance(this.context);
            RuntimeExceptionDao<EventList, Long> eventDao = dbHelper.getObjectDao(EventList.class);

            QueryBuilder<EventList, Long> eventQb = eventDao.queryBuilder();
            Where<EventList, Long> where = eventQb.where();

            SelectArg s = new SelectArg(SqlType.LONG, exhibitorId);

            where.raw("id in (SELECT event_id FROM exhibitors_events WHERE exhibitor_id = ?)", s);

            // Each orderByRaw call adds a sort term, so sort_startday only breaks ties in
            // sort_time.
            eventQb.orderByRaw("sort_time ASC")
                    .orderByRaw("sort_startday ASC");

            // get the iterator and build the list
            iterator = getIterator(eventQb);
        }
        catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }

        return iterator;
    }

    /**
     * Prepares the builder and opens a lazy iterator on the EventList DAO. The caller owns the
     * returned iterator and must close it to release the database cursor.
     */
    private CloseableIterator<EventList> getIterator(QueryBuilder<EventList, Long> qb) throws SQLException {
        return getHelper().getObjectDao(EventList.class).iterator(qb.prepare());
    }

    /**
     * Returns a new builder on each call, so no conditions are shared between queries.
     */
    private QueryBuilder<EventList, Long> getQueryBuilder() throws SQLException {
        DmagOrmLiteSqliteHelper helper = getHelper();
        RuntimeExceptionDao<EventList, Long> talksDao = helper.getObjectDao(EventList.class);
        return talksDao.queryBuilder();
    }

    /**
     * Looks up the database helper through the application context each time it is needed.
     */
    private DmagOrmLiteSqliteHelper getHelper() {
        return DmagOrmLiteSqliteHelper.instance(context.getApplicationContext());
    }

    /**
     * Adds poi_name LIKE stage with the stage used as the pattern as given. Without % or _ it
     * matches the whole name, ignoring ASCII case, as SQLite LIKE does by default. A null stage
     * adds nothing, but an empty one still adds a condition.
     */
    private Where<EventList, Long> searchPoiName(String stage, QueryBuilder<EventList, Long> qb, Where where) throws SQLException {
        if (stage != null) {
            if (where == null)
                where = qb.where().like("poi_name", stage);
            else
                where.and().like("poi_name", stage);
        }

        return where;
    }

    /**
     * Adds geo_id = id as raw SQL. Because the id is a long, the concatenated text contains only
     * digits and an optional minus sign.
     */
    private Where<EventList, Long> searchBooth(long BoothID, QueryBuilder<EventList, Long> qb, Where where) throws SQLException {
        if (where == null)
            where = qb.where().raw("geo_id" + " = " + BoothID);
        else
            where.and().raw("geo_id" + " = " + BoothID);

        return where;
    }

    /**
     * Limits start_date to one day as returned by DateUtil.getStartEndOfDay. A null date adds no
     * condition and returns where unchanged.
     */
    private Where<EventList, Long> searchDate(Date date, QueryBuilder<EventList, Long> qb, Where where) throws SQLException {
        if (date != null) {
            // Example: if the pair is midnight of a day and midnight of the next day, end becomes
            // 23:59:59.999 of the first day. Because between includes both bounds, the condition
            // then covers exactly that day.
            Pair<Date, Date> startEndOfDay = DateUtil.getStartEndOfDay(date);
            Date start = startEndOfDay.first;
            // end is exclusive, so stop one millisecond before the next day
            Date end = new Date(startEndOfDay.second.getTime() -1);

            if (where == null)
                where = qb.where().between("start_date", start, end);
            else
                where.and().between("start_date", start, end);
        }

        return where;
    }

    /**
     * Adds start_date >= date, so an event starting exactly at date is included. A null date adds
     * nothing.
     */
    private Where<EventList, Long> searchFromDate(Date date, QueryBuilder<EventList, Long> qb, Where where) throws SQLException {
        if (date != null) {
            if (where == null)
                where = qb.where().ge("start_date", date);
            else
                where.and().ge("start_date", date);
        }

        return where;
    }

    /**
     * Restricts rows to those whose _id is among the ids returned by a full-text MATCH on the
     * EventFT table, using an IN subquery. Null or empty search text adds nothing and returns
     * where unchanged.
     */
    private Where<EventList, Long> addSearch(String searchText, QueryBuilder<EventList, Long> qb, Where where) throws SQLException {
        if (!TextUtils.isEmpty(searchText)) {
            // Receive EventFTDao
            RuntimeExceptionDao<EventFT, Long> eventFTDao = getHelper().getEventFTDao();
            QueryBuilder<EventFT, Long> eventFTQb = eventFTDao.queryBuilder();
            // Only id is selected so that the subquery has the single column IN needs.
            eventFTQb.selectColumns("id");

            Where<EventFT, Long> ftwhere = eventFTQb.where();
            // the match expression is bound as an argument instead of being concatenated into the SQL
            SelectArg matchArg = new SelectArg(SqlType.STRING, "searchtext:" + searchText + "*");
            // Example: the input robot becomes searchtext:robot*. In SQLite full-text syntax that
            // is a prefix match limited to the searchtext column, so it also matches robots.
            ftwhere.raw("talks_ft" + " MATCH ?", matchArg);

            if (where == null)
                where = qb.where().in("_id", eventFTQb);
            else
                where.and().in("_id", eventFTQb);
        }

        return where;
    }

    /**
     * Loads one event and attaches its topic, its parent event when parent_id is set, and, for
     * block events, the number of events that name it as their parent. The topic is fetched before
     * the try, so an exception there reaches the caller. Any exception inside the try returns
     * null.
     */
    public Event getEventDetail(Long eventId) {
        Event event;
        EventType topic = EventTypeDAO.instance(context).getTopicByEventId(eventId);

        try {
            event = getEvent(eventId);

            if (event != null)
                event.topic = topic;

            if (event.parent_id != null) {
                Event parent = getEvent(event.parent_id);
                event.parent = parent;
            }

            if (event.isBlockEvent) {
                DmagOrmLiteSqliteHelper dbHelper = DmagOrmLiteSqliteHelper.instance(context);

                // Event qb
                RuntimeExceptionDao<Event, Long> eventDao = dbHelper.getObjectDao(Event.class);
                // Counts the child events without loading them, using the same parent_id match as
                // getEventListByBlockEvent.
                long eventCount = eventDao.queryBuilder().where().eq("parent_id", event._id).countOf();

                event.countTalks = eventCount;
            }
        }
        catch (Exception e) {
            Logs.e(TAG, e.getMessage());
            event = null;
        }
        return event;
    }
}
