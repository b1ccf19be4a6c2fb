/*
 * Robolectric tests that open event screens by posting RouterEvents on the default EventBus and
 * checking the fragment placed in R.id.container: the day-tabbed event list, the stage-grouped
 * list, an event detail and the event sub-lists. open starts MainActivity only on its first call
 * within a test, so later routes replace the screen inside the same activity, and close tears that
 * activity down. The static texts and tap helpers are public and used by other screen tests. tabs,
 * page and sectionOf read the pager's tab titles, its current page and a row's section header.
 */
package de.brirevik.screens.event;

import static de.brirevik.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.events.SearchEvent;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.event.container.AbstractEventList;
import de.brirevik.screens.event.container.AbstractEventListPager;
import de.brirevik.ui.SlidingTabLayout;
import de.greenrobot.event.EventBus;

/** Event screens driven through their routes in the started app. */
public class EventScreensTest extends AppTest {

	private ActivityController<MainActivity> app;
	private MainActivity main;

	@After
	public void close() throws Exception {
		app.pause().stop().destroy();
	}

	/**
	 * The first call assigns app and main in one expression; each later call reuses the running
	 * activity and only posts the route.
	 */
	private Fragment open(String route) throws Exception {
		if (main == null) {
			main = (app = AppHost.startMain(AppHost.launch(), null)).get();
		}
		EventBus.getDefault().post(new RouterEvent(route));
		AppHost.idle(1500);
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	public static List<String> texts(View v) {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(v, texts);
		return texts;
	}

	/**
	 * Reads the titles of the first five tabs, so the pager must have at least five.
	 */
	private static List<String> tabs(View root) {
		SlidingTabLayout tabs = (SlidingTabLayout) root.findViewById(R.id.event_list_pager_tabs);
		List<String> list = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			list.add(tabs.getTabText(i));
		}
		return list;
	}

	/**
	 * The visible page is the view of the adapter's current fragment, not a child of the pager
	 * found by id.
	 */
	private static View page(View root) {
		AbstractEventListPager pager = (AbstractEventListPager) root.findViewById(R.id.event_list_pager);
		return pager.getAdapter().getCurrentFragment().getView();
	}

	/** Section title of the row that shows the headline, in the page's list. */
	private static String sectionOf(View page, String headline) {
		// Only rows currently laid out as children of the RecyclerView are searched, so a headline
		// scrolled out of view gives null; the header text is asked of the adapter at that child's
		// adapter position.
		RecyclerView list = find(page, RecyclerView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(headline)) {
				return ((AbstractEventList.EventListAdapter) list.getAdapter()).getHeaderText(list.getChildAdapterPosition(list.getChildAt(i)));
			}
		}
		return null;
	}

	/**
	 * Idles first so a dialog just requested is committed, then keeps the last DialogFragment in
	 * the manager's list; the topic test relies on this being the picker opened over the filter
	 * dialog.
	 */
	private DialogFragment lastDialog() throws Exception {
		AppHost.idle(1000);
		DialogFragment dialog = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			dialog = f instanceof DialogFragment ? (DialogFragment) f : dialog;
		}
		return dialog;
	}

	/** Clicks the clickable view around the text. */
	public static void tap(View root, String text) throws Exception {
		// Descends from root, at each level taking the last child whose texts contain the string,
		// until a leaf or a level with no such child; for a label inside a clickable row this ends
		// on the label. It then climbs to the nearest clickable ancestor, which must exist, and
		// clicks it.
		View v = root;
		while (v instanceof ViewGroup) {
			View next = null;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				next = texts(((ViewGroup) v).getChildAt(i)).contains(text) ? ((ViewGroup) v).getChildAt(i) : next;
			}
			if (next == null) {
				break;
			}
			v = next;
		}
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.idle(1000);
	}

	@Test
	public void dayTabsFollowTheVenuePeriodAndTheTargetDateOpensItsDayAndPeriod() throws Exception {
		// The target's millis travel as a query parameter of the route; the assertions expect its
		// day to be the third tab, index 2.
		long target = new GregorianCalendar(2027, 2, 17, 14, 0).getTimeInMillis();
		View root = open("event?targetDate=" + target).getView();
		assertEquals(Arrays.asList("MON, MAR 15", "TUE, MAR 16", "WED, MAR 17", "THU, MAR 18", "FRI, MAR 19"), tabs(root));
		assertEquals(2, ((AbstractEventListPager) root.findViewById(R.id.event_list_pager)).getCurrentItem());
		// Two events on the target day land in different time-of-day sections, read from their
		// rows' headers.
		assertEquals(main.getString(R.string.event_list_date_section_noon), sectionOf(page(root), "Incident Response Drill"));
		assertEquals(main.getString(R.string.event_list_date_section_morning), sectionOf(page(root), "Zero Trust Networks"));
		// a reload (closing a search) stays on the day the user chose
		((AbstractEventListPager) root.findViewById(R.id.event_list_pager)).setCurrentItem(0);
		EventBus.getDefault().post(new SearchEvent(""));
		AppHost.idle(1500);
		// Comparing with 0, not 2, shows that the target date was not applied again on reload.
		assertEquals(0, ((AbstractEventListPager) root.findViewById(R.id.event_list_pager)).getCurrentItem());
	}

	@Test
	public void aTopicChosenFromTheOverflowChipNarrowsTheDayAndTheRunningSearch() throws Exception {
		Fragment fragment = open("event");
		View root = fragment.getView();
		// While a search runs, results appear in the separate search view rather than in the day
		// pager.
		EventBus.getDefault().post(new SearchEvent("priya"));
		AppHost.idle(1000);
		View search = root.findViewById(R.id.event_list_search);
		assertTrue(texts(search).containsAll(Arrays.asList("Zero Trust Networks", "Secure Cloud Storage in Practice")));

		((EventListPagerFragment) fragment).onFilterOverflowViewClicked();
		AppHost.idle(1000);
		// The overflow chip opens the filter dialog with the pager fragment as its target, so the
		// applied filter is delivered to that fragment.
		DialogFragment dialog = lastDialog();
		assertSame(fragment, dialog.getTargetFragment());
		tap(dialog.getView(), "Topics");
		// Tapping Topics opens a second dialog listing topic values, and lastDialog now returns
		// that one.
		DialogFragment values = lastDialog();
		tap(values.getView(), "IT Security");
		// The first ImageButton in the picker's toolbar is clicked to leave the picker; apply on
		// the filter dialog then sends the chosen topic.
		find(values.getView().findViewById(R.id.toolbar), ImageButton.class).performClick();
		AppHost.idle(1000);
		((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_apply, 0);
		AppHost.idle(1500);
		// the search keeps its text and gets the topic
		assertTrue(texts(search).contains("Zero Trust Networks"));
		assertFalse(texts(search).contains("Secure Cloud Storage in Practice"));

		EventBus.getDefault().post(new SearchEvent(""));
		AppHost.idle(1500);
		// Clearing the search shows the pager again with the topic still applied: page 0 loses an
		// event, and the third day still shows the matching one.
		assertEquals(View.VISIBLE, root.findViewById(R.id.event_list_pager_layout).getVisibility());
		assertFalse(texts(page(root)).contains("Opening Keynote: The Connected Factory"));
		((AbstractEventListPager) root.findViewById(R.id.event_list_pager)).setCurrentItem(2);
		AppHost.idle(1500);
		assertTrue(texts(page(root)).contains("Zero Trust Networks"));
	}

	@Test
	public void stageModeGroupsByStageWithDaySections() throws Exception {
		Fragment fragment = open("cgc");
		View root = fragment.getView();
		((Spinner) main.findViewById(R.id.toolbar_spinnertitle_spinner)).setSelection(1);
		// Selecting item 1 of the toolbar spinner switches to stage grouping, after which each tab
		// is a stage instead of a day.
		AppHost.idle(1500);
		SlidingTabLayout tabs = (SlidingTabLayout) root.findViewById(R.id.event_list_pager_tabs);
		assertEquals("CENTER STAGE", tabs.getTabText(0));
		assertEquals("OPEN STAGE", tabs.getTabText(2));
		// Page 0 is the first stage: an event of another stage is absent, and two of its own
		// events sit under different day sections.
		View page = page(root);
		List<String> center = texts(page);
		assertTrue(center.containsAll(Arrays.asList("Machine Learning at the Edge", "Women in Tech Panel")));
		assertFalse(center.contains("Startup Pitch Session"));
		assertFalse(sectionOf(page, "Machine Learning at the Edge").equals(sectionOf(page, "Women in Tech Panel")));
		// the filter chosen from the overflow chip goes to the pager's fragment
		((CGCListPagerFragment) fragment).onFilterOverflowViewClicked();
		assertSame(fragment, lastDialog().getTargetFragment());
	}

	@Test
	public void detailListsSpeakersAndATapRoutesToTheSpeaker() throws Exception {
		// A route with an event id opens that event's detail, which lists its speakers.
		View root = open("event/5001").getView();
		List<String> shown = texts(root);
		assertTrue(shown.containsAll(Arrays.asList("Opening Keynote: The Connected Factory", "Anna Berger", "Mark Thompson")));
		// the description (no collapsed height) shows its whole text, without "Read more"
		assertTrue(root.findViewById(R.id.expandable_textview_text).getHeight() > 0);
		assertEquals(View.GONE, root.findViewById(R.id.expandable_textview_expand).getVisibility());
		View speaker = root.findViewById(R.id.item_speaker);
		assertTrue(texts(speaker).contains("Anna Berger"));
		// Clicking the speaker row routes to the speaker detail, which receives the speaker's id
		// as a string argument.
		speaker.performClick();
		AppHost.idle(1500);
		Fragment detail = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertEquals(SpeakerDetailFragmentName, detail.getClass().getName());
		assertEquals("3001", detail.getArguments().getString("id"));
	}

	/**
	 * Compared by class name, so this file needs no reference to the speaker fragment's class.
	 */
	private static final String SpeakerDetailFragmentName = "de.brirevik.screens.speaker.SpeakerDetailFragment";

	@Test
	public void subListsListABlockEventsChildrenAndAnExhibitorsEvents() throws Exception {
		// A block event's route lists its child events while one other title is asserted absent;
		// the booth route lists the events of an exhibitor's booth.
		List<String> block = texts(open("event_by_blockevent/5007").getView());
		assertTrue(block.containsAll(Arrays.asList("Zero Trust Networks", "Incident Response Drill")));
		assertFalse(block.contains("Security Day"));
		List<String> booth = texts(open("booth_event/21001").getView());
		assertTrue(booth.contains("Opening Keynote: The Connected Factory"));
	}
}
