/*
 * Builds the venue statistics panel: a vertical container whose children are rebuilt each time
 * updateView runs, and a fragment that hosts it. init inflates the layout, binds layoutRoot,
 * creates the section views once and then calls updateView. updateView clears layoutRoot and adds
 * the same section instances back in order: an info text before the venue period starts, then
 * either the time-and-distance section or the time-only section depending on step counter support,
 * then the visited section on Jelly Bean and newer. The fragment refreshes the panel whenever a
 * pager page is selected, and its rate button opens the app's store listing.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.model.Session;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.statistics.StatisticsUtils;

import java.util.Date;

public class StatisticView extends LinearLayout {
    @InjectView(R.id.layout_root) LinearLayout layoutRoot;

    private TimeAndDistanceView timeAndDistanceView;
    private TimeView timeView;
    private VisitedView visitedView;

    /**
     * Field initializers run after super() returns but before the constructor body, so this flag
     * is already set when init and updateView read it.
     */
    private final boolean enableVisitedView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    public StatisticView(Context context) {
          super(context);
          init();
    }

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_statistic_view, this);
        ButterKnife.inject(this, this);

        // These sections are created once and reused; every updateView re-adds these same objects
        // and never makes new ones.
        timeAndDistanceView = new TimeAndDistanceView(getContext());
        timeView = new TimeView(getContext());
        // Below Jelly Bean visitedView stays null, and updateView touches it only under the same
        // flag.
        if(enableVisitedView)
            visitedView = new VisitedView(getContext());
        updateView();
    }

  	protected void updateView() {
          // Detaches every child first, because the same section instances are added again below
          // and addView throws IllegalStateException for a view that still has a parent.
          layoutRoot.removeAllViews();

          Session session = Session.instance(getContext());

          Date dateNow = new Date();
          // If now is at or after the configured start of the venue period, no info text is added.
          Date dateEvaluationBegin = Config.instance(getContext()).getSettings().venuePeriod.start;
          
          // before the venue opens, an info text is shown above the statistics
          if(dateNow.before(dateEvaluationBegin)) {
              layoutRoot.addView(getInfoView());
          }

          // Exactly one of the two time sections is shown. Each is refreshed with the session's
          // location flag, and false makes it show zero placeholders.
          if(StatisticsUtils.isStepCounterSupported(getContext())) {
          	layoutRoot.addView(timeAndDistanceView);
              timeAndDistanceView.refresh(session.isLocationEnabled());
          } else {
          	layoutRoot.addView(timeView);
              timeView.refresh(session.isLocationEnabled());
          }
          if(enableVisitedView) {
          	layoutRoot.addView(visitedView);
              visitedView.update();
          }
      }

  /**
   * Builds a new TextView on each call, so the info text is never reused between updates. It has
   * medium padding left and right and small padding at the top and bottom.
   */
  private View getInfoView() {
      TextView infoView = new TextView(getContext());
      infoView.setText(R.string.myvenue_evaluation_infotext);
      infoView.setPadding(ViewUtil.getDimen(getContext(), R.dimen.medium_view_margin),
                      ViewUtil.getDimen(getContext(), R.dimen.small_view_margin),
                      ViewUtil.getDimen(getContext(), R.dimen.medium_view_margin),
                      ViewUtil.getDimen(getContext(), R.dimen.small_view_margin));

      return infoView;
  }

  /**
   * Only onPageSelected does any work, and it ignores position, so selecting any page refreshes
   * the statistics.
   */
  public static class StatisticFragment extends Fragment implements ViewPager.OnPageChangeListener {
      @InjectView(R.id.evaluation_view)   StatisticView statisticView;
      @InjectView(R.id.rate_button)       TextView rateButton;

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View root = inflater.inflate(R.layout.fragment_myfair_statistic, container, false);
          // Binds statisticView and rateButton from root. The StatisticView has already run its
          // own init and first updateView while the layout was inflated.
          ButterKnife.inject(this, root);

          rateButton.setOnClickListener(
                  new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                    	  // The tracking call runs before the store is opened, so it is recorded
                    	  // even when both startActivity calls fail.
                    	  AnalyticsHelper.statisticRateTracker();	              

                          final String appPackageName = getActivity().getPackageName();
                          try {
                              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                          } catch (ActivityNotFoundException anfe) {
                              // no store app installed, fall back to the browser
                              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                          }
                      }
                  });
          
          return root;
      }
      
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
          // statisticView is null until onCreateView has bound it, so page events that arrive
          // earlier are ignored.
          if(statisticView != null) {
              statisticView.updateView();
          }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
  }

}
