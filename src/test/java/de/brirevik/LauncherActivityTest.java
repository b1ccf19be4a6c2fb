/*
 * Runs LauncherActivity through AppHost and checks what its init run leaves behind: the extracted
 * databases and their content, the analytics hit, the MainActivity route it starts, and the stored
 * versions that decide whether old data is wiped. Each test starts after AppHost.freshProcess,
 * which AppTest calls before the class and after every test.
 */
package de.brirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.AppEventDAO;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.io.FileService;
import de.brirevik.preferences.PropertyManager;

/** The start job: LauncherActivity's init tasks, its routes and the app version cleanup. */
public class LauncherActivityTest extends AppTest {

	/**
	 * Resolves the app's internal databases folder through FileService. The tests look for
	 * extracted files there or put a plain file in its place.
	 */
	private static File databases() {
		return new File(FileService.getInstance().getPath(FileService.INTERNAL, "databases"));
	}

	@Test
	public void startExtractsTheContentDatabaseWithProgressAndRoutesStart() throws Exception {
		long shown = SystemClock.uptimeMillis(), shownReal = System.currentTimeMillis();
		ActivityController<LauncherActivity> launcher = AppHost.splash();
		ProgressBar bar = (ProgressBar) launcher.get().findViewById(R.id.progressBar);
		// One-element arrays let the lambda, which can only capture effectively final locals,
		// record the highest progress seen and the started intent.
		int[] progress = {0};
		Intent[] started = {null};
		AppHost.idleUntil(() -> {
			// Keeping the maximum over all polls means the progress check passes if the bar went
			// over 50 at any poll, not only at the last one.
			progress[0] = Math.max(progress[0], bar.getProgress());
			// getNextStartedActivity consumes the intent, so it is stored here. The condition ends
			// the polling as soon as the launcher starts its next activity.
			return (started[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null;
		}, 60000);
		Intent next = started[0];

		assertTrue("the splash screen shows the extraction's progress", bar.isShown() && progress[0] > 50);
		assertTrue(launcher.get().isFinishing());
		// the init time is taken from the real clock, the rest of the 3 s from the looper's clock
		assertTrue("the splash screen stays 3 s",
				SystemClock.uptimeMillis() - shown + System.currentTimeMillis() - shownReal >= 3000);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("start", next.getDataString());
		assertTrue(new File(databases(), "content_en.sqlite3").isFile() && new File(databases(), "mapdata.sqlite3").isFile());
		assertEquals("en", DbMetaInfoDAO.instance(DmagApp.context).getDbMetaInfo().mLanguage);
		assertEquals("Acme Robotics GmbH", ExhibitorDAO.instance(DmagApp.context).getExhibitor(1001).name);
		assertTrue("app events loaded", AppEventDAO.instance(DmagApp.context).hasEntries());
		boolean initHit = false;
		// Scans every hit the tracker sent for the event action parameter &ea equal to Basic_Init.
		// The |= keeps the flag set once any hit matches.
		for (Map<String, String> hit : DmagApp.getAppAnalytics().getTracker().getSentHits()) {
			initHit |= "Basic_Init".equals(hit.get("&ea"));
		}
		assertTrue("launcher's appCycleTracker hit", initHit);
	}

	@Test
	public void failingInitRoutesInitialUpdate() throws Exception {
		// Not a first install (that wipes the folder), but a plain file stands where the databases go.
		PropertyManager.getInstance().setInt("application_manifest_version", 1);
		// mkdirs creates the parent so that createNewFile can succeed. The assert proves that a
		// file, not a folder, now occupies the databases path.
		databases().getParentFile().mkdirs();
		assertTrue(databases().createNewFile());

		Intent next = AppHost.launch();

		// A failed init routes to initialUpdate and leaves the map version at 0.
		assertEquals("initialUpdate", next.getDataString());
		assertEquals(0, PropertyManager.getInstance().getInt("database_update_map_version"));
	}

	@Test
	public void aHigherMajorVersionWipesOldDataAndTheSameVersionKeepsIt() throws Exception {
		// The first launch stores manifest version 1.
		AppHost.launch();
		assertEquals(1, PropertyManager.getInstance().getInt("application_manifest_version"));
		File marker = new File(databases(), "old.sqlite3");
		assertTrue(marker.createNewFile());
		PropertyManager.getInstance().setString("database_update_map_file", "old_map");

		// A second launch with the same stored version keeps both the marker file and the map file
		// setting.
		AppHost.launch();
		assertTrue(marker.exists());
		assertEquals("old_map", PropertyManager.getInstance().getString("database_update_map_file"));

		// With a stored version of 0, the next launch deletes the marker, sets the map file back
		// to mapdata and stores 1 again.
		PropertyManager.getInstance().setInt("application_manifest_version", 0);
		AppHost.launch();
		assertFalse(marker.exists());
		assertEquals("mapdata", PropertyManager.getInstance().getString("database_update_map_file"));
		assertEquals(1, PropertyManager.getInstance().getInt("application_manifest_version"));
		assertNotNull(DbMetaInfoDAO.instance(DmagApp.context).getDbMetaInfo());
	}
}
