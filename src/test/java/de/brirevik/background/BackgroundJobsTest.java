/*
 * Exercises the background parts through their Android entry points: beacon ranging against a
 * KontaktBeaconServer, boot, Bluetooth and venue broadcasts, alarms fired through their
 * PendingIntents, the location listener together with a WifiPositioningServer, and the wear
 * message services. Before each test the launcher runs and the venue period is set from one day
 * before now to one day after. setPeriod also clears the VenueStateManager instance field so that
 * later calls see the new dates. Results are read from the shadow NotificationManager, the started
 * and stopped services, Session, and the tracker's sent hits.
 */
package de.brirevik.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.wearable.MessageEvent;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.DmagApp;
import de.brirevik.cebit.SendBackService;
import de.brirevik.cebit.WearableMessageListenerService;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.model.Session;
import de.brirevik.notification.WearService;
import de.brirevik.notification.beacons.AltBeaconRangingService;
import de.brirevik.notification.beacons.BeaconUtils;
import de.brirevik.notification.beacons.ResetDisplayedNotificationReceiver;
import de.brirevik.preferences.PropertyKeys;
import de.brirevik.preferences.PropertyManager;
import de.brirevik.services.location.LocationService2;
import de.brirevik.statistics.time.MinuteCounterReceiver;
import de.brirevik.util.venuestate.VenueStateManager;
import standin.KontaktBeaconServer;
import standin.WifiPositioningServer;

/** Beacons, venue alarms and counters, location and wear, each from its Android entry. */
public class BackgroundJobsTest extends AppTest {

	/**
	 * The UUID shared by every beacon built here, by the server's entries and by the ranged
	 * region.
	 */
	private static final String UUID = "85e6ae7f-d6f3-4827-b8b9-5acd8c31e822";
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Servers a test may start. stopServers shuts down only those that were set.
	 */
	private KontaktBeaconServer kontakt;
	private WifiPositioningServer wifi;

	@Before
	public void venueIsRunning() throws Exception {
		AppHost.launch();
		// the venue state and its alarms read the configured period (settings.json)
		setPeriod(-1, 1);
	}

	private void setPeriod(int startDays, int endDays) throws Exception {
		Settings settings = Config.instance(app).getSettings();
		// The long factor keeps the day arithmetic from overflowing int: -1 gives now minus
		// 86,400,000 ms.
		settings.venuePeriod.start = new Date(System.currentTimeMillis() + startDays * 86400000L);
		settings.venuePeriod.end = new Date(System.currentTimeMillis() + endDays * 86400000L);
		// The private static instance field is set to null by reflection, so the next
		// VenueStateManager.instance call does not hand back the object built with the old dates.
		Field f = VenueStateManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void stopServers() throws Exception {
		if (kontakt != null) kontakt.shutdown();
		if (wifi != null) wifi.shutdown();
	}

	/**
	 * The major and minor become the second and third ids as decimal strings, with a fixed RSSI of
	 * -60.
	 */
	private static Beacon beacon(int major, int minor) {
		return new Beacon.Builder().setId1(UUID).setId2("" + major).setId3("" + minor).setRssi(-60).build();
	}

	/**
	 * Hands the service one ranging result and waits until the Kontakt server has counted at least
	 * requests lookups. The count adds up over the test, so callers pass 1, 2, 3 in turn. The
	 * extra idle of 500 follows before the notification checks.
	 */
	private void range(AltBeaconRangingService service, Beacon beacon, int requests) throws Exception {
		List<Beacon> beacons = new ArrayList<>();
		beacons.add(beacon);
		service.didRangeBeaconsInRegion(beacons, new Region("all", Identifier.parse(UUID), null, null));
		AppHost.idleUntil(() -> kontakt.requests() >= requests, 10000);
		AppHost.idle(500);
	}

	private AltBeaconRangingService rangingService() throws Exception {
		// Only two beacons are registered, 3/7 with the welcome URL and 19/2 with the goodbye URL.
		// The server listens at the Kontakt URL held in the preferences.
		kontakt = new KontaktBeaconServer()
				.beacon(UUID, 3, 7, "http://dmagcebit/beacon/welcome?title_en=Welcome&text_en=Welcome%20to%20the%20fair")
				.beacon(UUID, 19, 2, "http://dmagcebit/beacon/goodbye?title_en=Goodbye")
				.play(PropertyManager.getInstance(app).getString(PropertyKeys.KONTAKT_BASE_URL));
		// Clearing first makes the next started service the one that startBeaconRangingService
		// requests, not an earlier one.
		shadowOf(app).clearStartedServices();
		// the host's AltBeacon BeaconService (no Bluetooth here) takes the monitoring requests
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
		// Under Robolectric a started service is only recorded. The service is therefore built
		// from the recorded intent, and onCreate and onStartCommand are run by hand.
		BeaconUtils.startBeaconRangingService(app);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AltBeaconRangingService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(AltBeaconRangingService.class, started).create().startCommand(0, 1).get();
	}

	@Test
	public void rangedBeaconLookedUpPostsWelcomeOnceUntilNightlyReset() throws Exception {
		AltBeaconRangingService service = rangingService();
		// The first sighting posts notification 200 with the welcome title. After cancelling, a
		// second sighting still queries the server but posts nothing.
		range(service, beacon(3, 7), 1);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Welcome", shadowOf(shadowOf(notifications).getNotification(200)).getContentTitle());
		notifications.cancelAll();
		range(service, beacon(3, 7), 2);
		assertEquals(0, shadowOf(notifications).size());
		// the nightly alarm set by the service clears the displayed urls
		ShadowAlarmManager.ScheduledAlarm reset = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(ResetDisplayedNotificationReceiver.class.getName(), shadowOf(reset.operation).getSavedIntent().getComponent().getClassName());
		// Sending the alarm's PendingIntent runs ResetDisplayedNotificationReceiver, after which
		// the welcome is posted again.
		reset.operation.send();
		AppHost.idle(200);
		range(service, beacon(3, 7), 3);
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void goodbyeOnlyFourHoursAfterWelcome() throws Exception {
		AltBeaconRangingService service = rangingService();
		range(service, beacon(3, 7), 1);
		notifications.cancelAll();
		range(service, beacon(19, 2), 2);
		assertEquals(0, shadowOf(notifications).size());
		// Moving the stored welcome time back by 5 * 3,600,000 ms (five hours) makes the next
		// goodbye sighting post notification 300.
		app.getSharedPreferences("beacon_prefs", 0).edit().putLong("pref_welcome_time", System.currentTimeMillis() - 5 * 3600000L).commit();
		range(service, beacon(19, 2), 3);
		assertNotNull(shadowOf(notifications).getNotification(300));
	}

	@Test
	public void unknownBeaconFallsBackToBeaconActionsTable() throws Exception {
		AltBeaconRangingService service = rangingService();
		// Beacon 2/10 is not registered with the server. The expected title comes from the beacon
		// actions table, on notification id 400.
		range(service, beacon(2, 10), 1);
		assertEquals("Acme Robotics", shadowOf(shadowOf(notifications).getNotification(400)).getContentTitle());
	}

	@Test
	public void bootAndBluetoothBroadcastsStartAndStopRangingDuringFair() throws Exception {
		// Bluetooth LE support, an enabled adapter and a location given to VenueStateManager are
		// all set before the boot broadcast.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
		Location atVenue = new Location("fused");
		atVenue.setLatitude(52.3262);
		atVenue.setLongitude(9.8101);
		VenueStateManager.instance(app).setCurrentLocation(atVenue);
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle(200);
		Intent started;
		// Drains the started services until the ranging service appears. If it never started, the
		// loop ends with null and the assertion fails.
		while ((started = shadowOf(app).getNextStartedService()) != null && !started.getComponent().getClassName().endsWith("AltBeaconRangingService")) {
		}
		assertNotNull(started);
		// A STATE_TURNING_OFF broadcast alone is expected to stop the ranging service.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
		AppHost.idle(200);
		assertEquals(AltBeaconRangingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void enterBroadcastStartsMinuteCounterAndEndAlarmStopsIt() throws Exception {
		// The count is compared against its value from before, so only the single increment
		// matters.
		long before = Session.instance(app).getMinutesOnVenue();
		app.sendBroadcast(new Intent("de.brirevik.ACTION_ENTER_VENUE").setClassName(app, "de.brirevik.services.location.VenueEnterExitReceiver"));
		AppHost.idle(200);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm minute = null;
		// The minute alarm is found by the component of its saved intent. If several match, the
		// last one is kept.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (MinuteCounterReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) minute = a;
		}
		assertNotNull(minute);
		minute.operation.send();
		AppHost.idle(200);
		assertEquals(before + 1, Session.instance(app).getMinutesOnVenue());
		// the venue's end alarm (set by VenueStateManager at the configured end) stops the counter
		ShadowAlarmManager.ScheduledAlarm end = venueAlarm("de.brirevik.ACTION_VENUE_END");
		// The end alarm fires at the configured end, one day from now as set in venueIsRunning.
		assertEquals(Config.instance(app).getSettings().venuePeriod.end.getTime(), end.triggerAtTime);
		end.operation.send();
		AppHost.idle(200);
		// After the end alarm has fired, no scheduled alarm still targets MinuteCounterReceiver.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			assertTrue(!MinuteCounterReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()));
		}
	}

	/**
	 * Finds the alarm whose saved intent carries the given action. The last match is kept, and a
	 * missing alarm fails with the action as the message.
	 */
	private ShadowAlarmManager.ScheduledAlarm venueAlarm(String action) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) found = a;
		}
		assertNotNull(action, found);
		return found;
	}

	@Test
	public void periodAheadSetsVenueStartAndEndAlarmsAtTheConfiguredTimes() throws Exception {
		// With the period starting one day ahead, the state is BEFORE, and both the start and end
		// alarms are set at exactly the configured times.
		setPeriod(1, 5);
		assertEquals(VenueStateManager.VenueRelativeTime.BEFORE, VenueStateManager.instance(app).getVenueRelativeTime());
		Settings settings = Config.instance(app).getSettings();
		assertEquals(settings.venuePeriod.start.getTime(), venueAlarm("de.brirevik.ACTION_VENUE_START").triggerAtTime);
		assertEquals(settings.venuePeriod.end.getTime(), venueAlarm("de.brirevik.ACTION_VENUE_END").triggerAtTime);
	}

	@Test
	public void fixAtVenueMakesStateAtVenue() throws Exception {
		// The service is built and started, and then its inner MyLocationListener receives the fix
		// directly.
		LocationService2 service = Robolectric.buildService(LocationService2.class).create().startCommand(0, 1).get();
		Location fix = new Location("fused");
		fix.setLatitude(52.3265);
		fix.setLongitude(9.8105);
		// A fix accurate to 20 m is expected to give AT_EXHIBITION and the DURING phase.
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		service.new MyLocationListener().onLocationChanged(fix);
		assertEquals(VenueStateManager.VenueRelativeLocation.AT_EXHIBITION, VenueStateManager.instance(app).getVenueRelativeLocation());
		assertEquals(VenueStateManager.VenuePhase.DURING, VenueStateManager.instance(app).getVenuePhase());
	}

	@Test
	public void inaccurateFixNearVenueTakesWifiPosition() throws Exception {
		// The server knows one access point, at the coordinates the Bluetooth test gives
		// VenueStateManager. connect makes the device report that access point.
		wifi = new WifiPositioningServer().accessPoint("00:1a:2b:3c:4d:5e", 52.3262, 9.8101)
				.play(app.getString(de.brirevik.cebit.R.string.wifi_positioning_url));
		wifi.connect("00:1a:2b:3c:4d:5e");
		LocationService2 service = Robolectric.buildService(LocationService2.class).create().startCommand(0, 1).get();
		Location fix = new Location("fused");
		fix.setLatitude(52.3400);
		fix.setLongitude(9.8100);
		// A fix accurate only to 900 m is expected to be replaced: the stored location has the
		// provider wifi and the access point's latitude.
		fix.setAccuracy(900);
		fix.setTime(System.currentTimeMillis());
		service.new MyLocationListener().onLocationChanged(fix);
		// The position is polled for, since it is set later than onLocationChanged returns.
		AppHost.idleUntil(() -> VenueStateManager.instance(app).getCurrentLocation() != null, 10000);
		Location got = VenueStateManager.instance(app).getCurrentLocation();
		assertEquals("wifi", got.getProvider());
		assertEquals(52.3262, got.getLatitude(), 1e-6);
		assertEquals(VenueStateManager.VenueRelativeLocation.AT_EXHIBITION, VenueStateManager.instance(app).getVenueRelativeLocation());
	}

	@Test
	public void watchAnswerReachesAnalytics() throws Exception {
		// A watch message sent to WearableMessageListenerService starts SendBackService, with the
		// path as an extra.
		MessageEvent fromPhone = message("/notification_welcome");
		shadowOf(app).clearStartedServices();
		Robolectric.buildService(WearableMessageListenerService.class).create().get().onMessageReceived(fromPhone);
		Intent sendBack = shadowOf(app).getNextStartedService();
		assertEquals(SendBackService.class.getName(), sendBack.getComponent().getClassName());
		assertEquals("/notification_welcome", sendBack.getStringExtra(WearableMessageListenerService.NOTIFICATION_MESSAGE));
		Tracker tracker = DmagApp.getAppAnalytics().getTracker();
		// The hit count taken before the call is the index where the new hit lands, so get(hits)
		// reads the hit sent by WearService. Its label is the path without the leading slash.
		int hits = tracker.getSentHits().size();
		Robolectric.buildService(WearService.class).create().get().onMessageReceived(message(sendBack.getStringExtra(WearableMessageListenerService.NOTIFICATION_MESSAGE)));
		Map<String, String> hit = tracker.getSentHits().get(hits);
		assertEquals("Wearable_Response", hit.get("&ea"));
		assertEquals("notification_welcome", hit.get("&el"));
	}

	/**
	 * A MessageEvent that carries only the path, with null data, request id 1 and the source node
	 * watch.
	 */
	private static MessageEvent message(final String path) {
		return new MessageEvent() {
			public int getRequestId() { return 1; }
			public String getPath() { return path; }
			public byte[] getData() { return null; }
			public String getSourceNodeId() { return "watch"; }
		};
	}
}
