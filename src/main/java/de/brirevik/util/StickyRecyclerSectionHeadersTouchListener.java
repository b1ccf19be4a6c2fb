/*
 * Detects single taps on sticky section headers drawn by the decoration and reports them to a
 * header click listener. Intercepted touch events go to a GestureDetector only while a listener is
 * set. On tap-up, the decoration maps the tap coordinates to a header position, and a hit consumes
 * the event. The RecyclerView's adapter must implement StickyRecyclerSectionHeadersAdapter, or
 * getAdapter throws.
 */
package de.brirevik.util;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class StickyRecyclerSectionHeadersTouchListener implements
		RecyclerView.OnItemTouchListener {
	private RecyclerView mRecyclerView;
	private GestureDetector mTapDetector;
	private StickyRecyclerSectionHeadersDecoration mDecor;
	private OnHeaderClickListener mOnHeaderClickListener;

	private class SingleTapDetector extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int position = mDecor.findHeaderPositionUnder((int) e.getX(),
					(int) e.getY());

			// -1 means no header lies under the tap, so false leaves the event to normal list
			// handling.
			if (position != -1) {
				View headerView = mDecor.getHeaderView(mRecyclerView, position);
				long id = getAdapter().getSectionHeaderId(position);
				// The listener is set here, because events reach the detector only after the null
				// check in onInterceptTouchEvent.
				mOnHeaderClickListener.onHeaderClick(headerView, position, id);
				return true;
			}

			return false;
		}
	}

	public StickyRecyclerSectionHeadersTouchListener(
			RecyclerView recyclerView, StickyRecyclerSectionHeadersDecoration decor) {
		mTapDetector = new GestureDetector(recyclerView.getContext(),
				new SingleTapDetector());
		mRecyclerView = recyclerView;
		mDecor = decor;
	}

	public StickyRecyclerSectionHeadersAdapter getAdapter() {
		if (!(mRecyclerView.getAdapter() instanceof StickyRecyclerSectionHeadersAdapter)) {
			throw new IllegalStateException("A RecyclerView with "
					+ StickyRecyclerSectionHeadersTouchListener.class.getSimpleName()
					+ " requires a " + StickyRecyclerSectionHeadersAdapter.class.getSimpleName());
		} else {
			return (StickyRecyclerSectionHeadersAdapter) mRecyclerView.getAdapter();
		}
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		if (mOnHeaderClickListener != null) {
			// Returning true claims the rest of the gesture for this listener, whose onTouchEvent
			// ignores it.
			if (mTapDetector.onTouchEvent(e)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
		// do nothing
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	public interface OnHeaderClickListener {
		public void onHeaderClick(View header, int position, long headerId);
	}

}
