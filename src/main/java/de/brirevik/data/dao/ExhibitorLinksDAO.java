/*
 * Fetches the link rows stored for one exhibitor. It works through one shared instance backed by
 * the app's ORMLite SQLite helper.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.ExhibitorLinks;
import de.brirevik.data.util.Logs;

import java.util.List;

public class ExhibitorLinksDAO extends AbstractDAO {

	public static final String TAG = "ExhibitorLinksDAO";

	private ExhibitorLinksDAO(Context context) {
		super(context);
	}

	private static ExhibitorLinksDAO instance;

	/**
	 * Creates the shared instance on the first call only; context arguments on later calls are
	 * ignored.
	 */
	public static final ExhibitorLinksDAO instance(Context context) {
		if (instance == null) {
			instance = new ExhibitorLinksDAO(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the distinct link rows whose exhibitor_id equals the given id. The list is empty
	 * when there are none, and null if the query fails.
	 */
	public List<ExhibitorLinks> getExhibitorLinksForExhibitor(String exhibitorId) {
		List<ExhibitorLinks> links = null;
		try {

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);

			RuntimeExceptionDao<ExhibitorLinks, Long> dao = helper.getObjectDao(ExhibitorLinks.class);
			QueryBuilder<ExhibitorLinks, Long> queryBuilder = dao.queryBuilder();
			Where<ExhibitorLinks, Long> where = queryBuilder.distinct().where();
			where.eq("exhibitor_id", exhibitorId);
			links = queryBuilder.query();
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return links;
	}

}
