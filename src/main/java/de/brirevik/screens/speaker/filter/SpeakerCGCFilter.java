/*
 * Restricts a speaker query to persons linked through TalkPerson rows to any event whose track is
 * "cgc". It nests an Event id subquery inside a person_id subquery and appends the result to the
 * given Where as raw SQL. Unlike the other speaker filters, it does not read the selected filter
 * values or the prefix.
 */
package de.brirevik.screens.speaker.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.TalkPerson;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class SpeakerCGCFilter extends BaseFilter<Event> {
    @Override
    public GenericRawResults<String[]> getList(Context context) {
        // No option list is offered for this filter, so callers receive null.
        return null;
    }

    @Override
    public Where<Event, Long> getFilter(Where<Event, Long> where, Context context, String  prefix) {
        try {
            QueryBuilder<TalkPerson, Long> speakerIDs;
            speakerIDs = CommonDAO.instance(context).getQb(TalkPerson.class);
            speakerIDs.selectRaw("person_id");
            QueryBuilder<Event, Long> speakerET;
            speakerET = CommonDAO.instance(context).getQb(Event.class);
            speakerET.selectColumns("_id");
            speakerET.where().eq("track", "cgc");
            speakerIDs.where().in("talk_id", speakerET);
            // The subquery is inlined as SQL text, and the outer column is always persons._id,
            // whatever prefix is passed.
            String str = String.format("persons._id in (%s)", speakerIDs.prepareStatementString());
            where.raw(str);
        } catch (SQLException e) {
            // On a query-building failure the error is logged and null is returned instead of the
            // Where.
            Logs.e(e.getMessage());
            where = null;
        }
        return where;
    }
}
