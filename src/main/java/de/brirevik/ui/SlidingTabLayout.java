/*
 * Horizontal scroll strip whose child TabStrip holds one equal-width TextView tab per page of the
 * pager's adapter. setViewPager builds the tabs and attaches an internal page listener. That
 * listener moves the underline and scroll position as the pager scrolls, then forwards every event
 * to the optional outside listener. setViewPager must be called before the tabs exist.
 */
package de.brirevik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brirevik.data.util.ViewUtil;

/**
 * Tab strip for a ViewPager: one tab per page title of the pager's adapter. Tapping a tab selects
 * its page, the selected tab is underlined and the strip scrolls along with the pager. Page
 * changes are passed on to the listener given to setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Only child of this scroll view; it holds the tabs and draws the underline.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Optional outside listener; it receives every page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    /**
     * One instance for the strip's whole life, so setViewPager can remove it from a previous
     * pager.
     */
    private final InternalViewPagerListener internalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, so a few tabs share the full width
        // instead of bunching to the left.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter; may be called again after the adapter changed.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from a previous pager so it no longer moves this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        // Clears old tabs; populateTabStrip then builds them fresh from the current adapter.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(internalListener);
        populateTabStrip();
    }

    public String getTabText(int position) {
        // position must be the index of a tab built by the last setViewPager.
        return ((TextView) tabStrip.getChildAt(position)).getText().toString();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter, no tabs are built; they appear only after a later setViewPager call.
        if (adapter == null) {
            return;
        }
        int padding = ViewUtil.pxFromDp(16, getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy for the click listener, since the loop variable changes.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(Color.WHITE);
            tab.setAllCaps(true);
            tab.setSingleLine(true);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab rather than failing.
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's current page as selected right away, before any page event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current page's tab into view when the strip is attached to a window.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Moves the tab's left edge, plus the offset, to the strip's left edge.
            // HorizontalScrollView clamps the value to its scrollable range, and a missing tab
            // does nothing.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Tabs are built once per setViewPager, so the adapter can report pages with no tab;
            // those move nothing here but are still forwarded.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // Scroll follows the drag: an offset of 0.5 on a 120px tab scrolls 60px past that
                // tab's left edge.
                scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected knows whether a scroll is under way.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While scrolling, onPageScrolled already moves the underline and scroll position;
            // only a selection that arrives while idle is applied here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Row of tabs that draws the underline below the selected tab, sliding between two tabs while
     * the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this makes the underline drawing run.
            setWillNotDraw(false);
            // Underline thickness: 3dp in pixels.
            indicatorHeight = ViewUtil.pxFromDp(3, context);
            indicatorPaint.setColor(Color.WHITE);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // Exactly one tab is marked selected, so selector-based styles can show it.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws nothing when there is no tab at selectedPosition, for example before any tabs
            // are built.
            if (getChildCount() > selectedPosition) {
                View selectedTitle = getChildAt(selectedPosition);
                float left = selectedTitle.getLeft();
                float right = selectedTitle.getRight();
                // With no offset, or at the last tab, the underline sits exactly under the
                // selected tab.
                if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                    View nextTitle = getChildAt(selectedPosition + 1);
                    // Linear blend toward the next tab: with offset 0.25, a current tab at 0 to
                    // 100 and the next at 100 to 200, left is 25 and right is 125.
                    left = selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left;
                    right = selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right;
                }
                // The underline occupies the bottom indicatorHeight pixels of the strip.
                canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
            }
        }
    }
}
