/*
 * Lists the four content types that can be shown among bookmarks, and blocks queries for the types
 * the user has deselected. getFilter returns null when the key's type is in the selection. When
 * the type is not selected, it adds a condition that is always false, so that type yields no rows.
 */
package de.brirevik.screens.myfair.filter;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import de.brirevik.cebit.R;
import de.brirevik.data.model.BaseObject;
import de.brirevik.screens.filter.BaseFilter;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTypeFilter extends BaseFilter<BaseObject> {
    @Override
    public List<String[]> getList(Context context) {
        List<String[]> items = new ArrayList<>();
        // Element 0 is the content key, which getFilter compares against both the query key and
        // the selection; element 1 is the label.
        items.add(new String[]{"com.prisaza.dm.dmvenue.domain.Talk",
                context.getString(R.string.bookmark_filter_event)});
        items.add(new String[]{"com.prisaza.dm.dmvenue.domain.Exhibitor",
                context.getString(R.string.bookmark_filter_exhibitor)});
        items.add(new String[]{"com.prisaza.dm.dmvenue.domain.Product",
                context.getString(R.string.bookmark_filter_product)});
        items.add(new String[]{"com.prisaza.dm.dmvenue.domain.AppEvent",
                "SAP Veranstalter"});
        return items;
    }

    @Override
    public Where<BaseObject, Long> getFilter(Where<BaseObject, Long> where,
                                             Context context, String key) {
        // A null or empty selection returns null for every key, as does a key whose type is
        // selected or a key that is none of the four.
        if (filter != null && !filter.isEmpty()) {
            if ("com.prisaza.dm.dmvenue.domain.Talk".equals(key)
                    && !filter.contains("com.prisaza.dm.dmvenue.domain.Talk")) {
                return filter(where);

            } else if ("com.prisaza.dm.dmvenue.domain.Exhibitor".equals(key)
                    && !filter.contains("com.prisaza.dm.dmvenue.domain.Exhibitor")) {
                return filter(where);

            } else if ("com.prisaza.dm.dmvenue.domain.Product".equals(key)
                    && !filter.contains("com.prisaza.dm.dmvenue.domain.Product")) {
                return filter(where);

            } else if ("com.prisaza.dm.dmvenue.domain.AppEvent".equals(key)
                    && !filter.contains("com.prisaza.dm.dmvenue.domain.AppEvent")) {
                return filter(where);
            }
            return null;

        } else {
            return null;
        }
    }

    /**
     * Adds the raw condition 1 == 2, which no row satisfies, and hands the same Where back.
     */
    private Where filter(Where<BaseObject, Long> where) {
        where.raw("1 == 2");
        return where;
    }
}
