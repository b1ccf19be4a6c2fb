/*
 * Provides the audience-group filter for the event list. getList returns the event types whose
 * hierarchy starts with "zielgruppen" as raw rows of _id and label, sorted without regard to case.
 * getFilter limits events to talks that are linked in TalkAudience to any selected event type id.
 * Both methods log SQL errors and return null.
 */
package de.brirevik.screens.event.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.EventType;
import de.brirevik.data.model.TalkAudience;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class AudienceFilter extends BaseFilter<Event> {

	@Override
	public GenericRawResults<String[]> getList(Context context) {

		// QUERY ALL ZIELGRUPPEN
		GenericRawResults<String[]> result = null;
		try {
			CommonDAO commonDAO = CommonDAO.instance(context);
			QueryBuilder<EventType, Long> qb = commonDAO.getQb(EventType.class);

			qb.distinct();
			qb.selectColumns("_id", "label");
			// The LIKE pattern matches every hierarchy value that starts with the prefix, at any
			// depth below it.
			qb.where().raw("hierarchy like 'zielgruppen%'");
			qb.orderByRaw("label COLLATE NOCASE");
			result = qb.queryRaw();
		}
		catch (SQLException eSQL) {
			Logs.e(eSQL.getMessage());
		}
		return result;
	}

	@Override
	public Where<Event, Long> getFilter(Where<Event, Long> where, Context context, String labelToFilterFor) {

		// With no selection, null is returned in place of the given where.
		if (filter == null || filter.isEmpty()) {
			return null;
		}

		try {
			CommonDAO commonDAO = CommonDAO.instance(context);
			QueryBuilder<TalkAudience, Long> ta = commonDAO.getQb(TalkAudience.class);
			ta.selectColumns("talk_id");
			// This becomes a subquery: event _id IN (SELECT talk_id FROM the audience links WHERE
			// event_type_id IN the selected ids).
			ta.where().in("event_type_id", filter);
			where.in("_id", ta);

		}
		catch (SQLException eSQL) {
			where = null;
			Logs.e(eSQL.getMessage());
		}
		return where;
	}

}
