/*
 * Exercises the speaker list, search, detail and day filter, and the product list and detail
 * screens, on the bundled content database through the Screens helpers. Each test starts
 * MainActivity and routes to a screen with a RouterEvent. It then checks the shown fragment, the
 * list items by last name, or the texts under a view, and tearDown stops the activity.
 */
package de.brirevik.screens;

import static de.brirevik.AppHost.find;
import static de.brirevik.screens.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.BaseList;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Person;
import de.brirevik.screens.event.SingleEventListFragment;
import de.brirevik.screens.filter.FilterDialogFragment;
import de.brirevik.screens.filter.FilterListDialogFragment;
import de.brirevik.screens.product.ProductDetailFragment;
import de.brirevik.screens.product.container.ProductGallery;
import de.brirevik.screens.speaker.container.SpeakerList;
import de.brirevik.screens.speaker.container.SpeakerListSearch;

/** Speaker and product screens (jobs 16, 17) on the bundled content database. */
public class SpeakerProductScreensTest extends AppTest {

	@After
	public void tearDown() throws Exception {
		stop();
	}

	/**
	 * Each speaker's last name, in adapter order, with the header rows skipped.
	 */
	private static List<String> lastNames(BaseList list) {
		return items(list, (Person person) -> person.lastName);
	}

	@Test
	public void speakerListIsSectionedByLastName() throws Exception {
		MainActivity main = start();
		route("speaker");
		SpeakerList list = find(shown(main).getView(), SpeakerList.class);
		// Four speakers in last-name order, each with a section of its own initial.
		assertEquals(Arrays.asList("Berger", "Hoffmann", "Lindqvist", "Raman"), lastNames(list));
		BaseList.BaseListAdapter<?, ?> adapter = (BaseList.BaseListAdapter<?, ?>) list.getAdapter();
		List<String> sections = new ArrayList<>();
		for (int i = 0; i < adapter.getSections().size(); i++) {
			sections.add(adapter.getSections().get(i).title);
		}
		assertEquals(Arrays.asList("B", "H", "L", "R"), sections);
	}

	@Test
	public void searchFindsASpeaker() throws Exception {
		MainActivity main = start();
		route("speaker");
		// The search list must hold only the matching speaker.
		search(main, "Raman");
		SpeakerListSearch search = find(shown(main).getView(), SpeakerListSearch.class);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(Collections.singletonList("Raman"), lastNames(search));
	}

	@Test
	public void speakerDetailLinksTheSpeakersEvents() throws Exception {
		MainActivity main = start();
		route("speaker/3001");
		// The "Events" row opens the speaker's event list, which must hold the linked events and
		// leave out an unlinked one.
		tap(shown(main).getView(), "Events");
		assertTrue(shown(main) instanceof SingleEventListFragment);
		List<String> texts = texts(shown(main).getView());
		assertTrue(texts.toString(), texts.contains("Opening Keynote: The Connected Factory") && texts.contains("Machine Learning at the Edge"));
		assertFalse(texts.contains("Startup Pitch Session"));
	}

	@Test
	public void productListOpensAProduct() throws Exception {
		MainActivity main = start();
		route("product");
		// The product route sets the toolbar title.
		assertEquals("Products", main.getToolbar().getTitle().toString());
		tap(shown(main).getView(), "ArmOne Collaborative Robot");
		assertTrue(shown(main) instanceof ProductDetailFragment);
		assertTrue(texts(shown(main).getView()).contains("A six-axis robot arm that works safely next to people."));
	}

	@Test
	public void productDetailShowsItsExhibitorAndMoreProducts() throws Exception {
		MainActivity main = start();
		route("product/7001");
		assertTrue(texts(shown(main).getView()).contains("Acme Robotics GmbH"));
		// The gallery lists the exhibitor's other products and leaves out the product shown.
		List<String> more = texts(find(shown(main).getView(), ProductGallery.class));
		assertTrue(more.toString(), more.contains("GripKit Vacuum Gripper") && !more.contains("ArmOne Collaborative Robot"));
	}

	@Test
	public void productDetailShowsItsCategory() throws Exception {
		MainActivity main = start();
		route("product/7001");
		assertTrue(texts(shown(main).getView()).contains("Industrial Robots"));
	}

	@Test
	public void unknownProductOpensAnEmptyDetailInsteadOfCrashing() throws Exception {
		MainActivity main = start();
		// An id with no product still shows the detail fragment, just without exhibitor text.
		route("product/9999");
		assertTrue(shown(main) instanceof ProductDetailFragment);
		assertFalse(texts(shown(main).getView()).contains("Acme Robotics GmbH"));
	}

	@Test
	public void dayFilterShowsThatDaysSpeakers() throws Exception {
		MainActivity main = start();
		route("speaker");
		SpeakerList list = find(shown(main).getView(), SpeakerList.class);
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_filter));
		AppHost.idle(1000);
		FilterDialogFragment dialog = fragment(main, FilterDialogFragment.class);
		// Same picker flow as the country filter: tap "Days", pick a value, close the picker with
		// its toolbar's first ImageButton, then apply.
		tap(dialog.getView(), "Days");
		FilterListDialogFragment picker = fragment(main, FilterListDialogFragment.class);
		tap(picker.getView(), "16.03.27");
		find(find(picker.getView(), Toolbar.class), ImageButton.class).performClick();
		AppHost.idle(1000);
		find(dialog.getView(), Toolbar.class).getMenu().performIdentifierAction(R.id.action_apply, 0);
		AppHost.idle(1000);
		// Only the speakers of the chosen day remain, in list order.
		assertEquals(Arrays.asList("Berger", "Lindqvist"), lastNames(list));
	}
}
