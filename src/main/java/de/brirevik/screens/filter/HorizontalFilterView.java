/*
 * Lays out chips for the active filters in rows that wrap at the screen width, up to maxRowCount
 * rows. When more chips do not fit, the last row ends with an overflow view. addAll stores the
 * list, and notifyChanges rebuilds every row from it. A filter with values gets one chip per
 * value; a filter without values gets a single chip with its label. Clicking a chip removes that
 * value or filter, tells the OnFilterChangedListener and rebuilds, while clicking the overflow
 * view only notifies the listener.
 */
package de.brirevik.screens.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.ui.FilterItemView;
import de.brirevik.ui.FilterOverflowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HorizontalStaggeredView which shows the list of currently used filters.
 */
public class HorizontalFilterView extends LinearLayout {

    private List<IFilter> filters = new ArrayList<>();
    /**
     * Upper bound on rows; -1 lifts the limit, as isMaxRowCountReached shows.
     */
    private int maxRowCount = 2;
    /**
     * Vertical container holding one horizontal LinearLayout per row, so its child count is the
     * number of rows built so far.
     */
    private LinearLayout parentLayout;
    OnFilterChangedListener filterChangedListener;
    Fragment fragment;

    public interface OnFilterChangedListener {
        void onFilterChanged(List<IFilter> filters);
        void onFilterOverflowViewClicked();
    }

    public HorizontalFilterView(Context context) {
        super(context);
        init();
    }

    public HorizontalFilterView(Context context, int maxRow) {
        super(context);
        maxRowCount = maxRow;
        init();
    }

    /**
     * The attribute constructors read maxRowCount from XML before init builds the layout; the
     * Context-only constructor keeps the default of 2.
     */
    public HorizontalFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public HorizontalFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public void setFilterChangedListener(OnFilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalStaggeredView);
        // Reads maxRowCount of the HorizontalStaggeredView styleable and defaults to 2 rows.
        maxRowCount = a.getInt(R.styleable.HorizontalStaggeredView_maxRowCount, 2);
        a.recycle();

        init();
    }

    protected void init() {
        ButterKnife.inject(this, this);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.small_view_margin), (int) getResources().getDimension(R.dimen.small_view_margin));

        parentLayout = new LinearLayout(getContext());
        parentLayout.setLayoutParams(params);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(parentLayout);
        generateViews();
    }

    private void generateViews() {

        // With no filters nothing is added, leaving parentLayout empty.
        if (filters.size() > 0) {
            layoutViews(filters);
        }
    }

    private void layoutViews(List<IFilter> filters) {
        LinearLayout subParentLayout = generateSubParent();

        parentLayout.addView(subParentLayout);
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        View overflowView = generateOverflowView();
        // Widths are compared against the display width in pixels less 10, not against this view's
        // own width.
        int maxWidth = display.getWidth() - 10;
        int widthSoFar = 0;

        for (IFilter filter : filters) {

            if (filter.getFilterValues() != null) {
                Map<String, String[]> filterValues = filter.getFilterValues();

                for (String[] entry : filterValues.values()) {
                    View childView = generateChildView(entry[1], filter, entry[0]);
                    // Chips are measured unconstrained when created, so getMeasuredWidth is their
                    // natural width.
                    widthSoFar += childView.getMeasuredWidth();

                    // Example: with maxWidth 1070 and chips of 400, 400 and 300, the sum reaches
                    // 1100 at the third chip. That chip therefore opens a new row, and the running
                    // width restarts at 300. A chip that makes the sum equal maxWidth also moves
                    // to the next row.
                    if (widthSoFar >= maxWidth) {

                        // At the limit the overflow view goes into the current last row and the
                        // whole layout stops, so the remaining chips are not shown.
                        if (isMaxRowCountReached()) {
                            addOverflowView(subParentLayout, overflowView, maxWidth);
                            return;
                        } else {
                            subParentLayout = generateSubParent();
                            parentLayout.addView(subParentLayout);
                            subParentLayout.addView(childView);
                            widthSoFar = childView.getMeasuredWidth();
                        }
                    } else {
                        subParentLayout.addView(childView);
                    }
                }
            } else {
                // Filters with null values get one chip showing the filter label; clicking it
                // removes the whole filter.
                View childView = generateSimpleFilterChildView(filter.getFilter().label, filter);
                widthSoFar += childView.getMeasuredWidth();

                if (widthSoFar >= maxWidth) {

                    if (isMaxRowCountReached()) {
                        // At the row limit, label-only chips end the layout with an overflow
                        // view closing the last row.
                        addOverflowView(subParentLayout, overflowView, maxWidth);
                        return;
                    } else {
                        subParentLayout = generateSubParent();
                        parentLayout.addView(subParentLayout);
                        subParentLayout.addView(childView);
                        widthSoFar = childView.getMeasuredWidth();
                    }
                } else {
                    subParentLayout.addView(childView);
                }
            }
        }
    }

    /**
     * Example: with maxWidth 1070, a row holding chips of 500 and 450 leaves 120. A 150-wide
     * overflow view then forces the 450 chip out, leaving 570, and the overflow view is appended.
     */
    private void addOverflowView(LinearLayout rowLayout, View overflowView, int maxWidth) {
        int widthSoFar = 0;

        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            View view = rowLayout.getChildAt(i);
            widthSoFar += view.getMeasuredWidth();
        }

        int widthLeft = maxWidth - widthSoFar;

        // remove trailing items of the row until the overflow view fits
        while (widthLeft < overflowView.getMeasuredWidth()) {
            View childView = rowLayout.getChildAt(rowLayout.getChildCount() - 1);
            rowLayout.removeView(childView);
            widthLeft += childView.getMeasuredWidth();
        }
        rowLayout.addView(overflowView);
    }

    private boolean isMaxRowCountReached() {
        // Counts the rows already created, including the current one. With the default of 2, a
        // wrap in the first row opens a second row, and a wrap in the second row triggers the
        // overflow.
        return maxRowCount != -1 && parentLayout.getChildCount() >= maxRowCount;
    }

    private LinearLayout generateSubParent() {
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.small_view_margin), 0, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    private FilterItemView generateChildView(String text, final IFilter filter, final String id) {
        final FilterItemView childView = new FilterItemView(getContext());
        childView.setContent(text);
        childView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 for both axes, so the chip
        // reports its natural size before any layout.
        childView.measure(0, 0);
        childView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // removeFilterValue returns the number of values left; when none remain, the
                // filter itself leaves the list.
                int filterValuesCount = filter.removeFilterValue(id);

                if (filterValuesCount == 0) {
                    filters.remove(filter);
                }

                if (filterChangedListener != null) {
                    // The listener receives this view's list after the removal; since addAll keeps
                    // the list it was given, that list changes for the caller too.
                    filterChangedListener.onFilterChanged(filters);
                }

                notifyChanges();
            }
        });

        return childView;
    }

    private FilterItemView generateSimpleFilterChildView(String text, final IFilter filter) {
        FilterItemView childView = new FilterItemView(getContext());
        childView.setContent(text);
        childView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        childView.measure(0, 0);
        childView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                filters.remove(filter);

                if (filterChangedListener != null) {
                    filterChangedListener.onFilterChanged(filters);
                }

                notifyChanges();
            }
        });

        return childView;
    }

    /**
     * One overflow view is built per layout pass, but it is added only when the row limit is hit.
     */
    private FilterOverflowView generateOverflowView() {
        FilterOverflowView childView = new FilterOverflowView(getContext());
        childView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        childView.measure(0, 0);
        childView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (filterChangedListener != null) {
                    filterChangedListener.onFilterOverflowViewClicked();
                }
            }
        });

        return childView;
    }

    /**
     * Rebuilds all rows from the current filters; call it after changing the filters from outside.
     */
    public void notifyChanges() {
        parentLayout.removeAllViews();
        generateViews();
    }

    public void addAll(List<IFilter> filters) {
        // The list is kept as given, not copied, so chip clicks remove filters from the caller's
        // list.
        this.filters = filters;
        notifyChanges();
    }

    public int getItemCount() {
        // Counts filters, not chips: a filter with three values counts once.
        return filters.size();
    }
}
