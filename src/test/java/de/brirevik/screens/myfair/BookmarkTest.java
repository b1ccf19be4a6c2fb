package de.brirevik.screens.myfair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.BookmarkHelper;
import de.brirevik.AppHost;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.notification.reminder.UpdateReminderNotificationService;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.myfair.container.bookmark.EmptyBookmarkView;
import de.brirevik.screens.start.StartScreenTest;
import de.brirevik.ui.SwitchView;
import de.brirevik.ui.actionsheet.actions.NoteAction;
import de.brirevik.ui.actionsheet.actions.VisitedAction;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

	private MainActivity main;

	@Before
	@After
	public void reset() throws Exception {
		StartScreenTest.freshProcess();
	}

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

	private List<String> listTexts() {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(main.findViewById(R.id.book_mark_list), texts);
		return texts;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private Exhibitor starred(long id) {
		Exhibitor exhibitor = ExhibitorDAO.instance(main).getExhibitor(id);
		BookmarkHelper.toggleBookmark(0, main, exhibitor);
		return exhibitor;
	}

	@Test
	public void starsOnDetailScreensFillTheBookmarkList() throws Exception {
		start("dmagcebit://exhibitor/1001");
		tap(main.findViewById(R.id.detail_function_icon));
		route("event/5001");
		tap(main.findViewById(R.id.detail_function_icon));
		route("mymesse/merkliste");
		List<String> texts = listTexts();
		assertTrue(texts.toString(), texts.contains("Acme Robotics") && texts.contains("Opening Keynote: The Connected Factory"));

		route("exhibitor/1001");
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
		assertEquals(View.GONE, row.findViewById(R.id.item_note_icon).getVisibility());
		tap(row.findViewById(R.id.item_bookmark_list_icon));
		tap(find(dialog(), NoteAction.class));
		AppHost.idle(1000);
		((EditText) dialog().findViewById(R.id.note_text)).setText("Ask for the gripper price");
		((Toolbar) dialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
		AppHost.idle(1500);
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
		tap(find(dialog(), VisitedAction.class));
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(main).clickMenuItem(R.id.action_filter);
		AppHost.idle(1000);
		SwitchView visited = find(dialog(), SwitchView.class);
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
		Date at = new Date(System.currentTimeMillis() + 10000L);
		BookmarkHelper.setAlert(2, main, exhibitor, at, 0L, true);
		NotificationUtils.triggerReminderUpdate(main);
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!UpdateReminderNotificationService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(UpdateReminderNotificationService.class, service).create().startCommand(0, 1);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		final ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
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
		alarms.fireAlarm(alarm[0]);
		AppHost.idle(500);
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString().contains("Acme Robotics"));
	}
}
