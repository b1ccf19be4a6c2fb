/*
 * Keeps one process-wide cache of the user's situation around a venue and reports changes over
 * EventBus. It tracks today's bookmark count as a planning level, whether now is before, during or
 * after the configured venue period, how far the last known location is from the venue, and
 * whether a logged-in user holds tickets. Each private update method recomputes one value, stores
 * it silently the first time, and posts an event only when a stored value changes. Time and
 * location both feed updateVenuePhase, which also records in Session once the user has been at the
 * venue. The bookmark and ticket DAOs call back into the singleton when their data changes.
 */
package de.brirevik.util.venuestate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import de.greenrobot.event.EventBus;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Session;
import de.brirevik.data.util.ConnectivityUtil;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.LocationUtil;
import de.brirevik.services.location.VenueEnterExitReceiver;
import de.brirevik.util.venuestate.events.BookmarkSetChangedEvent;
import de.brirevik.util.venuestate.events.LoginEvent;
import de.brirevik.util.venuestate.events.PlanningLevelEvent;
import de.brirevik.util.venuestate.events.TicketSetChangedEvent;
import de.brirevik.util.venuestate.events.TicketStatusEvent;
import de.brirevik.util.venuestate.events.VenuePhaseEvent;
import de.brirevik.util.venuestate.events.VenueRelativeLocationEvent;
import de.brirevik.util.venuestate.events.VenueRelativeTimeEvent;

import java.util.Date;
import java.util.WeakHashMap;

public class VenueStateManager implements BookmarkDAO.BookmarkSetChangedListener, TicketDao.TicketSetChangeListener{
	
	public static final String TAG = VenueStateManager.class.getSimpleName();
	
	public static final int LOCATION_OUTDATED_THRESHOLD = 144000;	// milliseconds
	
	/**
	 * Static and fetched lazily on the first isLocalizationActive call, so it outlives any one
	 * context passed to instance.
	 */
	private static LocationManager locationManager = null;
	
	public static enum PlanningLevel {
		NOTHING, FEW, PLANNED;
	}
	
	public static enum VenueRelativeTime {
		BEFORE, DURING, AFTER;
	}
	
	public static enum VenuePhase {
		BEFORE, DURING, AFTER;
	}
	
	public static enum VenueRelativeLocation {
		NOT_AT_EXHIBITION, TRAVELLING, AT_EXHIBITION, UNKNOWN;
	}
	
	private static VenueStateManager instance;
	/**
	 * Listeners are the keys and the Integer value carries no meaning. Because the keys are weak,
	 * a listener that nothing else references can drop out without removeListener, so callers must
	 * keep their own reference. Adding the same listener twice keeps a single entry.
	 */
	private WeakHashMap<VenueStateManagerListener, Integer> listeners = new WeakHashMap<VenueStateManagerListener, Integer>();
	
	private Context context = null;
	/**
	 * A null in any cached state field means the value has not been computed yet; the first
	 * computation sets it without posting an event.
	 */
	private PlanningLevel planningLevel = null;
	private VenueRelativeTime venueRelativeTime = null;
	private VenuePhase venuePhase = null;
	private VenueRelativeLocation venueRelativeLocation = null;
	private Location currentLocation = null;
	private Boolean ticketStatus = null;
	private Date planningLevelUpdateDate;
	private Date venueRelativeTimeUpdateDate;
	
	public interface VenueStateManagerListener {
		void onLocationChanged(Location currentLocation);
	}
	
	/**
	 * The application context is stored before updateAll runs, because every update reads context.
	 * Only the first call registers this object with the bookmark and ticket DAOs. Later calls
	 * just replace the stored context with the application context of the one given.
	 */
	public static VenueStateManager instance(Context context) {
		if (instance == null) {
			instance = new VenueStateManager();
			instance.context = context.getApplicationContext();
			instance.updateAll();
			
			BookmarkDAO.instance(context).setBookmarkSetChangedListener(instance);
			TicketDao.instance(context).setTicketSetChangeListener(instance);
		}
		instance.context = context.getApplicationContext();
		
		return instance;
	}
	
	public static boolean isVenueRunning(Context context) {
		Log.d(TAG, "isVenueRunning() called");
		return instance(context).getVenueRelativeTime() == VenueRelativeTime.DURING;
	}
	
	public static boolean isAtVenue(Context context) {
		Log.d(TAG, "isAtVenue() called");
		return instance(context).getVenueRelativeLocation() == VenueRelativeLocation.AT_EXHIBITION;
	}
	
	private void updateAll() {
		updatePlanningLevel();
		updateVenueRelativeTime();
		updateVenueRelativeLocation();
		updateTicketStatus();
	}
	
	public boolean isLoggedIn() {
		Log.d(TAG, "isLoggedIn() called");
		return Session.instance(context).isLoggedIn();
	}
	
	/**
	 * A LoginEvent is posted on every call, even if the login state did not change. The ticket
	 * status is then recomputed, because logging out forces it to false.
	 */
	public void updateLoginState() {
		Log.d(TAG, "updateLoginState() called");
		EventBus.getDefault().post(new LoginEvent(isLoggedIn()));
		updateTicketStatus();
	}
	
	public PlanningLevel getPlanningLevel() {
		Log.d(TAG, "getPlanningLevel() called");
		// Recomputes when nothing is cached or the last refresh was on an earlier day, since the
		// bookmark count is per day.
		if (planningLevel == null || !DateUtil.isSameDay(planningLevelUpdateDate, new Date())) {
			planningLevelUpdateDate = new Date();
			updatePlanningLevel();
		}
		return planningLevel;
	}
	
	private void updatePlanningLevel() {
		Log.d(TAG, "updatePlanningLevel() called");
		PlanningLevel newPlanningLevel = null;
		
		// Example: a count of 0 gives NOTHING, 3 gives FEW, and 5 or more gives PLANNED. A
		// negative count would also fall through to PLANNED.
		int bookmarkCountToday = BookmarkDAO.instance(context).getBookmarkCountToday();
		if (bookmarkCountToday == 0) {
			newPlanningLevel = PlanningLevel.NOTHING;
		} else if (bookmarkCountToday > 0 && bookmarkCountToday < 5) {
			newPlanningLevel = PlanningLevel.FEW;
		} else {
			newPlanningLevel = PlanningLevel.PLANNED;
		}
		
		if (planningLevel == null) {
			planningLevel = newPlanningLevel;
		} else if (newPlanningLevel != planningLevel) {
			planningLevel = newPlanningLevel;
			EventBus.getDefault().post(new PlanningLevelEvent(planningLevel));
		}
	}
	
	public VenueRelativeTime getVenueRelativeTime() {
		Log.d(TAG, "getVenueRelativeTime() called");
		// Besides a missing value or a new day, this also recomputes when the cached value is
		// stale against the period. BEFORE is stale once the start is reached, and DURING is stale
		// once the end has passed. A cached AFTER is only refreshed on the next day.
		if (venueRelativeTime == null || !DateUtil.isSameDay(venueRelativeTimeUpdateDate, new Date())
				|| (venueRelativeTime == VenueRelativeTime.BEFORE && !new Date().before(Config.instance(context).getSettings().venuePeriod.start))
				|| (venueRelativeTime == VenueRelativeTime.DURING && new Date().after(Config.instance(context).getSettings().venuePeriod.end))) {
			venueRelativeTimeUpdateDate = new Date();
			updateVenueRelativeTime();
		}
		return venueRelativeTime;
	}
	
	private void updateVenueRelativeTime() {
		Log.d(TAG, "updateVenueRelativeTime() called");
		VenueRelativeTime newVrt = null;
		
		Date now = new Date();
		// Date.before and Date.after are strict, so a moment exactly equal to the period start or
		// end counts as DURING.
		if (now.before(Config.instance(context).getSettings().venuePeriod.start)) {
			newVrt = VenueRelativeTime.BEFORE;
		} else if (now.after(Config.instance(context).getSettings().venuePeriod.end)) {
			newVrt = VenueRelativeTime.AFTER;
		} else {
			newVrt = VenueRelativeTime.DURING;
		}
		
		if (venueRelativeTime == null) {
			venueRelativeTime = newVrt;
		} else if (newVrt != venueRelativeTime) {
			venueRelativeTime = newVrt;
			EventBus.getDefault().post(new VenueRelativeTimeEvent(venueRelativeTime));
		}
		
		// Every recompute also refreshes the phase and the venue start and end alarms, even when
		// the relative time did not change.
		updateVenuePhase();
		
		VenueEnterExitReceiver.setVenueStartEndAlarms(context, venueRelativeTime);
	}
	
	public Location getCurrentLocation() {
		Log.d(TAG, "getCurrentLocation() called");
		return currentLocation;
	}
	
	/**
	 * The relative location is updated before the listeners are called, so a listener that queries
	 * getVenueRelativeLocation already sees the new state.
	 */
	public void setCurrentLocation(Location location) {
		Log.d(TAG, "setCurrentLocation() called");
		currentLocation = location;
		updateVenueRelativeLocation();
		for (VenueStateManagerListener listener : listeners.keySet()) {
			listener.onLocationChanged(currentLocation);
		}
	}
	
	/**
	 * An exception from either provider query is swallowed and counts as that provider being
	 * disabled. The result is true if at least one of the two providers is enabled.
	 */
	public boolean isLocalizationActive() {
		boolean gps_enabled = false;
		boolean network_enabled = false;
		
		if(locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(Exception ex) {}
		
		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(Exception ex) {}
		
		return(gps_enabled || network_enabled);
	}
	
	public VenueRelativeLocation getVenueRelativeLocation() {
		Log.d(TAG, "getVenueRelativeLocation() called");
		if (venueRelativeLocation == null) {
			updateVenueRelativeLocation();
		}
		return venueRelativeLocation;
	}
	
	private void updateVenueRelativeLocation() {
		Log.d(TAG, "updateVenueRelativeLocation() called");
		VenueRelativeLocation newVrl = null;

		Location venueLocation = Settings.instance().getVenueLocation();
		
		// The distance is compared with 1000 and 10000 in whatever unit LocationUtil.getDistance
		// returns. Example: a distance of 2500 gives TRAVELLING and 12000 gives NOT_AT_EXHIBITION.
		// A null location always gives UNKNOWN.
		if (currentLocation == null) {
			newVrl = VenueRelativeLocation.UNKNOWN;
		} else if (LocationUtil.getDistance(currentLocation, venueLocation) <= 1000) {
			newVrl = VenueRelativeLocation.AT_EXHIBITION;
		} else if (LocationUtil.getDistance(currentLocation, venueLocation) > 1000 && LocationUtil.getDistance(currentLocation, venueLocation) <= 10000) {
			newVrl = VenueRelativeLocation.TRAVELLING;
		} else {
			newVrl = VenueRelativeLocation.NOT_AT_EXHIBITION;
		}
		
		if (venueRelativeLocation == null) {
			venueRelativeLocation = newVrl;
			updateVenuePhase();
		} else if (newVrl != venueRelativeLocation) {
			// The enter and exit actions fire only when AT_EXHIBITION is crossed. A change such as
			// TRAVELLING to NOT_AT_EXHIBITION posts the event but triggers neither. The event is
			// posted before either action runs.
			boolean triggerEnter = false;
			boolean triggerExit = false;
			
			if (venueRelativeLocation != VenueRelativeLocation.AT_EXHIBITION && newVrl == VenueRelativeLocation.AT_EXHIBITION) {
				triggerEnter = true;
			} else if (venueRelativeLocation == VenueRelativeLocation.AT_EXHIBITION && newVrl != VenueRelativeLocation.AT_EXHIBITION) {
				triggerExit = true;
			}
			
			venueRelativeLocation = newVrl;
			EventBus.getDefault().post(new VenueRelativeLocationEvent(venueRelativeLocation));
			
			if (triggerEnter) {
				VenueEnterExitReceiver.triggerEnterVenueAction(context);
			} else if (triggerExit) {
				VenueEnterExitReceiver.triggerExitVenueAction(context);
			}
			
			updateVenuePhase();
		}
	}
	
	public boolean wasAtVenue() {
		Log.d(TAG, "wasAtVenue() called");
		return Session.instance(context).getWasAtVenue();
	}
	
	private void setWasAtVenue(boolean wasAtVenue) {
		Log.d(TAG, "setWasAtVenue() called");
		Session.instance(context).setWasAtVenue(wasAtVenue);
	}
	
	/**
	 * The phase is recomputed on every call, so reading it can itself post a VenuePhaseEvent.
	 */
	public VenuePhase getVenuePhase() {
		Log.d(TAG, "getVenuePhase() called");
		updateVenuePhase();
		return venuePhase;
	}
	
	private void updateVenuePhase() {
		Log.d(TAG, "updateVenuePhase() called");
		VenuePhase newVenuePhase = null;
		
		// The flag is read before this method may set it, so the rest of the decision uses the
		// value stored from earlier calls.
		boolean wasAtVenue = wasAtVenue();
		VenueRelativeTime vrt = getVenueRelativeTime();
		if (vrt == VenueRelativeTime.BEFORE) {
			newVenuePhase = VenuePhase.BEFORE;
		} else if (vrt == VenueRelativeTime.DURING) {
			VenueRelativeLocation vrl = getVenueRelativeLocation();
			
			// During the period, the user stays in BEFORE until first seen at the exhibition.
			// Reaching it stores wasAtVenue in Session and gives DURING. After that, TRAVELLING
			// still counts as DURING and NOT_AT_EXHIBITION gives AFTER. An UNKNOWN location during
			// the period reaches the final else and gives AFTER whatever the flag says.
			if (!wasAtVenue && (vrl == VenueRelativeLocation.TRAVELLING || vrl == VenueRelativeLocation.NOT_AT_EXHIBITION)) {
				newVenuePhase = VenuePhase.BEFORE;
			} else if (vrl == VenueRelativeLocation.AT_EXHIBITION) {
				setWasAtVenue(true);
				newVenuePhase = VenuePhase.DURING;
			} else if (wasAtVenue && (vrl == VenueRelativeLocation.AT_EXHIBITION || vrl == VenueRelativeLocation.TRAVELLING)){
				newVenuePhase = VenuePhase.DURING;
			} else if ((wasAtVenue && vrl == VenueRelativeLocation.NOT_AT_EXHIBITION)) {
				newVenuePhase = VenuePhase.AFTER;
			} else {
				newVenuePhase = VenuePhase.AFTER;
			}		
		} else {
			newVenuePhase = VenuePhase.AFTER;
		}
		
		if (venuePhase == null) {
			venuePhase = newVenuePhase;
		} else if (newVenuePhase != venuePhase) {
			venuePhase = newVenuePhase;
			EventBus.getDefault().post(new VenuePhaseEvent(venuePhase));
		}
	}
	
	/**
	 * Method checks if there is a connection to the internet or not.
	 * 
	 * @return Connectivity enum describing the current network connection
	 */
	public ConnectivityUtil.Connectivity getConnectivityStatus() {
		Log.d(TAG, "getConnectivityStatus() called");
		return ConnectivityUtil.getConnectivityStatus(context);
	}
	
	/**
	 * Method checks if there is any connection to the internet or not.
	 * 
	 * @return "true" if there is a connection to the internet. "false" otherwise.
	 */
	public boolean isConnected() {
		Log.d(TAG, "isConnected() called");
		return ConnectivityUtil.isConnected(context);
	}
	
	/**
	 * Method checks if the current connection allows an update.
	 * 
	 * @return "true" if an update is possible. "false" otherwise.
	 */
	public boolean isUpdatePossible() {
		Log.d(TAG, "isUpdatePossible() called");
		return ConnectivityUtil.isUpdatePossible(context);
	}
	
	/**
	 * The status is computed lazily, and after that it changes only through updateTicketStatus via
	 * login or ticket set changes.
	 */
	public boolean getTicketStatus() {
		Log.d(TAG, "getTicketStatus() called");
		if (ticketStatus == null) {
			updateTicketStatus();
		}
		return ticketStatus;
	}
	
	private void updateTicketStatus() {
		Log.d(TAG, "updateTicketStatus() called");
		boolean newTicketStatus;
		// A logged-out user never counts as having tickets, whatever TicketDao holds.
		if (!isLoggedIn()) {
			newTicketStatus = false;
		} else {
			newTicketStatus = TicketDao.instance(context).getTicketCount() != 0;
		}
		
		if (ticketStatus == null) {
			ticketStatus = newTicketStatus;
		} else if (newTicketStatus != ticketStatus) {
			ticketStatus = newTicketStatus;
			EventBus.getDefault().post(new TicketStatusEvent(ticketStatus));
		}
	}
	
	public int getAppStartCount() {
		Log.d(TAG, "getAppStartCount() called");
		return Session.instance(context).getAppStartCount();
	}
	
	public boolean isFirstAppStart() {
		Log.d(TAG, "isFirstAppStart() called");
		
		// True for a count of 0 as well as 1.
		return getAppStartCount() <= 1;
	}
	
	@Override
	public void bookmarkSetChanged() {
		Log.d(TAG, "bookmarkSetChanged() called");
		// The planning level is refreshed first, so any PlanningLevelEvent is posted before the
		// general BookmarkSetChangedEvent.
		updatePlanningLevel();
		EventBus.getDefault().post(new BookmarkSetChangedEvent());
	}
	
	@Override
	public void ticketSetChanged() {
		Log.d(TAG, "ticketSetChanged() called");
		// The ticket status is refreshed first, so any TicketStatusEvent is posted before the
		// TicketSetChangedEvent.
		updateTicketStatus();
		EventBus.getDefault().post(new TicketSetChangedEvent());
	}
	
	public void addListener(VenueStateManagerListener listener) {
		listeners.put(listener, 0);
	}

	public void removeListener(VenueStateManagerListener listener) {
		listeners.remove(listener);
	}
	
}
