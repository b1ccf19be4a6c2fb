package de.brirevik.screens.exhibitor.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class ExhibitorDetail$DetailTitleViewHolder$$ViewInjector {

    /**
     * The View Holder's pointers are injected here.
     * DO NOT EDIT OR REMOVE!
     * Generated code from Butter Knife. Do not modify!
     */

    public static void reset(de.brirevik.screens.exhibitor.container.ExhibitorDetail.DetailTitleViewHolder target) {
        target.exhibitorName = null;
        target.exhibitorLocation = null;
        target.eventVisitedIcon = null;
        target.eventNoteIcon = null;
        target.exhibitorAlarm = null;
        target.exhibitorAlarmIcon = null;
        target.exhibitorLogo = null;
    }

    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.exhibitor.container.ExhibitorDetail.DetailTitleViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_text, "field 'exhibitorName'");
        target.exhibitorName = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_location_text, "field 'exhibitorLocation'");
        target.exhibitorLocation = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_iconbar_visited_icon, "field 'eventVisitedIcon'");
        target.eventVisitedIcon = (TextIcon)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_iconbar_note_icon, "field 'eventNoteIcon'");
        target.eventNoteIcon = (TextIcon)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_alarm_text, "field 'exhibitorAlarm'");
        target.exhibitorAlarm = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_alarm_icon, "field 'exhibitorAlarmIcon'");
        target.exhibitorAlarmIcon = (TextIcon)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_title_logo, "field 'exhibitorLogo'");
        target.exhibitorLogo = (ImageView)view;
    }
}
