/*
 * Fills the app-event table from the update data when it is empty: needsInit reports whether
 * AppEventDAO has no entries, and processInit copies the events from UpdateDAO into it.
 */
package de.brirevik.appinapp;

import android.content.Context;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.dao.AppEventDAO;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.database.InitTask;
import de.brirevik.data.model.appinapp.AppEvent;

import java.util.List;

public class UpdateAppEventsInitTask extends InitTask {

	private Context context;

	public UpdateAppEventsInitTask(Context context) {
		// Keeps the application context so the task does not hold on to an activity.
		this.context = context.getApplicationContext();
	}
	@Override
	public boolean needsInit() {
		return !AppEventDAO.instance(context).hasEntries();
	}

	@Override
	public boolean processInit(IProgressReceiver progressReceiver) {
		List<AppEvent> newAppEvents = UpdateDAO.instance(context).getAppEvents();
		AppEventDAO.instance(context).saveAppEvents(newAppEvents);
		return true;
	}

	@Override
	public boolean initSuccessful() {
		return true;
	}
}
