/*
 * Offers one choice per venue day and turns the chosen days into a speaker constraint. getList
 * walks the configured venue period and emits rows of [epoch milliseconds, short date label].
 * getFilter parses those millisecond values back from the selection and ORs one start_date range
 * per day over events. It maps the matching event ids to person ids through TalkPerson and applies
 * them to the caller's Where, either on _id or on the given prefix column.
 */
package de.brirevik.screens.speaker.filter;

import android.content.Context;
import android.util.Pair;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.TalkPerson;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SpeakerDateFilter extends BaseFilter<Event> {

    /**
     * Shared formatter for the label column: two-digit day, month and year separated by dots.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");

    @Override
    public List<String[]> getList(Context context) {
        Settings.Period venuePeriod = Config.instance(context).getSettings().venuePeriod;
        // The loop below runs from 0 to count inclusive, so a count of 2 yields three rows: the
        // start day and the two days after it.
        int count = DateUtil.differenceInDays(venuePeriod.start, venuePeriod.end);

        List<String[]> result = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            Date date = DateUtil.addDays(venuePeriod.start, i);
            // The first column is the value that ends up in filter; getFilter reads it back with
            // Long.valueOf.
            String[] row = {String.valueOf(date.getTime()), dateFormat.format(date)};
            result.add(row);
        }
        return result;
    }

    @Override
    public Where<Event, Long> getFilter(Where<Event, Long> where, Context context, String  prefix) {
        // With nothing selected, the method returns null rather than adding any clause.
        if ((filter == null) || filter.isEmpty())
            where = null;
        else
            try {
                int n = 0;
                QueryBuilder<TalkPerson, Long> speakerIDs;
                speakerIDs = CommonDAO.instance(context).getQb(TalkPerson.class);
                speakerIDs.selectRaw("person_id");
                QueryBuilder<Event, Long> speakerET;
                speakerET = CommonDAO.instance(context).getQb(Event.class);
                speakerET.selectRaw("_id");
                Where<Event, Long> speakerETWhere = speakerET.where();
                for (String item : filter) {
                    // Each item must be a numeric millisecond string as produced by getList. A
                    // non-numeric item throws NumberFormatException, which this catch block does
                    // not handle.
                    Date d = new Date(Long.valueOf(item));
                    Pair<Date, Date> startEnd = DateUtil.getStartEndOfDay(d);
                    Date min = startEnd.first;
                    // One millisecond is taken off startEnd.second so the inclusive BETWEEN stops
                    // just before that moment.
                    Date max = new Date(startEnd.second.getTime() - 1);
                    // Each between call pushes one clause onto the Where, and n counts them for
                    // the or(n) below.
                    speakerETWhere.between("start_date", min, max);
                    n++;
                }
                // or(n) folds the last n clauses into one OR, so selecting two days gives (range1
                // OR range2).
                speakerETWhere.or(n);
                speakerIDs.where().in("talk_id", speakerET);
                // With no prefix, ORMLite builds the IN on _id itself. Otherwise the prefix text
                // becomes the left-hand column of a raw IN clause.
                if (prefix == null)
                    where.in("_id", speakerIDs);
                else {
                    String str = String.format("%s IN (%s)", prefix, speakerIDs.prepareStatementString());
                    where.raw(str);
                }
            } catch (SQLException e) {
                Logs.e(e.getMessage());
                where = null;
            }
        return where;
    }
}
