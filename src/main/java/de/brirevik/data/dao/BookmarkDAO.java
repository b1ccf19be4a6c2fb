package de.brirevik.data.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.BookmarkDatabaseHelper;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps every bookmark row in the static list below and reads from it instead of the database.
 * Single changes edit the cached objects and save them. Bulk deletes and updates drop the cache so
 * the next read reloads it.
 */
public class BookmarkDAO {

	public static final String TAG = "BookmarkDAO";

	private static BookmarkDAO instance;

	private final RuntimeExceptionDao<Bookmark, Long> bookmarkDao;

	private Context context;

	private BookmarkSetChangedListener listener;

	/**
	 * Shared by all instances. Null means "reload on next read". Callers of getIndex then read
	 * this field directly, relying on getIndex having loaded it.
	 */
	static volatile List<Bookmark> bookmarks;

	public void setBookmarkSetChangedListener(BookmarkSetChangedListener l) {
		listener = l;
	}

	public void removeBookmarkSetChangedListener(BookmarkSetChangedListener l) {
		if (listener == l) {
			listener = null;
		}
	}

	public BookmarkDAO(Context c) {
		this.context = c;
		BookmarkDatabaseHelper helper = BookmarkDatabaseHelper
				.instance(context);
		this.bookmarkDao = helper.getBookmarkDao();
	}

	/**
	 * Lazy singleton with no locking. It keeps the application context rather than the caller's.
	 */
	public static final BookmarkDAO instance(Context c) {
		if (instance == null) {
			instance = new BookmarkDAO(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Attaches the cached bookmark whatever its status, "deleted" included.
	 */
	public void initBookmark(BookmarkableDomainObject currentBookmarkable) {
		final int index = getIndex(currentBookmarkable);
		if (index >= 0) {
			final Bookmark bookmark = bookmarks.get(index);
			currentBookmarkable.setBookmark(bookmark);
		}
	}

	/**
	 * An existing active bookmark is soft-deleted, a deleted one is reactivated, and an unknown
	 * object gets a new "added" bookmark. Every path saves with the sync flag cleared.
	 */
	public Bookmarkable toggleBookmark(Bookmarkable currentBookmarkable) {

		final int index = getIndex(currentBookmarkable);
		Bookmark bookmark = null;
		if (index >= 0) {
			bookmark = setBookmarkToDomainObject(currentBookmarkable, index);
			// Status must be non-null here, or equals throws.
			if (!bookmark.status.equals("deleted")) {
				deleteBookmark(bookmark);
			} else {
				reactivateBookmarkIfNecessary(bookmark);
			}
		} else {
			bookmark = createNewBookmark(currentBookmarkable);
		}
		saveAndSetToBeSynchronized(bookmark);
		return currentBookmarkable;
	}

	public Bookmarkable toggleVisited(Bookmarkable currentBookmarkable) {

		final int index = getIndex(currentBookmarkable);
		Bookmark bookmark = null;
		if (index >= 0) {
			bookmark = setBookmarkToDomainObject(currentBookmarkable, index);
			// Touching a deleted bookmark makes it "added" again, so marking visited also
			// bookmarks the object.
			reactivateBookmarkIfNecessary(bookmark);
		} else {
			bookmark = createNewBookmark(currentBookmarkable);
		}
		// Flipped after reactivation, on the cached instance that is saved next.
		bookmark.visited = !bookmark.visited;
		saveAndSetToBeSynchronized(bookmark);
		return currentBookmarkable;
	}

	public Bookmarkable setAlert(Bookmarkable currentBookmarkable, Date alarm,
			long reminderOffset, Boolean reminderActive) {

		final int index = getIndex(currentBookmarkable);
		Bookmark bookmark = null;
		if (index >= 0) {
			// Same lookup-or-create pattern as toggleVisited. Alarm fields are overwritten as
			// given.
			bookmark = setBookmarkToDomainObject(currentBookmarkable, index);
			reactivateBookmarkIfNecessary(bookmark);
		} else {
			bookmark = createNewBookmark(currentBookmarkable);
		}
		bookmark.alarm = alarm;
		bookmark.reminderOffset = reminderOffset;
		bookmark.reminderActive = reminderActive;
		saveAndSetToBeSynchronized(bookmark);
		return currentBookmarkable;
	}

	public Bookmarkable setNote(Bookmarkable currentBookmarkable, String text) {
		final int index = getIndex(currentBookmarkable);
		Bookmark bookmark = null;
		if (index >= 0) {
			bookmark = setBookmarkToDomainObject(currentBookmarkable, index);
			reactivateBookmarkIfNecessary(bookmark);
		} else {
			bookmark = createNewBookmark(currentBookmarkable);
		}
		bookmark.text = text;
		saveAndSetToBeSynchronized(bookmark);
		return currentBookmarkable;
	}

	/**
	 * Only attaches when the object has no bookmark yet and is a BookmarkableDomainObject. The
	 * cached bookmark is returned either way.
	 */
	private Bookmark setBookmarkToDomainObject(
			Bookmarkable currentBookmarkable, final int index) {
		final Bookmark bookmark = bookmarks.get(index);
		if (currentBookmarkable.getBookmark() == null
				&& currentBookmarkable instanceof BookmarkableDomainObject) {
			currentBookmarkable.setBookmark(bookmark);
		}
		return bookmark;
	}

	/**
	 * Delete a specific bookmark
	 * 
	 * @param bookmarkId
	 *            Id of the bookmark
	 * @return Number of deleted entries
	 */
	public int deleteBookmark(Long bookmarkId) {
		// Hard delete of the row. The cache is dropped, but no listener is notified.
		bookmarks = null;
		return bookmarkDao.deleteById(bookmarkId);
	}

	/**
	 * Set a bookmark as not yet synchronized and save changes.
	 * 
	 * @param bookmark
	 *            Bookmark
	 */
	private void saveAndSetToBeSynchronized(Bookmark bookmark) {
		// Cleared so the query behind getBookmarksToSynchronizeWithServer picks this bookmark up.
		bookmark.alreadySynchronized = false;
		save(bookmark);
	}

	/**
	 * Save bookmarks changes.
	 * 
	 * @param bookmark
	 *            Bookmark
	 */
	public void save(Bookmark bookmark) {
		// Inserts or updates by id. The object is the same instance held in the cache.
		bookmarkDao.createOrUpdate(bookmark);
	}

	/**
	 * Read bookmark and store it to domain object.
	 * 
	 * @param currentBookmarkable
	 *            Bookmarkable domain object
	 * @return True if bookmark has note
	 */
	public boolean hasNote(Bookmarkable currentBookmarkable) {
		final int index = getIndex(currentBookmarkable);
		if (index >= 0) {
			final Bookmark bookmark = bookmarks.get(index);
			if (currentBookmarkable.getBookmark() == null
					&& currentBookmarkable instanceof BookmarkableDomainObject) {
				// Unlike initBookmark, only an "added" bookmark is attached.
				if (bookmark.status.equals("added")) {
					currentBookmarkable.setBookmark(bookmark);
				}
			}
			// True only for an "added" bookmark with a non-empty note.
			if (isBookmarked(currentBookmarkable)
					&& bookmark.status.equals("added")
					&& !TextUtils.isEmpty(bookmark.text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if a Bookmarkable object is bookmarked.
	 * 
	 * @param currentBookmarkable
	 *            Bookmarkable domain object
	 * @return True if bookmarked
	 */
	public boolean isBookmarked(Bookmarkable currentBookmarkable) {
		final int index = getIndex(currentBookmarkable);
		if (index >= 0) {
			Bookmark bookmark = bookmarks.get(index);
			if (currentBookmarkable.getBookmark() == null
					&& currentBookmarkable instanceof BookmarkableDomainObject) {
				if (bookmark.status.equals("added")) {
					currentBookmarkable.setBookmark(bookmark);
				}
			}
			// Needs a bookmark attached to the object. A plain Bookmarkable without one reports
			// false even when its cached bookmark is "added".
			if (currentBookmarkable.getBookmark() != null
					&& bookmark.status.equals("added")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads all bookmarks whose status is not "deleted".
	 * 
	 * @return List of bookmarks
	 */
	public List<Bookmark> getBookmarksActive() {
		// A copy of the shared cache list, so removing "deleted" entries here leaves the cache
		// intact.
		final List<Bookmark> bookmarks = new ArrayList<Bookmark>(getBookmarks());
		final Iterator<Bookmark> it = bookmarks.iterator();
		while (it.hasNext()) {
			final Bookmark bookmark = it.next();
			if (bookmark.status.equals("deleted")) {
				it.remove();
			}
		}
		return bookmarks;
	}

	/**
	 * Loads all bookmarks.
	 * 
	 * @return List of bookmarks
	 */
	public List<Bookmark> getBookmarks() {
		// Unsynchronized lazy load. Concurrent first calls may each query.
		if (bookmarks == null) {
			bookmarks = bookmarkDao.queryForAll();
		}
		return bookmarks;
	}

	public int deleteBookmarks(List<String> types) {
		clearAllBookmarks();
		try {
			DeleteBuilder<Bookmark, Long> dqb = bookmarkDao.deleteBuilder();
			// A null type list deletes every row.
			if (types != null) {
				dqb.where().in("type", types);
			}
			return dqb.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int deleteAll() {
		clearAllBookmarks();
		return bookmarkDao.delete(bookmarkDao.queryForAll());
	}

	/**
	 * Delete bookmarks of the given types that are marked as not synchronized.
	 * 
	 * @param types
	 *            List of bookmark types, e.g. Exhibitor or Product.
	 * @return Number of rows changed
	 */
	public int deleteBookmarksMarkedAsNotSynchronized(List<String> types) {
		int count = 0;
		clearAllBookmarks();
		try {
			DeleteBuilder<Bookmark, Long> dqb = bookmarkDao.deleteBuilder();
			// Only rows still waiting for upload are removed. Synchronized rows of these types
			// stay.
			dqb.where().in("type", types).and().eq("alreadySynchronized", false);
			count = dqb.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * identify the index of a given bookmarkable and return it
	 */
	private int getIndex(Bookmarkable currentBookmarkable) {
		final Bookmark bookmark = new Bookmark();
		bookmark.type = currentBookmarkable.getBookmarkType();
		bookmark._id = currentBookmarkable.getId();
		final List<Bookmark> bookmarks = getBookmarks();
		return bookmarks.indexOf(bookmark);
	}

	/**
	 * Check whether there are bookmarks that are no yet synchronized.
	 * 
	 * @param types
	 *            List of bookmark types.
	 * @return True if out-of-sync bookmarks exist.
	 */
	public boolean areBookmarksToSynchronizeWithServer(List<String> types) {
		try {
			QueryBuilder<Bookmark, Long> qb = getQueryforBookmarksToSynchronize(types);
			if (qb.countOf() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param types
	 *            List of bookmark types, e.g. Exhibitor or Product.
	 * @return List of all unsynchronized bookmarks.
	 */
	public List<Bookmark> getBookmarksToSynchronizeWithServer(List<String> types) {
		List<Bookmark> bookmarks = null;
		try {
			QueryBuilder<Bookmark, Long> qb = getQueryforBookmarksToSynchronize(types);
			bookmarks = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			// On failure an empty list is returned, never null.
			bookmarks = new ArrayList<Bookmark>();
		}
		return bookmarks;
	}

	/**
	 * Mark all bookmarks as not yet synchronized
	 * 
	 * @param types
	 *            List of bookmark types, e.g. Exhibitor or Product.
	 * @return Number of rows updated
	 */
	public int markAllBookmarksAsNotSnychronized(List<String> types) {
		int count = 0;
		// The cache is dropped because the rows change behind it.
		clearAllBookmarks();
		try {
			UpdateBuilder<Bookmark, Long> ub = bookmarkDao.updateBuilder();
			ub.updateColumnValue("alreadySynchronized", false);
			ub.where().in("type", types);
			count = ub.update();
		} catch (SQLException e) {
			Logs.e(TAG, e.getMessage());
		}
		return count;
	}

	/**
	 * Creates a pre-filtered QueryBuilder to retrieve out-of-sync bookmarks.
	 * 
	 * @param types
	 *            List of bookmark types.
	 * @return QueryBuilder for all unsychronized objects of the given types.
	 * @throws SQLException
	 */
	private QueryBuilder<Bookmark, Long> getQueryforBookmarksToSynchronize(
			List<String> types) throws SQLException {
		QueryBuilder<Bookmark, Long> qb = bookmarkDao.queryBuilder();
		qb.where().in("type", types).and().eq("alreadySynchronized", false);
		return qb;
	}

	/**
	 * Appends "in" sql statement for bookmarked objects of given type to passed
	 * query builder and where object.
	 * 
	 * @param type
	 *            Type of domain object to filter, e.g. Exhibitor.
	 * @param qb
	 *            QueryBuilder object
	 * @param where
	 *            Where-condition
	 * @throws SQLException
	 */
	public void searchBookmarkByType(String type, QueryBuilder qb, Where where)
			throws SQLException {
		// Adds a raw "_id IN (...)" on qb built from ids of "added" bookmarks of this type. With
		// none it yields "_id IN ()", which SQLite accepts and which matches no row.
		QueryBuilder<Bookmark, Long> bookmarkQB = bookmarkDao.queryBuilder();
		bookmarkQB.selectColumns("_id");
		bookmarkQB.where().eq("type", type).and().eq("status", "added");
		GenericRawResults<String[]> results = bookmarkQB.queryRaw();
		// Without a where, a new one is started on qb. Otherwise the condition is ANDed onto the
		// given one.
		if (where == null) {
			Where _where = qb.where();
			_where.raw("_id IN (" + getIDs(results.getResults(), ",") + ")");
		} else {
			where.and().raw("_id IN (" + getIDs(results.getResults(), ",")
					+ ")");
		}
	}

	/**
	 * Appends "in" sql statement for bookmarked objects of given type and
	 * filter to passed query builder and where object.
	 * 
	 * @param type
	 *            Type of domain object to filter, e.g. Exhibitor.
	 * @param qb
	 *            QueryBuilder object
	 * @param filterList
	 *            List of filter
	 * @throws SQLException
	 */
	public void searchBookmarkByTypeAndFilter(String type, QueryBuilder qb,
			List<IFilter> filterList) throws SQLException {
		GenericRawResults<String[]> results = getBookmarks(type, qb, filterList);
		Where _where = qb.where();
		_where.raw("_id IN (" + getIDs(results.getResults(), ",") + ")");
		// The filter list is applied twice: once to the bookmark id query under "bookmark_" +
		// type, and here to qb under the plain type.
		DAOHelper.applyFilter(filterList, qb, _where, context, type);
	}

	public void searchBookmarkForAppEventFilter(QueryBuilder qb,
			List<IFilter> filterList) throws SQLException {
		final String type = "com.prisaza.dm.dmvenue.domain.AppEvent";
		GenericRawResults<String[]> results = getBookmarks(type, qb, filterList);
		Where _where = qb.where();
		// Ids are quoted and compared as text. For ids 4 and 9, "','" gives "4','9", wrapped to
		// "'4','9'".
		_where.raw("_id IN ('" + getIDs(results.getResults(), "','") + "')");
		DAOHelper.applyFilter(filterList, qb, _where, context, type);
	}

	public void searchBookmarkByTypeWithAlert(String type, QueryBuilder qb)
			throws SQLException {
		QueryBuilder<Bookmark, Long> bookmarkQB = bookmarkDao.queryBuilder();
		bookmarkQB.selectColumns("_id");
		Where<Bookmark, Long> where = bookmarkQB.where();
		where.eq("type", type).and().eq("status", "added");
		where.and().isNotNull("alarm");
		GenericRawResults<String[]> results = bookmarkQB.queryRaw();

		Where _where = qb.where();
		_where.raw("_id IN (" + getIDs(results.getResults(), ",") + ")");
	}

	private GenericRawResults<String[]> getBookmarks(String type,
			QueryBuilder qb, List<IFilter> filterList) throws SQLException {
		QueryBuilder<Bookmark, Long> bookmarkQB = bookmarkDao.queryBuilder();
		bookmarkQB.selectColumns("_id");
		Where<Bookmark, Long> bookmarkWhere = bookmarkQB.where();
		bookmarkWhere.eq("type", type).and().eq("status", "added");
		// The type is passed with a "bookmark_" prefix for this query.
		DAOHelper.applyFilter(filterList, qb, bookmarkWhere, context,
				"bookmark_" + type);
		return bookmarkQB.queryRaw();
	}

	public void searchBookmarkByTypeAndFilter(String type, QueryBuilder qb,
			List<IFilter> filterList, boolean withAlarm) throws SQLException {
		GenericRawResults<String[]> results = getBookmarks(type, qb, filterList,
				withAlarm);
		Where _where = qb.where();
		_where.raw("_id IN (" + getIDs(results.getResults(), ",") + ")");
		DAOHelper.applyFilter(filterList, qb, _where, context, type);
	}

	private GenericRawResults<String[]> getBookmarks(String type,
			QueryBuilder qb, List<IFilter> filterList, boolean withAlarm)
			throws SQLException {
		QueryBuilder<Bookmark, Long> bookmarkQB = bookmarkDao.queryBuilder();
		bookmarkQB.selectColumns("_id");
		Where<Bookmark, Long> bookmarkWhere = bookmarkQB.where();
		bookmarkWhere.eq("type", type).and().eq("status", "added");
		if (withAlarm) {
			// Only bookmarks with an alarm that is also switched on.
			bookmarkWhere.and().isNotNull("alarm").and()
					.eq("reminderActive", true);
		} else {
			// and(2) joins the two clauses on the stack. The result is type AND status AND (alarm
			// IS NULL OR reminderActive = false).
			bookmarkWhere.isNull("alarm").or().eq("reminderActive", false)
					.and(2);
		}
		DAOHelper.applyFilter(filterList, qb, bookmarkWhere, context,
				"bookmark_" + type);
		return bookmarkQB.queryRaw();
	}

	/**
	 * Joins the first column of each row. For rows "3", "7", "9" and "," this gives "3,7,9"; no
	 * rows give "".
	 */
	private String getIDs(List<String[]> results, String separator) {
		String ids = "";
		for (int i = 0; i < results.size(); i++) {
			if (i == results.size() - 1) {
				ids += results.get(i)[0];
			} else {
				ids += results.get(i)[0] + separator;
			}
		}
		return ids;
	}

	/**
	 * "added" bookmarks whose reminder is on and has an alarm time.
	 */
	public List<Bookmark> getBookmarksWithReminder() throws SQLException {
		QueryBuilder<Bookmark, Long> qb = bookmarkDao.queryBuilder();
		qb.where().eq("status", "added").and().eq("reminderActive", true)
				.and().isNotNull("alarm");
		List<Bookmark> bookmarks = qb.query();
		return bookmarks;
	}

	/**
	 * Loads the bookmarkable domain object for a given bookmark id.
	 * 
	 * @param bookmarkId
	 *            Id of bookmark.
	 * @return Domain object.
	 * @throws SQLException
	 */
	public BookmarkableDomainObject getBookmarkbleDomainObject(Long bookmarkId)
			throws SQLException {
		QueryBuilder<Bookmark, Long> qb = bookmarkDao.queryBuilder();
		qb.where().eq("_id", bookmarkId);
		BookmarkableDomainObject bylo = null;
		Bookmark b = qb.queryForFirst();
		// When no bookmark has this id, null is returned.
		if (b == null) {
			return null;
		}
		switch (b.type) {
		case "com.prisaza.dm.dmvenue.domain.Exhibitor":
			bylo = ExhibitorDAO.instance(context).getExhibitor(bookmarkId);
			return bylo;
		case "com.prisaza.dm.dmvenue.domain.Product":
			bylo = ProductDAO.instance(context).getProduct(bookmarkId);
			return bylo;
		case "com.prisaza.dm.dmvenue.domain.AppEvent":
			bylo = AppEventDAO.instance(context).getAppEvent(bookmarkId);
			return bylo;
		case "com.prisaza.dm.dmvenue.domain.Talk":
			bylo = EventDAO.instance(context).getEvent(bookmarkId);
			return bylo;
		// Unknown types give null.
		default:
			return null;
		}
	}

	/**
	 * Get bookmark for a given id.
	 * 
	 * @param bookmarkId
	 *            Id to search for.
	 * @return Bookmark
	 * @throws SQLException
	 */
	public Bookmark getBookmark(Long bookmarkId) throws SQLException {
		QueryBuilder<Bookmark, Long> qb = bookmarkDao.queryBuilder();
		qb.where().eq("_id", bookmarkId);
		return qb.queryForFirst();
	}

	public interface BookmarkSetChangedListener {
		void bookmarkSetChanged();
	}

	/**
	 * Not saved here; the caller saves. Relies on the cache having been loaded by getIndex.
	 */
	private Bookmark createNewBookmark(Bookmarkable currentBookmarkable) {
		Bookmark newBookmark = new Bookmark(currentBookmarkable.getId(),
				currentBookmarkable.getBookmarkType());
		newBookmark.label = currentBookmarkable.getBookmarkLabel();
		newBookmark.legacyId = currentBookmarkable.getLegacyId();
		newBookmark.status = "added";
		newBookmark.alreadySynchronized = false;
		currentBookmarkable.setBookmark(newBookmark);
		bookmarks.add(newBookmark);
		notifyBookmarksChanged();
		return newBookmark;
	}

	/**
	 * Soft delete: the row stays with status "deleted" so the removal can be synchronized. Note,
	 * alarm, reminder and visited are reset.
	 */
	private void deleteBookmark(Bookmark bookmark) {
		bookmark.text = null;
		bookmark.alarm = null;
		bookmark.reminderActive = false;
		bookmark.reminderOffset = 0L;
		bookmark.visited = false;
		bookmark.status = "deleted";
		notifyBookmarksChanged();
	}

	private void reactivateBookmarkIfNecessary(Bookmark bookmark) {
		if (!"added".equals(bookmark.status)) {
			bookmark.status = "added";
			notifyBookmarksChanged();
		}
	}

	/**
	 * Notifies at most once, and only if the cache held an "added" bookmark. The cache is then
	 * dropped.
	 */
	private void clearAllBookmarks() {
		if (bookmarks != null) {
			for (Bookmark bookmark : bookmarks) {
				if ("added".equals(bookmark.status)) {
					notifyBookmarksChanged();
					break;
				}
			}
		}
		bookmarks = null;
	}

	/**
	 * Runs on the main thread after 500 ms. The listener is read when the callback runs, so one
	 * removed before then is not called. Each change posts its own callback.
	 */
	private void notifyBookmarksChanged() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.bookmarkSetChanged();
				}
			}
		}, 500);
	}

	/**
	 * Counts all bookmarks not marked "deleted". No date is checked.
	 */
	public int getBookmarkCountToday() {
		List<Bookmark> bookmarks = getBookmarksActive();
		return bookmarks != null ? bookmarks.size() : 0;
	}
}
