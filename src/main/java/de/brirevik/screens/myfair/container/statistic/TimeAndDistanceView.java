/*
 * Shows on-venue statistics (visits, time, distance in kilometres and steps) read from the Session
 * singleton. init inflates the layout into this view, binds the fields, sets the headline and
 * fills the values with refresh(true). StatisticView then calls refresh again with the session's
 * location flag. With false, refresh shows zero placeholders, reveals the location notice and
 * disables the value fields.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.data.model.Session;
import de.brirevik.util.NumberFormatter;

public class TimeAndDistanceView extends LinearLayout {
	@InjectView(R.id.item_header_headline)  TextView sectionHeader;
  @InjectView(R.id.visit_count)         public TextView visitCount;
  @InjectView(R.id.time)                public TextView time;
  @InjectView(R.id.distance)            public TextView distance;
  @InjectView(R.id.step_count)          public TextView stepCount;
  @InjectView(R.id.info_location_service_unavailable) TextView infoLocationUnavailable;

  public TimeAndDistanceView(Context context) {
    super(context);
    init();
  }

  public TimeAndDistanceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TimeAndDistanceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  protected void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.customview_time_and_distance_on_fair, this);
    ButterKnife.inject(this, this);

    sectionHeader.setText(getResources().getString(R.string.myvenue_evaluation_section_on_venue));

    refresh(true);
  }

  public void refresh(final boolean enabled) {
    if(enabled) {
      Session session = Session.instance(getContext());
      
      long timeOnVenueInMinutes = session.getMinutesOnVenue();
      // The time is split into whole hours and remaining minutes; for example, 135 minutes gives
      // hours 2 and minutes 15, formatted as "02h 15m".
      long hours = Math.abs(timeOnVenueInMinutes / 60);
			long minutes = Math.round(timeOnVenueInMinutes - (hours * 60));
			String timeOnVenue = String.format("%02dh %02dm", hours, minutes).toString();

			// Divides by 1000 to get kilometres; for example, 2500 becomes 2.5 before
			// NumberFormatter formats it.
			float distanceOnVenueInKm = (float) (session.getDistanceOnVenue() / 1000.0);
			String distanceOnVenue = NumberFormatter.prettyFormatFloat(distanceOnVenueInKm);

			visitCount.setText("" + session.getVisitsOnVenue());
			time.setText(timeOnVenue);
			distance.setText(distanceOnVenue);
			stepCount.setText("" + session.getStepsOnVenue());

			// The notice is hidden only on this path and shown on the other, so each refresh sets
			// its visibility.
			infoLocationUnavailable.setVisibility(View.GONE);
    } else {
	      visitCount.setText("0");
	      time.setText("0h 0m");
	      distance.setText("0");
	      stepCount.setText("0");

				infoLocationUnavailable.setVisibility(View.VISIBLE);
    }
    // Calls the override below, which toggles only the four value fields. It does not call super,
    // so this layout's own enabled state is left unchanged.
    setEnabled(enabled);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    visitCount.setEnabled(enabled);
    time.setEnabled(enabled);
    stepCount.setEnabled(enabled);
    distance.setEnabled(enabled);
  }
}
