package de.brirevik.smartad;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.util.Logs;
import de.brirevik.router.RouterEvent;

/**
 * AdBannerView
 */
public class AdBannerView extends SASBannerView {

    private static final String TAG = AdBannerView.class.getSimpleName();
    private int viewHeight;
    private int viewWidth;
    SASAdView.AdResponseHandler bannerResponseHandler;
    protected String scheme;


    /**
     * super.open is not called, so clicks go to the app router. Tracking happens even for an empty
     * URL, but only a non-empty one is posted.
     */
    @Override
    public void open(String url) {

        AnalyticsHelper.smartAdTracker(url);

        if (!TextUtils.isEmpty(url)) {
            EventBus.getDefault().post(new RouterEvent(url));
        }
    }


    public AdBannerView(Context context) {
        super(context);
        initializeBannerView();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeBannerView();
    }


    /**
     * Runs from both constructors and starts an ad request at once.
     */
    private void initializeBannerView() {

        scheme = Settings.instance().scheme;

        // SET AN IN-BANNER LOADING VIEW WITH ROTATING IMAGES

        SASRotatingImageLoader loaderView = new SASRotatingImageLoader(getContext());

        loaderView.setBackgroundColor(getResources().getColor(R.color.ad_banner_background));

        this.setLoaderView(loaderView);

        // DEFINE A AD RESPONSE HANDLER
        bannerResponseHandler = new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement adElement) {
                showBanner(true);

                // Resize the view to the ad size of the current orientation
                try {

                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        changeViewSize(adElement.getLandscapeWidth(), adElement.getLandscapeHeight());
                    } else {
                        changeViewSize(adElement.getPortraitWidth(), adElement.getPortraitHeight());
                    }
                } catch (Exception ex) {
                    Logs.e(ex);
                }

            }

            @Override
            public void adLoadingFailed(Exception e) {
                // Hide the banner in case of failure
                showBanner(false);
                Logs.e(TAG, "Banner loading failed: " + e.getMessage());

            }
        };

        // STARTING AD LOADING

        loadBannerAd(null);
    }

    /**
     * With keyword null and locale_language "de", the string is "lang=de;keyword=none".
     */
    public void loadBannerAd(String keyword) {

        SmartAdConfig smartAdConfig = Config.instance(getContext()).getSmartAdConfig();

        // Get the keyword
        String keywords;
        if (keyword != null) {
            keywords = "lang=" + getAppLanguage() + ";keyword=" + keyword;
        } else {
            keywords = "lang=" + getAppLanguage() + ";keyword=none";
        }
        loadAd(smartAdConfig.siteID, smartAdConfig.pageID, smartAdConfig.formatID, smartAdConfig.master, keywords, bannerResponseHandler);
    }

    public String getAppLanguage(){
        return getContext().getString(R.string.locale_language);
    }


    /**
     * Change the {@link RelativeLayout.LayoutParams} of the view to the measured width and a height
     * scaled by the aspect ratio of {@code width} and {@code height}.
     * The {@link RelativeLayout.LayoutParams#addRule(int)} is also specified with {@link RelativeLayout#ALIGN_PARENT_BOTTOM}.
     *
     * @param width  the width of the ad.
     * @param height the height of the ad.
     */
    public void changeViewSize(int width, int height) {
        // SET THE VIEW SIZE
        double ratio = (double) viewWidth / (double) width;

        // Example: a measured width of 1080 and a 320x50 ad give ratio 3.375 and height 168.
        // Before the first measure pass viewWidth is 0, so the view gets 0x0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                viewWidth, (int) (height * ratio));
        // ALIGN_PARENT_BOTTOM takes effect only inside a RelativeLayout parent. These params
        // replace any set earlier, including from XML.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Apply on the UI thread
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(params);
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the sizes offered by the parent, not the final measured size; changeViewSize
        // reads viewWidth.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Show banner ads
     *
     * @param show if true show the banner
     */
    public void showBanner(final boolean show) {
        // Posted to the view's queue, so this can be called from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                if(show) {
                    AdBannerView.this.setVisibility(View.VISIBLE);
                } else {
                    AdBannerView.this.setVisibility(View.GONE);
                }
            }
        });

    }

}
