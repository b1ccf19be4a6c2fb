/*
 * Opens web-based screens through the app's router and checks what their web views do: a bundled
 * CMS page, a modal page that answers HTTP auth, the app-in-app activity with its JavaScript
 * bridge and link handling, and the admin settings screen. Each test starts MainActivity through
 * AppHost, posts a RouterEvent on the default EventBus and reads the fragment in the container.
 * Robolectric shadows supply the last loaded URL, the WebViewClient and the registered JavaScript
 * interfaces. The controller field holds the main activity in use so close() can tear it down
 * after each test.
 */
package de.brirevik.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import de.brirevik.AppHost;
import de.brirevik.AppTest;
import de.brirevik.MainActivity;
import de.brirevik.appinapp.AppInAppActivity;
import de.brirevik.appinapp.AppinAppJavaScriptInterface;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.AppEventDAO;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.model.appinapp.AppEvent;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.webview.WebViewFragment;
import de.greenrobot.event.EventBus;

/** Web view routes, CMS pages, app-in-app bridge and admin screen, each from the app's start. */
public class WebScreensTest extends AppTest {

	/**
	 * The main activity in use; a test may replace it when it restarts main, and close() tears
	 * down whichever is current.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@After
	public void close() throws Exception {
		// Null when a test fails before opening a screen, so there is nothing to tear down.
		if (controller != null) controller.pause().stop().destroy();
	}

	private Fragment open(RouterEvent event) throws Exception {
		controller = AppHost.startMain(AppHost.launch(), null);
		main = controller.get();
		// The router handles the posted event; the idle lets the resulting navigation finish
		// before the container is queried.
		EventBus.getDefault().post(event);
		AppHost.idle(500);
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void cmsStaticPageShowsBundledPageUnderItsTitle() throws Exception {
		Fragment fragment = open(new RouterEvent("cms/info_2"));
		WebView webView = ((WebViewFragment) fragment).getWebView();
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/cms/info_2.html", url);
		InputStream page = main.getAssets().open(url.substring("file:///android_asset/".length()));
		// The \A delimiter reads the whole stream as one token; containing '<' is a rough check
		// that the page is markup.
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<"));
		assertEquals("Getting there", main.getToolbar().getTitle().toString());
	}

	@Test
	public void modalWebViewAnswersHttpAuthWithGivenCredentials() throws Exception {
		Bundle b = new Bundle();
		b.putString("webview_url", "https://tickets.example/register");
		b.putString("webview_content_type", "staticpage");
		b.putString("webview_title", "Register ticket");
		b.putString("webview_username", "anna@example.com");
		b.putString("webview_password", "secret");
		WebView webView = ((WebViewFragment) open(new RouterEvent("webview_modal", b))).getWebView();
		assertEquals("https://tickets.example/register", shadowOf(webView).getLastLoadedUrl());
		final List<String> given = new ArrayList<>();
		// The client is called directly with a handler that records each proceed call; the result
		// must be exactly one entry holding the bundle's username and password.
		shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
			@Override
			public void proceed(String user, String password) {
				given.add(user + ":" + password);
			}
		}, "tickets.example", "tickets");
		assertEquals("[anna@example.com:secret]", given.toString());
	}

	@Test
	public void appInAppLoadsBundledPageAndBridgeBookmarksAppEvent() throws Exception {
		open(new RouterEvent("dmagcebit://aia/view/sap?id=9002"));
		// This route starts a separate activity instead of showing a fragment, so its intent is
		// taken from the shadow and the activity is built by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		AppInAppActivity aia = Robolectric.buildActivity(AppInAppActivity.class, intent).setup().get();
		WebView webView = aia.findViewById(R.id.activity_appinapp_webview);
		// The id 9002 from the route ends up in the hash of the bundled index page, after the
		// language segment.
		assertEquals("file:///android_asset/staticcontent/www/index.html#/en/event/9002", shadowOf(webView).getLastLoadedUrl());
		assertNotNull(aia.getAssets().open("staticcontent/www/data/sap/event_en.json"));
		AppinAppJavaScriptInterface bridge = (AppinAppJavaScriptInterface) shadowOf(webView).getJavascriptInterface("NativeSupport");
		// bmAdd is called as page script would call it; the bookmark search must then return only
		// the event from the bundled data, and bmDel must leave no bookmark.
		bridge.bmAdd("sap", "9002");
		Iterator<AppEvent> bookmarked = AppEventDAO.instance(aia).searchBookmark(null);
		assertEquals("Cloud security roundtable", bookmarked.next().title);
		assertTrue(!bookmarked.hasNext());
		bridge.bmDel("sap", "9002");
		assertTrue(!AppEventDAO.instance(aia).searchBookmark(null).hasNext());
	}

	@Test
	public void appInAppLinkToAnExhibitorShowsItsDetailInMain() throws Exception {
		open(new RouterEvent("sap"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Main is paused and stopped as it would be behind the new activity, but stays alive until
		// the link intent has been captured.
		controller.pause().stop();
		ActivityController<AppInAppActivity> aia = Robolectric.buildActivity(AppInAppActivity.class, intent).setup();
		WebView webView = aia.get().findViewById(R.id.activity_appinapp_webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.example.com/agenda"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "dmagcebit://exhibitor/1001"));
		Intent link = shadowOf(aia.get()).getNextStartedActivity();
		client.shouldOverrideUrlLoading(webView, "http://closeaia");
		assertTrue(aia.get().isFinishing());
		aia.pause().stop().destroy();
		controller.destroy();
		// Main is rebuilt from the captured intent alone, so the exhibitor's name in the view
		// texts proves the link led to its detail.
		controller = AppHost.startMain(link, null);
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(controller.get().getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.contains("Acme Robotics GmbH"));
	}

	@Test
	public void adminInfoTabShowsDatabaseVersion() throws Exception {
		open(new RouterEvent("setting"));
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(main.getWindow().getDecorView(), texts);
		// The expected text comes from the database meta info at run time, so the test follows
		// whatever database version is installed.
		String version = String.valueOf(DbMetaInfoDAO.instance(main).getDbMetaInfo().mDBVersion);
		assertTrue(texts.toString(), texts.contains(version));
		assertTrue(texts.toString(), texts.contains("Icon Font"));
	}
}
