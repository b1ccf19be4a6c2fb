/*
 * Builds a list of selectable days covering the configured venue period, and turns the days a user
 * picked into date-range conditions on an ORMLite Where clause. Each list entry holds the day's
 * epoch milliseconds and a dd.MM.yy label. getFilter parses those milliseconds back and widens
 * each one to a whole-day range. It applies that range to a column chosen by the content key and
 * joins several days with OR.
 */
package de.brirevik.screens.myfair.filter;

import android.content.Context;
import android.util.Pair;

import com.j256.ormlite.stmt.Where;

import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkDateFilter extends BaseFilter<BaseObject> {
    private final static DateFormat dateFormat = new SimpleDateFormat(
            "dd.MM.yy");

    @Override
    public List<String[]> getList(Context context) {
        Settings.Period venuePeriod = Config.instance(context).getSettings().venuePeriod;

        int daysDiff = DateUtil.differenceInDays(venuePeriod.start,
                venuePeriod.end);

        List<String[]> dates = new ArrayList<>();

        // The bound is inclusive, so both the first and the last venue day are listed: if
        // differenceInDays returns 2, entries are built for start, start+1 and start+2.
        for (int i = 0; i <= daysDiff; i++) {
            Date date = DateUtil.addDays(venuePeriod.start, i);
            // Element 0 is the timestamp that getFilter later reads back with Long.valueOf;
            // element 1 is the display text.
            String[] values = new String[]{String.valueOf(date.getTime()),
                    dateFormat.format(date)};
            dates.add(values);
        }
        return dates;
    }

    @Override
    public Where<BaseObject, Long> getFilter(Where<BaseObject, Long> where,
                                             Context context, String key) {
        if (filter != null && !filter.isEmpty()) {
            try {
                int count = 0;
                for (String date : filter) {
                    Pair<Date, Date> startEndOfDay = DateUtil.getStartEndOfDay(new Date(
                            Long.valueOf(date)));
                    // The end is moved one millisecond before the pair's second value, so the
                    // inclusive BETWEEN does not match that exact instant.
                    Date start = startEndOfDay.first, end = new Date(
                            startEndOfDay.second.getTime() - 1);

                    if (key.equals("com.prisaza.dm.dmvenue.domain.Talk")) {
                        ++count;
                        where.between("start_date", start, end);
                    }

                    if (key.equals("com.prisaza.dm.dmvenue.domain.AppEvent")) {
                        ++count;
                        where.between("from", start, end);
                    }

                    // Only applies when filtering bookmarked exhibitors
                    if (key.equals("bookmark_com.prisaza.dm.dmvenue.domain.Exhibitor")) {
                        ++count;
                        // Exhibitors are filtered by their alarm date
                        where.between("alarm", start, end);
                    }
                }

                // Each matching day added one BETWEEN clause, and or(count) joins the last count
                // clauses: picking two days for talks gives (day1 OR day2). A single clause needs
                // no join.
                if (count > 1) {
                    where.or(count);
                }

                // Exhibitors without an alarm are kept as well
                if (key.equals("bookmark_com.prisaza.dm.dmvenue.domain.Exhibitor") && count > 0) {
                    where.or().isNull("alarm");
                }

                // A key that matches none of the three branches adds nothing, so null is returned
                // instead of an empty clause.
                if (count <= 0) {
                    where = null;
                }

            } catch (SQLException exe) {
                // A query-building error is logged, and the filter is dropped by returning null.
                Logs.e(exe.getMessage());
                where = null;
            }
        } else {
            where = null;
        }
        return where;
    }
}
