/*
 * Binds each view of the event detail title layout to its field on an
 * EventDetail.DetailTitleViewHolder, and unbinds them again. ButterKnife.inject, called from the
 * holder's constructor, reaches inject with a finder and the inflated title view as source. inject
 * looks up each id and casts the result to the field's declared type, so a view of another class
 * at one of these ids fails with a ClassCastException. findRequiredView fails when an id is
 * missing and uses the quoted field description in its message. reset nulls the same nine fields
 * so the holder stops referencing the views, and it must change together with inject whenever a
 * field is added or removed.
 */
package de.brirevik.screens.event.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.DateTextView;
import de.brirevik.ui.HtmlTextView;
import de.brirevik.util.TextIcon;

public class EventDetail$DetailTitleViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final EventDetail.DetailTitleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_detail_title_text, "field 'eventDetailTitleText'");
    target.eventDetailTitleText = (HtmlTextView) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_iconbar_visited_icon, "field 'eventVisitedIcon'");
    target.eventVisitedIcon = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_iconbar_note_icon, "field 'eventNoteIcon'");
    target.eventNoteIcon = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_iconbar_alarm_icon, "field 'eventAlarmIcon'");
    target.eventAlarmIcon = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_date_text, "field 'eventDetailTitleDateText'");
    target.eventDetailTitleDateText = (DateTextView) view;
    view = finder.findRequiredView(source, R.id.event_detail_block_event_subtitle, "field 'eventDetailBlockEventSubtitle'");
    target.eventDetailBlockEventSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_intro, "field 'eventDetailTitleIntro'");
    target.eventDetailTitleIntro = (TextView) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_header_layout, "field 'eventDetailTitleHeaderLayout'");
    target.eventDetailTitleHeaderLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.event_detail_title_register, "field 'eventDetailTitleRegister'");
    target.eventDetailTitleRegister = (TextView) view;
  }

  public static void reset(EventDetail.DetailTitleViewHolder target) {
    target.eventDetailTitleText = null;
    target.eventVisitedIcon = null;
    target.eventNoteIcon = null;
    target.eventAlarmIcon = null;
    target.eventDetailTitleDateText = null;
    target.eventDetailBlockEventSubtitle = null;
    target.eventDetailTitleIntro = null;
    target.eventDetailTitleHeaderLayout = null;
    target.eventDetailTitleRegister = null;
  }
}
