/*
 * Runs the app once from start to finish and prints what it shows, rather than asserting anything.
 * It starts the HTTP servers from the test sources at the URLs the app's settings name, then polls
 * the splash screen until it starts MainActivity. Depending on the system properties, it logs in
 * through the login dialog and runs an update. Finally it starts MainActivity with an optional
 * deep link and prints the activity, the container fragment, the texts, the session counts, any
 * open dialog and the screenshot paths.
 */
package de.brirevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Session;
import de.brirevik.preferences.PropertyKeys;
import de.brirevik.preferences.PropertyManager;
import de.brirevik.screens.myfair.login.LoginFragment;
import de.brirevik.stubs.myvenue.MyVenueServer;
import de.brirevik.update.UpdateHost;
import de.brirevik.util.LoginUtil;
import updateserver.UpdateServer;
import standin.KontaktBeaconServer;
import standin.WifiPositioningServer;

/**
 * The start command (see README): starts the app as Android would and prints what it shows.
 * Run with: mvn -B test -Dtest=StartApp [-Duri=dmagcebit://exhibitor/1001] [-Dlogin=anna@example.com:fair2026] [-Dupdate=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp") // a phone's screen height, so a screenshot shows a detail page's lower part too
public class StartApp {

	@Test
	public void start() throws Exception {
		// uri and login are skipped when absent or empty. update counts as set whenever the
		// property exists, whatever its value.
		String uri = System.getProperty("uri");
		// The stand-in servers of stubs/, at the addresses the app's settings name.
		MyVenueServer.start(PropertyManager.getInstance(RuntimeEnvironment.getApplication()).getString("myvenue_base_url"));
		// -Dupdate=true: the update-server stand-in holds a newer release; the update runs before uri is routed
		UpdateServer server = System.getProperty("update") == null ? null : UpdateHost.server();
		KontaktBeaconServer beacons = new KontaktBeaconServer().play(PropertyManager.getInstance().getString(PropertyKeys.KONTAKT_BASE_URL));
		WifiPositioningServer wifi = new WifiPositioningServer().play(RuntimeEnvironment.getApplication().getString(R.string.wifi_positioning_url));
		// The splash screen while the init tasks run (AppHost.launch() with a look at the screen).
		ActivityController<LauncherActivity> launcher = AppHost.splash();
		View splash = launcher.get().getWindow().getDecorView();
		// The splash screenshot is taken only once the progress bar is visible. The second poll
		// then waits for the intent the launcher starts.
		AppHost.idleUntil(() -> splash.findViewById(R.id.progressBar).isShown(), 60000);
		List<String> splashTexts = new ArrayList<>();
		AppHost.collectTexts(splash, splashTexts);
		System.out.println("splash: " + splashTexts + " " + AppHost.screenshot(splash, "splash").getAbsolutePath());
		Intent[] next = {null};
		// The one-element array carries the consumed intent out of the lambda.
		AppHost.idleUntil(() -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null, 60000);
		launcher.pause().stop().destroy();
		Intent start = next[0];
		String login = System.getProperty("login");
		if (login != null && !login.isEmpty()) {
			// -Dlogin=mail:password (a user of stubs/.../myvenue/users.json) is typed into the login dialog first.
			ActivityController<MainActivity> first = AppHost.startMain(new Intent(start), null);
			LoginUtil.login(first.get());
			AppHost.idle(500);
			for (Fragment f : first.get().getSupportFragmentManager().getFragments()) {
				// split with a limit of 2 keeps any further colons in the password: mail:pa:ss
				// gives mail and pa:ss.
				if (f instanceof LoginFragment) {
					((EditText) f.getView().findViewById(R.id.email)).setText(login.split(":", 2)[0]);
					((EditText) f.getView().findViewById(R.id.pwd)).setText(login.split(":", 2)[1]);
					f.getView().findViewById(R.id.button_login).performClick();
					try {
						// The dialog removing itself counts as a successful login. If it stays
						// until the timeout, the AssertionError is caught and reported, and the
						// run goes on.
						AppHost.idleUntil(() -> !f.isAdded(), 30000);
					} catch (AssertionError e) {
						System.out.println("login: the dialog stayed open (wrong credentials?)");
					}
				}
			}
			first.pause().stop().destroy();
		}
		if (server != null) {
			UpdateHost.device();
		}
		// With update set, the deep link is not passed here but handed to runUpdate below.
		MainActivity main = AppHost.startMain(start, uri == null || uri.isEmpty() || server != null ? null : Uri.parse(uri)).get();
		// Waits 3000 after a login run and 1000 otherwise before reading the screen.
		AppHost.idle(login == null || login.isEmpty() ? 1000 : 3000);
		if (server != null) {
			UpdateHost.runUpdate(main, uri);
			// The update server is shut down right after the update. The beacon and wifi servers
			// are shut down only at the very end.
			server.shutdown();
		}
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
		View root = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(root, texts);
		System.out.println("activity: " + main.getClass().getName());
		System.out.println("fragment in container: " + (fragment == null ? "none" : fragment.getClass().getName()));
		System.out.println("texts: " + texts);
		// Session and the DAOs report the state of login, bookmarks and tickets after all steps.
		System.out.println("logged in: " + Session.instance(main).isLoggedIn() + ", bookmarks: "
				+ BookmarkDAO.instance(main).getBookmarksActive().size() + ", tickets: " + TicketDao.instance(main).getTicketCount());
		// Texts are printed only for a dialog that is still showing.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<>();
			AppHost.collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("dialog: " + dialogTexts);
		}
		System.out.println("screenshot: " + AppHost.screenshot(root, "start").getAbsolutePath());
		beacons.shutdown();
		wifi.shutdown();
	}
}
