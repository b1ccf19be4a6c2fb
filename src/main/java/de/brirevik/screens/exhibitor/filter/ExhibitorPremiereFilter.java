/*
 * Acts as an on/off filter that limits exhibitors to rows with messeneuheit_produkte set to true;
 * it offers no choice list.
 */
package de.brirevik.screens.exhibitor.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class ExhibitorPremiereFilter extends BaseFilter<Exhibitor> {
	@Override
	public GenericRawResults<String[]> getList(Context context) {
		return null;
	}

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String eventId) {
        // Unlike the list-based filters, the condition is added whatever keys are selected, and
        // null is returned only when building it fails.
        try {
            where.eq("messeneuheit_produkte", true);
        } catch (SQLException e) {
            Logs.e(e.getMessage());
            where = null;
        }
        return where;
    }
}
