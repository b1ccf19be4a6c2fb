/*
 * Binds the views of HiddenSettingFragment's layout to the fragment's fields and routes their
 * clicks to its handler methods, following the @InjectView and @OnClick annotations on the
 * fragment. inject looks up each view by id in the given source through the Butter Knife finder,
 * casts it to the field's type and assigns it. It also attaches listeners that call the matching
 * fragment method. reset clears the view fields again so the fragment stops holding the old views.
 * inject must run after the layout is inflated, because every lookup requires its view to exist.
 */
package de.brirevik.screens.admin;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class HiddenSettingFragment$$ViewInjector {
  /**
   * The source is whatever the finder searches, such as the fragment's root view. Each
   * findRequiredView call fails with an error naming the quoted field or method when its id is
   * absent, so the layout must contain every id listed here.
   */
  public static void inject(ButterKnife.Finder finder, final HiddenSettingFragment target, Object source) {
    // One local holds each looked-up view in turn before it is cast or given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.setting_date, "field 'settingDate'");
    // The cast fails if the layout declares a different widget type under this id.
    target.settingDate = (EditText) view;
    view = finder.findRequiredView(source, R.id.setting_time, "field 'settingTime'");
    target.settingTime = (EditText) view;
    view = finder.findRequiredView(source, R.id.setting_date_label, "field 'settingDateLabel'");
    target.settingDateLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_location_lat, "field 'settingLocationLat'");
    target.settingLocationLat = (EditText) view;
    view = finder.findRequiredView(source, R.id.setting_location_lng, "field 'settingLocationLng'");
    target.settingLocationLng = (EditText) view;
    view = finder.findRequiredView(source, R.id.setting_connectivity_wifi, "field 'settingConnectivityWifi'");
    target.settingConnectivityWifi = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_connectivity_other, "field 'settingConnectivityOther'");
    target.settingConnectivityOther = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_connectivity_not_connected, "field 'settingConnectivityNotConnected'");
    target.settingConnectivityNotConnected = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_ticket, "field 'settingTicket'");
    target.settingTicket = (SwitchCompat) view;
    // The date and location groups are bound as RadioGroups, while their individual buttons are
    // reached only through the listeners below.
    view = finder.findRequiredView(source, R.id.setting_date_radio, "field 'settingDateRadio'");
    target.settingDateRadio = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.setting_location_radio, "field 'settingLocationRadio'");
    target.settingLocationRadio = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.setting_wasAtVenue, "field 'setting_wasAtVenue'");
    target.setting_wasAtVenue = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.setting_planningdepth_nothing, "field 'settingPlanningdepthNothing'");
    target.settingPlanningdepthNothing = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_planningdepth_few, "field 'settingPlanningdepthFew'");
    target.settingPlanningdepthFew = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_planningdepth_planned, "field 'settingPlanningdepthPlanned'");
    target.settingPlanningdepthPlanned = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_language_radio, "field 'settingLanguageRadio'");
    target.settingLanguageRadio = (RadioGroup) view;
    // This id feeds both a field and a click handler, so the view is stored and then gets a
    // listener.
    view = finder.findRequiredView(source, R.id.setting_language_german, "field 'settingLanguageGerman' and method 'onSettingLanguage'");
    target.settingLanguageGerman = (RadioButton) view;
    // The listener ignores the clicked view p0, so German and English both reach the same
    // no-argument onSettingLanguage call.
    view.setOnClickListener(
      new View.OnClickListener() {
        // Each anonymous listener captures target, which is why inject declares that parameter
        // final.
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingLanguage();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_language_english, "field 'settingLanguageEnglish' and method 'onSettingLanguage'");
    target.settingLanguageEnglish = (RadioButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingLanguage();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_login, "field 'settingLogin'");
    target.settingLogin = (SwitchCompat) view;
    // The submit button has no field, only a listener, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.setting_submit, "method 'submit'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
    // Before, during and after each get their own listener, and all three call onSettingDateRadio.
    view = finder.findRequiredView(source, R.id.setting_date_radio_before, "method 'onSettingDateRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingDateRadio();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_date_radio_during, "method 'onSettingDateRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingDateRadio();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_date_radio_after, "method 'onSettingDateRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingDateRadio();
        }
      });
    // The four location buttons follow the same pattern, all calling onSettingLocationRadio.
    view = finder.findRequiredView(source, R.id.setting_location_radio_not, "method 'onSettingLocationRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingLocationRadio();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_location_radio_at, "method 'onSettingLocationRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingLocationRadio();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_location_radio_travelling, "method 'onSettingLocationRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingLocationRadio();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_location_radio_unknown, "method 'onSettingLocationRadio'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSettingLocationRadio();
        }
      });
  }

  /**
   * Nulls every field set in inject, in the same order. Listeners stay attached to the views and
   * keep a reference to target until those views are released.
   */
  public static void reset(HiddenSettingFragment target) {
    target.settingDate = null;
    target.settingTime = null;
    target.settingDateLabel = null;
    target.settingLocationLat = null;
    target.settingLocationLng = null;
    target.settingConnectivityWifi = null;
    target.settingConnectivityOther = null;
    target.settingConnectivityNotConnected = null;
    target.settingTicket = null;
    target.settingDateRadio = null;
    target.settingLocationRadio = null;
    target.setting_wasAtVenue = null;
    target.settingPlanningdepthNothing = null;
    target.settingPlanningdepthFew = null;
    target.settingPlanningdepthPlanned = null;
    target.settingLanguageRadio = null;
    target.settingLanguageGerman = null;
    target.settingLanguageEnglish = null;
    target.settingLogin = null;
  }
}
