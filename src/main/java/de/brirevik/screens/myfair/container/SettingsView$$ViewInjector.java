/*
 * Generated binding for SettingsView: inject looks up each of the fourteen annotated views by id
 * in source and casts it into the matching field of target, and reset sets the same fields back to
 * null. findRequiredView fails when an id is absent and names the field in its message, so the
 * layout passed as source must contain every id. Each cast must match the view class actually
 * declared in the layout.
 */
package de.brirevik.screens.myfair.container;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class SettingsView$$ViewInjector {
  /**
   * SettingsView calls this with itself as both target and source right after inflating its
   * layout, so the lookups search its own children.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.SettingsView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobile_data_option_switch, "field 'mobileDataOptionSwitch'");
    target.mobileDataOptionSwitch = (android.support.v7.widget.SwitchCompat) view;

    view = finder.findRequiredView(source, R.id.mobile_data_option_description, "field 'mobileDataOptionDescriptionText'");
    target.mobileDataOptionDescriptionText = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.update_available_layout, "field 'layoutUpdateAvailable'");
    target.layoutUpdateAvailable = (android.widget.RelativeLayout) view;

    view = finder.findRequiredView(source, R.id.install_update_button, "field 'installUpdateButton'");
    // Cast to the project's ButtonView, which SettingsView uses for its click listener and
    // headline.
    target.installUpdateButton = (de.brirevik.ui.ButtonView) view;

    view = finder.findRequiredView(source, R.id.no_update_available_layout, "field 'layoutNoUpdateAvailable'");
    target.layoutNoUpdateAvailable = (android.widget.RelativeLayout) view;

    view = finder.findRequiredView(source, R.id.update_date_text, "field 'updateDateText'");
    // The date and total size use HtmlTextView because SettingsView fills them through setHtml.
    target.updateDateText = (de.brirevik.ui.HtmlTextView) view;

    view = finder.findRequiredView(source, R.id.update_total_size_text, "field 'updateTotalSize'");
    target.updateTotalSize = (de.brirevik.ui.HtmlTextView) view;

    view = finder.findRequiredView(source, R.id.update_exhibitor_size_text, "field 'updateExhibitorSizeText'");
    target.updateExhibitorSizeText = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.update_exhibitor_size, "field 'updateExhibitorSize'");
    target.updateExhibitorSize = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.update_map_size_text, "field 'updateMapSizeText'");
    target.updateMapSizeText = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.update_map_size, "field 'updateMapSize'");
    target.updateMapSize = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.update_additional_size_text, "field 'updateAdditionalSizeText'");
    target.updateAdditionalSizeText = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.update_additional_size, "field 'updateAdditionalSize'");
    target.updateAdditionalSize = (android.widget.TextView) view;

    view = finder.findRequiredView(source, R.id.analytics_switch, "field 'analyticsSwitch'");
    target.analyticsSwitch = (android.support.v7.widget.SwitchCompat) view;
  }

  /**
   * After this, any SettingsView method that touches these fields would hit null until inject runs
   * again.
   */
  public static void reset(de.brirevik.screens.myfair.container.SettingsView target) {
    target.mobileDataOptionSwitch = null;
    target.mobileDataOptionDescriptionText = null;
    target.layoutUpdateAvailable = null;
    target.installUpdateButton = null;
    target.layoutNoUpdateAvailable = null;
    target.updateDateText = null;
    target.updateTotalSize = null;
    target.updateExhibitorSizeText = null;
    target.updateExhibitorSize = null;
    target.updateMapSizeText = null;
    target.updateMapSize = null;
    target.updateAdditionalSizeText = null;
    target.updateAdditionalSize = null;
    target.analyticsSwitch = null;
  }
}
