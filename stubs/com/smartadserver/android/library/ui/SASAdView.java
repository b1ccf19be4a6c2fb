// Stand-in for SmartAdServer's SASAdView: an ad for a placement with a site loads as a plain 320x50 (landscape 728x90) banner; one without a site fails.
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

    /** Answers after the view's first layout, as a network answer would: a plain banner, or failure without a site. */
    public void loadAd(final int siteId, final String pageId, final int formatId, boolean master, final String target, final AdResponseHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    return;
                }
                if (siteId <= 0 || pageId == null || pageId.isEmpty()) {
                    handler.adLoadingFailed(new Exception("No ad for site " + siteId + ", page " + pageId + ", format " + formatId + " (target " + target + ")"));
                } else {
                    // the delivered banner is a plain solid block
                    setBackgroundColor(0xFFFFB300);
                    handler.adLoadingCompleted(new SASAdElement(320, 50, 728, 90));
                }
            }
        });
    }

    /** Opens a clicked ad's URL; the plain banner has no click URL. */
    public void open(String url) {
    }
}
