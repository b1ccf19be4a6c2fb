/*
 * Exhibitor filter that supplies no list and no where clause: both overrides return null, leaving
 * their meaning to whatever BaseFilter code consumes them.
 */
package de.brirevik.screens.map.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.model.Exhibitor;
import de.brirevik.screens.filter.BaseFilter;

public class Mode3DFilter extends BaseFilter<Exhibitor> {

    @Override
    public GenericRawResults<String[]> getList(Context context) {
        return null;
    }

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String id) {
        return null;
    }

}
