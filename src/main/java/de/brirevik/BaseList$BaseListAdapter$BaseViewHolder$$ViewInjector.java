/*
 * Binds the optional views of a list row to the matching fields of a BaseViewHolder, and clears
 * those fields again. inject looks up nine view IDs through the ButterKnife finder on the given
 * source, casts each view to its field's type and stores it. reset sets the same nine fields back
 * to null. An ID that the row layout lacks leaves its field null instead of failing, so holder
 * code has to check before using such a field.
 */
package de.brirevik;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.HtmlTextView;
import de.brirevik.util.TextIcon;

public class BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector {
    /**
     * The cast on each line must agree with the field type, or binding a row whose view has
     * another class throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final de.brirevik.BaseList.BaseListAdapter.BaseViewHolder target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.item_topline);
        target.itemTopline = (HtmlTextView) view;
        view = finder.findOptionalView(source, R.id.item_headline);
        target.itemHeadline = (TextView) view;
        view = finder.findOptionalView(source, R.id.item_icon);
        target.itemIcon = (TextView) view;
        view = finder.findOptionalView(source, R.id.item_visited_icon);
        target.itemVisitedIcon = (TextIcon) view;
        view = finder.findOptionalView(source, R.id.item_note_icon);
        target.itemNoteIcon = (TextIcon) view;
        view = finder.findOptionalView(source, R.id.item_alarm_icon);
        target.itemAlarmIcon = (TextIcon) view;
        view = finder.findOptionalView(source, R.id.item_subheadline);
        target.itemSubheadline = (TextView) view;
        view = finder.findOptionalView(source, R.id.item_border_bottom);
        // The bottom border needs only visibility changes, so it is stored as a plain View with no
        // cast.
        target.itemBottomBorder = view;
        view = finder.findOptionalView(source, R.id.item_topline_layout);
        target.itemToplineLayout = (LinearLayout) view;
    }

    /**
     * Dropping the references lets the holder stop holding on to views of a layout it no longer
     * shows.
     */
    public static void reset(de.brirevik.BaseList.BaseListAdapter.BaseViewHolder target) {
        target.itemTopline = null;
        target.itemHeadline = null;
        target.itemIcon = null;
        target.itemVisitedIcon = null;
        target.itemNoteIcon = null;
        target.itemAlarmIcon = null;
        target.itemSubheadline = null;
        target.itemBottomBorder = null;
        target.itemToplineLayout = null;
    }
}
