/*
 * Finds the Contact row that belongs to an exhibitor, either directly by exhibitor id or through a
 * product looked up with ProductDAO. The singleton keeps only the application context.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.Contact;
import de.brirevik.data.model.Product;
import de.brirevik.data.util.Logs;

public class ContactDAO extends AbstractDAO {

    private final static String TAG = "ContactDAO";
    private static ContactDAO instance;

    private ContactDAO(Context ctx) {
        super(ctx);
    }

    public static final ContactDAO instance(Context context) {
        if (instance == null) {
            instance = new ContactDAO(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the first Contact whose exhibitor_contacts_id column matches, or null when none
     * matches or the query throws, in which case the error is logged.
     */
    public Contact getContactByExhibitor(long exhibitorID) {

        Contact result;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Contact, Long> dao = helper.getObjectDao(Contact.class);
            QueryBuilder<Contact, Long> queryBuilder = dao.queryBuilder();
            Where<Contact, Long> where = queryBuilder.where();

            where.raw("exhibitor_contacts_id = " + exhibitorID);

            result = queryBuilder.queryForFirst();

        } catch (final Exception e) {
            Logs.e(TAG, e.getMessage());
            return null;
        }

        return result;
    }

    public Contact getContactByProduct(long productId) {

        Product p = ProductDAO.instance(context).getProduct(productId);
        // exhibitorID is held as text, and the literal string "null" marks a product without an
        // exhibitor. Text that is not a number makes Long.valueOf throw NumberFormatException,
        // which is not caught here.
        if (p != null && !p.exhibitorID.equals("null")) {
            return getContactByExhibitor(Long.valueOf(p.exhibitorID).longValue());
        }

        return null;

    }
}
