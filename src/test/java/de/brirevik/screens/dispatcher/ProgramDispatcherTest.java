/*
 * Robolectric tests for the program dispatcher page: its section list and routing, the search
 * preview shown inside that page, and the full search result lists it opens. post starts
 * MainActivity lazily on the first event, posts each event to the default EventBus, idles, and
 * returns whatever fragment then sits in R.id.container, so a test reads the screen that event
 * produced. The texts and tap helpers come from EventScreensTest.
 */
package de.brirevik.screens.dispatcher;

import static de.brirevik.screens.event.EventScreensTest.tap;
import static de.brirevik.screens.event.EventScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.events.SearchEvent;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.dispatcher.container.ProgramSearchExhibitorList;
import de.brirevik.screens.event.CGCListPagerFragment;
import de.greenrobot.event.EventBus;

/** The program dispatcher page, its search preview and the full result lists. */
public class ProgramDispatcherTest extends AppTest {

	private ActivityController<MainActivity> app;

	/**
	 * Every test here calls post, which creates app, before this teardown runs.
	 */
	@After
	public void close() throws Exception {
		app.pause().stop().destroy();
	}

	private Fragment post(Object event) throws Exception {
		if (app == null) {
			app = AppHost.startMain(AppHost.launch(), null);
		}
		EventBus.getDefault().post(event);
		// The idle lets the route's fragment transaction and data load finish, so the returned
		// container fragment already reflects the event.
		AppHost.idle(1500);
		return current();
	}

	private Fragment current() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void pageListsTheConfigSectionsAndATapRoutes() throws Exception {
		View root = post(new RouterEvent("dispatcher")).getView();
		assertTrue(texts(root).containsAll(Arrays.asList("Program", "Events", "Stage events", "Exhibitors and products", "Products")));
		// A null lookup means this page added no filter action to the toolbar menu.
		assertNull("the page has no filter", app.get().getToolbar().getMenu().findItem(R.id.action_filter));
		tap(root, "Stage events");
		assertTrue(current() instanceof CGCListPagerFragment);
	}

	@Test
	public void aSearchPreviewsSeveralTypesAndShowAllKeepsTheSearch() throws Exception {
		View root = post(new RouterEvent("dispatcher")).getView();
		// The search event goes to the page already shown, so its preview is read from the same
		// root view rather than from a new fragment.
		post(new SearchEvent("cloud"));
		View preview = root.findViewById(R.id.program_search_results);
		assertEquals(View.VISIBLE, preview.getVisibility());
		List<String> hits = texts(preview);
		assertTrue(hits.containsAll(Arrays.asList("Evening Networking Reception", "Show all events", "Cloudvale Systems")));
		// This event matches the search, as the full list below shows, but the preview holds only
		// a subset per type and leaves it out.
		assertFalse(hits.contains("Secure Cloud Storage in Practice"));
		tap(preview, "Show all events");
		Fragment all = current();
		assertTrue(all instanceof ProgramSearchEventListFragment);
		// The full list keeps the search: a matching event is listed and a non-matching one is
		// not.
		assertTrue(texts(all.getView()).contains("Secure Cloud Storage in Practice"));
		assertFalse(texts(all.getView()).contains("Opening Keynote: The Connected Factory"));
	}

	@Test
	public void aFullListKeepsItsSearchWhenFiltersChange() throws Exception {
		Bundle args = new Bundle();
		args.putString("search", "cloud");
		// The exhibitor result list takes its search string from the route's argument bundle under
		// the key "search", and its toolbar title quotes it.
		View root = post(new RouterEvent("program_search_exhibitor_list", null, args)).getView();
		assertTrue(texts(app.get().findViewById(R.id.toolbar)).contains("Exhibitors for \"cloud\""));
		assertTrue(texts(root).contains("Cloudvale Systems"));
		((ProgramSearchExhibitorList) root.findViewById(R.id.exhibitor_list)).onFilterChanged(new ArrayList<IFilter>());
		// The empty filter list makes the view reload; after the idle the search must still narrow
		// the list, so a non-matching exhibitor stays absent.
		AppHost.idle(1500);
		assertTrue(texts(root).contains("Cloudvale Systems"));
		assertFalse(texts(root).contains("Acme Robotics"));
	}
}
