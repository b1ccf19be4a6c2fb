/*
 * Renders the MyFair settings page. Two switches persist the mobile-data and analytics choices
 * into the shared Session, and an update panel shows either a no-update layout or an install
 * button with the last check date and download sizes. Each constructor inflates the layout and
 * binds the views before any switch or panel code runs. The nested SettingsFragment hosts the view
 * in the pager, ties an UpdateCheck to its resume and stop lifecycle, refreshes the panel when
 * that check reports, and starts a check when its page is selected.
 */
package de.brirevik.screens.myfair.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.DmagApp;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.SessionDAO;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileService;
import de.brirevik.data.model.Session;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.ButtonView;
import de.brirevik.ui.HtmlTextView;
import de.brirevik.update.UpdateCheck;
import de.brirevik.update.UpdateNotificationReceiver;
import de.brirevik.util.venuestate.VenueStateManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

public class SettingsView extends RelativeLayout {

    /**
     * Shared by every instance; renders the last update-check time as a two-digit day, a two-digit
     * month and a four-digit year separated by dots.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public SettingsView(Context context) {
        super(context);
        init();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @InjectView(R.id.mobile_data_option_switch)
    SwitchCompat mobileDataOptionSwitch;
    @InjectView(R.id.mobile_data_option_description)
    TextView mobileDataOptionDescriptionText;

    @InjectView(R.id.update_available_layout)
    RelativeLayout layoutUpdateAvailable;
    @InjectView(R.id.install_update_button)
    ButtonView installUpdateButton;

    @InjectView(R.id.no_update_available_layout)
    RelativeLayout layoutNoUpdateAvailable;

    @InjectView(R.id.update_date_text)
    HtmlTextView updateDateText;
    @InjectView(R.id.update_total_size_text)
    HtmlTextView updateTotalSize;

    @InjectView(R.id.update_exhibitor_size_text)
    TextView updateExhibitorSizeText;
    @InjectView(R.id.update_exhibitor_size)
    TextView updateExhibitorSize;
    @InjectView(R.id.update_map_size_text)
    TextView updateMapSizeText;
    @InjectView(R.id.update_map_size)
    TextView updateMapSize;
    @InjectView(R.id.update_additional_size_text)
    TextView updateAdditionalSizeText;
    @InjectView(R.id.update_additional_size)
    TextView updateAdditionalSize;

    @InjectView(R.id.analytics_switch)
    SwitchCompat analyticsSwitch;

    /**
     * Inflating into this view and injecting must come first, because the switch and update
     * methods below read the injected fields.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_setting_view, this);
        ButterKnife.inject(this, this);

        Session session = Session.instance(getContext());
        initMobileDataSwitch(session);
        initAnalyticsSwitch(session);
        setLayoutForUpdateAvailable();
    }

    private void initAnalyticsSwitch(final Session session) {
        // The listener is attached before setChecked, so restoring a checked state fires it once:
        // the analytics event is sent, the session is saved again and app tracking is switched on.
        analyticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.settingsAnalyticsTracker(isChecked);
                // The same Session object captured in init is changed and saved, so both switches
                // write into one shared instance.
                session.setTracking(isChecked);
                SessionDAO.instance(getContext()).save(session);
                DmagApp.getAppAnalytics().switchOnTracking(isChecked);
            }
        });
        analyticsSwitch.setChecked(session.isTracking());
    }

    private void initMobileDataSwitch(final Session session) {
        mobileDataOptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.settingsMobileDataTracker(isChecked);
                session.setMobileData(isChecked);
                SessionDAO.instance(getContext()).save(session);
            }
        });
        // As with the analytics switch, a stored true fires the listener once during init and
        // saves the session again.
        mobileDataOptionSwitch.setChecked(session.isMobileData());
    }

    /**
     * sets the background, height and width from this relative layout
     *
     * @param colorID an android color resource id
     * @param height  in pixel
     * @param wight   in pixel
     */
    public void setAttributeSet(int colorID, int height, int wight) {
        // Builds fresh RelativeLayout params, so any margins set earlier through setMargins are
        // dropped.
        LayoutParams layoutParams = new LayoutParams(wight, height);
        setLayoutParams(layoutParams);
        setBackgroundColor(getContext().getResources().getColor(colorID));
        invalidate();
    }

    /**
     * Same as above without touching the background; the arguments arrive height first and are
     * passed to LayoutParams width first.
     */
    public void setAttributeSet(int height, int wight) {
        LayoutParams layoutParams = new LayoutParams(wight, height);
        setLayoutParams(layoutParams);
    }

    public void setMargins(int left, int right, int top, int bottom) {
        // Uses the current laid-out size, so before the first layout pass width and height are 0.
        // The arguments arrive as left, right, top, bottom and are reordered here to the
        // platform's left, top, right, bottom.
        LayoutParams params = new LayoutParams(getWidth(), getHeight());
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }

    public void setLayoutForUpdateAvailable() {
        // Reads the stored update config on each call, so the method can be run again after an
        // update notification to swap the panels.
        UpdateConfig updateConfig = UpdateDAO.instance(getContext()).getUpdateConfig();

        // no data update is available
        if (!updateConfig.downloadAvailable && (!VenueStateManager.instance(getContext()).isUpdatePossible() || !updateConfig.updateAvailable)) {
            layoutUpdateAvailable.setVisibility(GONE);
            layoutNoUpdateAvailable.setVisibility(VISIBLE);
        } else {

            AnalyticsHelper.hasUpdateTracker();

            // data update is available
            layoutUpdateAvailable.setVisibility(VISIBLE);
            layoutNoUpdateAvailable.setVisibility(GONE);

            // The listener is replaced on each call, so repeated refreshes do not stack click
            // handlers.
            installUpdateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.startUpdateTracker();
                    EventBus.getDefault().post(new RouterEvent("update"));
                }
            });
            installUpdateButton.setHeadline(getContext().getResources().getString(R.string.myvenue_settings_button_title));

            // date of last update and file sizes
            updateDateText.setHtml(dateFormat.format(updateConfig.lastUpdateCheck));

            Map<String, Long> updateInformation = updateConfig.updateInformation;

            // With a null or empty map, the size texts are left as the layout defines them.
            if (updateInformation != null && updateInformation.size() > 0) {
                long sizeTotal = 0;
                long sizeContent = 0;
                long sizeMap = 0;
                long sizeOther = 0;

                for (String taskName : updateInformation.keySet()) {
                    // Every entry counts toward the total; the content and map keys are assigned
                    // and all other keys are summed. For example, content 100, map 50 and two
                    // others of 10 and 5 give a total of 165 and other 15.
                    sizeTotal += updateInformation.get(taskName);

                    switch (taskName) {
                        case "update_content_database_label":
                            sizeContent = updateInformation.get(taskName);
                            break;
                        case "update_map_data_label":
                            sizeMap = updateInformation.get(taskName);
                            break;
                        default:
                            sizeOther += updateInformation.get(taskName);
                    }
                }

                updateExhibitorSizeText.setText(R.string.myvenue_settings_update_exhibitor_data);
                updateExhibitorSize.setText("(" + FileService.getFormattedFileSize(sizeContent) + ")");
                updateMapSizeText.setText(R.string.myvenue_settings_update_map_data);
                updateMapSize.setText("(" + FileService.getFormattedFileSize(sizeMap) + ")");
                updateAdditionalSizeText.setText(R.string.myvenue_settings_update_other_data);
                updateAdditionalSize.setText("(" + FileService.getFormattedFileSize(sizeOther) + ")");

                updateTotalSize.setHtml(FileService.getFormattedFileSize(sizeTotal));
            }


            // tapping the description repeatedly opens the hidden settings menu
            mobileDataOptionDescriptionText.setOnClickListener(new OnClickListener() {
                // The counter lives in this listener object, so each call of this method starts it
                // over at 7.
                int count = 7;

                @Override
                public void onClick(View v) {
                    count--;

                    // Taps 4 to 7 show a toast with counts 3 down to 0, and the seventh tap also
                    // posts the setting route; every tap after that keeps posting it.
                    if (count <= 3) {
                        Toast.makeText(getContext(), "Click " + count + " times more and the hidden menu will open!", Toast.LENGTH_SHORT).show();
                    }
                    if (count <= 0) {
                        EventBus.getDefault().post(new RouterEvent("setting"));
                    }
                }
            });
        }
    }

    /**
     * Hosts the settings view as a pager page and relays update-check results and page selection
     * to it.
     */
    public static class SettingsFragment extends Fragment implements UpdateNotificationReceiver.UpdateNotificationListener, ViewPager.OnPageChangeListener {

        private SettingsView settingsView;
        private UpdateCheck updateCheck;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            settingsView = new SettingsView(getActivity());
            settingsView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            settingsView.setId(container.getId());

            // Created with the activity's private preferences and this fragment as listener; it
            // stays null until this method runs.
            updateCheck = new UpdateCheck(getActivity(), getActivity().getPreferences(Context.MODE_PRIVATE));
            updateCheck.setNotificationListener(this);

            return settingsView;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The binding and the receiver registration made here are undone in onStop, so they
            // are active only between resume and stop.
            updateCheck.bindUpdateService();
            updateCheck.registerReceiver();
        }

        @Override
        public void onStop() {
            super.onStop();
            updateCheck.unbindUpdateService();
            updateCheck.unregisterReceiver();
        }

        @Override
        public void onUpdateNotification() {
            // A notification that arrives before onCreateView has built the view is ignored.
            if (settingsView != null) {
                settingsView.setLayoutForUpdateAvailable();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // check for updates when the settings page is selected
            if (updateCheck != null) {
                // Called through the pager's page-change listener when this page is selected;
                // updateCheck is null before onCreateView.
                updateCheck.check();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
