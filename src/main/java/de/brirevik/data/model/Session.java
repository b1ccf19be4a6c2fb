/*
 * Holds the app's persisted per-user state as one row of the session table, shared through a
 * lazily created singleton. This covers credentials, the initial sync flag, the sync and tracking
 * choices, a start counter and on-venue statistics. instance(Context) must run first: it loads the
 * row through SessionDAO or makes a fresh, unsaved Session, and it stores the application context
 * that every later save uses. Most setters write the whole object back through SessionDAO at once,
 * while the filter lists live only in memory. getRequestInterceptor turns the stored credentials
 * into preemptive Basic authentication for Apache HttpClient requests.
 */
package de.brirevik.data.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.brirevik.data.dao.SessionDAO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

@DatabaseTable(tableName = "session")
public class Session {

	/**
	 * The single shared object, set only by instance(Context).
	 */
	private static Session instance;

	/**
	 * Generated by the database on first save.
	 */
	@DatabaseField(generatedId = true)
	public int _id;

	@DatabaseField(columnName = "password")
	private String password;

	@DatabaseField(columnName = "userName")
	private String userName;

	// Whether the initial sync view has to be shown; cleared once
	// credentials are set.
	@DatabaseField(columnName = "show_initial_sync_view")
	private Boolean showInitialSyncView = true;
	
	@DatabaseField(columnName = "mobile_data")
	private Boolean mobileData = false; // no sync via mobile data by default
	
	@DatabaseField(columnName = "tracking")
	private Boolean tracking = true; // tracking by default
	
	/**
	 * Raised by one on each increaseAppStartCount call and saved immediately.
	 */
	@DatabaseField(columnName = "app_start_count")
	private int appStartCount = 0;
	
	/**
	 * Running step total; getDistanceOnVenue derives its value from it.
	 */
	@DatabaseField(columnName = "steps_on_venue")
	private int stepsOnVenue = 0;
	
	@DatabaseField(columnName = "minutes_on_venue")
	private int minutesOnVenue = 0;
	
	@DatabaseField(columnName = "was_at_venue")
	private Boolean wasAtVenue = false;

	/**
	 * Not a DatabaseField, so it is never stored and starts empty in each new process.
	 */
	private HashMap<String, List<IFilter>> filterList = new HashMap<String, List<IFilter>>();

	private Session() {
	}

	/**
	 * Set only in instance(Context); it stays null until then, and every save goes through it.
	 */
	private Context context;
	
	
	/**
	 * After the first call, later calls ignore their context argument and return the cached
	 * object.
	 */
	public static Session instance(Context context) {
		if (instance == null) {
			// Loads the stored row the first time the session is needed in this process.
			instance = SessionDAO.instance(context).getSession();
			// Create the session if it doesn't exist
			if (instance == null) {
				// The new object keeps its field defaults and reaches the database only when a
				// setter saves it.
				instance = new Session();
			}
			// get the ApplicationContext to prevent memory leaks
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
	
	public Boolean isTracking() {
		return tracking;
	}
	
	public void setTracking(Boolean tracking) {
		this.tracking = tracking;
		SessionDAO.instance(context).save(this);
	}

	// Filters are saved within the singleton instance and hence only exist
	// while the whole app is being kept in memory.
	public List<IFilter> getFilterList(String key) {
		// Returns null both for an unknown key and for a key stored with a null list.
		return filterList.containsKey(key) ? filterList.get(key) : null;
	}

	public void setFilterList(String key, List<IFilter> filterList,
			Context context) {
		this.filterList.put(key, filterList);
	}

	/**
	 * Saves even when either value is null, which stores a logged-out state.
	 */
	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
		
		// setShowInitialSyncView saves on its own, so with both credentials given the row is
		// written twice.
		if (userName != null && password != null) {
			setShowInitialSyncView(false);
		}
		
		SessionDAO.instance(context).save(this);
	}

	// When a user is logged in, userName and password are set
	public boolean isLoggedIn() {
		return userName != null && password != null;
	}

	/**
	 * Passing true changes nothing; log-in happens only through setCredentials.
	 */
	public void setLoggedIn(boolean isLoggedIn) {
		// Delete credentials, if user is logged out
		if (isLoggedIn == false) {
			this.password = null;
			this.userName = null;
			SessionDAO.instance(context).save(this);
		}
	}

	public boolean getWasAtVenue() {
		// A null column value reads as false.
		return wasAtVenue == null ? false : wasAtVenue;
	}

	public void setWasAtVenue(Boolean wasAtVenue) {
		this.wasAtVenue = wasAtVenue;
		SessionDAO.instance(context).save(this);
	}

	/**
	 * Unboxes the Boolean field.
	 */
	public boolean showInitialSyncView() {
		return showInitialSyncView;
	}

	public void setShowInitialSyncView(boolean showInitialSyncView) {
		this.showInitialSyncView = showInitialSyncView;
		SessionDAO.instance(context).save(this);
	}

	/**
	 * Builds a new interceptor on each call; it reads getUserName and getPassword when each
	 * request is processed, so credentials changed later apply to requests that follow.
	 */
	public HttpRequestInterceptor getRequestInterceptor() {

		HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {
			public void process(final HttpRequest request,
					final HttpContext context) throws HttpException,
					IOException {
				// Forces the Basic scheme onto the target auth state, so credentials are sent with
				// the first request instead of only after a challenge.
				AuthState authState = (AuthState) context
						.getAttribute(ClientContext.TARGET_AUTH_STATE);
				Credentials creds = new UsernamePasswordCredentials(
						getUserName(), getPassword());
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(creds);
			}
		};
		return preemptiveAuth;
	}

	public boolean isMobileData() {
		return mobileData;
	}
	public void setMobileData(Boolean mobileData) {
		this.mobileData = mobileData;
		SessionDAO.instance(context).save(this);
	}

	public int getAppStartCount() {
		return appStartCount;
	}
	
	public void increaseAppStartCount() {
		this.appStartCount++;
		SessionDAO.instance(context).save(this);
	}
	
	public boolean isLocationEnabled() {
		// KitKat added a single location mode setting; older releases only list the allowed
		// providers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// If the setting is missing, this 0 stays and matches LOCATION_MODE_OFF, so the method
			// reports location as off.
			int locationMode = 0;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else{
			// A null or empty provider list means location is off; any listed provider counts as
			// on.
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * Scales steps by 0.7 and rounds, e.g. 1000 steps give 700 and 3 steps give 2.1, which rounds
	 * to 2.
	 */
	public long getDistanceOnVenue() {
		return Math.round(stepsOnVenue * 0.7);
	}
	
	public long getMinutesOnVenue() {
		return minutesOnVenue;
	}
	
	public int getVisitsOnVenue() {
		return 0;
	}

	public int getStepsOnVenue() {
		return stepsOnVenue;
	}
	
	/**
	 * Adds a delta to the running total rather than setting it, then saves.
	 */
	public void addStepsOnVenue(int stepsOnVenue) {
		this.stepsOnVenue += stepsOnVenue;
		SessionDAO.instance(context).save(this);
	}

	/**
	 * Counts one minute per call and saves each time.
	 */
	public void increaseMinutesOnVenue() {
		this.minutesOnVenue++;
		SessionDAO.instance(context).save(this);
	}

}
