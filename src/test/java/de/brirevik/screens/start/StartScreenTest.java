/*
 * Robolectric tests of the start screen's tile list. Each test launches MainActivity through
 * AppHost, lets it idle, then reads which children of the start list are visible and what texts
 * they hold. The venue test moves the configured venue period around today and puts the device at
 * the venue, then checks that the tile set changes once VenueStateManager reports DURING. Config
 * settings are edited only after restart(), so the edit lands on the Config of the new process.
 * Other tests cover the bundled highlights and next events, a ticket banner that stays closed
 * across restarts, and containers shown only on the first app start.
 */
package de.brirevik.screens.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.config.model.Container;
import de.brirevik.container.ContainerStatusMapper;
import de.brirevik.data.model.Session;
import de.brirevik.screens.start.container.StartList;
import de.brirevik.screens.webview.WebViewFragment;
import de.brirevik.screens.start.container.next_events.NextEventsContainer;
import de.brirevik.util.venuestate.VenueStateManager;

public class StartScreenTest extends AppTest {

	/** A restart: a new process, whose DmagApp makes the Config again. */
	private static void restart() throws Exception {
		AppHost.freshProcess();
		// Builds the Config at once, so a test can change its settings before the activity is
		// started.
		Config.instance(RuntimeEnvironment.getApplication());
	}

	private static MainActivity start() throws Exception {
		// The 1500 ms of idling lets loaders fill the tiles before any assertion reads them.
		MainActivity main = AppHost.startMain(AppHost.launch(), null).get();
		AppHost.idle(1500);
		return main;
	}

	/**
	 * Returns the simple class names of the visible children in list order, so a test can compare
	 * the whole tile sequence as one string such as "[A, B]". A hidden tile and a tile that was
	 * never added look the same here.
	 */
	private static List<String> tiles(MainActivity main) {
		ViewGroup list = (StartList) main.findViewById(R.id.start_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
				names.add(list.getChildAt(i).getClass().getSimpleName());
			}
		}
		return names;
	}

	/**
	 * Gathers every text below the view through AppHost.collectTexts; tests use it to count
	 * headers and to find event titles.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(view, texts);
		return texts;
	}

	@Test
	public void venuePhasesGiveDifferentTileSets() throws Exception {
		// Now is before the configured fair period.
		MainActivity main = start();
		// Before the fair period there are five tiles, and NextEventsContainer is among them.
		assertEquals("[NotificationContainer, HighlightPager, StartScreenProgramDispatcherContainer, NextEventsContainer, InfoContainer]",
				tiles(main).toString());
		// No tile repeats: one "Coming next" header.
		assertEquals(1, Collections.frequency(texts(main.findViewById(R.id.start_list)), "Coming next"));

		// The fair runs today; arriving at the venue makes the phase DURING, and the screen rebuilds.
		restart();
		// The venuePeriod object is changed in place to run from one day ago to one day ahead
		// (86400000 ms on each side), so the current time falls inside it.
		Settings.Period period = Config.instance(RuntimeEnvironment.getApplication()).getSettings().venuePeriod;
		period.start = new Date(System.currentTimeMillis() - 86400000L);
		period.end = new Date(System.currentTimeMillis() + 86400000L);
		main = start();
		// Inside the period but before arriving at the venue, the next-events tile is no longer
		// shown.
		assertFalse(tiles(main).contains("NextEventsContainer"));
		// Using the venue's own location as the current location switches the phase to DURING; the
		// idle that follows lets the list rebuild.
		VenueStateManager.instance(main).setCurrentLocation(Settings.instance().getVenueLocation());
		AppHost.idle(1500);
		List<String> during = tiles(main);
		assertEquals(VenueStateManager.VenuePhase.DURING, VenueStateManager.instance(main).getVenuePhase());
		// The DURING set adds NearByContainer, ComingNextContainer and StatisticContainer and no
		// longer has NextEventsContainer.
		assertEquals("[NotificationContainer, NearByContainer, HighlightPager, StartScreenProgramDispatcherContainer, "
				+ "ComingNextContainer, StatisticContainer, InfoContainer]", during.toString());
		// The event tile lists the events, and no tile repeats.
		ViewGroup list = (ViewGroup) main.findViewById(R.id.start_list);
		// The header still appears exactly once after the rebuild.
		assertEquals(1, Collections.frequency(texts(list), "Coming next"));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof NextEventsContainer) {
				assertTrue(texts(list.getChildAt(i)).contains("Opening Keynote: The Connected Factory"));
			}
		}
	}

	@Test
	public void nextEventsAndHighlightsComeFromBundledData() throws Exception {
		MainActivity main = start();
		List<String> shown = texts(main.findViewById(R.id.start_list));
		// The bundled highlight pages.
		assertTrue(shown.toString(), shown.contains("Opening keynote") && shown.contains("Start-up area") && shown.contains("Stage program"));

		// The next events after a given time, earliest first.
		NextEventsContainer tile = null;
		// Keeps the last NextEventsContainer found in the list; the tile stays null if there is
		// none.
		ViewGroup list = (ViewGroup) main.findViewById(R.id.start_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof NextEventsContainer) {
				tile = (NextEventsContainer) list.getChildAt(i);
			}
		}
		List<String> next = texts(tile);
		// Checks the order of the two titles in the collected texts, which puts the earlier event
		// first.
		assertTrue(next.toString(), next.indexOf("Opening Keynote: The Connected Factory") < next.indexOf("Secure Cloud Storage in Practice"));
		Bundle later = new Bundle();
		// KEY_EPOCH holds the cutoff time in epoch milliseconds; Timestamp.valueOf reads the time
		// in the JVM's default time zone.
		later.putLong("KEY_EPOCH", java.sql.Timestamp.valueOf("2027-03-15 12:00:00").getTime());
		// Restarts the next-events loader with the later cutoff, and it refills the same tile.
		main.initLoader(R.id.loader_next_events, later, tile, true);
		AppHost.idle(1000);
		next = texts(tile);
		// After the cutoff the keynote drops out and the later talk stays.
		assertFalse(next.toString(), next.contains("Opening Keynote: The Connected Factory"));
		assertTrue(next.toString(), next.contains("Secure Cloud Storage in Practice"));

		// A tap on a highlight page opens it in the web view.
		List<View> found = new ArrayList<>();
		// findViewsWithText needs an ArrayList<View>; the double cast through List<?> works
		// because found is an ArrayList. The first match is used.
		list.findViewsWithText((ArrayList<View>) (List<?>) found, "Opening keynote", View.FIND_VIEWS_WITH_TEXT);
		View page = found.get(0);
		// Climbs from the text view to the nearest ancestor that has a click listener, because the
		// text itself is not what handles the tap.
		while (!page.hasOnClickListeners()) {
			page = (View) page.getParent();
		}
		page.performClick();
		AppHost.idle(1000);
		// Opening a highlight page puts a WebViewFragment in the main container.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebViewFragment);
	}

	@Test
	public void closedBannerStaysClosed() throws Exception {
		MainActivity main = start();
		assertTrue(texts(main.findViewById(R.id.start_list)).contains("Your ticket"));
		// Presses the first item_close in the view hierarchy, which is the close button of the
		// banner.
		main.findViewById(R.id.item_close).performClick();
		AppHost.idle(1000);
		assertFalse(texts(main.findViewById(R.id.start_list)).contains("Your ticket"));

		// After a restart the banner stays closed.
		restart();
		main = start();
		// The closed state survives the fresh process, so it is stored outside the app's memory.
		assertFalse(texts(main.findViewById(R.id.start_list)).contains("Your ticket"));
	}

	@Test
	public void firstStartContainersShowOnlyOnTheFirstStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Container firstOnly = new Container();
		firstOnly.name = "info";
		// Setting appStartCount marks the container as shown on the first app start only.
		firstOnly.appStartCount = true;
		ContainerStatusMapper mapper = new ContainerStatusMapper(app);
		// A fresh app has a start count of 1, which is the case in which the container is visible.
		assertEquals(1, Session.instance(app).getAppStartCount());
		assertTrue(mapper.isVisible(firstOnly, app));
		Session.instance(app).increaseAppStartCount();
		// Once the count is raised to 2, the same container is hidden.
		assertFalse(mapper.isVisible(firstOnly, app));
	}
}
