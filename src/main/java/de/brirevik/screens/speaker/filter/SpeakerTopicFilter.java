/*
 * Filters speakers by topic. getList returns the distinct ids and labels of event types whose
 * hierarchy starts with "topThemen", sorted by label. getFilter treats the selected values as
 * those event type ids. It follows TalkTopic to talk ids, then TalkPerson to person ids, and
 * constrains the caller's Where to those persons, either on _id or on the given prefix column.
 */
package de.brirevik.screens.speaker.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.EventType;
import de.brirevik.data.model.TalkPerson;
import de.brirevik.data.model.TalkTopic;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class SpeakerTopicFilter extends BaseFilter<Event> {

    @Override
    public GenericRawResults<String[]> getList(Context context) {
        GenericRawResults<String[]> result = null;
        try {
            QueryBuilder<EventType, Long> et;
            et = CommonDAO.instance(context).getQb(EventType.class);
            et.distinct();
            et.selectColumns("_id", "label");
            // A trailing % makes this a prefix match on the hierarchy text.
            et.where().raw("hierarchy like 'topThemen%'");
            et.orderBy("label", true);
            // queryRaw returns GenericRawResults over an open query; in ORMLite these are closed
            // after iteration.
            result = et.queryRaw();
        } catch (SQLException e) {
            // On failure the error is logged and null is returned in place of the results.
            Logs.e(e.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public Where<Event, Long> getFilter(Where<Event, Long> where, Context context, String  prefix) {
        // An empty or missing selection returns null instead of a Where.
        if ((filter == null) || filter.isEmpty())
            where = null;
        else
            try {
                QueryBuilder<TalkTopic, Long> talkIDs;
                talkIDs = CommonDAO.instance(context).getQb(TalkTopic.class);
                talkIDs.selectRaw("talk_id");
                // The selected strings are used directly as event_type_id values in the IN list.
                talkIDs.where().in("event_type_id", filter);
                QueryBuilder<TalkPerson, Long> speakerIDs;
                speakerIDs = CommonDAO.instance(context).getQb(TalkPerson.class);
                speakerIDs.selectRaw("person_id");
                speakerIDs.where().in("talk_id", talkIDs);
                // A null prefix lets ORMLite build the IN on _id. Otherwise the prefix text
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
