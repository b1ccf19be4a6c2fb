/*
 * Test helper that supplies what the update code needs from Android and the network. server()
 * publishes release 2 with EVENTS and SQL into a new temporary directory under target and starts
 * it. device() marks external storage as mounted, reports a connected Wi-Fi network, creates
 * UpdateService and registers its binder for bind requests, keeping the service in the static
 * field. idleUntil wraps AppHost.idleUntil and calls deliver() on each poll, so onStartCommand
 * runs for services the app starts; until device() has set the service, deliver() only drains
 * those intents. runUpdate drives the path from banner to dialog and prints the dialog states it
 * sees.
 */
package de.brirevik.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import de.brirevik.AppHost;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.router.RouterEvent;
import de.greenrobot.event.EventBus;
import updateserver.UpdateServer;

/**
 * Plays Android's part for updates: Wi-Fi, mounted external storage, and UpdateService created,
 * bound and started as the system would. Also starts the update-server stand-in.
 */
public final class UpdateHost {

	public static final String NEW_EXHIBITOR = "Zephyr Drones";
	/**
	 * A single event as JSON; the dialog tests look for its title in the bookmark database.
	 */
	public static final String EVENTS = "[{\"legacyID\":\"A1\",\"title\":\"Update party\",\"date\":\"2027-03-16T00:00\","
			+ "\"from\":\"2027-03-16T18:00\",\"to\":\"2027-03-16T20:00\",\"room\":\"Hall 2\",\"category\":\"party\"}]";
	/**
	 * Inserts one exhibitor row whose short_name is NEW_EXHIBITOR, which the tests then query.
	 */
	public static final String SQL = "INSERT INTO exhibitors(_id, id, legacyid, name, short_name, booth_id, main_booth, area_name, "
			+ "md5checksum) VALUES(1099, 1099, 'E1099', 'Zephyr Drones AG', '" + NEW_EXHIBITOR + "', 21001, 1, 'Hall 2', 'new-1099')";

	/**
	 * Holds the service from the latest device() call; deliver() and the tests read it.
	 */
	static UpdateService service;

	private UpdateHost() {
	}

	/** The stand-in on port 8090 holding release 2: the bundled data plus a new exhibitor. */
	public static UpdateServer server() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each call makes a new uniquely named directory under target, relative to the working
		// directory.
		File root = Files.createTempDirectory(Paths.get("target"), "updateserver").toFile();
		// Release number 2 is published, which is one above the bundled content version of 1 that
		// the tests expect.
		return new UpdateServer(root).publish(app, 2, EVENTS, SQL).start();
	}

	public static UpdateService device() {
		Application app = RuntimeEnvironment.getApplication();
		// Storage is reported as mounted and the network as connected Wi-Fi.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// setupService creates the service and runs its onCreate.
		service = Robolectric.setupService(UpdateService.class);
		// Every bindService for an UpdateService intent receives the binder of this one service
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UpdateService.class),
				new ComponentName(app, UpdateService.class), service.onBind(null));
		return service;
	}

	/** Hands intents started for UpdateService to it. */
	public static void deliver() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains every started-service intent; intents for other components are discarded.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (service != null && UpdateService.class.getName().equals(i.getComponent().getClassName())) {
				// Each intent is handed over with flags 0 and start id 1.
				service.onStartCommand(i, 0, 1);
			}
		}
	}

	/**
	 * The start command's update run: waits for the start screen's banner, opens the update dialog
	 * as the banner does, waits until it has installed and closed, then routes uri (if any).
	 */
	public static void runUpdate(MainActivity main, String uri) throws Exception {
		String headline = main.getString(R.string.update_notification_headline);
		// Waits up to 60 s for the banner headline to appear anywhere in the window.
		idleUntil(() -> texts(main).contains(headline), 60000);
		System.out.println("banner: " + texts(main));
		// Calls the banner's link handler directly instead of tapping the banner.
		new UpdateBannerNotificationHandler().onLinkClick();
		idleUntil(() -> dialog(main) != null && dialog(main).getView() != null, 10000);
		// A LinkedHashSet keeps each distinct text and progress state once, in the order first
		// seen, for the log.
		Set<String> seen = new LinkedHashSet<>();
		idleUntil(() -> {
			UpdateDialogFragment d = dialog(main);
			if (d != null && d.getView() != null) {
				List<String> texts = new ArrayList<>();
				AppHost.collectTexts(d.getView(), texts);
				seen.add(texts + " " + ((ProgressBar) d.getView().findViewById(R.id.progressBar)).getProgress() + "%");
			}
			// Finishes only when the dialog is gone and an install has been recorded, so a failed
			// run waits out the full 120 s.
			return d == null && UpdateDAO.instance(main).getUpdateConfig().lastSuccessfulUpdate != null;
		}, 120000);
		System.out.println("update dialog: " + seen);
		System.out.println("update installed: dbversion " + DbMetaInfoDAO.instance(main).getDbMetaInfo().mDBVersion);
		// A null or empty uri skips the final routing.
		if (uri != null && !uri.isEmpty()) {
			EventBus.getDefault().post(new RouterEvent(uri));
			AppHost.idle(1000);
		}
	}

	static UpdateDialogFragment dialog(MainActivity main) {
		// Returns the first UpdateDialogFragment in the fragment manager, or null.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UpdateDialogFragment) {
				return (UpdateDialogFragment) f;
			}
		}
		return null;
	}

	static List<String> texts(MainActivity main) {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(main.getWindow().getDecorView(), texts);
		return texts;
	}

	public static void idleUntil(Callable<Boolean> condition, long ms) throws Exception {
		// Delivering started services on every poll lets the service react while the condition is
		// being checked.
		AppHost.idleUntil(() -> {
			deliver();
			return condition.call();
		}, ms);
	}
}
