/*
 * Robolectric tests of the bookmark list on the mymesse/merkliste route and the actions around it:
 * stars on detail screens, the empty state, the per-row action sheet with note, visited, calendar,
 * unbookmark and reminder actions, reminder alarms and their notification, filter pickers across a
 * restart, pull to refresh while logged out, and a load interrupted by a stop. Most tests seed
 * bookmarks through BookmarkHelper with starred, route to the list and open a row's action sheet.
 * Tests that recreate or restart the activity keep their own ActivityController; the others use
 * start.
 */
package de.brirevik.screens.myfair;

import static de.brirevik.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.BookmarkHelper;
import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.notification.reminder.UpdateReminderNotificationService;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.event.EventScreensTest;
import de.brirevik.screens.myfair.container.bookmark.EmptyBookmarkView;
import de.brirevik.screens.myfair.container.bookmark.LoginHeaderView;
import de.brirevik.ui.DmagAlertDialog;
import de.brirevik.ui.SwitchView;
import de.brirevik.ui.actionsheet.actions.AlertAction;
import de.brirevik.ui.actionsheet.actions.CalendarAction;
import de.brirevik.ui.actionsheet.actions.UnbookmarkAction;
import de.brirevik.ui.actionsheet.actions.NoteAction;
import de.brirevik.ui.actionsheet.actions.VisitedAction;
import de.greenrobot.event.EventBus;

public class BookmarkTest extends AppTest {

	/**
	 * The activity under test; reassigned after a recreate so later lookups hit the new instance.
	 */
	private MainActivity main;

	/**
	 * A null deep link starts the app on its default screen; otherwise the parsed URI is handed to
	 * startMain so the app opens at that route.
	 */
	private void start(String deepLink) throws Exception {
		main = AppHost.startMain(AppHost.launch(), deepLink == null ? null : Uri.parse(deepLink)).get();
		AppHost.idle(1000);
	}

	private void route(String url) throws Exception {
		EventBus.getDefault().post(new RouterEvent(url));
		AppHost.idle(1000);
	}

	private void tap(View view) throws Exception {
		view.performClick();
		AppHost.idle(1000);
	}

	/**
	 * Reads the list currently attached under R.id.book_mark_list, so it reflects whatever the
	 * last route or reload left there.
	 */
	private List<String> listTexts() {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(main.findViewById(R.id.book_mark_list), texts);
		return texts;
	}

	/**
	 * Returns the decor view of the most recent dialog Robolectric recorded, where action sheets
	 * and filter dialogs are searched.
	 */
	private View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Toggles rather than sets, so calling it twice for one id would remove the bookmark again;
	 * returns the exhibitor the DAO loaded.
	 */
	private Exhibitor starred(long id) {
		Exhibitor exhibitor = ExhibitorDAO.instance(main).getExhibitor(id);
		BookmarkHelper.toggleBookmark(0, main, exhibitor);
		return exhibitor;
	}

	@Test
	public void starsOnDetailScreensFillTheBookmarkList() throws Exception {
		start("dmagcebit://exhibitor/1001");
		// detail_function_icon is the star on the detail screen: this tap adds the exhibitor, and
		// the tap on the event detail adds the event.
		tap(main.findViewById(R.id.detail_function_icon));
		route("event/5001");
		tap(main.findViewById(R.id.detail_function_icon));
		route("mymesse/merkliste");
		List<String> texts = listTexts();
		assertTrue(texts.toString(), texts.contains("Acme Robotics") && texts.contains("Opening Keynote: The Connected Factory"));

		route("exhibitor/1001");
		// A second tap on the same exhibitor's star removes only that bookmark, and the event
		// stays listed.
		tap(main.findViewById(R.id.detail_function_icon));
		route("mymesse/merkliste");
		texts = listTexts();
		assertFalse(texts.toString(), texts.contains("Acme Robotics"));
		assertTrue(texts.toString(), texts.contains("Opening Keynote: The Connected Factory"));
	}

	@Test
	public void emptyViewShowsWithNoBookmarks() throws Exception {
		start("dmagcebit://mymesse/merkliste");
		assertNotNull(find(main.findViewById(R.id.book_mark_list), EmptyBookmarkView.class));
	}

	@Test
	public void noteFromTheActionSheetIsSavedAndShown() throws Exception {
		start(null);
		Exhibitor exhibitor = starred(1001);
		route("mymesse/merkliste");
		View row = main.findViewById(R.id.book_mark_list);
		// findViewById returns the views of the first row; without a note its note icon is GONE.
		assertEquals(View.GONE, row.findViewById(R.id.item_note_icon).getVisibility());
		tap(row.findViewById(R.id.item_bookmark_list_icon));
		// Each action in the sheet is a view of its own class, found by type inside the latest
		// dialog.
		tap(find(dialog(), NoteAction.class));
		AppHost.idle(1000);
		((EditText) dialog().findViewById(R.id.note_text)).setText("Ask for the gripper price");
		((Toolbar) dialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
		AppHost.idle(1500);
		// The note is stored on the bookmark under the exhibitor id, and the row then shows the
		// note icon.
		assertEquals("Ask for the gripper price", BookmarkDAO.instance(main).getBookmark(exhibitor.getId()).text);
		assertEquals(View.VISIBLE, main.findViewById(R.id.book_mark_list).findViewById(R.id.item_note_icon).getVisibility());
	}

	@Test
	public void visitedFromTheActionSheetChangesTheVisitedFilter() throws Exception {
		start(null);
		starred(1001);
		starred(1002);
		route("mymesse/merkliste");
		assertTrue(listTexts().contains("Acme Robotics") && listTexts().contains("Byteforge"));
		tap(main.findViewById(R.id.book_mark_list).findViewById(R.id.item_bookmark_list_icon));
		// Marks the first row visited; the sheet is then dismissed by hand before the filter
		// dialog opens from the menu.
		tap(find(dialog(), VisitedAction.class));
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(main).clickMenuItem(R.id.action_filter);
		AppHost.idle(1000);
		SwitchView visited = find(dialog(), SwitchView.class);
		// Toggling the visited switch and applying hides the visited bookmark and leaves the other
		// one.
		tap(visited.findViewById(R.id.item_switch_switch));
		((Toolbar) dialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_apply, 0);
		AppHost.idle(1500);
		assertFalse(listTexts().contains("Acme Robotics"));
		assertTrue(listTexts().contains("Byteforge"));
	}

	@Test
	public void reminderPostsItsNotificationWhenTheAlarmFires() throws Exception {
		start(null);
		Exhibitor exhibitor = starred(1001);
		// The alarm is later found by a trigger time equal to at, ten seconds (10000 ms) ahead of
		// now.
		Date at = new Date(System.currentTimeMillis() + 10000L);
		BookmarkHelper.setAlert(2, main, exhibitor, at, 0L, true);
		NotificationUtils.triggerReminderUpdate(main);
		Intent service;
		// Robolectric only records started services, so the loop skips recorded intents until the
		// reminder update service's one and then runs that service by hand.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!UpdateReminderNotificationService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(UpdateReminderNotificationService.class, service).create().startCommand(0, 1);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
		// Polls the scheduled alarms until one triggers at at's time; the one-element array
		// carries the match out of the lambda, which cannot assign a local variable.
		AppHost.idleUntil(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
				if (a.getTriggerAtMs() == at.getTime()) {
					alarm[0] = a;
				}
			}
			return alarm[0] != null;
		}, 10000);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		// No notification exists until the alarm fires; firing it posts one whose content text
		// names the exhibitor.
		alarms.fireAlarm(alarm[0]);
		AppHost.idle(500);
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString().contains("Acme Robotics"));
	}

	@Test
	public void removingABookmarkWithANoteAsksOnTheActivityFirst() throws Exception {
		start("dmagcebit://exhibitor/1001");
		View star = main.findViewById(R.id.detail_function_icon);
		tap(star);
		Exhibitor exhibitor = ExhibitorDAO.instance(main).getExhibitor(1001);
		// With a note on the bookmark, the next star tap asks for confirmation instead of removing
		// it.
		BookmarkHelper.setNote(0, main, exhibitor, "Booth talk at 3");
		tap(star);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof DmagAlertDialog && confirm.isShowing());
		Context owner = confirm.getContext();
		// Unwraps ContextWrapper layers until an Activity or a plain Context remains, to check
		// that the dialog belongs to the running activity.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		assertSame(main, owner);
		// Still bookmarked while the dialog is open; only the positive button removes it.
		assertTrue(BookmarkDAO.instance(main).isBookmarked(exhibitor));
		tap(confirm.findViewById(R.id.button_positive));
		assertFalse(BookmarkDAO.instance(main).isBookmarked(ExhibitorDAO.instance(main).getExhibitor(1001)));
	}

	@Test
	public void actionSheetCalendarAndUnbookmark() throws Exception {
		start(null);
		starred(1001);
		route("mymesse/merkliste");
		tap(main.findViewById(R.id.book_mark_list).findViewById(R.id.item_bookmark_list_icon));
		tap(find(dialog(), CalendarAction.class));
		// The calendar action starts an activity whose intent type is the calendar event item type
		// and whose title extra holds the exhibitor's name.
		Intent calendar = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		assertEquals("Acme Robotics GmbH", calendar.getStringExtra("title"));

		tap(main.findViewById(R.id.book_mark_list).findViewById(R.id.item_bookmark_list_icon));
		// Clicked without the helper's idle, so the looper advances only 600 ms before the windows
		// are read.
		find(dialog(), UnbookmarkAction.class).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		List<String> windows = new ArrayList<>();
		// WindowManagerGlobal holds every root view attached in the process, so the removal
		// message shown in its own window is found alongside the activity's views; its private
		// mViews list is read through reflection.
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		for (Object view : (List<?>) views.get(global)) {
			AppHost.collectTexts((View) view, windows);
		}
		assertTrue(windows.toString(), windows.contains("Bookmark removed."));
		// After a further idle the removed exhibitor is gone from the list.
		AppHost.idle(1000);
		assertFalse(listTexts().contains("Acme Robotics"));
	}

	@Test
	public void reminderDialogOpensWithAStoredOffsetOutsideItsOptions() throws Exception {
		start(null);
		Exhibitor exhibitor = starred(1001);
		// Stores a reminder one hour (3600000 ms) ahead with a ten-minute (600000 ms) offset; the
		// dialog must still open and show the event-begin option checked.
		BookmarkHelper.setAlert(2, main, exhibitor, new Date(System.currentTimeMillis() + 3600000L), 600000L, true);
		route("mymesse/merkliste");
		tap(main.findViewById(R.id.book_mark_list).findViewById(R.id.item_bookmark_list_icon));
		tap(find(dialog(), AlertAction.class));
		AppHost.idle(1000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.alert_reminder_event_begin).findViewById(R.id.item_checked).getVisibility());
	}

	@Test
	public void reminderPickedInTheDialogStaysWhenTheScreenRotates() throws Exception {
		// Keeps the controller because this test recreates the activity.
		ActivityController<MainActivity> app = AppHost.startMain(AppHost.launch(), null);
		main = app.get();
		AppHost.idle(1000);
		Exhibitor exhibitor = starred(1001);
		BookmarkHelper.setAlert(2, main, exhibitor, new Date(System.currentTimeMillis() + 3600000L), 0L, true);
		route("mymesse/merkliste");
		tap(main.findViewById(R.id.book_mark_list).findViewById(R.id.item_bookmark_list_icon));
		tap(find(dialog(), AlertAction.class));
		// Picks the 15-minutes-before option, then recreates the activity while the dialog is
		// open.
		tap(dialog().findViewById(R.id.alert_reminder_15_minutes_before));
		app.recreate();
		main = app.get();
		AppHost.idle(1500);
		View alert = null;
		// Scans all dialogs shown so far and keeps the last one still showing that contains the
		// reminder list.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			alert = shown.isShowing() && shown.findViewById(R.id.alert_reminder_list) != null ? shown.getWindow().getDecorView() : alert;
		}
		// The picked option stays checked and the stored event-begin option is INVISIBLE, so the
		// choice survived the recreate.
		assertEquals(View.VISIBLE, alert.findViewById(R.id.alert_reminder_15_minutes_before).findViewById(R.id.item_checked).getVisibility());
		assertEquals(View.INVISIBLE, alert.findViewById(R.id.alert_reminder_event_begin).findViewById(R.id.item_checked).getVisibility());
	}

	@Test
	public void filterPickersListEachOptionOnceWhenTheAppReturns() throws Exception {
		ActivityController<MainActivity> app = AppHost.startMain(AppHost.launch(), null);
		main = app.get();
		AppHost.idle(1000);
		starred(1001);
		route("mymesse/merkliste");
		shadowOf(main).clickMenuItem(R.id.action_filter);
		AppHost.idle(1000);
		View filters = dialog();
		// For each picker: opens it from the filter dialog, records its texts, runs the activity
		// through stop and restart, and expects the same texts, so no option is added twice; more
		// than three texts shows the picker was filled.
		for (String name : new String[]{"Days", "Halls"}) {
			EventScreensTest.tap(filters, name);
			Dialog picker = ShadowDialog.getLatestDialog();
			List<String> options = EventScreensTest.texts(picker.getWindow().getDecorView());
			assertTrue(options.toString(), options.size() > 3);
			app.pause().stop().restart().resume();
			AppHost.idle(1000);
			assertEquals(options, EventScreensTest.texts(picker.getWindow().getDecorView()));
			picker.dismiss();
			AppHost.idle(500);
		}
	}

	@Test
	public void pullToRefreshLoggedOutShowsTheLoginHeader() throws Exception {
		start(null);
		starred(1001);
		route("mymesse/merkliste");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.bookmark_swipe_container);
		((SwipeRefreshLayout.OnRefreshListener) swipe).onRefresh();
		// The swipe layout is cast to its own refresh listener and refreshed directly; while
		// logged out the spinner is off again after the idle and the list gains the login header.
		AppHost.idle(500);
		assertFalse(swipe.isRefreshing());
		assertNotNull(find(main.findViewById(R.id.book_mark_list), LoginHeaderView.class));
	}

	@Test
	public void bookmarkListLoadsWhenTheScreenReturnsAfterAStopDuringItsLoad() throws Exception {
		ActivityController<MainActivity> app = AppHost.startMain(AppHost.launch(), null);
		main = app.get();
		AppHost.idle(1000);
		starred(1001);
		// Posted without idling, so the list screen has not finished its load yet.
		EventBus.getDefault().post(new RouterEvent("mymesse/merkliste"));
		// Runs the main looper only until the list's loader is made; its result is then not yet dispatched.
		AppHost.runUntil(() -> main.getSupportLoaderManager().getLoader(R.id.loader_bookmark_list) != null, 10000);
		// Sleeping lets time pass without running any main-looper message, so the load's result
		// stays undelivered while the activity stops.
		Thread.sleep(500);
		app.pause().stop();
		AppHost.idle(500);
		// After restart and resume the list must still show the bookmark, so the interrupted load
		// is delivered or run again.
		app.restart().resume();
		AppHost.idle(1000);
		assertTrue(listTexts().toString(), listTexts().contains("Acme Robotics"));
	}
}
