/*
 * Wraps a ViewPager of fixed height in a FrameLayout that does not clip its children, so pages
 * beside the current one stay visible in the side margins. Every touch on the container is shifted
 * by the distance between where the gesture began and the container's centre, then passed to the
 * pager. The container also listens to the pager's page changes. It redraws itself on each scroll
 * step while a scroll is in progress, and on each page selection it calls an overridable hook.
 */
package de.brirevik.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Created in init and owned by this container; setAdapter and the touch forwarding both work
     * on it.
     */
    private ViewPager pager;
    /**
     * True while the pager is not idle; onPageScrolled reads it to decide whether to redraw.
     */
    private boolean needsRedraw = false;
    private Point mCenter = new Point();
    private Point mInitialTouch = new Point();

    public MultiViewPager(Context context, int height, int margin, int pageMargin) {
        super(context);
        init(height, margin, pageMargin);
    }

    public MultiViewPager(Context context, AttributeSet attrs, int height, int margin, int pageMargin) {
        super(context, attrs);
        init(height, margin, pageMargin);
    }

    public MultiViewPager(Context context, AttributeSet attrs, int defStyle, int height, int margin, int pageMargin) {
        super(context, attrs, defStyle);
        init(height, margin, pageMargin);
    }

    private void init(int height, int margin, int pageMargin) {
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        pager = new ViewPager(getContext());

        // The pager spans the full width minus `margin` on both sides, at a fixed `height`,
        // centred horizontally; pages outside that band still draw because clipping is off.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(margin, 0, margin, 0);
        addView(pager, params);

        pager.setOnPageChangeListener(this);
        pager.setPageMargin(pageMargin);
        // Keeps up to five pages on each side attached, so the neighbours drawn in the margins are
        // laid out.
        pager.setOffscreenPageLimit(5);
        pager.setClipChildren(false);
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Container centre in its own coordinates, used as the target point for every forwarded
        // touch.
        mCenter.x = w / 2;
        mCenter.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN records the start point, so every later event of the gesture is shifted
        // by the same offset.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouch.x = (int) event.getX();
                mInitialTouch.y = (int) event.getY();
                break;
        }

        // shift the touch so the pager sees it relative to its center
        event.offsetLocation(mCenter.x - mInitialTouch.x, mCenter.y - mInitialTouch.y);

        return pager.dispatchTouchEvent(event);
    }

    /**
     * Empty hook run from onPageSelected; a subclass can override it to react to the newly
     * selected page.
     */
    protected void handlePageChange() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (needsRedraw) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {

        handlePageChange();

    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {
        // Any state other than idle (dragging or settling) turns on redraws during scrolling.
        needsRedraw = (scrollState != ViewPager.SCROLL_STATE_IDLE);
    }

}
