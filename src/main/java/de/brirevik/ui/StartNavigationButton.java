/*
 * A navigation button that stays hidden until it gets a target, either a Booth or an Event with
 * coordinates. Setting a target shows the button, updates the walking-time label through setTime
 * and installs a click listener. The listener logs an analytics event and posts a "navigation"
 * RouterEvent on the default EventBus with the target's data in a Bundle. A null target, or
 * coordinates that fail to parse, hide the button. The walking time is shown only when
 * VenueStateManager reports localization active and the device at the venue.
 */
package de.brirevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.Event;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.TextIcon;
import de.brirevik.util.venuestate.VenueStateManager;

public class StartNavigationButton extends LinearLayout {

    @InjectView(R.id.icons_layout)
    LinearLayout iconsLayout;
    @InjectView(R.id.item_navigation1)
    public TextIcon itemNavigation1;
    @InjectView(R.id.item_navigation2)
    public TextIcon itemNavigation2;
    @InjectView(R.id.item_duration)
    TextView itemDuration;

    public StartNavigationButton(Context context) {
        super(context);
        init();
    }

    public StartNavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StartNavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated and bound before the colours are set, because the bound fields are
     * null until inject runs.
     */
    private void init() {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.customview_start_navigation, this);
        ButterKnife.inject(this, this);

        // The default text colour is silver; setColor replaces it on all three views.
        itemNavigation1.setTextColor(getContext().getResources().getColor(R.color.silver));
        itemNavigation2.setTextColor(getContext().getResources().getColor(R.color.silver));
        itemDuration.setTextColor(getContext().getResources().getColor(R.color.silver));
        // The button starts as GONE, so it takes no space until setTarget has a usable target.
        setVisibility(View.GONE);
    }

    public void setTarget(final Booth booth, final TrackType trackType) {

        if (booth != null) {
            setVisibility(View.VISIBLE);
            // Booth coordinates are used directly as the x,y target for the walking-time
            // calculation.
            final float[] targetLocation = new float[]{booth.x, booth.y};

            setTime(targetLocation);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The click bundle carries the booth's geo_id and the booth itself, which
                    // putSerializable requires to be Serializable.
                    bundle.putLong("KEY_BOOTH_ID", booth.geo_id);

                    bundle.putSerializable("KEY_BOOTH", booth);
                    AnalyticsHelper.detailRoutingTrack(trackType);
                    EventBus.getDefault().post(new RouterEvent("navigation", bundle));

                }
            });
        } else {
            setVisibility(View.GONE);
        }

    }

    public void setTarget(final Event event, final TrackType trackType) {

        // Event coordinates are strings and can be null; both must be present before parsing.
        if (event != null && event.x != null && event.y != null) {
            float x,y;

            // Example: x "12.5" parses to 12.5f; x "abc" throws, the button is hidden and the
            // return skips the new click listener, so any earlier listener stays attached.
            try{
                x = Float.parseFloat(event.x);
                y = Float.parseFloat(event.y);
            }catch (Exception e){
                setVisibility(View.GONE);
                return;
            }

            setVisibility(View.VISIBLE);
            final float[] targetLocation = new float[]{x, y};

            setTime(targetLocation);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The bundle passes the original coordinate strings, not the parsed floats,
                    // along with the place, area and floor names.
                    bundle.putString("KEY_POI_NAME", event.poiName);
                    bundle.putString("KEY_AREA_NAME", event.areaName);
                    bundle.putString("KEY_X", event.x);
                    bundle.putString("KEY_Y", event.y);
                    bundle.putString("KEY_FLOOR", event.floor);

                    AnalyticsHelper.detailRoutingTrack(trackType);
                    EventBus.getDefault().post(new RouterEvent("navigation", bundle));

                }
            });
        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * Switches the icon row between two placements, pinned to the top above a visible duration, or
     * centred vertically with the duration gone. The icon container's parent must use
     * RelativeLayout params for the casts to work.
     */
    private void setTime(float[] targetLocation){
        if (VenueStateManager.instance(getContext()).isLocalizationActive() && VenueStateManager.isAtVenue(getContext())) {
            itemDuration.setVisibility(View.VISIBLE);

            ((RelativeLayout.LayoutParams) iconsLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
            ((RelativeLayout.LayoutParams) iconsLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);

            double durationInSecs = CommonUtil.getWalkingDuration(VenueStateManager.instance(getContext()).getCurrentLocation(), targetLocation, getContext());
            // The cast applies before the division, so 179.9 s becomes 179 and then
            // integer-divides to 2 minutes.
            int durationInMins = (int) durationInSecs / 60;

            // Java's formatter has no %i conversion, so the resource's %i is rewritten to %d
            // before String.format.
            String durationString = getContext().getString(R.string.start_screen_coming_next_distance_format_min).toString().replace("%i", "%d");
            itemDuration.setText(String.format(durationString, durationInMins));
        } else {
            itemDuration.setVisibility(View.GONE);

            ((RelativeLayout.LayoutParams) iconsLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            ((RelativeLayout.LayoutParams) iconsLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * Overrides the silver default set in init, for both icons and the duration text.
     */
    public void setColor(int color){
        itemNavigation1.setTextColor(color);
        itemNavigation2.setTextColor(color);
        itemDuration.setTextColor(color);
    }

}
