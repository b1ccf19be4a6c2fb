package de.brirevik.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws each section's header view above the first row of the section and keeps the header of the
 * topmost section pinned at the top until the next header pushes it out. Header views are built
 * once per header id and rebuilt after the adapter reports a data set change. The adapter must be
 * a RecyclerView.Adapter.
 */
public class StickyRecyclerSectionHeadersDecoration extends RecyclerView.ItemDecoration {

	private final StickyRecyclerSectionHeadersAdapter adapter;
	private final LongSparseArray<View> headerViews = new LongSparseArray<View>();
	// Adapter position -> where its header was drawn last, for findHeaderPositionUnder.
	private final SparseArray<Rect> headerRects = new SparseArray<Rect>();

	public StickyRecyclerSectionHeadersDecoration(StickyRecyclerSectionHeadersAdapter adapter) {
		this.adapter = adapter;
		((RecyclerView.Adapter) adapter).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headerViews.clear();
			}
		});
	}

	private boolean hasNewHeader(int position) {
		long headerId = adapter.getSectionHeaderId(position);
		return headerId >= 0 && (position == 0 || headerId != adapter.getSectionHeaderId(position - 1));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
			outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
		} else {
			outRect.setEmpty();
		}
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		headerRects.clear();
		int left = parent.getPaddingLeft();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || adapter.getSectionHeaderId(position) < 0) {
				continue;
			}
			int top;
			View header;
			if (i == 0) {
				// The topmost row shows its section's header pinned at the top, pushed up by the
				// next section's header once that one reaches it.
				header = getHeaderView(parent, position);
				top = Math.max(parent.getPaddingTop(), child.getTop() - header.getHeight());
				for (int j = 1; j < parent.getChildCount(); j++) {
					View next = parent.getChildAt(j);
					int nextPosition = parent.getChildAdapterPosition(next);
					if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)) {
						int nextTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
						top = Math.min(top, nextTop - header.getHeight());
						break;
					}
				}
			} else if (hasNewHeader(position)) {
				header = getHeaderView(parent, position);
				top = child.getTop() - header.getHeight();
			} else {
				continue;
			}
			canvas.save();
			canvas.translate(left, top);
			header.draw(canvas);
			canvas.restore();
			headerRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
		}
	}

	/**
	 * Returns the adapter position whose header was drawn at x/y, or -1.
	 */
	public int findHeaderPositionUnder(int x, int y) {
		// Headers drawn later lie on top, so they are checked first.
		for (int i = headerRects.size() - 1; i >= 0; i--) {
			if (headerRects.valueAt(i).contains(x, y)) {
				return headerRects.keyAt(i);
			}
		}
		return -1;
	}

	/**
	 * The header view of the section that holds the given position, measured to the list's width.
	 */
	public View getHeaderView(RecyclerView parent, int position) {
		long headerId = adapter.getSectionHeaderId(position);
		View header = headerViews.get(headerId);
		if (header == null) {
			RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent, headerId);
			adapter.onBindSectionHeaderViewHolder(holder, position);
			header = holder.itemView;
			if (header.getLayoutParams() == null) {
				header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			headerViews.put(headerId, header);
		}
		// The layout manager knows the list's width already while the list is being measured.
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		int width = layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
		if (header.isLayoutRequested() || header.getWidth() != width) {
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width), ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		return header;
	}
}
