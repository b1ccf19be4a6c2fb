/*
 * Drives MainActivity through deep links into the map screen under Robolectric, and checks it by
 * reading back rendered pixels, visible texts and fragment state. Each test starts the activity
 * through openMap or AppHost.startMain, which sets the shared controller and main fields. awaitMap
 * then waits until the container holds a MapFragment whose loading view is gone, and stores that
 * fragment in map. Map coordinates become screen points through onScreen, and those points are
 * checked with pixel or fed to tap. The navigation tests swap the map manager's router for a
 * subclass that records each computed path, so the dialog's routes can be checked floor by floor,
 * and closeMain tears the activity down after every test.
 */
package de.brirevik.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.events.SearchEvent;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.exhibitor.ExhibitorDetailFragment;
import de.brirevik.screens.exhibitor.MapExhibitorListFragment;
import de.brirevik.screens.map.MapFragment;
import de.brirevik.ui.SwitchView;
import de.brirevik.util.TextIcon;
import de.brirevik.util.venuestate.VenueStateManager;
import de.greenrobot.event.EventBus;

/** The map screen and the navigation dialog, started as the app starts them. */
public class MapScreenTest extends AppTest {
	/**
	 * Expected colors of a highlighted booth and of the own-position marker; they are compared
	 * with Bitmap.getPixel results, which are ARGB ints.
	 */
	private static final int HIGHLIGHT = 0xFFFFB300, POSITION = 0xFFE53935;
	/**
	 * closeMain dereferences this after every test, so each test has to start the activity and
	 * assign it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private MapFragment map;

	@After
	public void closeMain() throws Exception {
		// Runs the lifecycle back down in Android's order, so the next test starts after this
		// activity is destroyed.
		controller.pause().stop().destroy();
	}

	/**
	 * Starts MainActivity from the launch intent with the deep link, then blocks until the map is
	 * usable; afterwards main and map point at the new instances.
	 */
	private void openMap(Intent launched, String uri) throws Exception {
		controller = AppHost.startMain(launched, Uri.parse(uri));
		main = controller.get();
		awaitMap();
	}

	private void awaitMap() throws Exception {
		// A MapFragment in the container is not enough: its loading view must also be GONE before
		// the map counts as loaded, with a 30000 ms limit on the wait.
		AppHost.idleUntil(() -> current() instanceof MapFragment
				&& current().getView().findViewById(R.id.map_loading).getVisibility() == View.GONE, 30000);
		map = (MapFragment) current();
		AppHost.idle(500);
	}

	private Fragment current() {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private View mapView() {
		// The map view is the first child of the fragment's root; tap and pixel both rely on this.
		return ((ViewGroup) map.getView()).getChildAt(0);
	}

	/** Screen position of a map point in the map view. */
	private MapWrapper.Vec3 onScreen(float x, float y) {
		// Projects a map point at z 0 through the map manager into view pixels, for example the
		// booth point (555050, 5797420) that several tests use.
		return MapHolder.getMapManager(main).projectionPoint(new MapWrapper.Vec3(x, y, 0));
	}

	private int pixel(MapWrapper.Vec3 p) {
		View v = mapView();
		// The whole map view is rendered into a new offscreen bitmap on every call, so each read
		// reflects the view's current drawing.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Coordinates are truncated to int, and a point outside the view makes getPixel throw.
		return b.getPixel((int) p.getX(), (int) p.getY());
	}

	private boolean shows(String text) {
		return find(main.getWindow().getDecorView(), text) != null;
	}

	/**
	 * Depth-first search for the first shown TextView whose text contains the string. Matching is
	 * by substring, so a short query can hit a longer label, and isShown skips hidden views.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
			return v;
		}
		// The loop condition doubles as the ViewGroup check, so a plain view that doesn't match
		// ends the branch with null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void click(String text) {
		click(main.getWindow().getDecorView(), text);
	}

	/** Clicks the nearest clickable view around the text. */
	private static void click(View root, String text) {
		View v = find(root, text);
		// Climbs through the parents until one is clickable; if the text is not found, v is null
		// and isClickable throws a NullPointerException.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** WGS84 52.3215 N 9.81 E, UTM32 (555207.24, 5797106.20), in Hall 8's corner (see CommonUtilTest). */
	private static Location atTheFair() {
		// The provider name is arbitrary; only latitude and longitude are set, and the doc comment
		// maps them to the UTM point the position test checks.
		Location here = new Location("test");
		here.setLatitude(52.3215);
		here.setLongitude(9.81);
		return here;
	}

	private void tap(MapWrapper.Vec3 p) {
		// DOWN and UP share one down time and sit 50 ms apart, well inside the platform's
		// long-press timeout, so the pair reads as a tap.
		long t = SystemClock.uptimeMillis();
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
	}

	@Test
	public void mapRouteHighlightsTheBoothAndShowsItsBubble() throws Exception {
		// The link's booth id opens the map with that booth selected; its highlight must be drawn
		// at the booth's map point, and its bubble must show the hall label.
		openMap(AppHost.launch(), "dmagcebit://map/21001");
		assertEquals(HIGHLIGHT, pixel(onScreen(555050f, 5797420f)));
		assertTrue(shows("Hall 2 - B10"));
	}

	@Test
	public void tapOnABoothShowsItsExhibitors() throws Exception {
		openMap(AppHost.launch(), "dmagcebit://map/21001");
		tap(onScreen(555050f, 5797420f));
		// Waits for the bubble to show a booth exhibitor's name and a "+1" marker; clicking the
		// name must then open the booth's exhibitor list.
		AppHost.idleUntil(() -> shows("Acme Robotics") && shows("+1"), 10000);
		click("Acme Robotics");
		AppHost.idleUntil(() -> current() instanceof MapExhibitorListFragment && shows("Byteforge"), 10000);
	}

	@Test
	public void mapSearchFindsTheExhibitorsBooth() throws Exception {
		openMap(AppHost.launch(), "dmagcebit://map");
		// The search is started by posting a SearchEvent on the default EventBus rather than by
		// typing into a view.
		EventBus.getDefault().post(new SearchEvent("Cloudvale"));
		AppHost.idleUntil(() -> find(map.getView().findViewById(R.id.map_search_resultList), "Cloudvale") != null, 10000);
		click("Cloudvale");
		// The result list must be hidden and the bubble must name the exhibitor before the booth's
		// pixel is checked.
		AppHost.idleUntil(() -> map.getView().findViewById(R.id.map_search_resultList).getVisibility() == View.GONE
				&& shows("Cloudvale Systems"), 10000);
		AppHost.idle(300);
		assertEquals(HIGHLIGHT, pixel(onScreen(555100f, 5797380f)));
	}

	@Test
	public void mapSearchEventInTheLastSectionLeadsToItsBooth() throws Exception {
		openMap(AppHost.launch(), "dmagcebit://map");
		EventBus.getDefault().post(new SearchEvent("Cloud")); // exhibitor, products, events
		final RecyclerView list = (RecyclerView) map.getView().findViewById(R.id.map_search_resultList);
		AppHost.idleUntil(() -> find(list, "Cloudvale") != null, 10000);
		// RecyclerView only creates views for rows in layout, so the last section's rows have to
		// be scrolled to before find can see them.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		AppHost.idleUntil(() -> find(list, "Secure Cloud") != null, 5000);
		click("Secure Cloud");
		AppHost.idleUntil(() -> shows("Cloudvale Systems"), 10000);
		AppHost.idle(300);
		assertEquals(HIGHLIGHT, pixel(onScreen(555100f, 5797380f)));
	}

	@Test
	public void bookmarkFilterHidesTheBookmarkPins() throws Exception {
		Intent intent = AppHost.launch();
		// The bookmark is toggled before the activity starts, so the map loads with one bookmarked
		// exhibitor.
		BookmarkDAO.instance(RuntimeEnvironment.getApplication()).toggleBookmark(
				ExhibitorDAO.instance(RuntimeEnvironment.getApplication()).getExhibitor(1002));
		openMap(intent, "dmagcebit://map/21001");
		final ViewGroup overlay = (ViewGroup) map.getView().findViewById(R.id.map_overlay_result);
		AppHost.idleUntil(() -> overlay.getChildCount() == 2, 5000); // bubble and star
		shadowOf(main).clickMenuItem(R.id.action_filter);
		// The filter dialog is found by its fragment tag "dialog", and its switch row by the label
		// text.
		AppHost.idleUntil(() -> filterDialog() != null && find(filterDialog(), "Show bookmarked exhibitors") != null, 5000);
		View dialog = filterDialog();
		View row = find(dialog, "Show bookmarked exhibitors");
		// Climbs from the label to its enclosing SwitchView, since only that view can be
		// unchecked.
		while (!(row instanceof SwitchView)) {
			row = (View) row.getParent();
		}
		((SwitchView) row).setChecked(false);
		((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_apply, 0);
		// With the switch off, applying must leave only one child in the overlay.
		AppHost.idleUntil(() -> overlay.getChildCount() == 1, 5000);
	}

	@Test
	public void bookmarkStarsReturnWhenTheMapStartsAgainAfterAStopDuringTheirLoad() throws Exception {
		Intent intent = AppHost.launch();
		BookmarkDAO.instance(RuntimeEnvironment.getApplication()).toggleBookmark(
				ExhibitorDAO.instance(RuntimeEnvironment.getApplication()).getExhibitor(1002));
		openMap(intent, "dmagcebit://map/21001");
		final ViewGroup overlay = (ViewGroup) map.getView().findViewById(R.id.map_overlay_result);
		// Waits for a TextIcon, the bookmark star, to be in the overlay before the filter is
		// applied.
		AppHost.idleUntil(() -> AppHost.find(overlay, TextIcon.class) != null, 5000);
		shadowOf(main).clickMenuItem(R.id.action_filter);
		AppHost.idleUntil(() -> filterDialog() != null && find(filterDialog(), "Show bookmarked exhibitors") != null, 5000);
		((Toolbar) filterDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_apply, 0);
		// the map view, set up again on apply, reports its load: onMapReady restarts the bookmark load
		Loader<?> applied = map.getLoaderManager().getLoader(R.id.loader_bookmark_list);
		// A restarted load shows up as a new loader instance under the same id, so the test polls
		// until the stored one is replaced.
		AppHost.runUntil(() -> map.getLoaderManager().getLoader(R.id.loader_bookmark_list) != applied, 10000);
		assertNotSame(applied, map.getLoaderManager().getLoader(R.id.loader_bookmark_list));
		// its load runs in the background; the main looper doesn't run, so the result waits undelivered
		Thread.sleep(1000);
		// Stopping while the result is still pending, then starting again, is the case under test:
		// the star must be back afterwards.
		controller.pause().stop();
		controller.start().resume();
		AppHost.idle(1000);
		assertNotNull("no bookmark star on the map", AppHost.find(overlay, TextIcon.class));
	}

	private View filterDialog() {
		// Dialogs are shown under the tag "dialog"; returns null while none is attached, so
		// callers can poll it inside idleUntil.
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialog");
		return dialog == null ? null : dialog.getView();
	}

	@Test
	public void positionButtonShowsTheOwnPositionAtTheVenue() throws Exception {
		Intent intent = AppHost.launch();
		// The location is set before the activity starts, so the position button is already
		// visible when the map first appears.
		VenueStateManager.instance(RuntimeEnvironment.getApplication()).setCurrentLocation(atTheFair());
		openMap(intent, "dmagcebit://map/21003");
		View button = map.getView().findViewById(R.id.position_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The first click shows the position marker; the second click below must remove it again.
		button.performClick();
		AppHost.idle(300);
		// the point at the position, and the booth in the same view
		assertEquals(POSITION, pixel(onScreen(555207.24f, 5797106.20f)));
		assertEquals(HIGHLIGHT, pixel(onScreen(555300f, 5797180f)));
		button.performClick();
		AppHost.idle(300);
		assertNotEquals(POSITION, pixel(onScreen(555207.24f, 5797106.20f)));
	}

	@Test
	public void smallMapInTheExhibitorDetailOpensTheMapAtItsBooth() throws Exception {
		// Starts on an exhibitor detail instead of the map, so the map is reached only through the
		// small map's click.
		controller = AppHost.startMain(AppHost.launch(), Uri.parse("dmagcebit://exhibitor/1003"));
		main = controller.get();
		AppHost.idleUntil(() -> current() instanceof ExhibitorDetailFragment
				&& current().getView().findViewById(R.id.custom_detail_map_view) != null, 10000);
		ViewGroup small = (ViewGroup) current().getView().findViewById(R.id.custom_detail_map_view);
		AppHost.idle(1000);
		// The last child of the small map container is the view that takes the click and opens the
		// full map.
		small.getChildAt(small.getChildCount() - 1).performClick();
		awaitMap();
		// The exhibitor's booth id reaches the map fragment's arguments under the key "id".
		assertEquals("21002", map.getArguments().getString("id"));
		assertEquals(HIGHLIGHT, pixel(onScreen(555100f, 5797380f)));
	}

	@Test
	public void navigationDialogRoutesToTheTargetFloor() throws Exception {
		openMap(AppHost.launch(), "dmagcebit://map/21001");
		// The location is set after the map opens; the route's start, checked as floor 0 below,
		// comes from this position.
		VenueStateManager.instance(main).setCurrentLocation(atTheFair());
		final List<RouterWrapper.Point> path = new ArrayList<>();
		// Assigning the router field directly lets the subclass copy each path it finds into the
		// local list, while the result code passes through unchanged.
		MapHolder.getMapManager(main).routerWrapper = new Router() {
			@Override
			public int findPath(Point start, Point end, List<Point> out) {
				int result = super.findPath(start, end, out);
				path.clear();
				path.addAll(out);
				return result;
			}
		};
		// The target travels as string values in the RouterEvent bundle; KEY_FLOOR "1" is why the
		// last path point must lie on floor 1.
		Bundle talk = new Bundle();
		talk.putString("KEY_AREA_NAME", "Hall 8");
		talk.putString("KEY_X", "555300.0");
		talk.putString("KEY_Y", "5797180.0");
		talk.putString("KEY_FLOOR", "1");
		EventBus.getDefault().post(new RouterEvent("navigation", talk));
		// The list is filled only after a findPath call returns, so a non-empty list marks a
		// finished route.
		AppHost.idleUntil(() -> !path.isEmpty(), 20000);
		assertEquals(0, path.get(0).getFloor());
		assertEquals(1, path.get(path.size() - 1).getFloor());
		assertEquals(555300.0, path.get(path.size() - 1).getX(), 0.1);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(((TextView) dialog.getView().findViewById(R.id.route_finish_point)).getText().toString().contains("Hall 8"));
		// 92.76 m + 73.8 m along the stand-in's grid route at 1.11 m/s: 150 s
		assertEquals("2 min walk", ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getTitle().toString());
		// No "Loading" text may remain once the walk time is shown.
		assertNull(find(dialog.getView(), "Loading"));
		// an exhibitor picked as start routes from its booth to the same finish
		((View) dialog.getView().findViewById(R.id.route_start_point).getParent()).performClick();
		((SearchView) dialog.getView().findViewById(R.id.search_bar)).setQuery("Cloudvale", false);
		AppHost.idleUntil(() -> find(dialog.getView().findViewById(R.id.map_search_resultList), "Cloudvale") != null, 10000);
		click(dialog.getView().findViewById(R.id.map_search_resultList), "Cloudvale");
		// The recomputed route is detected by the first path point's x moving to within 0.1 of the
		// picked booth's x.
		AppHost.idleUntil(() -> Math.abs(path.get(0).getX() - 555100) < 0.1, 20000);
		assertEquals(555300.0, path.get(path.size() - 1).getX(), 0.1);
		// 200 m + 200 m at 1.11 m/s: 360 s
		assertEquals("6 min walk", ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getTitle().toString());
		dialog.dismiss();
		AppHost.idle(300);
		// After the dialog is dismissed, the fragment's first child must still be the map view
		// type.
		assertTrue(mapView() instanceof com.prisaza.dm.android.mapcore.MapView);
	}

	@Test
	public void navigationDialogWithoutAFloorStillTakesAPickedStart() throws Exception {
		openMap(AppHost.launch(), "dmagcebit://map/21001");
		Bundle talk = new Bundle();
		talk.putString("KEY_AREA_NAME", "Hall 8");
		talk.putString("KEY_X", "555300.0");
		talk.putString("KEY_Y", "5797180.0");
		// A null floor is the case under test: the dialog must still open and accept a start
		// picked by search.
		talk.putString("KEY_FLOOR", null);
		EventBus.getDefault().post(new RouterEvent("navigation", talk));
		AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		AppHost.idle(1000);
		((View) dialog.getView().findViewById(R.id.route_start_point).getParent()).performClick();
		((SearchView) dialog.getView().findViewById(R.id.search_bar)).setQuery("Cloudvale", false);
		AppHost.idleUntil(() -> find(dialog.getView().findViewById(R.id.map_search_resultList), "Cloudvale") != null, 10000);
		click(dialog.getView().findViewById(R.id.map_search_resultList), "Cloudvale");
		AppHost.idle(500);
		// Picking the start must not close the dialog, and the picked name must then appear in it.
		assertTrue(dialog.isAdded());
		assertTrue(find(dialog.getView(), "Cloudvale") != null);
		dialog.dismiss();
		AppHost.idle(300);
	}
}
