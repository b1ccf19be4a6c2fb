/*
 * Stores and reads the Session record through the session Dao from BookmarkDatabaseHelper. save
 * inserts or updates a row, and getSession returns the first stored row or null. The constructor
 * is public, but instance() shares one copy built from the application context.
 */
package de.brirevik.data.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.brirevik.data.database.BookmarkDatabaseHelper;
import de.brirevik.data.model.Session;

import java.util.List;

public class SessionDAO {

    public static final String TAG = "SessionDAO";

    /**
     * Fetched once in the constructor and used by every later call.
     */
    private final RuntimeExceptionDao<Session, Long> sessionDao;

    private static SessionDAO instance;

    public SessionDAO(Context context) {

            BookmarkDatabaseHelper databaseHelper = BookmarkDatabaseHelper.instance(context);
            sessionDao = databaseHelper.getSessionDao();

    }

    public final static SessionDAO instance(Context context) {
        if (instance == null) {
            instance = new SessionDAO(context.getApplicationContext());
        }
        return instance;
    }

    public Dao.CreateOrUpdateStatus save(Session session){
        // createOrUpdate inserts the session when its id is new and updates the row otherwise. The
        // returned status tells which happened.
        Dao.CreateOrUpdateStatus status = sessionDao.createOrUpdate(session);
        return status;
    }

    public Session getSession() {

       List<Session> sessions = sessionDao.queryForAll();

       // With no ORDER BY, the row returned when several exist is whichever the query lists first.
       // Null means no session is stored.
       return sessions.size() > 0 ? sessions.get(0) : null;
    }
}
