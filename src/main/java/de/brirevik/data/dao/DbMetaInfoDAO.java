/*
 * Reads the first DBMetaInfo row and rewrites the stored database version through the ORMLite DAO
 * from the shared helper.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.DBMetaInfo;
import de.brirevik.data.util.Logs;

import java.util.List;

public class DbMetaInfoDAO extends AbstractDAO {

	private static DbMetaInfoDAO instance;
	public final static String TAG = "DbMetaInfoDAO";

	private DbMetaInfoDAO(Context ctx) {
		super(ctx);
	}

	public static final DbMetaInfoDAO instance(Context context) {
		if (instance == null) {
			instance = new DbMetaInfoDAO(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the first row in query order, or null when the table is empty or the query fails;
	 * failures are logged.
	 */
	public DBMetaInfo getDbMetaInfo() {
		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<DBMetaInfo, Long> dao = helper
					.getObjectDao(DBMetaInfo.class);

			List<DBMetaInfo> res = dao.queryForAll();
			if (res.size() > 0) {
				return res.get(0);
			} else
				return null;

		} catch (final Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return null;
	}

	public int update(int version) {
		DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
		RuntimeExceptionDao<DBMetaInfo, Long> dao = helper.getObjectDao(DBMetaInfo.class);
		// The update has no WHERE, so every row gets the version, bound as a string parameter. The
		// affected row count is returned, and errors propagate to the caller.
		int num = dao.updateRaw("update dbmetainfo set dbversion = ?", String.valueOf(version));
		return num;

	}
}
