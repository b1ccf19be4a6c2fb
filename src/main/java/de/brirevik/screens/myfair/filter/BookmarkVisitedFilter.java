/*
 * Narrows bookmark and talk queries to entries that are still current: not yet visited, not yet
 * over, or with an alarm that is pending or absent. It offers no choices, so getList returns null.
 */
package de.brirevik.screens.myfair.filter;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import de.brirevik.data.model.BaseObject;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class BookmarkVisitedFilter extends BaseFilter<BaseObject> {

    @Override
    public List<String[]> getList(Context context) {
        return null;
    }

    @Override
    public Where<BaseObject, Long> getFilter(Where<BaseObject, Long> where,
                                             Context context, String key) {
        if (key == null) {
            where = null;
        } else {
            try {
                if (key.equals("bookmark_com.prisaza.dm.dmvenue.domain.Exhibitor")) {
                    // Builds (alarm >= now OR alarm IS NULL) AND visited = false: or(2) joins the
                    // two clauses before it, then and() adds the visited test.
                    Date currentDate = new Date();
                    where.ge("alarm", currentDate).isNull("alarm").or(2).and()
                            .eq("visited", false);
                } else if (key.equals("com.prisaza.dm.dmvenue.domain.Talk")) {
                    Date currentDate = new Date();
                    where.ge("end_date", currentDate);
                } else if (key.startsWith("bookmark")) {
                    where.eq("visited", false);
                } else {
                    where = null;
                }
            } catch (SQLException e) {
                Logs.e(e.getMessage());
                where = null;
            }
        }
        return where;
    }
}
