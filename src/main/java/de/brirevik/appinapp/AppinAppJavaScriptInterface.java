/*
 * Native methods that pages in the app-in-app web view call through the JavaScript bridge: two add
 * or remove a bookmark for an event ID, and the third forwards a tracking path to AnalyticsHelper
 * as a URL.
 */
package de.brirevik.appinapp;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.util.Logs;

/**
 * JavaScript interface class to call the native methods
 */

public class AppinAppJavaScriptInterface {
	public static final String TAG = "AppinAppJavaScriptInterface";
	public static final String JAVA_SCRIPT_CALLBACK = "NativeSupport";

	private Handler handler = null;
	private WebView webView;
	Context context;

	public AppinAppJavaScriptInterface(WebView web, Context context) {
		webView = web;
		this.context = context;
		handler = new Handler();
	}

	@Override
	public String toString() {
		return JAVA_SCRIPT_CALLBACK;
	}

	@JavascriptInterface
	public void bmAdd(String customer, String event) {
		Bookmark bookmark = new Bookmark();
		// The event string must parse as a long, otherwise Long.valueOf throws
		// NumberFormatException.
		bookmark._id = Long.valueOf(event);
		bookmark.status = "added";
		bookmark.type = "com.prisaza.dm.dmvenue.domain.AppEvent";
		BookmarkDAO.instance(context).save(bookmark);
		Logs.d(TAG, "bmAdd with customer  event " + event + " called");
	}

	@JavascriptInterface
	public void bmDel(String customer, String event) {
		BookmarkDAO.instance(context).deleteBookmark(Long.valueOf(event));
		Toast.makeText(context, "bookmark with " + event + " deleted", Toast.LENGTH_LONG);
		Logs.d(TAG, "bmDel with customer  event " + event + " called");
	}

	@JavascriptInterface
	public void addTracking(String trackingInfo, String id) {
		// The tracking info becomes the path of a custom-scheme URL, so it is tracked the same way
		// as links clicked in the web view.
		String trackingUrl = "dmagcebit://tracking/" + trackingInfo;
		AnalyticsHelper.appInAppTracker(trackingUrl);
		Logs.d(TAG, "tracking called with: " + trackingInfo);
	}
}
