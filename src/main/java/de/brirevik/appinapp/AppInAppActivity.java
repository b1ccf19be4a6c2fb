/*
 * Shows a web app inside a WebView: onCreate configures the view and exposes a JavaScript bridge,
 * onResume builds the start URL from the stored update settings and loads it, and a WebViewClient
 * decides which links stay in the view. Links with the app's configured scheme are posted on the
 * EventBus as RouterEvents, and a host ending in closeaia closes the activity.
 */
package de.brirevik.appinapp;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;
import de.brirevik.router.Router;
import de.brirevik.router.RouterEvent;

import java.util.Map;

public class AppInAppActivity extends Activity {

	public static String TAG = AppInAppActivity.class.getSimpleName();
	@InjectView(R.id.activity_appinapp_webview)
	WebView webView;
	private Router router;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appinapp);
		// Must follow setContentView so the web view can be found in the layout.
		ButterKnife.inject(this);

		webView.setWebViewClient(new MyAppWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			// On Jelly Bean and later, pages from file URLs may read other file URLs but not
			// content from other origins.
			webSettings.setAllowFileAccessFromFileURLs(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		AppinAppJavaScriptInterface commonJavaScriptInterface = new AppinAppJavaScriptInterface(webView, AppInAppActivity.this);
		// Pages reach the bridge through the global JavaScript name JAVA_SCRIPT_CALLBACK.
		webView.addJavascriptInterface(commonJavaScriptInterface, AppinAppJavaScriptInterface.JAVA_SCRIPT_CALLBACK);
	}

	@Override
	public void onBackPressed() {
		// Back moves through the web history first and leaves the activity only when there is
		// none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh router for each resume; onPause unregisters it.
		router = new Router(this);
		final String appinappLanguage = getString(R.string.locale_language);
		UpdateTaskSettings updateTaskSettings = UpdateDAO.instance(AppInAppActivity.this).getUpdateTaskSettings("update_appinapp");
		Uri baseUri = Uri.parse(updateTaskSettings.baseUrl);
		Uri uriWithPath = Uri.withAppendedPath(baseUri, updateTaskSettings.path);
		// The URL is the base, then the path, then the file, each appended as a path segment.
		Uri uriWithFile = Uri.withAppendedPath(uriWithPath, updateTaskSettings.file);
		try {
			String uri = uriWithFile.toString();
			if (updateTaskSettings.additionalProperties != null) {
				if (getIntent().getExtras() != null) {
					Map<String, String> supportedKeys = updateTaskSettings.additionalProperties;
					Bundle extras = getIntent().getExtras();
					// For each configured key also present in the extras, its template is expanded
					// with the language as ^1 and the URL-encoded extra as ^2 and appended to the
					// URL.
					for (String key : supportedKeys.keySet()) {
						if (extras.containsKey(key)) {
							uri += TextUtils.expandTemplate(supportedKeys.get(key), appinappLanguage, Uri.encode(getIntent().getStringExtra(key)));
						}
					}
					// some action that should be alwas loaded
				} else if (updateTaskSettings.additionalProperties.containsKey("fragment")) {
					// Without extras only the fragment template is appended, with the language as
					// ^1.
					uri += TextUtils.expandTemplate(updateTaskSettings.additionalProperties.get("fragment"), appinappLanguage);
				}
			}

			webView.loadUrl(uri);
		} catch (Exception e) {
			// Any failure while building or loading the URL is logged and the activity closes.
			Logs.e(TAG, e.getMessage());
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		router.unregister();
	}

	public class MyAppWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the web view from loading the URL itself; it turns false only
			// for other schemes or when the check throws, such as on a URL without a scheme.
			boolean overrideUrlLoading = true;

			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host != null && host.endsWith("closeaia")) {
				finish();
			} else {
				AnalyticsHelper.appInAppTracker(url);
				try {
					Uri uriToParse = Uri.parse(url);
					if (uriToParse.getScheme().equals(Config.instance(AppInAppActivity.this).getSettings().scheme)) {
						EventBus.getDefault().post(new RouterEvent(uriToParse));
					} else {
						overrideUrlLoading = false;
					}
				} catch (Exception e) {
					Logs.e(AppInAppActivity.class.getSimpleName(), e.getMessage());
					overrideUrlLoading = false;
				}
			}
			return overrideUrlLoading;
		}

	}
}
