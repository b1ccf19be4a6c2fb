/*
 * Turns the first selected key into a full-text prefix search over the exhibitor FTS table and
 * restricts exhibitors to the matching ids; it offers no choice list.
 */
package de.brirevik.screens.exhibitor.filter;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.ExhibitorFT;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class ExhibitorSearchFilter extends BaseFilter<Exhibitor> {
    public static final String TAG = "ExhibitorSearchFilter";

    @Override
    public GenericRawResults<String[]> getList(Context context) {
        return null;
    }

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String eventId) {
        // No selection gives null, as do an empty first key and a SQL error.
        if (filter == null || filter.isEmpty()) {
            return null;
        }
        try {
            String query = filter.get(0);
            if(!TextUtils.isEmpty(query)) {
                QueryBuilder<ExhibitorFT, Long> rawQb = CommonDAO.instance(context).getQb(ExhibitorFT.class);
                // The FTS id column is cast to INTEGER so it compares as a number against the
                // exhibitor _id in the IN subquery.
                rawQb.selectRaw("CAST(id as INTEGER)");
                // The MATCH term limits the search to the searchtext column, and the trailing *
                // makes it a prefix query, so "lap" also finds "laptop".
                Where<ExhibitorFT, Long> rawWhere = rawQb.where();
                // quotes are doubled so the search text stays inside the SQL string literal
                rawWhere.raw("exhibitors_ft MATCH 'searchtext:" + query.replace("'", "''") + "*'");
                where.in("_id", rawQb);
                return where;
            }
        } catch (SQLException e) {
            Logs.e(TAG, e.getMessage());
        }
        return null;
    }
}
