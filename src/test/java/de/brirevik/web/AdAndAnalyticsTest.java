package de.brirevik.web;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.DmagApp;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.config.Config;
import de.brirevik.data.model.Session;
import de.brirevik.smartad.AdBannerView;

/** The ad banner on the ad stand-in, and analytics hits with the opt-out switch. */
public class AdAndAnalyticsTest extends AppTest {

	private AdBannerView banner() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout parent = new RelativeLayout(activity);
		AdBannerView banner = new AdBannerView(activity);
		parent.addView(banner, new RelativeLayout.LayoutParams(640, 40));
		activity.setContentView(parent, new RelativeLayout.LayoutParams(640, 1000));
		AppHost.idle(300);
		return banner;
	}

	@Test
	public void loadedAdIsSizedToItsRatio() throws Exception {
		AdBannerView banner = banner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(640, banner.getLayoutParams().width);
		assertEquals(100, banner.getLayoutParams().height);
	}

	@Test
	public void failedAdHidesBanner() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Config.instance(activity).getSmartAdConfig().siteID = 0;
		AdBannerView banner = banner();
		assertEquals(View.GONE, banner.getVisibility());
		Config.instance(activity).getSmartAdConfig().siteID = 1;
	}

	@Test
	public void optOutStopsHits() throws Exception {
		Tracker tracker = DmagApp.getAppAnalytics().getTracker();
		int hits = tracker.getSentHits().size();
		AnalyticsHelper.wearRespondTracker("notification_event");
		assertEquals(hits + 2, tracker.getSentHits().size());
		Session.instance(org.robolectric.RuntimeEnvironment.getApplication()).setTracking(false);
		DmagApp.getAppAnalytics().switchOnTracking(Session.instance(org.robolectric.RuntimeEnvironment.getApplication()).isTracking());
		AnalyticsHelper.wearRespondTracker("notification_event");
		assertEquals(hits + 2, tracker.getSentHits().size());
		Session.instance(org.robolectric.RuntimeEnvironment.getApplication()).setTracking(true);
		DmagApp.getAppAnalytics().switchOnTracking(true);
	}
}
