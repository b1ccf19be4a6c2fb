package de.brirevik.data.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import de.brirevik.data.database.BookmarkDatabaseHelper;
import de.brirevik.data.model.Ticket;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton wrapper around the ticket table that tells a single registered listener, on the main
 * thread, whenever the set of tickets may have changed.
 */
public class TicketDao {
	public final static String TAG = "TicketDao";

	private TicketSetChangeListener listener;

	public interface TicketSetChangeListener {
		public void ticketSetChanged();
	}

	private Context context;

	private final RuntimeExceptionDao<Ticket, String> ticketDoa;

	public void setTicketSetChangeListener(TicketSetChangeListener listener) {
		this.listener = listener;
	}

	public void removeTicketSetChangeListener(TicketSetChangeListener listener) {
		// Clears the listener only when the caller passes the instance currently registered, so
		// one screen cannot remove another's listener.
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public TicketDao(Context context) {
		this.context = context;
		final BookmarkDatabaseHelper helper = BookmarkDatabaseHelper
				.instance(context);
		ticketDoa = helper.getTicketDao();
	}

	private static TicketDao instance;

	public static final TicketDao instance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton never holds on to an Activity.
			instance = new TicketDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Save the given Ticket to the Database
	 * 
	 * @param c
	 *            The Ticket to save
	 */
	public void save(Ticket c) {
		ticketDoa.createOrUpdate(c);
		notifyTicketsChanged();
	}

	/**
	 * Delete all Tickets
	 */
	public void deleteAll() {
		// All rows are loaded first and then deleted as a list.
		ticketDoa.delete(getTickets());
		notifyTicketsChanged();
	}

	/**
	 * Delete the given Ticket
	 * 
	 * @param c
	 *            The Ticket to delete
	 */
	public void delete(Ticket c) {
		try {
			DeleteBuilder<Ticket, String> db = ticketDoa.deleteBuilder();
			db.where().eq("_id", c._id);
			ticketDoa.delete(db.prepare());
		} catch (SQLException e) {
			Logs.e(TAG, e.getMessage());
		}
		// The listener is notified even when the delete failed and was only logged.
		notifyTicketsChanged();
	}

	/**
	 * Get all Tickets
	 * 
	 * @return List of Tickets
	 */
	public List<Ticket> getTickets() {
		return ticketDoa.queryForAll();
	}

	/**
	 * Get count of Tickets
	 * 
	 * @return Count of Tickets
	 */
	public int getTicketCount() {
		// Loads every row just to count them.
		return getTickets().size();
	}

	/**
	 * Get Ticket described by its ID
	 * 
	 * @param ticketID
	 *            The ID of the Ticket
	 * @return The Ticket or null
	 */
	public Ticket getTicket(String ticketID) {
		Ticket ticket = null;
		try {
			QueryBuilder<Ticket, String> rawQb = ticketDoa.queryBuilder();
			rawQb.where().eq("_id", ticketID);
			// Null when no row matches or when the query throws.
			ticket = rawQb.queryForFirst();
		} catch (SQLException e) {
			Logs.e(TAG, e.getMessage());
		}
		return ticket;
	}

	private void notifyTicketsChanged() {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.ticketSetChanged();
				}
			}
		};

		// Runs on the main looper after 500 ms; the listener is read when the runnable runs, so
		// one removed in between is not called.
		mainHandler.postDelayed(myRunnable, 500);
	}

}
