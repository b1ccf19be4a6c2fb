/*
 * Admin screen for testing beacon notifications. onCreateView inflates the layout, binds its views
 * and routes clicks on the six buttons to onClick. onResume refreshes the list of action URLs
 * already displayed and labels the four period text views with fixed millisecond values. Five
 * buttons each pass a fixed action URL through UrlToNotificationConverter and show the resulting
 * beacon notification. The reset button clears the displayed URLs, restarts the beacon service and
 * refreshes the list.
 */
package de.brirevik.screens.admin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.notification.beacons.BeaconUtils;
import de.brirevik.notification.beacons.UrlToNotificationConverter;

import java.util.Set;

public class AdminBeaconFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.foreground_scan_period)
    TextView foregroundScanPeriod;
    @InjectView(R.id.foreground_between_scan_period)
    TextView foregroundBetweenScanPeriod;
    @InjectView(R.id.background_scan_period)
    TextView backgroundScanPeriod;
    @InjectView(R.id.background_between_scan_period)
    TextView backgroundBetweenScanPeriod;
    @InjectView(R.id.welcome)
    Button welcome;
    @InjectView(R.id.goodbye)
    Button goodbye;
    @InjectView(R.id.exhibitor)
    Button exhibitor;
    @InjectView(R.id.appinapp)
    Button appinapp;
    @InjectView(R.id.facility)
    Button facility;
    @InjectView(R.id.reset_beacons)
    Button reset;
    @InjectView(R.id.displayed_action_urls)
    TextView displayedActionUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, R.layout.fragment_admin_beacon);
        // Fields are null until injection, so this must run before any listener is set below.
        ButterKnife.inject(this, view);
        // All six buttons share this fragment as listener, and onClick tells them apart by view
        // id; the text views get no listener.
        reset.setOnClickListener(this);
        welcome.setOnClickListener(this);
        goodbye.setOnClickListener(this);
        exhibitor.setOnClickListener(this);
        appinapp.setOnClickListener(this);
        facility.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplayedBeaconUrls();
        // The values are literals rather than values read from a scanner; each call only rewrites
        // the label text.
        updaterPeriods(foregroundScanPeriod, 1100L);
        updaterPeriods(foregroundBetweenScanPeriod, 1100L);
        updaterPeriods(backgroundScanPeriod, 10000L);
        updaterPeriods(backgroundBetweenScanPeriod, 300000L);
    }

    /**
     * The tag keeps the label from the layout, so each resume rewrites the suffix instead of
     * stacking it; without the tag a second resume would give "Scan 1100 milliseconds 1100
     * milliseconds".
     */
    private void updaterPeriods(final TextView view, final long period) {
        // Appends to the view's original label text, kept in its tag, e.g. a label "Scan" becomes
        // "Scan 1100 milliseconds".
        if (view.getTag() == null) {
            view.setTag(view.getText());
        }
        String message = view.getTag() + " " + period + " milliseconds";
        view.setText(message);
    }

    private void updateDisplayedBeaconUrls() {
        // Shows the set's own string form, so the text changes whenever the stored set does.
        Set<String> actionUrls = BeaconUtils.getDisplayedActionUrls(getActivity());
        displayedActionUrls.setText(actionUrls.toString());
    }

    @Override
    public void onClick(final View view) {
        // A new converter per click, so no parsed state carries over from an earlier button.
        final UrlToNotificationConverter converter = new UrlToNotificationConverter(getActivity());

        switch (view.getId()) {
            case R.id.welcome:
                String welcomeUri = "http://dmagcebit15/beacon/welcome";
                // The converter parses the URL first; the title, text, route and id it returns
                // afterwards are what the notification shows. The other test cases follow the same
                // two steps with their own URL.
                converter.initFromActionUrl(welcomeUri);
                NotificationUtils.showBeaconNotification(this.getActivity(),
                        converter.getTitle(),
                        converter.getText(),
                        converter.getRoute(),
                        converter.getId());
                break;
            case R.id.goodbye:
                String goodbyeUri = "http://dmagcebit15/beacon/goodbye";
                converter.initFromActionUrl(goodbyeUri);
                NotificationUtils.showBeaconNotification(this.getActivity(),
                        converter.getTitle(),
                        converter.getText(),
                        converter.getRoute(),
                        converter.getId());
                break;
            case R.id.exhibitor:
                // Unlike welcome and goodbye, this URL passes per-language title and text query
                // parameters plus an id to the converter.
                String exhibitorUri = "http://dmagcebit15/beacon/exhibitor?title_de=Hier+bei+Example&title_en=At+Exhibitor+Example&text_en=Come+in&text_de=Komm+rein&id=1132900386686416768";
                converter.initFromActionUrl(exhibitorUri);
                NotificationUtils.showBeaconNotification(this.getActivity(),
                        converter.getTitle(),
                        converter.getText(),
                        converter.getRoute(),
                        converter.getId());
                break;
            case R.id.appinapp:
                String appinAppUri = "http://dmagcebit/beacon/appinapp?title_de=Abwechslungsreiches%20B%C3%BChnenprogramm%20und%20guter%20Kaffee." +
                        "&title_en=Check%20out%20our%20live%20program%20on%20the%20Acme%20stage%2C%20together%20with%20some%20great%20coffee." +
                        "&text_de=Discover%20Simple%20bei%20Acme%20in%20Halle%204" +
                        "&text_en=%20Discover%20Simple%20at%20Acme%20in%20Hall%204";
                converter.initFromActionUrl(appinAppUri);
                NotificationUtils.showBeaconNotification(this.getActivity(),
                        converter.getTitle(),
                        converter.getText(),
                        converter.getRoute(),
                        converter.getId());
                break;
            case R.id.facility:
                String facilityUri = "http://dmagcebit/beacon/facility?title_de=Kaffeedurst%3F" +
                        "&title_en=Ready%20for%20a%20cup%20of%20coffee%3F&text_de=Kommen%20Sie%20ein%20St%C3%BCck%20zur%C3%BCck!" +
                        "&text_en=Then%20just%20take%20a%20couple%20steps%20back.&id=bistro_h2&legacyid=bistro_h2";
                converter.initFromActionUrl(facilityUri);
                NotificationUtils.showBeaconNotification(this.getActivity(),
                        converter.getTitle(),
                        converter.getText(),
                        converter.getRoute(),
                        converter.getId());
                break;
            case R.id.reset_beacons:
                // The stored URLs are cleared here, and updateDisplayedBeaconUrls runs at the very
                // end, so the list is read after the reset.
                BeaconUtils.resetDisplayedActionUrls(getActivity());
                // The ranging service is stopped and the beacon service re-enabled before
                // Bluetooth is checked again.
                BeaconUtils.stopBeaconRangingService(getActivity());
                BeaconUtils.setEnableBeaconService(getActivity());
                FragmentActivity activity = getActivity();
                // Only a MainActivity host can restart Bluetooth for beacons; under any other
                // activity this step is skipped and the service is left enabled but not restarted
                // here.
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.checkAndStartBluetoothForBeacons();
                }
                updateDisplayedBeaconUrls();
                break;
        }
    }
}
