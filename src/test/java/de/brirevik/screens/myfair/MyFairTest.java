/*
 * Robolectric tests of the account features behind the my-fair screens: login through the dialog,
 * login errors and offline handling, bookmark sync, logout with and without a working sync,
 * tickets and their files, statistics and settings. Each test runs against a MyVenueServer started
 * in start at the base URL the app reads from PropertyManager, before MainActivity launches; stop
 * tears the activity down. Tests log in through the dialog with login or directly with
 * LoginUtil.setCredentials. Results that need server answers are awaited with AppHost.idleUntil
 * and a timeout.
 */
package de.brirevik.screens.myfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import com.google.android.gms.analytics.GoogleAnalytics;
import java.util.List;
import java.util.Scanner;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.bookmark.BookmarkService;
import de.brirevik.bookmark.MyVenueRestClient;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Session;
import de.brirevik.preferences.PropertyManager;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.myfair.container.bookmark.BookmarkView;
import de.brirevik.screens.myfair.login.LoginFragment;
import de.brirevik.screens.myfair.login.LogoutDialogFragment;
import de.brirevik.stubs.myvenue.MyVenueServer;
import de.brirevik.ticket.TicketService;
import de.brirevik.util.LoginUtil;
import de.greenrobot.event.EventBus;

/** Jobs 25-28: login, logout, bookmark sync, tickets and statistics against the MyVenue stand-in. */
public class MyFairTest extends AppTest {
	/**
	 * Two accounts: the assertions show the first has two tickets and a bookmark for exhibitor
	 * 1001 on the server, while the second is used for bookmark sync and the ticket refresh.
	 */
	static final String ANNA = "anna@example.com", ANNA_PWD = "fair2026", BEN = "ben@example.com", BEN_PWD = "hall7";
	MyVenueServer server;
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void start() throws Exception {
		server = MyVenueServer.start(PropertyManager.getInstance(RuntimeEnvironment.getApplication()).getString("myvenue_base_url"));
		controller = AppHost.startMain(AppHost.launch(), null);
		main = controller.get();
	}

	@After
	public void stop() throws Exception {
		controller.pause().stop().destroy();
	}

	void route(String url) throws Exception {
		EventBus.getDefault().post(new RouterEvent(url));
		AppHost.idle(800);
	}

	List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(root, texts);
		return texts;
	}

	/** Taps the first clickable view holding the given text. */
	static boolean click(View view, String text) {
		// The text must match exactly, through contentEquals; the match then climbs to the first
		// ancestor with a click listener, and the result of performClick is returned.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.hasOnClickListeners()) {
					return v.performClick();
				}
			}
		}
		// Otherwise the children are searched depth-first in order, stopping at the first
		// successful click; a matching text with no clickable ancestor does not end the search.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	LoginFragment login(String user, String pwd) throws Exception {
		// With no session, LoginUtil.login opens the LoginFragment, and the loop keeps the last
		// one in the manager; the method returns right after the button press, without waiting for
		// the server's answer.
		LoginUtil.login(main);
		AppHost.idle(500);
		LoginFragment dialog = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			dialog = f instanceof LoginFragment ? (LoginFragment) f : dialog;
		}
		assertNotNull("login dialog", dialog);
		View root = dialog.getView();
		((EditText) root.findViewById(R.id.email)).setText(user);
		((EditText) root.findViewById(R.id.pwd)).setText(pwd);
		root.findViewById(R.id.button_login).performClick();
		return dialog;
	}

	Exhibitor acme() {
		return ExhibitorDAO.instance(main).getExhibitor(1001);
	}

	Bookmark bookmark(long id) throws Exception {
		return BookmarkDAO.instance(main).getBookmark(id);
	}

	/** Pull to refresh on the bookmark list; Android runs the service it starts, whose broadcast reloads the list. */
	BookmarkView pullToRefresh() throws Exception {
		// The swipe container is the BookmarkView itself.
		BookmarkView view = (BookmarkView) main.findViewById(R.id.bookmark_swipe_container);
		// A pull shows the spinner and calls the listener.
		view.setRefreshing(true);
		view.onRefresh();
		Intent service;
		// Robolectric only records the started service, so other recorded intents are skipped
		// until BookmarkService's, which is then created and started by hand.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!BookmarkService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(BookmarkService.class, service).create().startCommand(0, 1);
		// The spinner going off marks the end of the sync and the list reload.
		AppHost.idleUntil(() -> !view.isRefreshing(), 20000);
		return view;
	}

	@Test
	public void loginSyncsBookmarksAndTicketsAndClosesTheDialog() throws Exception {
		LoginFragment dialog = login(ANNA, ANNA_PWD);
		// The logged-in button becoming visible marks a successful login; the tickets and the
		// server's bookmark are stored by then.
		AppHost.idleUntil(() -> dialog.getView().findViewById(R.id.button_logged_in).getVisibility() == View.VISIBLE, 20000);
		assertTrue(Session.instance(main).isLoggedIn());
		assertEquals(2, TicketDao.instance(main).getTicketCount());
		assertNotNull("server bookmark synced", bookmark(1001));
		// The dialog closes on its own after login; 2500 ms of idling is enough for it to be
		// removed.
		AppHost.idle(2500);
		assertFalse(dialog.isAdded());
	}

	@Test
	public void wrongPasswordShowsCredentialsIncorrect() throws Exception {
		int before = server.requestCount();
		// An address without a domain fails the e-mail check, so no request reaches the server.
		LoginFragment dialog = login("anna", ANNA_PWD);
		AppHost.idle(300);
		assertEquals("an invalid e-mail sends nothing", before, server.requestCount());
		((EditText) dialog.getView().findViewById(R.id.email)).setText(ANNA);
		((EditText) dialog.getView().findViewById(R.id.pwd)).setText("wrong");
		dialog.getView().findViewById(R.id.button_login).performClick();
		String incorrect = main.getString(R.string.login_failed_credentials_incorrect);
		// The failure message is polled among the views of the activity's window manager.
		AppHost.idleUntil(() -> snacks().contains(incorrect), 20000);
		assertFalse(Session.instance(main).isLoggedIn());
		// The login button bar is visible again after the failure.
		assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.login_button_bar).getVisibility());
	}

	List<String> snacks() {
		List<String> texts = new ArrayList<>();
		// Robolectric's ShadowWindowManagerImpl lists the views added through the activity's
		// window manager, and their texts are collected together.
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(main.getWindowManager())).getViews()) {
			AppHost.collectTexts(v, texts);
		}
		return texts;
	}

	@Test
	public void bookmarkSyncCarriesAddsAndDeletesBetweenInstalls() throws Exception {
		// Stores the credentials directly, skipping the login dialog.
		LoginUtil.setCredentials(BEN, BEN_PWD, main);
		route("mymesse/merkliste");
		// A local bookmark made before any sync; the first sync marks it alreadySynchronized.
		BookmarkDAO.instance(main).toggleBookmark(acme());
		pullToRefresh();
		assertTrue(bookmark(1001).alreadySynchronized);
		// A fresh install of the same user gets it from the server, and the list shows it.
		BookmarkDAO.instance(main).deleteAll();
		pullToRefresh();
		assertNotNull(bookmark(1001));
		// The list reloads after the sync, so the restored bookmark is shown without another
		// route.
		String shown = texts(main.findViewById(R.id.book_mark_list)).toString();
		assertTrue(shown, shown.contains("Acme Robotics"));
		// Another device deletes it: the next sync here drops it.
		Bookmark gone = bookmark(1001);
		gone.status = Bookmark.STATUS_DELETED;
		// Posts a deleted copy straight to the server with the account's basic-auth token, as
		// another device would.
		MyVenueRestClient.instance().getService().postBookmarks(MyVenueRestClient.getBasicAuthToken(BEN, BEN_PWD), Arrays.asList(gone));
		pullToRefresh();
		// The next sync removes the local bookmark entirely, so the DAO returns null.
		assertEquals(null, bookmark(1001));
	}

	@Test
	public void logoutSyncsThenClearsLocalData() throws Exception {
		LoginUtil.setCredentials(BEN, BEN_PWD, main);
		// Synchronizing tickets first gives the logout local data to clear.
		TicketService.getInstance(main).synchronize();
		BookmarkDAO.instance(main).toggleBookmark(acme());
		// Confirms the logout through the dialog; the sync and the clearing then run while the
		// test polls the session.
		logout();
		AppHost.idleUntil(() -> !Session.instance(main).isLoggedIn(), 20000);
		assertTrue(BookmarkDAO.instance(main).getBookmarksActive().isEmpty());
		// The sync ran first: the bookmark made before logging out is on the server.
		LoginUtil.setCredentials(BEN, BEN_PWD, main);
		// The token overload taking main is used only after the credentials are stored again,
		// since the logout cleared them.
		assertEquals(1, MyVenueRestClient.instance().getService().getBookmarks(MyVenueRestClient.getBasicAuthToken(main)).size());
	}

	@Test
	public void logoutDialogClosesWhenTheScreenRotatesDuringTheLogout() throws Exception {
		LoginUtil.setCredentials(BEN, BEN_PWD, main);
		BookmarkDAO.instance(main).toggleBookmark(acme());
		// The stand-in answers only after the rotation, so the sequence is still running then.
		synchronized (server) {
			// With a session, LoginUtil.login opens the logout confirmation; its positive button
			// starts the logout, whose dialog fragment is found under the tag "dialog" once the
			// pending transactions run.
			LoginUtil.login(main);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LogoutDialogFragment);
			// The activity is recreated while the server cannot answer; the lock is released only
			// afterwards.
			controller.recreate();
			main = controller.get();
		}
		AppHost.idleUntil(() -> !Session.instance(main).isLoggedIn(), 20000);
		AppHost.idle(500);
		// Once the logout finishes, no added LogoutDialogFragment may remain in the recreated
		// activity.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertFalse("logout dialog still shown", f instanceof LogoutDialogFragment && f.isAdded());
		}
	}

	@Test
	public void logoutKeepsDataWhenTheSyncFails() throws Exception {
		LoginUtil.setCredentials(ANNA, ANNA_PWD, main);
		TicketService.getInstance(main).synchronize();
		// Storing a wrong password makes the server reject the logout sync, so the logout stops
		// and asks.
		LoginUtil.setCredentials(ANNA, "changed elsewhere", main);
		logout();
		// Polls until the shown dialog holds the no-sync message.
		AppHost.idleUntil(() -> main.getString(R.string.dialog_logout_no_sync_message).equals(dialogText()), 20000);
		// Nothing was cleared yet: the session and both tickets remain.
		assertTrue(Session.instance(main).isLoggedIn());
		assertEquals(2, TicketDao.instance(main).getTicketCount());
		// "Log out anyway" clears without the sync.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		AppHost.idleUntil(() -> !Session.instance(main).isLoggedIn() && TicketDao.instance(main).getTicketCount() == 0, 10000);
	}

	@Test
	public void offlineLoginOffersTheSystemSettings() throws Exception {
		// A null active network makes the app treat the device as offline.
		shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginUtil.login(main);
		// The connectivity alert is there at once, without idling; its negative button opens the
		// system settings.
		assertEquals(main.getString(R.string.login_alert_message_no_connectivity), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_negative).performClick();
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog was shown or the latest one is hidden, which lets polls wait
		// for a dialog to appear.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.text)).getText().toString();
	}

	void logout() throws Exception {
		// Assumes a logged-in session, so LoginUtil.login opens the logout confirmation instead of
		// the login dialog.
		LoginUtil.login(main);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		AppHost.idle(300);
	}

	@Test
	public void ticketsAreListedAndOpenWithTheirFiles() throws Exception {
		LoginUtil.setCredentials(ANNA, ANNA_PWD, main);
		route("mymesse/tickets");
		View root = main.getWindow().getDecorView();
		// The list loads from the server; the season ticket's title marks it ready.
		AppHost.idleUntil(() -> texts(root).contains("Season ticket"), 20000);
		// Opening the day ticket leads to the file stored under the id T4711.
		assertTrue(click(root, "Day ticket"));
		AppHost.idle(500);
		File tik = TicketService.getInstance(main).getTicketFile("T4711");
		// Waits for the downloaded file and for the progress overlay to hide.
		AppHost.idleUntil(() -> tik.exists() && root.findViewById(R.id.login_progress_overlay).getVisibility() == View.GONE, 20000);
		// The \\Z delimiter makes Scanner return the whole file as one token.
		assertTrue(new Scanner(tik).useDelimiter("\\Z").next().contains("4711 4711 47"));
		// The detail's web view shows that file.
		assertTrue(shadowOf((android.webkit.WebView) root.findViewById(R.id.ticket_detail_web_view)).getLastLoadDataWithBaseURL().data.contains("4711 4711 47"));
		assertTrue(TicketService.getInstance(main).getTicketPassbookFile("T4711").length() > 0);
		// The export button starts a view activity with the pass MIME type.
		root.findViewById(R.id.export_to_passbook_button).performClick();
		Activity activity = main;
		// Polls with peek so the intent stays queued for getNextStartedActivity.
		AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.apple.pkpass", view.getType());
	}

	/** After the password changed elsewhere the server answers 401: that answer is not kept as the ticket's files. */
	@Test
	public void ticketErrorAnswerIsNotStoredAsTheTicket() throws Exception {
		LoginUtil.setCredentials(ANNA, "changed elsewhere", main);
		TicketService service = TicketService.getInstance(main);
		// Both downloads return an empty string and leave no file behind.
		assertEquals("", service.downloadTicketFile("T4711"));
		assertEquals("", service.downloadTicketPassBookFile("T4711"));
		assertFalse(service.doesTicketExist("T4711"));
		assertFalse(service.doesPassbookTicketExist("T4711"));
	}

	@Test
	public void ticketPullToRefreshSyncsAgain() throws Exception {
		LoginUtil.setCredentials(ANNA, ANNA_PWD, main);
		route("mymesse/tickets");
		View root = main.getWindow().getDecorView();
		AppHost.idleUntil(() -> texts(root).contains("Season ticket"), 20000);
		// Switching to the second account before refreshing: its list lacks the season ticket, so
		// that ticket disappearing shows the refresh synced again.
		LoginUtil.setCredentials(BEN, BEN_PWD, main);
		android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.ticket_list_view_swipe);
		swipe.setRefreshing(true);
		// The refresh listener is a child fragment of the container's fragment; the one whose view
		// holds the swipe layout is refreshed directly, after the spinner was turned on as a pull
		// would.
		for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
			if (f instanceof android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener && f.getView().findViewById(R.id.ticket_list_view_swipe) != null) {
				((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
			}
		}
		AppHost.idleUntil(() -> !swipe.isRefreshing() && !texts(root).contains("Season ticket"), 10000);
	}

	@Test
	public void emptyTicketViewFollowsTheLoginState() throws Exception {
		// Logged out, the tickets route opens the registration page, so the tab is reached by paging.
		route("mymesse/merkliste");
		((android.support.v4.view.ViewPager) main.findViewById(R.id.my_fair_list_pager)).setCurrentItem(1);
		// Logged out, page 1 of the my-fair pager is the tickets tab, and its empty view asks the
		// user to log in.
		AppHost.idle(500);
		View empty = main.findViewById(R.id.empty_ticket_view);
		assertNotNull(empty.findViewById(R.id.ticket_login_text));
		LoginUtil.setCredentials(BEN, BEN_PWD, main);
		// updateLoginState makes the views follow the new state: the login text leaves the empty
		// view and a second message takes its place.
		de.brirevik.util.venuestate.VenueStateManager.instance(main).updateLoginState();
		AppHost.idle(500);
		assertEquals(null, empty.findViewById(R.id.ticket_login_text));
		assertNotNull(empty.findViewById(R.id.ticket_empty_message_two));
	}

	@Test
	public void addTicketOpensTheRegistrationPageWithTheUser() throws Exception {
		LoginUtil.setCredentials(ANNA, ANNA_PWD, main);
		route("mymesse/tickets");
		// The add action opens a web view page for ticket registration and passes the logged-in
		// user's e-mail as an argument.
		shadowOf(main).clickMenuItem(R.id.action_add);
		AppHost.idle(500);
		Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(main.getString(R.string.url_ticket_register), shadowOf(((de.brirevik.screens.webview.WebViewFragment) page).getWebView()).getLastLoadedUrl());
		assertEquals(ANNA, page.getArguments().getString("webview_username"));
	}

	@Test
	public void statisticsShowTheCounters() throws Exception {
		Session session = Session.instance(main);
		// Each call adds one minute, so 135 calls give 2 × 60 + 15 minutes, shown as 02h 15m.
		for (int i = 0; i < 135; i++) {
			session.increaseMinutesOnVenue();
		}
		Exhibitor acme = acme();
		BookmarkDAO.instance(main).toggleBookmark(acme);
		// Bookmarking one exhibitor and marking it visited makes a counter show 1.
		BookmarkDAO.instance(main).toggleVisited(acme);
		// the configured fair is still ahead, so the before-the-fair line shows
		Config.instance(main).getSettings().venuePeriod.start = new java.util.Date(System.currentTimeMillis() + 86400000L);
		route("mymesse/auswertung");
		List<String> texts = texts(main.findViewById(R.id.evaluation_view));
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.myvenue_evaluation_infotext)));
		assertTrue(texts.toString(), texts.contains("02h 15m"));
		assertTrue(texts.toString(), texts.contains("1"));
		main.findViewById(R.id.rate_button).performClick();
		// The rate button starts an activity with the market details URI of the app's package.
		assertEquals("market://details?id=de.brirevik.cebit", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void settingsSwitchesSaveMobileDataAndAnalyticsOptOut() throws Exception {
		route("mymesse/auswertung");
		((android.support.v4.view.ViewPager) main.findViewById(R.id.my_fair_list_pager)).setCurrentItem(3);
		// Pager item 3 is the settings tab holding both switches.
		AppHost.idle(500);
		android.widget.CompoundButton mobile = (android.widget.CompoundButton) main.findViewById(R.id.mobile_data_option_switch);
		boolean before = Session.instance(main).isMobileData();
		// A click flips the stored mobile-data flag.
		mobile.performClick();
		assertEquals(!before, Session.instance(main).isMobileData());
		android.widget.CompoundButton analytics = (android.widget.CompoundButton) main.findViewById(R.id.analytics_switch);
		// setChecked alone fires the switch's listener, which turns tracking off and sets the
		// analytics opt-out; checking it again clears the opt-out.
		analytics.setChecked(false);
		assertFalse(Session.instance(main).isTracking());
		assertTrue(GoogleAnalytics.getInstance(main).getAppOptOut());
		analytics.setChecked(true);
		assertFalse(GoogleAnalytics.getInstance(main).getAppOptOut());
	}
}
