/*
 * Exhibitor filter whose list and query hooks both return null, so it contributes neither a result
 * list nor a where clause to a query.
 */
package de.brirevik.screens.map.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.model.Exhibitor;
import de.brirevik.screens.filter.BaseFilter;

public class ShowBookmarkFilter extends BaseFilter<Exhibitor> {

    @Override
    public GenericRawResults<String[]> getList(final Context context) {
        return null;
    }

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> qb, final Context context, final String keyword) {
        return null;
    }
}
