/*
 * Reserves space above and below list rows and paints the divider drawable into that space, both
 * decided by the same two rules. getItemOffsets and onDraw must agree, so both use hasTop and
 * hasBottom. The divider thickness is the drawable's intrinsic height.
 */
package de.brirevik.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows of a vertical list. The first offset rows (headers) get no
 * divider; showFirst adds one above the first row after them, showLast one below the last row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirst;
    private final boolean showLast;
    /**
     * Number of leading header rows without dividers; 0 until setOffset is called.
     */
    private int offset;

    public DividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        this.divider = divider;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private boolean hasTop(int position) {
        // Only the first row after the headers can get a top divider, and only when showFirst is
        // set.
        return showFirst && position == offset;
    }

    private boolean hasBottom(int position, int count) {
        // For example, with offset 1, count 5 and showLast false, rows 1 to 3 get a bottom
        // divider, the header at 0 gets none, and the last row 4 gets none.
        return position >= offset && (showLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed can report NO_POSITION (-1), which is below any offset, so it gets
        // no space.
        int position = parent.getChildAdapterPosition(view);
        // state.getItemCount is the adapter's count for this layout pass, so the last row is
        // judged against it.
        int count = state.getItemCount();
        int height = divider.getIntrinsicHeight();
        // The reserved space equals the drawable's height, so the dividers drawn in onDraw fit
        // between rows without overlapping them.
        outRect.set(0, hasTop(position) ? height : 0, 0, hasBottom(position, count) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The cast assumes rows carry RecyclerView.LayoutParams, which RecyclerView gives its
            // children.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (hasTop(position)) {
                // The divider ends just above the row's top margin and fills the space reserved by
                // getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(canvas);
            }
            if (hasBottom(position, count)) {
                // Starts just below the row's bottom margin.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(canvas);
            }
        }
    }
}
