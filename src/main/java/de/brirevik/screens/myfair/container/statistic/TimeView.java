/*
 * Shows the time-only on-venue statistics, visits and time, taken from the Session singleton, for
 * devices without step counter support. init inflates, binds, sets the headline and calls
 * refresh(true). With false, refresh writes "0" placeholders and disables both value fields.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.data.model.Session;

public class TimeView extends LinearLayout {
	@InjectView(R.id.item_header_headline)  TextView sectionHeader;
  @InjectView(R.id.visit_count)         public TextView visitCount;
  @InjectView(R.id.time)                public TextView time;

  public TimeView(Context context) {
    super(context);
    init();
  }

  public TimeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TimeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  protected void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.customview_time_on_fair, this);
    ButterKnife.inject(this, this);

    sectionHeader.setText(getResources().getString(R.string.myvenue_evaluation_section_on_venue));

    refresh(true);
  }

  public void refresh(final boolean enabled) {
    if(enabled) {
      Session session = Session.instance(getContext());
      
      long timeOnVenueInMinutes = session.getMinutesOnVenue();
      // For example, 75 minutes gives hours 1 and minutes 15, formatted as "01h 15m".
      long hours = Math.abs(timeOnVenueInMinutes / 60);
			long minutes = Math.round(timeOnVenueInMinutes - (hours * 60));
			String timeOnVenue = String.format("%02dh %02dm", hours, minutes).toString();

			visitCount.setText("" + session.getVisitsOnVenue());
			time.setText(timeOnVenue);
    } else {
	      visitCount.setText("0");
	      // The disabled placeholder here is a plain "0", not a formatted time.
	      time.setText("0");
    }
    // The override below toggles only the two value fields and does not call super.
    setEnabled(enabled);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    visitCount.setEnabled(enabled);
    time.setEnabled(enabled);
  }
}
