/*
 * Restricts exhibitors to those whose parnter column equals the first selected key; it offers no
 * choice list, so getList returns null.
 */
package de.brirevik.screens.exhibitor.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class ExhibitorPartnerFilter extends BaseFilter<Exhibitor> {
	@Override
	public GenericRawResults<String[]> getList(Context context) {
		return null;
	}

	@Override
	public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String eventId) {
		// Only filter.get(0) is used, so keys after the first have no effect on the query.
		if(filter != null && !filter.isEmpty()) {
			try {
				where.eq("parnter", filter.get(0));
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
