/*
 * Binds the two extra views of an event list row's view holder, the topline layout and the
 * subheadline text, after the base holder's views are bound. reset clears them again after the
 * base holder's own reset.
 */
package de.brirevik.screens.event.container;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector;
import de.brirevik.cebit.R;

public class AbstractEventList$EventListAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.event.container.AbstractEventList.EventListAdapter.ViewHolder target, Object source) {
		BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector.inject(finder, target, source);
		// findRequiredView fails when the id is missing from the row; the quoted string names the
		// field for that error.
		View view = finder.findRequiredView(source, R.id.item_topline_layout, "field 'itemToplineLayout'");
		target.itemToplineLayout = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.item_subheadline, "field 'itemSubheadline'");
		target.itemSubheadline = (TextView) view;
	}

	public static void reset(de.brirevik.screens.event.container.AbstractEventList.EventListAdapter.ViewHolder target) {
		// The base fields are cleared first, mirroring the order in inject.
		BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector.reset(target);
		target.itemToplineLayout = null;
		target.itemSubheadline = null;
	}
}
