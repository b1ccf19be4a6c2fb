/*
 * Hands out generic ORMLite DAOs and query builders with Long ids for any mapped class, through
 * one shared instance.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;

/**
 * Helper class providing generic methods to access db objects in an easy way.
 */
public class CommonDAO extends AbstractDAO {

	public static final String TAG = "CommonDAO";

	private static CommonDAO instance;

	private CommonDAO(Context c) {
		super(c);
	}

	public static final CommonDAO instance(Context c) {
		if (instance == null) {
			instance = new CommonDAO(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Asks the database helper for the DAO on every call, using the context kept by the base
	 * class; getQb just starts a fresh query builder on it.
	 */
	public <T> RuntimeExceptionDao<T, Long> getDAO(final Class<T> classObject) {
		DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper
				.instance(context);
		return helper.getObjectDao(classObject);
	}

	public <T> QueryBuilder<T, Long> getQb(Class<T> classObject) {
		return getDAO(classObject).queryBuilder();
	}
}
