/*
 * Robolectric tests of the update check, run against a local UpdateServer that publishes release
 * 2. Each test starts the server, launches the app, makes the device look online through
 * UpdateHost.device(), and polls with UpdateHost.idleUntil, which also hands started service
 * intents to UpdateService. The first test checks the stored UpdateConfig after the start screen's
 * check: an update is available, the listed sizes match the served files, and the banner headline
 * appears. The second test opens the settings page in the my-fair pager and starts an install from
 * its update box. The server is shut down in finally, so the next test can start its own.
 */
package de.brirevik.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.io.FileService;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.myfair.container.MyFairViewPager;
import de.greenrobot.event.EventBus;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import updateserver.UpdateServer;

public class UpdateCheckTest extends AppTest {

	/** The start screen's check finds release 2 on the stand-in, sums the sizes and shows the banner. */
	@Test
	public void startScreenCheckFindsUpdate() throws Exception {
		UpdateServer server = UpdateHost.server();
		try {
			Intent start = AppHost.launch();
			UpdateHost.device();
			MainActivity main = AppHost.startMain(start, null).get();
			// lastUpdateCheck being set marks the check as finished; the test waits up to 60 s for
			// it.
			UpdateHost.idleUntil(() -> UpdateDAO.instance(main).getUpdateConfig().lastUpdateCheck != null, 60000);
			UpdateConfig config = UpdateDAO.instance(main).getUpdateConfig();
			assertTrue(config.updateAvailable);
			// The expected sizes are the byte lengths of the files the server holds, namely the
			// content diff from version 1 to 2 and the map data.
			assertEquals(new File(server.root, "content/diffs/app_schema1_en_1-2.zip").length(),
					(long) config.updateInformation.get("update_content_database_label"));
			assertEquals(new File(server.root, "map/mapdata.lzma").length(), (long) config.updateInformation.get("update_map_data_label"));
			// The check stores four entries, and only two of them are compared by key here.
			assertEquals(4, config.updateInformation.size());
			String headline = main.getString(R.string.update_notification_headline);
			// The headline comes from the string resource, so the wait does not depend on the UI
			// language.
			UpdateHost.idleUntil(() -> UpdateHost.texts(main).contains(headline), 30000);
		} finally {
			server.shutdown();
		}
	}

	/** The settings page's update box shows the sizes from its check, and its button routes `update`. */
	@Test
	public void settingsPageUpdateBox() throws Exception {
		UpdateServer server = UpdateHost.server();
		try {
			Intent start = AppHost.launch();
			UpdateHost.device();
			MainActivity main = AppHost.startMain(start, null).get();
			// Routing "mymesse/merkliste" opens the my-fair screen, and page index 3 of its pager
			// is the settings page.
			EventBus.getDefault().post(new RouterEvent("mymesse/merkliste"));
			AppHost.idle(1000);
			pager(main.getWindow().getDecorView()).setCurrentItem(3);
			UpdateHost.idleUntil(() -> main.findViewById(R.id.update_available_layout).isShown(), 60000);
			long size = new File(server.root, "content/diffs/app_schema1_en_1-2.zip").length();
			// The label shows the diff size formatted by FileService and wrapped in parentheses.
			assertEquals("(" + FileService.getFormattedFileSize(size) + ")", ((TextView) main.findViewById(R.id.update_exhibitor_size)).getText().toString());
			main.findViewById(R.id.install_update_button).performClick();
			AppHost.idle(500);
			// The install button opens the UpdateDialogFragment that UpdateHost.dialog looks up.
			assertNotNull(UpdateHost.dialog(main));
			// the dialog installs the update; its work must end before the next test's app starts
			UpdateHost.idleUntil(() -> UpdateHost.dialog(main) == null && UpdateDAO.instance(main).getUpdateConfig().lastSuccessfulUpdate != null, 120000);
		} finally {
			server.shutdown();
		}
	}

	/**
	 * Depth-first search for the first MyFairViewPager below the view; returns null if there is
	 * none.
	 */
	private static ViewPager pager(View view) {
		if (view instanceof MyFairViewPager) {
			return (ViewPager) view;
		}
		// The ViewGroup test is part of the loop condition, so a leaf view skips the loop and
		// yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ViewPager found = pager(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
