/*
 * Provides the topic filter for the event list, in the same way as the audience filter. getList
 * returns the event types whose hierarchy starts with "topThemen" as rows of _id and label, sorted
 * without regard to case. getFilter limits events to talks that are linked through TalkTopic to
 * any selected topic id. Both methods log SQL errors and return null.
 */
package de.brirevik.screens.event.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.EventType;
import de.brirevik.data.model.TalkTopic;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class TopicFilter extends BaseFilter<Event> {

	@Override
	public GenericRawResults<String[]> getList(Context context) {

		GenericRawResults<String[]> result = null;

		try{
			CommonDAO commonDAO = CommonDAO.instance(context);
			QueryBuilder<EventType, Long> qb = commonDAO.getQb(EventType.class);

			qb.distinct();
			qb.selectColumns("_id", "label");
			// Only topic event types match this prefix; audience types under another prefix are
			// excluded.
			qb.where().raw("hierarchy like 'topThemen%'");
			qb.orderByRaw("label COLLATE NOCASE");
			result = qb.queryRaw();

		} catch (SQLException eSQL) {
			Logs.e(eSQL.getMessage());
		}
		return result;
	}

	@Override
	public Where<Event, Long> getFilter(Where<Event, Long> where, Context context, String labelToFilterFor) {

		// With no selected topics, null is returned in place of the given where.
		if (filter == null || filter.isEmpty()) {
			return null;
		}

		try {
			CommonDAO commonDAO = CommonDAO.instance(context);
			QueryBuilder<TalkTopic, Long> ta = commonDAO.getQb(TalkTopic.class);
			ta.selectColumns("talk_id");
			// The selected ids are matched against event_type_id, and the talk ids found restrict
			// the events' _id.
			ta.where().in("event_type_id", filter);
			where.in("_id", ta);

		} catch (SQLException eSQL) {
			where = null;
			Logs.e(eSQL.getMessage());
		}
		return where;
	}

}
