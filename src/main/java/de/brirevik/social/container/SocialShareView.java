/*
 * Shows a strip of tappable social link labels for one exhibitor or speaker, filled through the
 * support LoaderManager and hidden until there is data. onCreateLoader returns a background loader
 * that reads the entity's stored links. It keeps those whose type occurs in the name of a
 * configured SocialShare and whose URL is valid. onLoadFinished then either hides the view or
 * rebuilds its rows. The loader also stores the TrackType that each label's click handler reports
 * before routing to the link.
 */
package de.brirevik.social.container;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.ExhibitorLinksDAO;
import de.brirevik.data.dao.PersonLinksDAO;
import de.brirevik.data.model.ExhibitorLinks;
import de.brirevik.data.model.PersonLinks;
import de.brirevik.data.util.Logs;
import de.brirevik.router.RouterEvent;
import de.brirevik.social.SocialShare;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own loader callbacks, so the host starts a loader with this view, one of the two
 * link loader ids and a Bundle holding the entity id as a string under "id".
 */
public class SocialShareView extends RelativeLayout implements LoaderManager.LoaderCallbacks<List<SocialShareView.SocialShareInfo>>, Trackable {

    /**
     * Written by the loader's background work and read in every label's click handler, so clicks
     * report whichever exhibitor or speaker was loaded last; null until a loader with a known id
     * has run.
     */
    private TrackType trackType;

    /**
     * One label to show: the link URL to route to on click and the text taken from the matching
     * SocialShare config entry; only the loader creates these.
     */
    public class SocialShareInfo {
        public String url;
        public String iconText;

        private SocialShareInfo(String url, String iconText) {
            this.url = url;
            this.iconText = iconText;
        }
    }

    @InjectView(R.id.layout_root)
    RelativeLayout layoutRoot;
    @InjectView(R.id.detail_social_share_gallery)
    LinearLayout socialShareGallery;
    @InjectView(R.id.detail_social_header)
    TextView socialShareGalleryTitle;

    public SocialShareView(Context context) {
        super(context);

        init();
    }

    public SocialShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SocialShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_social_share_view, this);
        ButterKnife.inject(this, this);

        // Stays hidden until onLoadFinished receives a non-empty list.
        setVisibility(GONE);
    }

    public void setTitle(int stringID){
        socialShareGalleryTitle.setText(stringID);
    }

    public void setTitle(String string){
        socialShareGalleryTitle.setText(string);
    }

    /**
     * Lays the labels out as a wrap-around flow of horizontal rows, starting a new row when the
     * running sum of label widths reaches the display width minus the root's horizontal padding.
     */
    private void addSocialShareViews(List<SocialShareInfo> socialShares) {
        LinearLayout subParentLayout = generateSubParent();
        socialShareGallery.addView(subParentLayout);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Based on the full display width, not this view's own measured width, so the wrap point
        // does not depend on whether layout has happened yet.
        int maxWidth = display.getWidth() - (layoutRoot.getPaddingLeft() + layoutRoot.getPaddingRight());
        int widthSoFar = 0;

        for(final SocialShareInfo ssi : socialShares)
        {
            TextView textView = new TextView(getContext());
            textView.setTextAppearance(getContext(), R.style.social_share_text);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = (int)getResources().getDimension(R.dimen.medium_view_margin);
            layoutParams.bottomMargin = (int)getResources().getDimension(R.dimen.small_view_margin);
            textView.setLayoutParams(layoutParams);
            textView.setPadding((int)getResources().getDimension(R.dimen.small_view_margin),
                    0, (int)getResources().getDimension(R.dimen.small_view_margin), 0);
            textView.setGravity(Gravity.CENTER);

            // Every label gets the typeface from Config, so iconText is drawn in that font rather
            // than the style's default.
            Typeface font = Config.instance(getContext()).getFont();
            textView.setTypeface(font);
            textView.setText(ssi.iconText);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks with the trackType current at click time, then hands ssi.url to the
                    // router over the default EventBus; the view opens nothing itself.
                    AnalyticsHelper.detailFollowTrack(trackType);
                    EventBus.getDefault().post(new RouterEvent(ssi.url));
                }
            });

            // A zero MeasureSpec is UNSPECIFIED, so this gives the label's natural width including
            // its padding before it is attached.
            textView.measure(0, 0);
            widthSoFar += textView.getMeasuredWidth();

            // Example: maxWidth 1016 and labels 400, 400 and 300 wide give sums 400 and 800 in the
            // first row, then 1100 ≥ 1016 moves the third label to a new row where the sum
            // restarts at 300.
            if(widthSoFar >= maxWidth)
            {
                // Start a new row
                subParentLayout = generateSubParent();
                socialShareGallery.addView(subParentLayout);
                subParentLayout.addView(textView);

                widthSoFar = textView.getMeasuredWidth();
            }
            else
            {
                subParentLayout.addView(textView);
            }
        }
    }


    @Override
    public Loader<List<SocialShareInfo>> onCreateLoader(final int id, final Bundle args) {
        Loader<List<SocialShareInfo>> o = null;
        // Parsed before the try block, so a null args Bundle or a missing or non-numeric "id"
        // throws here instead of being logged.
        final Long _id = Long.valueOf(args.getString("id"));
        try {
            o = new BaseAsyncTaskLoader<List<SocialShareInfo>>(this.getContext()) {
                @Override
                public List<SocialShareInfo> loadInBackground() {
                    List<SocialShareInfo> socialShareInfos = new ArrayList<>();

                    // The loader id picks the data source; any other id skips both branches and
                    // returns an empty list, which onLoadFinished also treats as nothing to show.
                    if (id == R.id.loader_exhibitor_links_list){
                        SocialShareView.this.setTrackType(new TrackType("exhibitor/", _id));
                        List<SocialShare> socialShares = Config.instance(getContext()).getSocialShare();
                        List<ExhibitorLinks> exhibitorLinks = ExhibitorLinksDAO.instance(getContext()).getExhibitorLinksForExhibitor(Long.toString(_id));
                        if(exhibitorLinks != null && exhibitorLinks.size() != 0 && socialShares != null && socialShares.size() != 0) {
                            for (ExhibitorLinks el : exhibitorLinks) {
                                for (SocialShare ss : socialShares) {
                                    // Each link is tested against every configured share by a
                                    // case-insensitive substring check, e.g. type "twitter"
                                    // matches a share named "Twitter Feed", so one link can
                                    // produce several labels.
                                    if (!TextUtils.isEmpty(ss.name) && !TextUtils.isEmpty(ss.iconText) && !TextUtils.isEmpty(el.type) && ss.name.toLowerCase().contains(el.type.toLowerCase())) {
                                        if (!TextUtils.isEmpty(el.url) && URLUtil.isValidUrl(el.url)) {
                                            socialShareInfos.add(new SocialShareInfo(el.url, ss.iconText));
                                        }
                                    }
                                }
                            }
                        }else {
                            // Null when either list is missing or empty, which makes
                            // onLoadFinished hide the view.
                            socialShareInfos = null;
                        }
                    }else if (id == R.id.loader_speaker_links_list){
                        SocialShareView.this.setTrackType(new TrackType("speaker/", _id));
                        List<SocialShare> socialShares = Config.instance(getContext()).getSocialShare();
                        List<PersonLinks> speakerLinks = PersonLinksDAO.instance(getContext()).getPersonLinksForSpeaker(Long.toString(_id));
                        if(speakerLinks != null && speakerLinks.size() != 0 && socialShares != null && socialShares.size() != 0) {
                            for (PersonLinks pl : speakerLinks) {
                                for (SocialShare ss : socialShares) {
                                    if (!TextUtils.isEmpty(ss.name) && !TextUtils.isEmpty(ss.iconText) && !TextUtils.isEmpty(pl.type) && ss.name.toLowerCase().contains(pl.type.toLowerCase())) {
                                        if (!TextUtils.isEmpty(pl.url) && URLUtil.isValidUrl(pl.url)) {
                                            socialShareInfos.add(new SocialShareInfo(pl.url, ss.iconText));
                                        }
                                    }
                                }
                            }
                        }else {
                            socialShareInfos = null;
                        }
                    }

                    // Empty rather than null when both lists exist but nothing matches or no URL
                    // is valid.
                    return socialShareInfos;
                }
            };
        } catch (Exception ex) {
            Logs.e(ex);
        }
        return o;
    }

    @Override
    public void onLoadFinished(Loader<List<SocialShareInfo>> loader, List<SocialShareInfo> data) {
        if (data != null && data.size() != 0) {
            // Clears rows from an earlier load so a restarted loader does not duplicate labels.
            socialShareGallery.removeAllViews();
            setVisibility(VISIBLE);
            addSocialShareViews(data);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SocialShareInfo>> loader) {

    }

    private LinearLayout generateSubParent() {
        LinearLayout llAlso = new LinearLayout(getContext());
        llAlso.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llAlso.setLayoutParams(params);

        return llAlso;
    }

    @Override
    public void setTrackType(TrackType trackType) {
        this.trackType = trackType;
    }

    @Override
    public TrackType getTrackType() {
        return trackType;
    }
}
