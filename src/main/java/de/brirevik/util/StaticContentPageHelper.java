/*
 * Turns a static-content Page into a PageInfo that tells the caller how to open it. Only pages of
 * type "staticpage" (target in content.text) or "link" (target in link.text) give a result. Any
 * other type, or missing target text, gives null. A target whose URI scheme equals the configured
 * app scheme is marked as an in-app route. Every other target gets a Bundle of web view arguments
 * holding url, content type and title.
 */
package de.brirevik.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import de.brirevik.config.Config;
import de.brirevik.data.model.staticcontent.Page;

public class StaticContentPageHelper {

    public static PageInfo createPageInfo(final Page page, final Context context) {

        PageInfo pageInfo = null;

        // pages without a type are ignored
        if (page == null || page.type == null || TextUtils.isEmpty(page.type)) {
            return null;
        }

        if (page.type.equals("staticpage")) {

            if (page.content == null) {
                return null;
            }

            if (TextUtils.isEmpty(page.content.text)) {
                return null;
            }

            final Uri uri = Uri.parse(page.content.text);

            // The scheme comparison is case-sensitive. A relative target such as "about.html" has
            // no scheme, so it always takes the web view branch.
            if (uri.getScheme() != null && uri.getScheme().equals(Config.instance(context).getSettings().scheme)) {
                // this is for app, so open link in app
                pageInfo = new PageInfo(uri, page.id);

                pageInfo.isInAppRoute = true;

            } else {
                // anything else is not for the app, so open it in a web view
                pageInfo = new PageInfo(uri, page.id);
                String linkedPage = "";
                String linkedPageType = "";
                String linkedPageTitle = "";

                // The web view URL is the page's baseUrl followed by the content text, so base
                // "b/" and text "about.html" give "b/about.html". The PageInfo uri still holds
                // only the unprefixed text.
                linkedPage = page.baseUrl + page.content.text;
                linkedPageType = page.type;

                // The title stays an empty string when the page has no title text.
                if (page.title != null && !TextUtils.isEmpty(page.title.text)) {
                    linkedPageTitle = page.title.text;
                }

                Bundle b = new Bundle();
                b.putString("webview_url", linkedPage);
                b.putString("webview_content_type", linkedPageType);
                b.putString("webview_title", linkedPageTitle);

                pageInfo.webViewArgs = b;
            }


        } else if (page.type.equals("link")) {

            if (page.link == null) {
                return null;
            }

            if (TextUtils.isEmpty(page.link.text)) {
                return null;
            }

            final Uri uri = Uri.parse(page.link.text);

            if (uri.getScheme() != null && uri.getScheme().equals(Config.instance(context).getSettings().scheme)) {
                // this is for app, so open link in app
                pageInfo = new PageInfo(uri, page.id);

                pageInfo.isInAppRoute = true;

            } else {
                // anything else is not for the app, so open it in a web view
                pageInfo = new PageInfo(uri, page.id);
                String linkedPage = "";
                String linkedPageType = "";
                String linkedPageTitle = "";

                // Here the web view URL is the same text the PageInfo uri was parsed from.
                linkedPage = page.link.text; // no base url
                linkedPageType = page.type;

                if (page.title != null && !TextUtils.isEmpty(page.title.text)) {
                    linkedPageTitle = page.title.text;
                }

                Bundle b = new Bundle();
                b.putString("webview_url", linkedPage);
                b.putString("webview_content_type", linkedPageType);
                b.putString("webview_title", linkedPageTitle);

                pageInfo.webViewArgs = b;
            }

        }

        return pageInfo;
    }

    /**
     * uri and pageID are set on every result. webViewArgs is filled only when isInAppRoute is
     * false.
     */
    public static class PageInfo {
        public String pageID;
        public boolean isInAppRoute = false;
        public Uri uri;
        public Bundle webViewArgs;

        public PageInfo(Uri uri, String id) {
            this.uri = uri;
            pageID = id;
        }
    }
}
