/*
 * Looks up the link rows stored for one person through the shared ORMLite helper. A single lazily
 * created instance holds the application context. Failures are logged, and the caller then gets
 * null instead of a list.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.PersonLinks;
import de.brirevik.data.util.Logs;

import java.util.List;

/**
 *         usage: instance = PersonLinksDAO.instance(context);
 */
public class PersonLinksDAO extends AbstractDAO {

    public static final String TAG = "PersonLinksDAO";

    /**
     * Created on the first instance() call with the application context and shared afterwards.
     */
    private static PersonLinksDAO instance;

    private PersonLinksDAO(Context context) {
        super(context);
    }

    public final static PersonLinksDAO instance(Context context) {
        if (instance == null) {
            instance = new PersonLinksDAO(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the distinct link rows for the given person id. The result is empty when none exist
     * and null if the query throws.
     */
    public List<PersonLinks> getPersonLinksForSpeaker(String personId) {
        List<PersonLinks> personLinksList = null;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<PersonLinks, Long> personLinksDao = helper.getObjectDao(PersonLinks.class);

            QueryBuilder<PersonLinks, Long> qb = personLinksDao.queryBuilder();

            // distinct() drops duplicate rows that would otherwise repeat the same link.
            qb.distinct().where().eq("person_id", personId);
            personLinksList = qb.query();
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return personLinksList;
    }
}
