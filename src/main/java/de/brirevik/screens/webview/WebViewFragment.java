/*
 * Builds a WebView with JavaScript enabled and loads the URL from the arguments, if any. It
 * answers HTTP auth requests with the username and password from the arguments. The toolbar title
 * is set from the arguments on every resume.
 */
package de.brirevik.screens.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.brirevik.BaseFragment;
import de.brirevik.DmagContants;
import de.brirevik.IActivity;

/**
 * Routes "webview" and "webview_modal": shows webview_url under webview_title. A "staticpage" URL from
 * StaticContentPageHelper points at the bundled CMS page; webview_username/password answer HTTP auth.
 */
public class WebViewFragment extends BaseFragment {

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		webView = new WebView(getActivity());
		// JavaScript is on for every page this fragment loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				// The arguments are captured when the view is created. A username without a
				// password passes a null password.
				String user = args.getString(DmagContants.KEY_WEBVIEW_USERNAME);
				if (user != null) {
					handler.proceed(user, args.getString(DmagContants.KEY_WEBVIEW_PASSWORD));
				} else {
					// With no username, the default handling runs, which cancels the auth request.
					super.onReceivedHttpAuthRequest(view, handler, host, realm);
				}
			}
		});
		String url = args.getString(DmagContants.KEY_WEBVIEW_URL);
		// With a null or empty URL, the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set in onResume, so the title comes back whenever the fragment returns to the front; a
		// missing title clears the toolbar title.
		String title = getArguments().getString(DmagContants.KEY_WEBVIEW_TITLE);
		((IActivity) getActivity()).getToolbar().setTitle(title == null ? "" : title);
	}

	public WebView getWebView() {
		return webView;
	}
}
