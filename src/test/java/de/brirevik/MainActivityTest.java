/*
 * Checks MainActivity as the app's shell. Before each test the launcher runs, and the intent it
 * started is kept and later passed to AppHost.startMain as an ordinary app start. Routes are
 * driven by posting RouterEvents on the default EventBus and then idling the looper. Results are
 * read from the fragment in R.id.container, the fragment tagged dialog, the drawer's rows, and the
 * activities the shadow recorded as started.
 */
package de.brirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brirevik.cebit.R;
import de.brirevik.appinapp.AppInAppActivity;
import de.brirevik.data.model.Session;
import de.brirevik.navigation.NavigationList;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.exhibitor.ExhibitorDetailFragment;
import de.brirevik.screens.exhibitor.ExhibitorListFragment;
import de.brirevik.screens.myfair.login.LoginFragment;
import de.brirevik.screens.start.StartFragment;
import de.brirevik.ui.DmagAlertDialog;
import de.greenrobot.event.EventBus;

/** The shell: drawer, deep links, leaving the app, the tracking consent dialog and toolbar search. */
public class MainActivityTest extends AppTest {

	/**
	 * The MainActivity intent that the launcher started in launch().
	 */
	private Intent start;

	@Before
	public void launch() throws Exception {
		start = AppHost.launch();
	}

	/**
	 * The screen shown is whichever fragment sits in the container view.
	 */
	private static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Gathers the texts AppHost.collectTexts finds under the view, in the order it adds them.
	 * Several assertions compare whole lists, so that order matters.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(view, texts);
		return texts;
	}

	/**
	 * Walks the list's child views and returns the first one whose texts include the headline.
	 * Only rows currently attached as children are searched, and a missing row fails the test.
	 */
	private static View row(NavigationList list, String headline) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(headline)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no drawer row " + headline);
	}

	/** The frames Android would draw: they move the drawer's slide animation along. */
	private static void frames(DrawerLayout drawer) throws Exception {
		// Ten rounds of idling, each followed by computeScroll, so the drawer applies its
		// scroller's next position every round.
		for (int i = 0; i < 10; i++) {
			AppHost.idle(50);
			drawer.computeScroll();
		}
	}

	@Test
	public void drawerListsTheConfigAndATapRoutesToItsScreen() throws Exception {
		MainActivity main = AppHost.startMain(start, null).get();
		assertTrue(screen(main) instanceof StartFragment);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		NavigationList list = (NavigationList) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		// Clicks every ImageButton in the toolbar, which reaches the navigation button without
		// needing its id.
		for (int i = 0; i < main.getToolbar().getChildCount(); i++) {
			if (main.getToolbar().getChildAt(i) instanceof ImageButton) {
				main.getToolbar().getChildAt(i).performClick();
			}
		}
		frames(drawer);
		assertTrue("the toolbar's button opens the drawer", drawer.isDrawerOpen(GravityCompat.START));
		// Nine rows are expected from the configured navigation list.
		assertEquals(9, list.getAdapter().getItemCount());
		assertTrue("start highlights home", row(list, "Home").isActivated());

		row(list, "Exhibitors").performClick();
		AppHost.idle(1000);
		frames(drawer);

		assertTrue(screen(main) instanceof ExhibitorListFragment);
		assertTrue(row(list, "Exhibitors").isActivated());
		assertFalse(row(list, "Home").isActivated());
		// getCurrent gives the background drawable for the row's current state. The checks expect
		// one for the activated row and none for the other row.
		assertTrue("the current row is set apart", row(list, "Exhibitors").getBackground().getCurrent() != null);
		assertTrue(row(list, "Home").getBackground().getCurrent() == null);
		// Choosing a row also closes the drawer.
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));

		// The start screen announces itself (NavigationEvent), and the highlight follows.
		EventBus.getDefault().post(new RouterEvent("start"));
		AppHost.idle(1000);
		assertTrue(screen(main) instanceof StartFragment);
		assertTrue(row(list, "Home").isActivated());
		assertFalse(row(list, "Exhibitors").isActivated());
	}

	@Test
	public void deepLinkAsIntentDataOpensItsRoute() throws Exception {
		// The intent is built the way a browser link sends it. resolveActivity confirms that the
		// manifest's filter hands it to MainActivity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("dmagcebit://exhibitor/1001")).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(MainActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		MainActivity main = AppHost.startMain(view, null).get();

		assertTrue(screen(main) instanceof ExhibitorDetailFragment);
		assertEquals("1001", screen(main).getArguments().getString("id"));
		assertNull("the data is routed once", main.getIntent().getData());
	}

	@Test
	public void routerStacksScreensShowsDialogsAndStartsActivityRoutes() throws Exception {
		MainActivity main = AppHost.startMain(start, null).get();
		EventBus.getDefault().post(new RouterEvent("exhibitor"));
		// Pushing the list and then a detail leaves two back stack entries. Back pops the detail,
		// and routing to start empties the stack.
		EventBus.getDefault().post(new RouterEvent("exhibitor/1002"));
		AppHost.idle(1000);
		assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
		main.onBackPressed();
		AppHost.idle(500);
		assertTrue(screen(main) instanceof ExhibitorListFragment);
		EventBus.getDefault().post(new RouterEvent("start"));
		AppHost.idle(1000);
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

		// The unknown host changes nothing. login then shows LoginFragment as a dialog whose
		// target is the current screen, with no activity started.
		EventBus.getDefault().post(new RouterEvent("dmagcebit://nowhere/1"));
		EventBus.getDefault().post(new RouterEvent("login"));
		AppHost.idle(500);
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog instanceof LoginFragment);
		assertEquals(screen(main), dialog.getTargetFragment());
		assertTrue(screen(main) instanceof StartFragment);
		assertNull(shadowOf(main).getNextStartedActivity());

		// Routes with the aia prefix start AppInAppActivity rather than showing a fragment. The
		// query's id is carried over as an extra.
		EventBus.getDefault().post(new RouterEvent("aia/view/sap?id=7"));
		Intent app = shadowOf(main).getNextStartedActivity();
		assertEquals(AppInAppActivity.class.getName(), app.getComponent().getClassName());
		assertEquals("7", app.getStringExtra("id"));
	}

	@Test
	public void telMailStoreAndExternalLinksLeaveTheApp() throws Exception {
		MainActivity main = AppHost.startMain(start, null).get();
		// For tel: the number is passed in the Bundle under the key tel:. The dial intent's data
		// is tel: followed by the number unchanged, spaces included.
		Bundle phone = new Bundle();
		phone.putString("tel:", "+49 511 890");
		EventBus.getDefault().post(new RouterEvent("tel:", phone));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+49 511 890", dial.getDataString());

		EventBus.getDefault().post(new RouterEvent("https://www.example.com/hall-plan"));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/hall-plan", web.getDataString());

		Bundle mail = new Bundle();
		mail.putString(Intent.EXTRA_EMAIL, "info@acme-robotics.example");
		EventBus.getDefault().post(new RouterEvent("mail:", mail));
		// The intent that mail: starts wraps an ACTION_SEND intent in EXTRA_INTENT. The single
		// address arrives as the first entry of an array.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("info@acme-robotics.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// appbewerten opens the store page for the app's package. None of these leaving routes
		// changes the screen.
		EventBus.getDefault().post(new RouterEvent("appbewerten"));
		assertEquals("market://details?id=de.brirevik.cebit", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(screen(main) instanceof StartFragment);
	}

	@Test
	public void trackingConsentDialogOnlyAtTheFirstStart() throws Exception {
		// The first start shows the tracking dialog. After its positive button is clicked, the
		// start count reads 2.
		ActivityController<MainActivity> first = AppHost.startMain(start, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DmagAlertDialog && dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(
				dialog.getContext().getString(R.string.notification_alert_tracking_message_android)));
		dialog.findViewById(R.id.button_positive).performClick();
		assertEquals(2, Session.instance(dialog.getContext()).getAppStartCount());

		// The next start of the app: a new process reads the count back from the database.
		first.pause().stop().destroy();
		AppHost.freshProcess();
		// Runs Application.onCreate, as a new process would, before the launcher starts again.
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.startMain(AppHost.launch(), null);
		// The latest dialog is still the first one, so this start showed no new dialog. The count
		// read back rises to 3.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals(3, Session.instance(dialog.getContext()).getAppStartCount());
	}

	@Test
	public void toolbarSearchNarrowsTheListScreen() throws Exception {
		MainActivity main = AppHost.startMain(start, null).get();
		EventBus.getDefault().post(new RouterEvent("exhibitor"));
		AppHost.idle(1000);
		View list = screen(main).getView();
		assertTrue(texts(list).contains("Acme Robotics"));

		MenuItem search = main.getToolbar().getMenu().findItem(R.id.action_search);
		// The SearchView exists only once the item is expanded. setQuery with submit false enters
		// the text without submitting it.
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("cloudvale", false);
		AppHost.idle(1000);

		View results = list.findViewById(R.id.exhibitor_list_search);
		// Only one entry remains: its hall and stand, its name and a white star character.
		assertEquals(Arrays.asList("Hall 2 - C22", "Cloudvale Systems", "\u2606"), texts(results));

		search.collapseActionView();
		AppHost.idle(500);
		// Collapsing the search leaves the results view in the layout but INVISIBLE.
		assertEquals(View.INVISIBLE, results.getVisibility());
	}
}
