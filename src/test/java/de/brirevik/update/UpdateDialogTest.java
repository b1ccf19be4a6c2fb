/*
 * Robolectric tests of the update dialog opened by the "update" route. run() publishes release 2
 * on an UpdateServer, optionally deletes one served file or cuts it in half, starts the app and
 * posts the route. It then idles until the update is installed or a toast appears, and until the
 * dialog has closed. The success test checks every installed part: content DB version, the new
 * exhibitor by raw SQL and through the DAO, the map task version and styling file, the event in
 * the bookmark DB, and CMS content now read from local files. The failure tests check that the
 * content version stays 1 and that no successful update is recorded.
 */
package de.brirevik.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.database.BookmarkDatabaseHelper;
import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.io.FileService;
import de.brirevik.router.RouterEvent;
import de.greenrobot.event.EventBus;
import updateserver.UpdateServer;

public class UpdateDialogTest extends AppTest {

	/** Route `update`: the dialog downloads, then installs every task, and closes. */
	@Test
	public void dialogDownloadsAndInstallsAll() throws Exception {
		MainActivity main = run(null);
		// A full install raises the content database to version 2.
		assertEquals(2, DbMetaInfoDAO.instance(main).getDbMetaInfo().mDBVersion);
		// The row inserted by UpdateHost.SQL must now exist exactly once.
		assertEquals(1, count(main, "SELECT 1 FROM exhibitors WHERE short_name = ?", UpdateHost.NEW_EXHIBITOR));
		boolean listed = false;
		// Walks the whole exhibitor list from the DAO; `|=` keeps listed true once the new
		// exhibitor has been seen.
		for (Iterator<Exhibitor> it = ExhibitorDAO.instance(main).getExhibitorList("", null); it.hasNext(); ) {
			listed |= UpdateHost.NEW_EXHIBITOR.equals(it.next().shortName);
		}
		assertTrue("new exhibitor in the list", listed);
		// The working folder for the content diff is removed once the diff is applied.
		assertFalse("diff files left behind", new File(main.getFilesDir(), "cachedb/_contentdbdiff").exists());
		assertEquals("2", UpdateDAO.instance(main).getUpdateTaskSettings("update_map").version);
		// The map task also unpacks its styling file to external storage.
		assertTrue(new File(FileService.getInstance(main).getPath(FileService.EXTERNAL, "mapstyling/style.json")).isFile());
		// The event from UpdateHost.EVENTS is stored in the appevent table of the bookmark
		// database.
		assertEquals(1, count(BookmarkDatabaseHelper.instance(main).getReadableDatabase(), "SELECT 1 FROM appevent WHERE title = ?", "Update party"));
		// Clearing the caches makes getCmsContent read the stored data rather than an earlier
		// cached copy.
		UpdateDAO.instance(main).clearCaches();
		assertTrue(UpdateDAO.instance(main).getCmsContent().baseUrl.startsWith("file:///"));
		// The installed CMS content carries the same lastPublished as the update information.
		assertEquals(UpdateDAO.instance(main).getCmsUpdateInformation(true).lastPublished, UpdateDAO.instance(main).getCmsContent().lastPublished);
	}

	/** Without the diff on the server (404 = error 104) the full database is downloaded and installed. */
	@Test
	public void missingDiffFallsBackToFullUpdate() throws Exception {
		// Deleting the diff file makes the server answer 404 for it.
		MainActivity main = run("content/diffs/app_schema1_en_1-2.zip");
		assertEquals(2, DbMetaInfoDAO.instance(main).getDbMetaInfo().mDBVersion);
		assertEquals(1, count(main, "SELECT 1 FROM exhibitors WHERE short_name = ?", UpdateHost.NEW_EXHIBITOR));
	}

	/** A diff archive cut short in transfer is not installed: the content DB keeps its version, so it is fetched again. */
	@Test
	public void brokenDiffKeepsTheContentVersion() throws Exception {
		// The true flag cuts the diff file to half its length instead of deleting it.
		MainActivity main = run("content/diffs/app_schema1_en_1-2.zip", true);
		assertEquals(1, DbMetaInfoDAO.instance(main).getDbMetaInfo().mDBVersion);
		assertNull(UpdateDAO.instance(main).getUpdateConfig().lastSuccessfulUpdate);
	}

	/** A download that fails (map DB missing, 404) shows the error, closes the dialog and frees the service. */
	@Test
	public void downloadErrorClosesDialog() throws Exception {
		// Deleting the map file makes the map download fail while the content files stay
		// available.
		MainActivity main = run("map/mapdata.lzma");
		assertEquals(main.getString(R.string.error_exception), ShadowToast.getTextOfLatestToast());
		assertNull(UpdateDAO.instance(main).getUpdateConfig().lastSuccessfulUpdate);
		// onBind(null) returns the binder of the service set up by device(); the test polls it
		// until isUpdating turns false.
		AppHost.idleUntil(() -> !((UpdateService.UpdateServiceBinder) UpdateHost.service.onBind(null)).isUpdating(), 10000);
		// The failed run leaves the content database at version 1.
		assertEquals(1, DbMetaInfoDAO.instance(main).getDbMetaInfo().mDBVersion);
	}

	/** The close button shows while the download can be cancelled; closing the dialog cancels it. */
	@Test
	public void closeButtonCancelsDownload() throws Exception {
		UpdateServer server = UpdateHost.server();
		// The latch is counted down only after the dialog has closed, so the download is still
		// running when it is cancelled.
		server.stall = new CountDownLatch(1);
		try {
			MainActivity main = AppHost.startMain(AppHost.launch(), null).get();
			// The binder is taken before the route is posted, so its isUpdating flag can be
			// checked at the end.
			UpdateService.UpdateServiceBinder binder = (UpdateService.UpdateServiceBinder) UpdateHost.device().onBind(null);
			EventBus.getDefault().post(new RouterEvent("update"));
			// The close button is pressed only when the task reports cancelEnabled, the button is
			// shown and the information text is not empty.
			UpdateHost.idleUntil(() -> UpdateHost.service.task != null && UpdateHost.service.task.cancelEnabled && UpdateHost.dialog(main) != null
					&& UpdateHost.dialog(main).getView().findViewById(R.id.close).isShown()
					&& ((TextView) UpdateHost.dialog(main).getView().findViewById(R.id.information)).length() > 0, 60000);
			UpdateHost.dialog(main).getView().findViewById(R.id.close).performClick();
			AppHost.idleUntil(() -> UpdateHost.dialog(main) == null, 10000);
			server.stall.countDown();
			// After the server is released, the test waits for the service to drop its task.
			UpdateHost.idleUntil(() -> UpdateHost.dialog(main) == null && UpdateHost.service.task == null, 60000);
			assertFalse(binder.isUpdating());
			// A cancelled download leaves lastSuccessfulDownload unset.
			assertNull(UpdateDAO.instance(main).getUpdateConfig().lastSuccessfulDownload);
		} finally {
			server.shutdown();
		}
	}

	/**
	 * Passing null breaks no file, so release 2 is served complete.
	 */
	private static MainActivity run(String missing) throws Exception {
		return run(missing, false);
	}

	/** Runs route `update` against release 2 without the file `broken` (or with its first half only), until installed or failed. */
	private static MainActivity run(String broken, boolean half) throws Exception {
		UpdateServer server = UpdateHost.server();
		try {
			if (half) {
				try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(new File(server.root, broken), "rw")) {
					// Cuts the file to half its length, for example 1000 bytes to 500.
					file.setLength(file.length() / 2);
				}
			} else if (broken != null) {
				// The assertion makes the test fail on a wrong path instead of quietly running a
				// complete update.
				assertTrue(new File(server.root, broken).delete());
			}
			MainActivity main = AppHost.startMain(AppHost.launch(), null).get();
			UpdateHost.device();
			EventBus.getDefault().post(new RouterEvent("update"));
			// Either outcome ends the wait: success sets lastSuccessfulUpdate, and the error path
			// shows a toast.
			UpdateHost.idleUntil(() -> UpdateDAO.instance(main).getUpdateConfig().lastSuccessfulUpdate != null
					|| ShadowToast.getLatestToast() != null, 120000);
			// Waits for the dialog to close as well, so the assertions see the final state.
			AppHost.idleUntil(() -> UpdateHost.dialog(main) == null, 10000);
			return main;
		} finally {
			server.shutdown();
		}
	}

	private static int count(MainActivity main, String sql, String arg) {
		return count(DmagOrmLiteSqliteHelper.instance(main).getReadableDatabase(), sql, arg);
	}

	private static int count(SQLiteDatabase db, String sql, String arg) {
		// When arg is null, no selection arguments are passed.
		Cursor c = db.rawQuery(sql, arg == null ? null : new String[] {arg});
		int n = c.getCount();
		// The cursor is closed after counting, because only the number of rows is needed.
		c.close();
		return n;
	}
}
