/*
 * Reads exhibitors from the local SQLite database through ORMLite query builders. It serves lists
 * for search text and filters, per-letter counts for an index, bookmarked subsets, single lookups
 * by id, event, product or booth, and booth partners. Free-text search goes through a full-text
 * table whose ids feed an IN subquery on _id. DAOHelper and BookmarkDAO add filter and bookmark
 * conditions to the same builder. The public methods log database errors and return null, zero or
 * a partial result instead of throwing. Returned iterators stay open on the database until the
 * caller closes them.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.Contact;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.ExhibitorFT;
import de.brirevik.data.model.ExhibitorTalks;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExhibitorDAO extends AbstractDAO {

	public static final String TAG = "ExhibitorDAO";

	private ExhibitorDAO(Context context) {
		super(context);
	}

	private static ExhibitorDAO instance;

	/**
	 * Creates the shared instance on the first call only and keeps the application context. Later
	 * calls ignore their context argument.
	 */
	public static final ExhibitorDAO instance(Context context) {
		if (instance == null) {
			instance = new ExhibitorDAO(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * gives the exhibitor list for the search text and filters
	 * 
	 * @param filter
	 * @return an iterator over the list
	 */
	public CloseableIterator<Exhibitor> getExhibitorList(String searchText, List<IFilter> filter) {
		// Builds one query. addSearch narrows it to full-text matches when the text is non-empty,
		// and DAOHelper adds the filters. Rows sort by short name in localized collation, then by
		// main_booth descending. Returns null on any exception; a non-null iterator must be closed
		// by the caller.
		CloseableIterator<Exhibitor> iterator = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = addSearch(searchText, queryBuilder);
			DAOHelper.applyFilter(filter, queryBuilder, where, context);
			queryBuilder.orderByRaw("short_name COLLATE LOCALIZED, main_booth desc");
			Logs.e("query:" + queryBuilder.toString());
			iterator = dao.iterator(queryBuilder.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return iterator;
	}

	/**
	 * Returns an iterator over the exhibitors whose _id equals name_id, in the same sort order as
	 * the search list. Returns null if building the query fails.
	 */
	public CloseableIterator<Exhibitor> getExhibitorList(long name_id) {
		CloseableIterator<Exhibitor> iterator = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = queryBuilder.where();
			where.eq("_id", name_id);
			queryBuilder.orderByRaw("short_name COLLATE LOCALIZED, main_booth desc");
			Logs.e("query:" + queryBuilder.toString());
			iterator = dao.iterator(queryBuilder.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return iterator;
	}

	/**
	 * Counts exhibitors per alphabet section, running one COUNT query per map entry and keeping
	 * only sections with at least one row. The '#' key is always present with 0 and, in the
	 * TreeMap's natural String order, sorts before keys that start with a letter or digit. An
	 * error in one section is logged and only that section is left out.
	 */
	public TreeMap<String, Integer> getIndex() {
		TreeMap<String, Integer> result = new TreeMap<String, Integer>();
		result.put("#", 0);
		for (Map.Entry<String, String[]> entry : getAlphabetMap().entrySet()) {
			try {

                DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
				RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
				QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
				Where<Exhibitor, Long> where = queryBuilder.where();
				// Adds the short_name condition for this section's values. The builder is new on
				// each pass, so conditions from earlier sections do not carry over.
				getAlphabetMapSection(where, "short_name", entry.getValue());
				int count = (int) queryBuilder.countOf();
				if (count > 0) {
					result.put(entry.getKey(), count);
				}
			} catch (Exception e) {
				Logs.e(TAG, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Gives the same per-section counts as getIndex(), but each count is also limited by the same
	 * search text and filters that getExhibitorList applies.
	 */
	public TreeMap<String, Integer> getIndex(String searchText, List<IFilter> filter) {
		TreeMap<String, Integer> result = new TreeMap<String, Integer>();
		result.put("#", 0);
		for (Map.Entry<String, String[]> entry : getAlphabetMap().entrySet()) {
			try {
                DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
				RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
				QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
				Where<Exhibitor, Long> where = addSearch(searchText, queryBuilder);
				// addSearch returns null for empty text, so a fresh where is started. Otherwise
				// and() joins the section condition to the full-text IN condition.
				if (where == null) {
					where = queryBuilder.where();
				} else {
					where.and();
				}
				getAlphabetMapSection(where, "short_name", entry.getValue());
				DAOHelper.applyFilter(filter, queryBuilder, where, context);
				int count = (int) queryBuilder.countOf();
				if (count > 0) {
					result.put(entry.getKey(), count);
				}
			} catch (SQLException e) {
				Logs.e(TAG, e.getMessage());
			} catch (SQLiteException e) {
				Logs.e(TAG, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Hands the builder to BookmarkDAO with the exhibitor type key and a null third argument so it
	 * can add its conditions. Rows then sort by short name with NOCASE collation; returns null on
	 * any exception.
	 */
	public CloseableIterator<Exhibitor> searchBookmark() {
		CloseableIterator<Exhibitor> iterator = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> builder = dao.queryBuilder();
			BookmarkDAO.instance(context).searchBookmarkByType("com.prisaza.dm.dmvenue.domain.Exhibitor", builder, null);
			builder.orderByRaw("short_name COLLATE NOCASE");
			Logs.e("query:" + builder.toString());
			iterator = dao.iterator(builder.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return iterator;
	}

	/**
	 * Works like the no-argument form, but BookmarkDAO also receives the filter list.
	 */
	public CloseableIterator<Exhibitor> searchBookmark(List<IFilter> filter) {
		CloseableIterator<Exhibitor> iterator = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> builder = dao.queryBuilder();
			BookmarkDAO.instance(context).searchBookmarkByTypeAndFilter("com.prisaza.dm.dmvenue.domain.Exhibitor", builder,
					filter);
			builder.orderByRaw("short_name COLLATE NOCASE");
			Logs.e("query:" + builder.toString());
			iterator = dao.iterator(builder.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return iterator;
	}

	/**
	 * When isChecked is true, no short-name ordering is added here. Row order is then whatever
	 * BookmarkDAO set on the builder, if anything.
	 */
	public CloseableIterator<Exhibitor> searchBookmark(List<IFilter> filter, boolean isChecked) {
		CloseableIterator<Exhibitor> iterator = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> builder = dao.queryBuilder();
			BookmarkDAO.instance(context).searchBookmarkByTypeAndFilter("com.prisaza.dm.dmvenue.domain.Exhibitor", builder,
					filter, isChecked);
			if (!isChecked)
				builder.orderByRaw("short_name COLLATE NOCASE");
			iterator = dao.iterator(builder.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return iterator;
	}

	/**
	 * Passes the builder to BookmarkDAO's alert variant, then sorts by short name ignoring case.
	 * Returns null on failure.
	 */
	public CloseableIterator<Exhibitor> searchBookmarksWithAlert() {
		CloseableIterator<Exhibitor> iterator = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> exhibitorDao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> qb = exhibitorDao.queryBuilder();

			BookmarkDAO bookmarkDao = BookmarkDAO.instance(context);

			bookmarkDao.searchBookmarkByTypeWithAlert("com.prisaza.dm.dmvenue.domain.Exhibitor", qb);
			qb.orderByRaw("short_name COLLATE NOCASE");
			Logs.e("query:" + qb.toString());
			iterator = exhibitorDao.iterator(qb.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return iterator;
	}

	/**
	 * Returns null when search is null or empty and leaves the builder untouched. Otherwise it
	 * puts an IN condition on _id into the builder's where and returns that where for callers to
	 * extend. The text is lower-cased and a trailing * makes it a prefix match, so ab'c becomes
	 * MATCH 'searchtext:ab''c*'.
	 */
	private Where<Exhibitor, Long> addSearch(String search,
			QueryBuilder<Exhibitor, Long> inputQueryBuilder) throws SQLException {
		Where<Exhibitor, Long> innerJoinWhere = null;
		if (!TextUtils.isEmpty(search)) {
			search = search.toLowerCase();

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<ExhibitorFT, Long> dao = helper.getExhibitorFTDao();
			QueryBuilder<ExhibitorFT, Long> searchQueryBuilder = dao.queryBuilder();
			// The full-text id is cast to INTEGER so it compares against the integer _id in the IN
			// subquery.
			searchQueryBuilder.selectRaw("CAST(id as INTEGER)");

			Where<ExhibitorFT, Long> selectWhere = searchQueryBuilder.where();

			// single quotes are doubled so the search text stays inside the SQL literal
			selectWhere.raw("exhibitors_ft MATCH 'searchtext:" + search.replace("'", "''") + "*'");

			innerJoinWhere = inputQueryBuilder.where();
			innerJoinWhere.in("_id", searchQueryBuilder);
		}
		return innerJoinWhere;
	}

	/**
	 * Returns the exhibitor with this _id, or null when none exists or the query fails.
	 */
	public Exhibitor getExhibitor(long exhibitor_id) {
		Exhibitor ret = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = queryBuilder.where();
			where.eq("_id", exhibitor_id);
			ret = queryBuilder.queryForFirst();
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return ret;
	}

	/**
	 * Finds the exhibitors linked to the event through the exhibitor-talks rows. It then attaches
	 * to each one the first contact whose exhibitor_contacts_id equals its _id, using one query
	 * per exhibitor. Returns null, not an empty list, if any step fails, even after some contacts
	 * were already set.
	 */
	public List<Exhibitor> getExhibitorsByEvent(String event_id) {
		List<Exhibitor> exhibitorList = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<ExhibitorTalks, Long> exhibitorTalksDao = helper
					.getObjectDao(ExhibitorTalks.class);
			QueryBuilder<ExhibitorTalks, Long> queryExhibitorTalks = exhibitorTalksDao
					.queryBuilder();

			queryExhibitorTalks.selectColumns("exhibitor_id");
			Where<ExhibitorTalks, Long> whereExhibitorTalks = queryExhibitorTalks.where();
			whereExhibitorTalks.eq("event_id", event_id);
			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> query = dao.queryBuilder();
			Where<Exhibitor, Long> where = query.where();
			where.in("_id", queryExhibitorTalks);
			RuntimeExceptionDao<Contact, Long> contactDao = helper.getObjectDao(Contact.class);
			QueryBuilder<Contact, Long> query2 = contactDao.queryBuilder();

			exhibitorList = query.query();
			for (Exhibitor item : exhibitorList) {
				// reset() clears the condition from the previous pass before this exhibitor's
				// condition is built.
				query2.reset();
				Where<Contact, Long> whereContact = query2.where();
				whereContact.in("exhibitor_contacts_id", Long.valueOf(item._id));
				Contact ct = query2.queryForFirst();
				// A null contact is stored when the exhibitor has none.
				item.contact = ct;
			}
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
			exhibitorList = null;
		}
		return exhibitorList;
	}

	/**
	 * Matches exhibitors through the exhibitors_events table, with the event id bound as a LONG
	 * parameter. Returns only the first match, or null.
	 */
	public Exhibitor getExhibitorByEvent(long event_id) {
		Exhibitor result = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> qb = dao.queryBuilder();

			Where<Exhibitor, Long> where = qb.where();

			SelectArg arg = new SelectArg(SqlType.LONG, event_id);
			where.raw(
					"_id in (SELECT exhibitor_id FROM exhibitors_events WHERE event_id = ?)",
					arg);
			result = qb.queryForFirst();
		} catch (Exception e) {

			Logs.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Looks up by the legacyid column, not _id, so product_id must hold that column's value.
	 * Returns the first match or null.
	 */
	public Exhibitor getExhibitorByProduct(String product_id) {
		Exhibitor result = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);

			QueryBuilder<Exhibitor, Long> qb = dao.queryBuilder();

			Where<Exhibitor, Long> where = qb.where();

			where.eq("legacyid", product_id);

			result = qb.queryForFirst();

		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return result;

	}

	/**
	 * Picks another exhibitor at the same booth flagged main_booth = 1, taking the lowest
	 * booth_prio first. The given exhibitor is excluded through the id column. Returns null when
	 * none qualifies or on error.
	 */
	public Exhibitor getMainExhibitor(long exhibitor_id, long booth_id) {
		Exhibitor mainExhibitor = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = queryBuilder.where();

			SelectArg exhibitor_id_arg = new SelectArg(SqlType.LONG, exhibitor_id);
			SelectArg booth_id_arg = new SelectArg(SqlType.LONG, booth_id);

			where.raw("id != ?", exhibitor_id_arg);
			where.and().raw("booth_id = ?", booth_id_arg);
			where.and().raw("main_booth = 1");
			queryBuilder.orderByRaw("booth_prio ASC");
			mainExhibitor = queryBuilder.queryForFirst();
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return mainExhibitor;
	}

	/**
	 * Counts the other exhibitors sharing the booth, excluding exhibitor_id. A result of 0 covers
	 * both no partners and a failed query.
	 */
	public long getPartnerExhibitorCount(long exhibitor_id, long booth_id) {
		long partnerExhibitorCount = 0;
		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = queryBuilder.where();

			SelectArg exhibitor_id_arg = new SelectArg(SqlType.LONG, exhibitor_id);
			SelectArg booth_id_arg = new SelectArg(SqlType.LONG, booth_id);

			where.raw("id != ?", exhibitor_id_arg);
			where.and().raw("booth_id = ?", booth_id_arg);

			partnerExhibitorCount = queryBuilder.countOf();

		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
			partnerExhibitorCount = 0;
		}
		return partnerExhibitorCount;
	}

	/**
	 * Lists the other exhibitors at the same booth as exhibitor_id; a subquery on exhibitors reads
	 * the booth, so only the id is needed. The same bound argument fills both placeholders. Rows
	 * sort by booth_prio ascending, then main_booth descending, then short name ignoring case.
	 */
	public CloseableIterator<Exhibitor> getPartnerExhibitor(String exhibitor_id) {
		CloseableIterator<Exhibitor> result = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = queryBuilder.where();

			SelectArg exhibitor_id_arg = new SelectArg(SqlType.LONG, exhibitor_id);
			where.raw("_id != ?", exhibitor_id_arg);

			where.and().raw(
					"booth_id = (SELECT booth_id from exhibitors where _id = ?)", exhibitor_id_arg);

			queryBuilder.orderByRaw("booth_prio ASC").orderByRaw(
					"main_booth DESC").orderByRaw(
					"short_name COLLATE NOCASE ASC");

			result = dao.iterator(queryBuilder.prepare());
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Lists every exhibitor at the booth, including any main one, ordered by booth_prio and then
	 * by case-insensitive short name. Returns null on failure.
	 */
	public CloseableIterator<Exhibitor> getExhibitorsByBooth(long booth_id) {
		CloseableIterator<Exhibitor> exhibitorList = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> dao = helper.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> queryBuilder = dao.queryBuilder();
			Where<Exhibitor, Long> where = queryBuilder.where();

			SelectArg booth_id_arg = new SelectArg(SqlType.LONG, booth_id);

			where.raw("booth_id = ?", booth_id_arg);

			queryBuilder.orderByRaw("booth_prio ASC, short_name COLLATE NOCASE ASC");

			exhibitorList = dao.iterator(queryBuilder.prepare());

		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return exhibitorList;
	}
}
