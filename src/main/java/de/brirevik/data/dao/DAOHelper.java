/*
 * Helpers shared by the DAOs: random access into ORMLite result iterators through the Android
 * cursor beneath them, and joining filter clauses with AND. get and getCount work only on
 * CloseableIterators backed by AndroidDatabaseResults.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.Logs;

import java.util.Iterator;
import java.util.List;

public class DAOHelper {

	private final static String TAG = "DAOHelper";
	private static DAOHelper instance;
	private Context applicationContext;

	public DAOHelper(Context ctx) {
		applicationContext = ctx;
	}

	public static final DAOHelper instance(Context context) {
		if (instance == null) {
			instance = new DAOHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the element at zero-based pos by moving the cursor straight to that row. A pos at or
	 * past the row count, such as pos 5 on 5 rows, gives null, and any exception, such as a failed
	 * cast, is logged and gives null.
	 */
	@SuppressWarnings("rawtypes")
	public final <T> T get(Iterator<T> i, int pos)
	{
		if (i == null)
		{
			return  null;
		}
		T rtval = null;
		try {
			CloseableIterator it = (CloseableIterator) i;
			AndroidDatabaseResults r = (AndroidDatabaseResults) it.getRawResults();

			if (r.getCount() > pos)
			{
				// position the iterator before moving the results
				it.current();
				r.moveAbsolute(pos);
				rtval = (T) it.current();
				// bookmarkable objects get their bookmark state initialised here
				if (rtval instanceof Bookmarkable)
				{
					BookmarkDAO.instance(applicationContext).initBookmark((BookmarkableDomainObject) rtval);
				}
			}
		} catch (final Exception e) {
			Logs.e(TAG, e.getMessage());
			return null;
		}
		return rtval;
	}

	/**
	 * Takes the count from the cursor without iterating. A null iterator or null raw results give
	 * 0, but a failed cast is not caught here.
	 */
	@SuppressWarnings("rawtypes")
	public <T> int getCount(Iterator<T> i){
		int rc = 0;		
		if (i == null)
		{
			return rc;
		}
		
		CloseableIterator it = (CloseableIterator) i;
		AndroidDatabaseResults r = (AndroidDatabaseResults) it.getRawResults();
		if(r!=null){
			rc = r.getCount();
		}
		return rc;
	}

    public static void applyFilter(List<IFilter> activeMultiFilters, QueryBuilder<?, Long> queryBuilder, Where where, Context context) {
        applyFilter(activeMultiFilters, queryBuilder, where, context, null);
    }

	/**
	 * Applies the active filters to the where clause and combines them with
	 * AND. If no filter contributes a clause, the query builder is reset.
	 *
	 * @param activeMultiFilters
	 * @param queryBuilder
	 * @param where
	 */
	public static void applyFilter(List<IFilter> activeMultiFilters, QueryBuilder<?, Long> queryBuilder, Where where, Context context, String type) {
		if (activeMultiFilters == null || activeMultiFilters.isEmpty()) {
			return;
		}
		// counter counts clauses: a passed-in where already holds one, and each filter that
		// returns non-null adds one. With a passed where and two contributing filters, counter is
		// 3 and and(3) joins all three, while a count of 1 leaves the single clause alone.
		int counter = 0;
		if (where == null) {
			where = queryBuilder.where();
		} else {
			counter++;
		}
		for (int i = 0; i < activeMultiFilters.size(); i++) {
			IFilter filterSection = activeMultiFilters.get(i);

			Where newWhere = filterSection.getFilter(where, context, type);
			if (newWhere != null) {
				counter++;
			}
		}

		if (counter > 1) {
			where.and(counter);
		} else if(counter == 0) {
			// no additional filter selected - dismiss where
			queryBuilder.reset();
		}
	}	
}
