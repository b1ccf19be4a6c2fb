/*
 * Keeps the keys of PropertyKeys in the private SharedPreferences file "properties", through a
 * singleton bound to the application context. getString falls back to DEFAULTS for keys never
 * stored, and getInt falls back to -1. Every setter writes synchronously with commit. The
 * no-argument getInstance takes its context from DataConfigHolder, so that holder must have a
 * context before the first call.
 */
package de.brirevik.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import de.brirevik.data.database.DataConfigHolder;
import de.brirevik.data.io.FileService;
import de.brirevik.data.util.Logs;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store for the keys of PropertyKeys, kept in SharedPreferences. Strings that were never
 * set come from DEFAULTS, ints default to -1.
 */
public class PropertyManager {

	private static final String TAG = "PropertyManager";
	private static final String PREFERENCES_NAME = "properties";
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();

	static {
		DEFAULTS.put(PropertyKeys.DATABASE_LOCATION_CONTENT, FileService.INTERNAL);
		DEFAULTS.put(PropertyKeys.DATABASE_LOCATION_SUBFOLDER, "databases");
		DEFAULTS.put(PropertyKeys.DATABASE_LOCATION_MAP, FileService.INTERNAL);
		DEFAULTS.put(PropertyKeys.DATABASE_UPDATE_MAP_FILE, "mapdata");
		DEFAULTS.put(PropertyKeys.MYVENUE_BASE_URL, "http://localhost:8091");
		DEFAULTS.put(PropertyKeys.BOOKMARK_GET_ALL_URI, "/bookmarkBARest/merkliste");
		DEFAULTS.put(PropertyKeys.BOOKMARK_SYNCHRONIZE_URI, "/bookmarkBARest/status");
		DEFAULTS.put(PropertyKeys.TICKET_LIST, "/mobileTicketBARest");
		DEFAULTS.put(PropertyKeys.KONTAKT_BASE_URL, "http://localhost:8092");
	}

	private static PropertyManager propertyManager;
	private final Context context;
	private final SharedPreferences preferences;

	private PropertyManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Uses the context handed to DataConfigHolder by the application.
	 */
	public static PropertyManager getInstance() {
		return getInstance(DataConfigHolder.getAppContext());
	}

	public static synchronized PropertyManager getInstance(Context context) {
		// Keying on the application context means the singleton never holds an activity. A call
		// with a different application context replaces the instance.
		Context appContext = context.getApplicationContext();
		if (propertyManager == null || propertyManager.context != appContext) {
			propertyManager = new PropertyManager(appContext);
		}
		return propertyManager;
	}

	public int getInt(String key) {
		// A key stored as -1 reads the same as a key never set, so callers cannot tell the two
		// apart.
		return preferences.getInt(key, -1);
	}

	public void setInt(String key, int value) {
		// commit writes before returning, so the value is stored once the call ends, at the cost
		// of blocking the calling thread.
		preferences.edit().putInt(key, value).commit();
	}

	public String getString(String key) {
		// A key that has no default and was never set gives null.
		return preferences.getString(key, DEFAULTS.get(key));
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Removes every stored value, so the defaults apply again.
	 */
	public void resetAllProperties(Context context) {
		// Only stored values are cleared and DEFAULTS stays, so e.g. DATABASE_LOCATION_SUBFOLDER
		// reads "databases" again afterwards.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public void log() {
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			// Only stored values appear here, so defaults that were never overridden are not
			// logged.
			Logs.v(TAG, entry.getKey() + "=" + entry.getValue());
		}
	}
}
