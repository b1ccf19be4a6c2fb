/*
 * Reads booth rows by geo id and finds the booths tied to bookmarked exhibitors and talks. One
 * shared instance comes from instance(Context), and each query goes through the ORMLite helper
 * using the context held by the base class. getBooth falls back to built-in booths for three fixed
 * geo ids. The search methods build a subquery that BookmarkDAO narrows to bookmarked ids, then
 * match its single column against booth geo_id. Failures are logged and give null.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.Logs;

import java.util.List;
import java.util.Locale;

public class BoothDAO extends AbstractDAO {

	public static final String TAG = "BoothDAO";

	private static BoothDAO instance;

	private BoothDAO(Context c) {
		super(c);
	}

	/**
	 * Created on the first call with the application context; later calls return that object
	 * whatever Context they pass.
	 */
	public static final BoothDAO instance(Context c) {
		if (instance == null) {
			instance = new BoothDAO(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Matches the geo_id column, not the primary key, with the id as a string; the first matching
	 * row wins.
	 */
	public Booth getBooth(long boothID) {
		Booth result;
		try {

			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper
					.instance(context);

			RuntimeExceptionDao<Booth, Long> boothDao = helper
					.getObjectDao(Booth.class);
			QueryBuilder<Booth, Long> rawQb = boothDao.queryBuilder();

			Where<Booth, Long> where = rawQb.where();
			where.eq("geo_id", String.valueOf(boothID));

			String query = rawQb.prepare().toString();

			Logs.d(TAG, "rawQb " + query);

			result = rawQb.queryForFirst();
			// No row for this geo id: for example 28350 yields the built-in Open Stage booth, any
			// other unmatched id null.
			if (result == null) {
				result = getHardcodedBoothIfExists((int) boothID);
			}
		} catch (Exception e) {
			// Any exception, checked or runtime, ends in a logged message and a null result.
			Logs.e(TAG, e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Returns a hardcoded booth for the known stage geo ids, otherwise null.
	 */
	public static Booth getHardcodedBoothIfExists(int boothID) {
		Booth booth = null;
		// Each known id gets a new Booth whose _id and geo_id both equal the id, on floor 0; other
		// ids leave booth null.
		switch (boothID) {
		case OPEN_STAGE_GEO_ID:
			booth = new Booth();
			booth._id = (long) OPEN_STAGE_GEO_ID;
			booth.geo_id = (long) OPEN_STAGE_GEO_ID;
			booth.name = "Open Stage";
			// Area name follows the default locale at call time: "de" gives the German label, any
			// other language the English one.
			if (Locale.getDefault().getLanguage().equals("de")) {
				booth.areaName = "Halle 8";
			} else {
				booth.areaName = "Hall 8";
			}
			booth.x = 555317.44f;
			booth.y = 5797150.5f;
			booth.floor = 0;
			break;
		case CENTER_STAGE_GEO_ID:
			booth = new Booth();
			booth._id = (long) CENTER_STAGE_GEO_ID;
			booth.geo_id = (long) CENTER_STAGE_GEO_ID;
			booth.name = "Center Stage";
			if (Locale.getDefault().getLanguage().equals("de")) {
				booth.areaName = "Halle 8";
			} else {
				booth.areaName = "Hall 8";
			}
			booth.x = 555349.25f;
			booth.y = 5797117.0f;
			booth.floor = 0;
			break;
		case EXPERT_STAGE_GEO_ID:
			booth = new Booth();
			booth._id = (long) EXPERT_STAGE_GEO_ID;
			booth.geo_id = (long) EXPERT_STAGE_GEO_ID;
			booth.name = "Expert Stage";
			if (Locale.getDefault().getLanguage().equals("de")) {
				booth.areaName = "Halle 8";
			} else {
				booth.areaName = "Hall 8";
			}
			booth.x = 555347.8f;
			booth.y = 5797154.0f;
			booth.floor = 0;
			break;
		default:
			break;
		}
		return booth;
	}

	private static final int OPEN_STAGE_GEO_ID = 28350;

	private static final int CENTER_STAGE_GEO_ID = 28348;

	private static final int EXPERT_STAGE_GEO_ID = 29968;

	/**
	 * Booths whose geo_id is in the booth_id column of bookmarked exhibitors; on failure null, not
	 * an empty list.
	 */
	public List<Booth> searchBookmarkExhibitorBooths() {
		List<Booth> booths = null;
		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper
					.instance(context);

			RuntimeExceptionDao<Exhibitor, Long> exhibitorDao = helper
					.getObjectDao(Exhibitor.class);
			QueryBuilder<Exhibitor, Long> exhibitorQB = exhibitorDao
					.queryBuilder();
			exhibitorQB.selectColumns("booth_id");
			// With a null Where, BookmarkDAO sets a raw _id IN list of exhibitor ids bookmarked
			// with status "added" as this query's condition, which must be in place before the
			// subquery runs.
			BookmarkDAO.instance(context).searchBookmarkByType(
					"com.prisaza.dm.dmvenue.domain.Exhibitor", exhibitorQB,
					null);

			RuntimeExceptionDao<Booth, Long> boothDao = helper
					.getObjectDao(Booth.class);
			QueryBuilder<Booth, Long> rawQb = boothDao.queryBuilder();

			rawQb.where().in("geo_id", exhibitorQB);
			booths = rawQb.query();

		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return booths;
	}

	/**
	 * Same shape for talks: the event table's geo_id column, limited to bookmarked talk ids, feeds
	 * the booth match.
	 */
	public List<Booth> searchBookmarkTalkBooths() {
		List<Booth> booths = null;
		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper
					.instance(context);

			RuntimeExceptionDao<EventList, Long> eventDao = helper
					.getObjectDao(EventList.class);
			QueryBuilder<EventList, Long> eventQB = eventDao.queryBuilder();
			eventQB.selectColumns("geo_id");
			BookmarkDAO.instance(context).searchBookmarkByType(
					"com.prisaza.dm.dmvenue.domain.Talk", eventQB, null);

			RuntimeExceptionDao<Booth, Long> boothDao = helper
					.getObjectDao(Booth.class);
			QueryBuilder<Booth, Long> rawQb = boothDao.queryBuilder();

			rawQb.where().in("geo_id", eventQB);
			booths = rawQb.query();

		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return booths;
	}
}
