/*
 * Binds the views of BookmarkAlertDialogFragment's layout into its fields and clears them again.
 * inject looks up each view by resource id through the ButterKnife finder and casts it to the
 * field's declared type. reset sets every one of those twelve fields back to null so the fragment
 * drops its view references.
 */
package de.brirevik.screens.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.ui.BaseToolbar;

public class BookmarkAlertDialogFragment$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails with an error naming the quoted field, and a
   * view of another class fails at the cast. Lookups run in the order written, so the first
   * missing view stops the rest.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.bookmark.BookmarkAlertDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.toolbar, "field 'toolbar'");
    target.toolbar = (BaseToolbar) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_content, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_time_button, "field 'alertTimeButton'");
    target.alertTimeButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_date_button, "field 'alertDateButton'");
    target.alertDateButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_active_switch, "field 'alertActiveSwitchLayout'");
    target.alertActiveSwitchLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_switch_title, "field 'switchTitle'");
    target.switchTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_reminder_section_header, "field 'reminderSectionHeader'");
    target.reminderSectionHeader = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_header_headline, "field 'itemHeaderHeadline'");
    target.itemHeaderHeadline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_reminder_list, "field 'alertReminderList'");
    target.alertReminderList = (android.widget.LinearLayout) view;
    // The view under this id must be a SwitchCompat, or the cast fails.
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_switch_switch, "field 'activeSwitch'");
    target.activeSwitch = (android.support.v7.widget.SwitchCompat) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.alert_headline, "field 'alertHeadlineLayout'");
    target.alertHeadlineLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.headline, "field 'alertHeadline'");
    target.alertHeadline = (android.widget.TextView) view;
  }

  /**
   * Must mirror inject field for field; a field bound in inject but not cleared here would keep
   * its old view after reset.
   */
  public static void reset(de.brirevik.screens.bookmark.BookmarkAlertDialogFragment target) {
    target.toolbar = null;
    target.contentView = null;
    target.alertTimeButton = null;
    target.alertDateButton = null;
    target.alertActiveSwitchLayout = null;
    target.switchTitle = null;
    target.reminderSectionHeader = null;
    target.itemHeaderHeadline = null;
    target.alertReminderList = null;
    target.activeSwitch = null;
    target.alertHeadlineLayout = null;
    target.alertHeadline = null;
  }
}
