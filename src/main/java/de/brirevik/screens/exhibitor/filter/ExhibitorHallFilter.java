/*
 * Lists the hall areas that have booths and restricts exhibitors to the chosen areas. getList runs
 * hand-written SQL through the Event DAO against the areas and booths tables, and getFilter
 * matches area_name against the selected keys.
 */
package de.brirevik.screens.exhibitor.filter;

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

public class ExhibitorHallFilter extends BaseFilter<Exhibitor> {
	@Override
	public GenericRawResults<String[]> getList(Context context) {
		CommonDAO dao = CommonDAO.instance(context);
		RuntimeExceptionDao<Event, Long> eventdao = dao.getDAO(Event.class);
		// The join keeps only areas referenced by a booth, and area_name is returned twice to form
		// the key and label pair; rows are ordered by sorttext, not by name.
		GenericRawResults<String[]> results = eventdao.queryRaw("select distinct area_name, area_name from areas, booths where area_geo_id = areas._id order by sorttext");
		return results;
	}

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String eventId) {
        // No selection gives null, and a SQL error is logged and also gives null.
        if(filter != null && !filter.isEmpty()) {
            try {
                where.in("area_name", filter);
            } catch (SQLException e) {
                Logs.e(e.getMessage());
                where = null;
            }
        } else {
            where = null;
        }
        return where;
    }
}
