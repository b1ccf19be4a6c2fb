/*
 * Supplies the country choices for the exhibitor filter screen and turns the chosen countries into
 * a restriction on the exhibitor query. getList reads every distinct country from the exhibitor
 * table, and getFilter adds an IN clause over the keys held in the inherited filter list.
 */
package de.brirevik.screens.exhibitor.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class ExhibitorCountryFilter extends BaseFilter<Exhibitor> {
    @Override
    public GenericRawResults<String[]> getList(Context context) {
        GenericRawResults<String[]> list = null;
        try {
            QueryBuilder<Exhibitor, Long> qb = CommonDAO.instance(context).getQb(Exhibitor.class);
            qb.distinct();
            // The column is selected twice so each row is a pair: first the key that is stored
            // when chosen, then the text shown, matching the entry[0] and entry[1] reads in the
            // filter container.
            qb.selectColumns("country", "country");
            qb.orderBy("country", true);
            list = qb.queryRaw();
        } catch (SQLException e) {
            // On a query error the message is logged and null is returned in place of the result
            // set.
            Logs.e(e.getMessage());
        }
        return list;
    }

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String eventId) {
        // With no selected countries the method returns null rather than the unchanged clause; a
        // SQL error also gives null.
        if (filter != null && !filter.isEmpty()) {
            try {
                where.in("country", filter);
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
