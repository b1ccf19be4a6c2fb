package de.brirevik.util;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter side of StickyRecyclerSectionHeadersDecoration. Rows with the same header id form a
 * section; -1 means the row has no header.
 */
public interface StickyRecyclerSectionHeadersAdapter {

	long getSectionHeaderId(int position);

	RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, long headerId);

	void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
