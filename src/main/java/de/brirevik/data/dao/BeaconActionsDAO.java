/*
 * Looks up the beacon action stored for a beacon's UUID, major and minor values. A single instance
 * holding the application context is created on first use. The ORMLite DAO is fetched from
 * DmagOrmLiteSqliteHelper on each call.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.BeaconAction;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.UUID;

public class BeaconActionsDAO extends AbstractDAO {
	private final static Object TAG = BeaconActionsDAO.class.getSimpleName();
	
	/**
	 * Private, so instances come only from instance().
	 */
	private BeaconActionsDAO(Context context) {
		super(context);
	}
	
	private static BeaconActionsDAO instance;
	
	public final static BeaconActionsDAO instance(Context context) {
		if (BeaconActionsDAO.instance == null) {
			BeaconActionsDAO.instance = new BeaconActionsDAO(context.getApplicationContext());
		}
		
		return BeaconActionsDAO.instance;
	}

	/**
	 * Returns the first row matching all three values. It returns null when no row matches, or
	 * when the query throws SQLException, which is logged.
	 */
	public BeaconAction getBeaconAction(UUID uuid, int major, int minor){
		BeaconAction beaconAction = null;
		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<BeaconAction, Long> exhibitorDao = helper.getObjectDao(BeaconAction.class);
			QueryBuilder<BeaconAction, Long> rawQb = exhibitorDao.queryBuilder();
			// The column names must match BeaconAction's stored column names exactly.
			rawQb.where().eq("UUID", uuid).and().eq("Major", major).and().eq("Minor", minor);
			beaconAction = rawQb.queryForFirst();
		} catch (SQLException e) {
			Logs.e(TAG, e.getMessage());	
		}
		return  beaconAction;
	}
}
