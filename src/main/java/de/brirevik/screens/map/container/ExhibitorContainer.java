/*
 * Shows one exhibitor's name, logo and an optional subtitle counting the other exhibitors at its
 * booth, and routes taps through the EventBus. Callers set the booth id and count with
 * setBoothIdAndNumber before showExhibitor, since both the subtitle and the tap target depend on
 * them. showView collapses or restores the height.
 */
package de.brirevik.screens.map.container;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.services.image.PicassoHolder;
import de.brirevik.util.StringUtils;

public class ExhibitorContainer extends RelativeLayout {

    @InjectView (R.id.exhibitor_detail_title_text) TextView exhibitorName;
    @InjectView(R.id.exhibitor_detail_subtitle_text) TextView subtitle;
    @InjectView (R.id.exhibitor_detail_title_logo) ImageView exhibitorLogo;

    /**
     * A null booth id marks a single exhibitor result; a non-null one marks a booth holding
     * numberOfExhibitors exhibitors.
     */
    Long boothId = null;
    int numberOfExhibitors = 0;

    public ExhibitorContainer(Context context) {
        super(context);
        init(context);
    }

    public ExhibitorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExhibitorContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExhibitorContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setBoothIdAndNumber (Long boothId, int number) {
        this.boothId = boothId;
        numberOfExhibitors = number;
    }

    protected void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.white));
        View view = inflate(getContext(), R.layout.custom_exhibitor_map_layout, this);
        ButterKnife.inject(this, view);
    }

    public void showExhibitor(final Exhibitor exhibitor) {

        final String string = StringUtils.formatString(exhibitor.name);

        // if we have a boothId available, that means we have a booth view with all exhibitors who are located there
        // otherwise we have this container used to show an exhibitor search result -> no subtitle needed
        if (boothId != null) {
            // Counts the others at the booth: with 4 exhibitors this reads "+3" followed by the
            // partner-exhibitors string.
            subtitle.setText("+"+(numberOfExhibitors-1)+" "+getContext().getString(R.string.exhibitor_detail_partner_exhibitors));
        } else {
            subtitle.setText("");
        }
        Log.v("ExhibitorContainer", string);
        exhibitorName.setText(string);

        PicassoHolder.getInstance(getContext());
        // The logo is center-cropped to a 64 dp square, which is 192 px per side at density 3.
        Picasso.with(getContext()).load(exhibitor.logo).centerCrop().
                resize(ViewUtil.pxFromDp(64, getContext()), ViewUtil.pxFromDp(64, getContext())).into(exhibitorLogo);
        // The listener is replaced on each call, so it holds the latest exhibitor, while boothId
        // is read only when the tap happens.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boothId == null) {
                    // Single result: the tap is tracked, then routes to that exhibitor's page by
                    // id.
                    AnalyticsHelper.detailMapTrack(new TrackType("exhibitor/", exhibitor._id));
                    EventBus.getDefault().post(new RouterEvent(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitor._id)).toString()));
                } else {
                    // Booth result: routes to the list of exhibitors at this booth.
                    EventBus.getDefault().post(new RouterEvent("map_exhibitor/" + boothId));
                }
            }
        });
    }

    /**
     * Collapses by height instead of visibility, so the view keeps its place in the layout; it
     * needs layout params, so it must already belong to a parent.
     */
    public void showView(boolean visible) {
        if (!visible) {
            getLayoutParams().height = 0;
        } else {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
        invalidate();
    }

}
