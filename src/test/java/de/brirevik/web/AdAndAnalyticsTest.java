package de.brirevik.web;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.DmagApp;
import de.brirevik.MainActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.model.Session;
import de.brirevik.smartad.AdBannerView;

/** The ad banner on the ad stand-in, and analytics hits with the opt-out switch. */
public class AdAndAnalyticsTest extends AppTest {

	/** The banner at the bottom of a list screen, opened by its deep link from the app's start. */
	private AdBannerView banner(String uri) throws Exception {
		// AppHost.idle lets pending main-thread work run, so the banner is laid out before it is
		// read.
		MainActivity main = AppHost.startMain(AppHost.launch(), Uri.parse(uri)).get();
		AppHost.idle(500);
		return (AdBannerView) main.findViewById(R.id.smart_ad_layout);
	}

	@Test
	public void loadedAdIsSizedToItsRatioAtTheBottomOfTheEventList() throws Exception {
		AdBannerView banner = banner("dmagcebit://event");
		assertEquals(View.VISIBLE, banner.getVisibility());
		View parent = (View) banner.getParent();
		assertEquals(parent.getWidth(), banner.getWidth());
		// Full width at a 320:50 ratio with integer division: a 1080-pixel-wide parent gives 1080
		// * 50 / 320 = 168.
		assertEquals(parent.getWidth() * 50 / 320, banner.getHeight());
		assertEquals(parent.getHeight(), banner.getBottom());
	}

	@Test
	public void failedAdHidesBanner() throws Exception {
		// With siteID set to 0 the test expects the failure path, which must hide the banner with
		// GONE.
		Config.instance(RuntimeEnvironment.getApplication()).getSmartAdConfig().siteID = 0;
		assertEquals(View.GONE, banner("dmagcebit://cgc").getVisibility());
	}

	@Test
	public void optOutStopsHits() throws Exception {
		Tracker tracker = DmagApp.getAppAnalytics().getTracker();
		int hits = tracker.getSentHits().size();
		AnalyticsHelper.wearRespondTracker("notification_event");
		// One wearRespondTracker call records two hits; after the opt-out the same call must leave
		// the count at hits + 2.
		assertEquals(hits + 2, tracker.getSentHits().size());
		Session.instance(RuntimeEnvironment.getApplication()).setTracking(false);
		DmagApp.getAppAnalytics().switchOnTracking(Session.instance(RuntimeEnvironment.getApplication()).isTracking());
		AnalyticsHelper.wearRespondTracker("notification_event");
		assertEquals(hits + 2, tracker.getSentHits().size());
		// Tracking is switched back on so the Session setting is not left off after this test.
		Session.instance(RuntimeEnvironment.getApplication()).setTracking(true);
		DmagApp.getAppAnalytics().switchOnTracking(true);
	}
}
