/*
 * Slides the first child down under the finger and, on release, animates it out or back.
 * onInterceptTouchEvent watches each gesture and claims it once the finger has moved down further
 * than the touch slop while mTarget can't scroll up. From then on onTouchEvent moves child 0 by
 * the offset from mInitialY. Both methods share mInitialY and mIsBeingDragged, and the ending
 * animation reports to the SlideListener.
 */
package com.prisaza.android.bottomsheet.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame for the bottom sheet's content that can be dragged down. Dragging starts only while
 * mTarget is scrolled to its top; let go past a third of the height, the content slides out and
 * the listener's onClosed runs, otherwise it slides back and onOpened runs.
 */
public class ClosableSlidingLayout extends FrameLayout {

    /**
     * When null, canTargetScrollUp is false, so any downward move past the slop starts a drag.
     */
    public View mTarget;

    private SlideListener mListener;
    private final int mTouchSlop;
    private float mInitialY;
    private boolean mIsBeingDragged;

    public ClosableSlidingLayout(Context context) {
        this(context, null);
    }

    public ClosableSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClosableSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the offset steady while the content itself is
                // translated.
                mInitialY = event.getRawY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mInitialY;
                // Only downward moves count; e.g. with a slop of 8 px, a 10 px move down with the
                // list at its top starts the drag.
                if (dy > mTouchSlop && !canTargetScrollUp()) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        // Clamped so the content never rises above its resting place; e.g. started at 500, finger
        // now at 480 gives 0.
        float dy = Math.max(0f, event.getRawY() - mInitialY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down arrives here only when no child took it; returning true keeps the
                // following moves coming.
                mInitialY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
                // E.g. a height of 900 gives 300: a release at 320 closes, one at 250 reopens.
                if (dy > getHeight() / 3f) {
                    close(content);
                } else {
                    open(content);
                }
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always returns the content to its open place.
                open(content);
                mIsBeingDragged = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean canTargetScrollUp() {
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    private void close(View content) {
        // onClosed runs only after the slide to the full height ends, not when it starts.
        content.animate().translationY(getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onClosed();
                }
            }
        }).start();
    }

    private void open(View content) {
        content.animate().translationY(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onOpened();
                }
            }
        }).start();
    }

    public interface SlideListener {
        void onOpened();

        void onClosed();
    }
}
