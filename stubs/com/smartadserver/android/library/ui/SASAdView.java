// Stand-in for SmartAdServer's SASAdView: no ad service is reachable, so every ad request is reported to the handler as failed.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {
    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);
        void adLoadingFailed(Exception e);
    }

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view shown while an ad loads; with no ad server nothing loads, so it is never shown. */
    public void setLoaderView(View loaderView) {
    }

    /** With no ad server the request fails at once. */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        if (handler != null) {
            handler.adLoadingFailed(new Exception("No ad for site " + siteId + ", page " + pageId + ", format " + formatId
                    + " (target " + target + "): no ad server available"));
        }
    }

    /** Opens a clicked ad's URL; no ad is ever shown here, so there is nothing to open. */
    public void open(String url) {
    }
}
