/*
 * Lets the user pick top-level product categories and restricts exhibitors to those linked to any
 * category in the chosen subtrees. getList returns root categories as hierarchy and label pairs.
 * getFilter nests subqueries: category ids whose hierarchy starts with a chosen value, then
 * exhibitor ids from the link table for those categories, then an IN test on the exhibitor _id.
 */
package de.brirevik.screens.exhibitor.filter;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.dao.CommonDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.ProductCategory;
import de.brirevik.data.model.ProductCategoryExhibitor;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.filter.BaseFilter;

import java.sql.SQLException;

public class ExhibitorProductCategoryFilter extends BaseFilter<Exhibitor> {

    @Override
    public GenericRawResults<String[]> getList(Context context) {
        GenericRawResults<String[]> list = null;
        try {
            QueryBuilder<ProductCategory, Long> qb = CommonDAO.instance(context).getQb(ProductCategory.class);
            // Only rows without a parent are offered, and the hierarchy value becomes the stored
            // key that getFilter later matches as a prefix.
            qb.selectColumns("hierarchy", "label").where().raw("parent_id IS NULL");
            // COLLATE NOCASE sorts the labels without regard to letter case.
            qb.orderByRaw("label COLLATE NOCASE");
            list = qb.queryRaw();
        } catch (SQLException e) {
            Logs.e(e.getMessage());
        }
        return list;
    }

    @Override
    public Where<Exhibitor, Long> getFilter(Where<Exhibitor, Long> where, Context context, String eventId) {
        Where<Exhibitor, Long> query;
        if(filter != null && !filter.isEmpty()) {
            QueryBuilder<ProductCategoryExhibitor, Long> prodcatExhi = CommonDAO.instance(context).getQb(ProductCategoryExhibitor.class);
            CommonDAO.instance(context).getDAO(ProductCategory.class);
            String statement = "";
            // Each key becomes a LIKE prefix test joined by OR; for keys "10" and "20" the text is
            // " hierarchy like '10%' OR  hierarchy like '20%'".
            for (int i = 0; i < filter.size(); i++) {
                if(i > 0) {
                    statement += " OR ";
                }
                // quotes are doubled so the value stays inside the SQL string literal
                statement += " hierarchy like '" + String.valueOf(filter.get(i)).replace("'", "''") + "%'";
            }
            QueryBuilder<ProductCategory, Long> qb = CommonDAO.instance(context).getQb(ProductCategory.class);
            // These calls only configure the builders; nothing runs until the outer exhibitor
            // query executes with them as subqueries.
            qb.selectColumns("_id");
            qb.where().raw(statement);

            try {
                prodcatExhi.selectColumns("exhibitor_id");
                prodcatExhi.where().in("product_category_id", qb);
                query = where.in("_id", prodcatExhi);
            } catch (SQLException e) {
                // If any step throws, the message is logged and the whole condition is dropped by
                // returning null.
                Logs.e(e.getMessage());
                query = null;
            }
        } else {
            query = null;
        }
        return query;
    }
}
