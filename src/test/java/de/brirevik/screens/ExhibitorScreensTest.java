/*
 * Exercises the exhibitor list, search, filter dialog, section index, detail and booth-list
 * screens on the bundled content database, using the Screens helpers. Each test calls start to
 * launch MainActivity and route to post a RouterEvent for a screen. It then reads adapter items,
 * view texts or fragments, and tearDown calls stop so the next test begins fresh. Filter changes
 * go through the real dialog fragments, end with the toolbar's apply action, and are checked
 * through the names the list adapter holds afterwards.
 */
package de.brirevik.screens;

import static de.brirevik.AppHost.find;
import static de.brirevik.screens.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.BaseList;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.screens.exhibitor.ExhibitorListFragment;
import de.brirevik.screens.exhibitor.PartnerExhibitorListFragment;
import de.brirevik.screens.exhibitor.container.ContactContainer;
import de.brirevik.screens.exhibitor.container.ExhibitorList;
import de.brirevik.screens.exhibitor.container.ExhibitorListSearch;
import de.brirevik.screens.exhibitor.container.MapExhibitorList;
import de.brirevik.screens.filter.FilterDialogFragment;
import de.brirevik.screens.filter.FilterListDialogFragment;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;

/** Exhibitor screens (jobs 9, 10, 11, 19) on the bundled content database. */
public class ExhibitorScreensTest extends AppTest {

	@After
	public void tearDown() throws Exception {
		stop();
	}

	/**
	 * Routes to the exhibitor list and returns its list view; the assertion fails early if routing
	 * showed another fragment.
	 */
	private static ExhibitorList openList(MainActivity main) throws Exception {
		route("exhibitor");
		assertTrue(shown(main) instanceof ExhibitorListFragment);
		return find(shown(main).getView(), ExhibitorList.class);
	}

	private static List<String> names(BaseList list) {
		// Each exhibitor's short name, in adapter order, with the header rows skipped.
		return items(list, (Exhibitor exhibitor) -> exhibitor.shortName);
	}

	@Test
	public void listShowsTheExhibitorsInLetterSections() throws Exception {
		ExhibitorList list = openList(start());
		List<String> names = names(list);
		assertEquals(10, names.size());
		assertEquals("Acme Robotics", names.get(0));
		BaseList.BaseListAdapter<?, ?> adapter = (BaseList.BaseListAdapter<?, ?>) list.getAdapter();
		assertEquals("A", adapter.getSections().get(0).title);
		// getHeaderText takes adapter positions, so the item index is shifted by the header count.
		assertEquals("K", adapter.getHeaderText(names.indexOf("Kestrel Security") + adapter.getHeaderCount()));
		assertTrue(adapter.getSections().size() >= 9);
	}

	@Test
	public void searchFindsANameAndHidesTheOthersOrShowsTheEmptyHeader() throws Exception {
		MainActivity main = start();
		openList(main);
		// A lower-case query must still find the capitalized name.
		search(main, "kestrel");
		ExhibitorListSearch search = find(shown(main).getView(), ExhibitorListSearch.class);
		assertEquals(android.view.View.VISIBLE, search.getVisibility());
		assertEquals(java.util.Collections.singletonList("Kestrel Security"), names(search));

		// A query with no match empties the search list and shows the empty-results view inside
		// it.
		search(main, "nosuchexhibitor");
		assertEquals(0, names(search).size());
		assertNotNull(find(search, de.brirevik.screens.search.EmptySearchResultsView.class));
	}

	/** Picks the countries in the filter dialog's value picker and applies them. */
	private static void chooseCountries(MainActivity main, String... countries) throws Exception {
		// clickMenuItem reports whether the item was handled, so an unhandled filter action fails
		// here.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_filter));
		AppHost.idle(1000);
		FilterDialogFragment dialog = fragment(main, FilterDialogFragment.class);
		// "Countries" opens a second dialog, the value picker, above the filter dialog; fragment
		// returns the last matching fragment it finds.
		tap(dialog.getView(), "Countries");
		FilterListDialogFragment picker = fragment(main, FilterListDialogFragment.class);
		for (String country : countries) {
			tap(picker.getView(), country);
		}
		// The first ImageButton in the picker's toolbar closes it, after which the filter dialog
		// must list the first chosen country.
		find(find(picker.getView(), Toolbar.class), ImageButton.class).performClick();
		AppHost.idle(1000);
		assertTrue(texts(dialog.getView()).toString(), texts(dialog.getView()).toString().contains(countries[0]));
		// Applying from the filter dialog's toolbar menu updates the list behind it.
		find(dialog.getView(), Toolbar.class).getMenu().performIdentifierAction(R.id.action_apply, 0);
		AppHost.idle(1000);
	}

	@Test
	public void overflowChipOpensTheFilterDialogWithTheCurrentFilters() throws Exception {
		MainActivity main = start();
		ExhibitorList list = openList(main);
		chooseCountries(main, "Germany", "Norway");
		// Applying closed the filter dialog, so the one found below can only come from the
		// overflow chip.
		assertNull(fragment(main, FilterDialogFragment.class));
		list.onFilterOverflowViewClicked();
		AppHost.idle(1000);
		FilterDialogFragment dialog = fragment(main, FilterDialogFragment.class);
		assertTrue(texts(dialog.getView()).toString(), texts(dialog.getView()).toString().contains("Norway"));
		// The reopened dialog targets the shown list fragment, so its result goes back there.
		assertSame(shown(main), dialog.getTargetFragment());
	}

	@Test
	public void countryChosenInTheFilterDialogNarrowsTheListAndItsChipWidensItAgain() throws Exception {
		MainActivity main = start();
		ExhibitorList list = openList(main);
		chooseCountries(main, "Germany");
		// Only the exhibitors from the chosen country remain, in list order.
		assertEquals(Arrays.asList("Acme Robotics", "Elbe Sensorik", "Nordlicht Software"), names(list));

		HorizontalFilterView chips = find(list, HorizontalFilterView.class);
		// Tapping the chip removes that filter and brings back all ten exhibitors.
		tap(chips, "Germany");
		assertEquals(10, names(list).size());
	}

	@Test
	public void premiereSwitchNarrowsTheListAndResetAllWidensIt() throws Exception {
		MainActivity main = start();
		ExhibitorList list = openList(main);
		shadowOf(main).clickMenuItem(R.id.action_filter);
		AppHost.idle(1000);
		FilterDialogFragment dialog = fragment(main, FilterDialogFragment.class);
		// The dialog's first CompoundButton is taken as the switch under test.
		find(dialog.getView(), CompoundButton.class).performClick();
		find(dialog.getView(), Toolbar.class).getMenu().performIdentifierAction(R.id.action_apply, 0);
		AppHost.idle(1000);
		assertEquals(Arrays.asList("Acme Robotics", "Cloudvale Systems", "Elbe Sensorik", "Kestrel Security", "Zenith Displays"), names(list));

		shadowOf(main).clickMenuItem(R.id.action_filter);
		AppHost.idle(1000);
		dialog = fragment(main, FilterDialogFragment.class);
		// The switch is still checked when the dialog reopens, so the filter state outlives the
		// dialog.
		assertTrue(find(dialog.getView(), CompoundButton.class).isChecked());
		tap(dialog.getView(), "Reset all filters");
		find(dialog.getView(), Toolbar.class).getMenu().performIdentifierAction(R.id.action_apply, 0);
		AppHost.idle(1000);
		assertEquals(10, names(list).size());
	}

	@Test
	public void sectionIndexScrollsToALetterWhoseStickyHeaderTopsTheList() throws Exception {
		ExhibitorList list = openList(start());
		BaseList.BaseListAdapter<?, ?> adapter = (BaseList.BaseListAdapter<?, ?>) list.getAdapter();
		int d = 0;
		// Finds the index of section "D"; without such a section the loop runs past the end and
		// get throws.
		while (!adapter.getSections().get(d).title.equals("D")) {
			d++;
		}
		// Treats the index as splitting the padded height evenly over the sections: with 10
		// sections and a 400 px inner height, each band is 40 px.
		float sectionHeight = (float) (list.getHeight() - list.getPaddingTop() - list.getPaddingBottom()) / adapter.getSections().size();
		// Touches 5 px from the right edge at the middle of band d; for d = 2 and 40 px bands,
		// that is 100 px below the top padding.
		float x = list.getWidth() - 5, y = list.getPaddingTop() + sectionHeight * (d + 0.5f);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle(500);
		int top = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
		assertEquals("Datastream", ((Exhibitor) adapter.getItem(top)).shortName);

		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		StickyRecyclerSectionHeadersDecoration headers = (StickyRecyclerSectionHeadersDecoration) list.getItemDecoration();
		// Asks which header sits just below the top padding; it must belong to the first visible
		// row and read "D".
		int position = headers.findHeaderPositionUnder(10, list.getPaddingTop() + 1);
		assertEquals(top, position);
		assertEquals("D", ((TextView) headers.getHeaderView(list, position).findViewById(R.id.item_header_headline)).getText().toString());
	}

	@Test
	public void detailShowsTheContactAndItsPartnerLinkOpensThePartnerList() throws Exception {
		MainActivity main = start();
		route("exhibitor/1001");
		List<String> texts = texts(shown(main).getView());
		assertTrue(texts.toString(), texts.contains("Acme Robotics GmbH") && texts.contains("Messeallee 12"));
		// Tapping the phone row starts an intent whose data is a tel: URI of that number.
		tap(shown(main).getView(), "+49 511 10010");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals("tel:+49 511 10010", dial.getDataString());

		// The partner link opens a list that holds the partner but not the exhibitor itself.
		tap(shown(main).getView(), "partner exhibitors");
		assertTrue(shown(main) instanceof PartnerExhibitorListFragment);
		texts = texts(shown(main).getView());
		assertTrue(texts.toString(), texts.contains("Byteforge") && !texts.contains("Acme Robotics"));
	}

	@Test
	public void organizerEmailWithoutAPhoneOpensTheMail() throws Exception {
		MainActivity main = start();
		// Clearing the phone in the database before routing leaves the event's contact with only
		// its email row.
		DmagOrmLiteSqliteHelper.instance(main).getWritableDatabase()
				.execSQL("UPDATE contacts SET phone = NULL WHERE exhibitor_contacts_id = 1001");
		route("event/5001");
		List<String> texts = texts(shown(main).getView());
		assertTrue(texts.toString(), texts.contains("Acme Robotics") && !texts.contains("+49 511 10010"));
		View email = find(shown(main).getView(), ContactContainer.class).findViewById(R.id.exhibitor_detail_contact_email);
		assertEquals(View.VISIBLE, email.getVisibility());
		email.performClick();
		AppHost.idle(1000);
		// The email row starts a chooser; the send intent it wraps is read from EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertNotNull("the email row started nothing", chooser);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("info@acme-robotics.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void boothListShowsItsExhibitorsAndEventsInTwoSections() throws Exception {
		MainActivity main = start();
		route("map_exhibitor/21001");
		MapExhibitorList list = find(shown(main).getView(), MapExhibitorList.class);
		BaseList.BaseListAdapter<?, ?> adapter = (BaseList.BaseListAdapter<?, ?>) list.getAdapter();
		// Three rows in all, with headers read at positions 1 and 2; the two must carry different
		// section ids.
		assertEquals(3, adapter.getItemCount());
		assertEquals("Exhibitors", adapter.getHeaderText(1));
		assertEquals("Events", adapter.getHeaderText(2));
		assertNotEquals(adapter.getSectionHeaderId(1), adapter.getSectionHeaderId(2));
		List<String> texts = texts(list);
		assertTrue(texts.toString(), texts.contains("Byteforge") && texts.contains("Opening Keynote: The Connected Factory"));
	}
}
