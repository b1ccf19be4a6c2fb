/*
 * Tests the update service and its periodic check under Robolectric. The first test starts a
 * download run against a local update server that has no update information, then requests a check
 * after the run ends. The second test checks when the first check fires, the third the free-space
 * rule for updates. Time passes by idling the main looper or through AppHost.idleUntil conditions,
 * never by real waiting.
 */
package de.brirevik.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileService;
import updateserver.UpdateServer;

public class UpdateServiceTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A server with no update information gives no tasks: the run ends and the next check runs. */
	@Test
	public void nothingToUpdateLeavesServiceReady() throws Exception {
		// The server serves a new empty temporary directory under target, so it offers no update;
		// finally shuts it down even when an assertion fails.
		UpdateServer empty = new UpdateServer(Files.createTempDirectory(java.nio.file.Paths.get("target"), "empty").toFile()).start();
		try {
			UpdateService service = UpdateHost.device();
			UpdateService.UpdateServiceBinder binder = (UpdateService.UpdateServiceBinder) service.onBind(null);
			service.onStartCommand(new Intent(app, UpdateService.class).putExtra(UpdateService.UPDATE_TYPE, "download"), 0, 1);
			// isUpdating is already true when onStartCommand returns; the wait below needs both
			// the flag cleared and task back to null before a check is requested.
			assertTrue(binder.isUpdating());
			AppHost.idleUntil(() -> !binder.isUpdating() && service.task == null, 30000);
			// The check counts as done once lastUpdateCheck is set, and with nothing on the server
			// updateAvailable must stay false.
			binder.updateNeeded();
			AppHost.idleUntil(() -> UpdateDAO.instance(app).getUpdateConfig().lastUpdateCheck != null, 30000);
			assertFalse(UpdateDAO.instance(app).getUpdateConfig().updateAvailable);
		} finally {
			empty.shutdown();
		}
	}

	/** The first check comes after what is left of the interval (1 h, last check 20 min ago). */
	@Test
	public void checkWaitsForTheRestOfTheInterval() throws Exception {
		UpdateHost.device();
		SharedPreferences prefs = app.getSharedPreferences("check", 0);
		long last = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(20);
		prefs.edit().putLong("last_update_in_epoch", last).commit();
		new UpdateCheck(app, prefs).bindUpdateService();
		// A 1 h interval with the last check 20 min ago leaves 40 min: at 39 min the stored time
		// is unchanged, and after 2 more (41 min) a check has written a later time.
		shadowOf(Looper.getMainLooper()).idleFor(39, TimeUnit.MINUTES);
		assertEquals(last, prefs.getLong("last_update_in_epoch", 0));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
		assertTrue(prefs.getLong("last_update_in_epoch", 0) > last);
	}

	/** An update needs five times its download size free. */
	@Test
	public void freeSpaceCheck() {
		UpdateNeededTask task = new UpdateNeededTask(UpdateHost.device());
		long free = FileService.getInstance(app).getFreeSpace(FileService.INTERNAL, "");
		// Needing five times the size makes free / 5 the limit: e.g. free = 10,000,000 gives
		// 2,000,000, so 1,000,000 below it fits and 1,000,000 above it does not.
		assertTrue(task.isEnoughSpaceAvailable(free / 5 - 1000000, FileService.INTERNAL));
		assertFalse(task.isEnoughSpaceAvailable(free / 5 + 1000000, FileService.INTERNAL));
	}
}
