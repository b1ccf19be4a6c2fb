/*
 * Stores and queries app event rows through an ORMLite DAO taken from BookmarkDatabaseHelper. One
 * shared instance is created from the application context. saveAppEvents replaces the whole table
 * with a new list. searchBookmark lets BookmarkDAO turn the filters into conditions, sorts by
 * title ignoring case, and returns a lazy iterator over the results.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.brirevik.data.database.BookmarkDatabaseHelper;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.appinapp.AppEvent;
import de.brirevik.data.util.Logs;

import java.util.Iterator;
import java.util.List;

public class AppEventDAO {
	public static final String TAG = "AppEventDAO";

	private static AppEventDAO instance;
	private final RuntimeExceptionDao<AppEvent, Long> appEventDao;
	private Context context;
	
	public AppEventDAO(Context context) {
		this.context = context;
		BookmarkDatabaseHelper helper = BookmarkDatabaseHelper.instance(context);
		appEventDao = helper.getAppEventDao();
	}
	
	public final static AppEventDAO instance(Context context) {
		if (AppEventDAO.instance == null) {
			// The application context is kept so the cached instance does not hold on to an
			// activity.
			AppEventDAO.instance = new AppEventDAO(context.getApplicationContext());
		}
		
		return AppEventDAO.instance;
	}

	public boolean hasEntries(){
		return this.appEventDao.countOf() > 0;
	}
	
	public void saveAppEvents(List<AppEvent> events){
		BookmarkDatabaseHelper helper = BookmarkDatabaseHelper.instance(context);
		ConnectionSource connectionSource = helper.getConnectionSource();
		try {
			// Clearing first makes the list replace every stored row; if a create fails, the error
			// is logged and only rows created before it remain.
			TableUtils.clearTable(connectionSource, AppEvent.class);
			for (AppEvent appEvent:events){
				this.appEventDao.create(appEvent);
			}
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Returns null when building or preparing the query throws. The result is an ORMLite
	 * CloseableIterator, which keeps the query result open until it is exhausted or closed.
	 */
	public Iterator<AppEvent> searchBookmark(List<IFilter> filters) {
		CloseableIterator<AppEvent> iterator = null;
		try {
			QueryBuilder<AppEvent, Long> qb = appEventDao.queryBuilder();
			BookmarkDAO.instance(context).searchBookmarkForAppEventFilter(qb, filters);
			// SQLite NOCASE ignores ASCII case when ordering.
			qb.orderByRaw("title COLLATE NOCASE");
			Logs.e("query:" + qb.toString());
			iterator = appEventDao.iterator(qb.prepare());
			
		} catch (Exception e) {
			Logs.e(TAG , e.getMessage());
		}
		return iterator;
	}

	public AppEvent getAppEvent(long id) {
		// Returns null when no row has this id.
		return appEventDao.queryForId(id);
	}

}
