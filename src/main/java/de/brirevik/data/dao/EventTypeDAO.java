/*
 * Looks up the event type linked to a talk by way of the talk-topic rows. It works through one
 * shared instance that reads from the app's ORMLite SQLite helper.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.EventType;
import de.brirevik.data.model.TalkTopic;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;

public class EventTypeDAO extends AbstractDAO {

	private static final String TAG = "EventTypeDAO";

	private static EventTypeDAO instance;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards. It
	 * keeps the application context rather than the caller's context.
	 */
	public static final EventTypeDAO instance(Context context) {
		if (instance == null) {
			instance = new EventTypeDAO(context.getApplicationContext());
		}
		return instance;
	}

	private EventTypeDAO(Context context) {
		super(context);
	}

	/**
	 * First selects event_type_id from the talk-topic rows whose talk_id equals the given id. It
	 * then returns the first distinct event type whose _id is among those values, or null when
	 * nothing matches or the query fails.
	 */
	public EventType getTopicByEventId(long enventId) {
		try {
			QueryBuilder<TalkTopic, Long> talkTopicQb = CommonDAO.instance(context).getQb(
					TalkTopic.class);
			talkTopicQb.selectColumns("event_type_id");
			talkTopicQb.where().in("talk_id", enventId);
			QueryBuilder<EventType, Long> qb = getQueryBuilder();
			qb.distinct();
			qb.where().in("_id", talkTopicQb);
			EventType topic = qb.queryForFirst();
			return topic;
		} catch (SQLException e) {
			Logs.e(TAG, e.getMessage());
			return null;
		}
	}

	private QueryBuilder<EventType, Long> getQueryBuilder() throws SQLException {
		DmagOrmLiteSqliteHelper helper = getHelper();
		RuntimeExceptionDao<EventType, Long> dao = helper.getObjectDao(EventType.class);
		return dao.queryBuilder();
	}

	private DmagOrmLiteSqliteHelper getHelper() {
		return DmagOrmLiteSqliteHelper.instance(context.getApplicationContext());
	}

}
