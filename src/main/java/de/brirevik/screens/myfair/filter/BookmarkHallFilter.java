/*
 * Offers the distinct event area names as filter choices, and limits talk, exhibitor or product
 * queries to the chosen areas.
 */
package de.brirevik.screens.myfair.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.Event;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class BookmarkHallFilter extends BaseFilter<BaseObject> {

    @Override
    public GenericRawResults<String[]> getList(Context context) {
        GenericRawResults<String[]> areas = null;

        try {
            QueryBuilder<Event, Long> qb = CommonDAO.instance(context)
                    .getQb(Event.class);
            qb.distinct();
            // The name is selected twice, so each raw row has two columns, like the two-element
            // rows the other filters build.
            qb.selectColumns("area_name", "area_name");
            qb.where().isNotNull("area_name");
            qb.orderBy("area_legacyid", true);

            // On a SQL error the exception is logged, and null is returned instead of results.
            areas = qb.queryRaw();
        } catch (SQLException exe) {
            Logs.e(exe.getMessage());
        }
        return areas;
    }

    @Override
    public Where<BaseObject, Long> getFilter(Where<BaseObject, Long> where,
                                             Context context, String key) {
        if (filter != null && !filter.isEmpty()) {
            try {
                // Only these three content keys get an area_name IN condition; any other key, an
                // empty selection or a query error yields null.
                if (key.equals("com.prisaza.dm.dmvenue.domain.Talk")
                        || key.equals("com.prisaza.dm.dmvenue.domain.Exhibitor")
                        || key.equals("com.prisaza.dm.dmvenue.domain.Product")) {
                    where.in("area_name", filter);
                } else {
                    where = null;
                }
            } catch (SQLException exe) {
                Logs.e(exe.getMessage());
                where = null;
            }
        } else {
            where = null;
        }
        return where;
    }
}
