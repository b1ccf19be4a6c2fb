/*
 * A row with a link text, an optional count and top and bottom border lines. A click sends a
 * routing event on the default EventBus. The layout in `layoutId` is inflated and bound in init.
 * The (Context, false) constructor defers this until setContent is first called. setLink and
 * setContent hold the target url and an optional calling Fragment, and onLinkClicked reads them.
 * The optional TrackType makes a click also log an analytics event.
 */
package de.brirevik.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.StringUtils;

public class SingleLinkView extends RelativeLayout implements Trackable{

    @InjectView(R.id.detail_single_link_text)
    TextView singleLink;

    @InjectView(R.id.detail_single_link_count)
    @Optional
    TextView singleLinkCount;

    @InjectView(R.id.detail_single_link_top_line)
    View topLine;

    @InjectView(R.id.detail_single_link_bottom_line)
    View bottomLine;

    protected int layoutId = R.layout.custom_detail_single_link_layout;

    private String url;
    private TrackType trackType;
    private Fragment caller;
    /**
     * False only after the (Context, false) constructor; until setContent runs, the bound views
     * are null and the view-based setters cannot be used.
     */
    private boolean inflated = true;

    public SingleLinkView(Context context) {
        super(context);
        init();
    }

    public SingleLinkView(Context context, int layoutID){
        super(context);
        this.layoutId = layoutID;
        init();
    }

    public SingleLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SingleLinkView(Context context, boolean inflated) {
        super(context);
        if(inflated){
            init();
        }
        else{
            this.inflated = false;
        }
    }

    public void init(){
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        ButterKnife.inject(this, this);
    }

    public void setLink(String link){
        url = link;
    }
    
    /**
     * The caller stays set after a later setLink(String), which replaces only the url.
     */
    public void setLink(String link, Fragment caller){
        url = link;
        this.caller = caller;
    }

    public void setSingleLinkCount(String count){
        // Needs a layout that contains the count view, since this field is bound as optional; the
        // count is made visible once it has text.
        singleLinkCount.setText(count);
        singleLinkCount.setVisibility(VISIBLE);
    }

    public void setLinkText(int linkTextId){
        singleLink.setText(linkTextId);
    }

    /**
     * Inflates and binds on the first call when inflation was deferred, then sets the url and the
     * link text from a string resource.
     */
    public void setContent(int stringId, String url){
        if(!inflated){
            init();
            inflated = true;
        }

        this.url = url;
        this.singleLink.setText(stringId);
    }

    public void setLinkText(String linkText){
        singleLink.setText(linkText);
    }

    @OnClick(R.id.detail_single_link)
    public void onLinkClicked(View view) {
        // Empty urls, as judged by StringUtils.isEmpty, make the click do nothing, with no
        // tracking and no event.
        if(!StringUtils.isEmpty(url)){
            if(trackType != null)
                AnalyticsHelper.detailSingleLinkTrack(trackType);

            // With a caller set through setLink(link, caller), the event carries that Fragment;
            // otherwise only the url is sent.
            if (caller != null){
                EventBus.getDefault().post(new RouterEvent(url, caller));
            } else {
                EventBus.getDefault().post(new RouterEvent(url));
            }
        }
    }

    /**
     * Sets both border lines to the same visibility constant, such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBorderVisibility(int visibility){
        topLine.setVisibility(visibility);
        bottomLine.setVisibility(visibility);
    }

    public void setTopBorderVisibility(int visibility){
        topLine.setVisibility(visibility);
    }

    public void setBottomBorderVisibility(int visibility){
        bottomLine.setVisibility(visibility);
    }

    @Override
    public void setTrackType(TrackType trackType){
        this.trackType = trackType;
    }

    @Override
    public TrackType getTrackType(){
        return this.trackType;
    }
}
