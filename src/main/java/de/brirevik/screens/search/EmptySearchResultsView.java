/*
 * A centred, padded TextView row that shows the "no results" string across the full width of a
 * RecyclerView list.
 */
package de.brirevik.screens.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brirevik.cebit.R;

/**
 * List header row that tells the user a search found nothing.
 */
public class EmptySearchResultsView extends TextView {

	public EmptySearchResultsView(Context context) {
		super(context);
		// RecyclerView.LayoutParams because the view is added as a row of a RecyclerView: full
		// width, and as tall as its text.
		setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = getResources().getDimensionPixelSize(R.dimen.medium_view_margin);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setText(R.string.search_no_results);
	}
}
