/*
 * Provides the hall filter for the event list. getList lists the names of areas that hold at least
 * one booth or facility. getFilter matches the selected names directly against each event's
 * area_name, with no join.
 */
package de.brirevik.screens.event.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class EventHallFilter extends BaseFilter<Event> {

	@Override
	public GenericRawResults<String[]> getList(Context context) {
		GenericRawResults<String[]> result = null;

		CommonDAO commonDAO = CommonDAO.instance(context);
		RuntimeExceptionDao<Exhibitor, Long> exhibitorDao = commonDAO.getDAO(Exhibitor.class);

		StringBuilder hallLabelQuery = new StringBuilder();
		// The name is selected twice so that each row has two columns, both holding the hall name.
		hallLabelQuery.append("SELECT DISTINCT name, name FROM areas ");
		hallLabelQuery.append("WHERE areas._id in (select area_geo_id from booths) ");
		hallLabelQuery.append("or areas._id IN (SELECT area_geo_id FROM facilities) ");
		// Halls are ordered by their sorttext column, not by their name.
		hallLabelQuery.append("ORDER BY sorttext");

		// The exhibitor DAO only runs the raw SQL; being a RuntimeExceptionDao, it needs no
		// SQLException handling here.
		result = exhibitorDao.queryRaw(hallLabelQuery.toString());

		return result;
	}

	@Override
	public Where<Event, Long> getFilter(Where<Event, Long> where, Context context, String labelToFilterFor) {
		// With no selected halls, null is returned in place of the given where.
		if (filter == null || filter.isEmpty()) {
			return null;
		}
		try {
			where.in("area_name", filter);
		}
		catch (SQLException eSQL) {
			where = null;
			Logs.e(eSQL.getMessage());
		}
		return where;
	}
}
