package de.brirevik.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Animates a TextView between a collapsed pixel height and the full height of its text. A negative
 * collapsed height (-1) means no limit: the text is never cut, so it is not expandable.
 */
public class ExpandAnimation {
    private static final long DURATION = 300L;

    /**
     * Expands the view when it is at most collapsedHeight tall, otherwise collapses it. Returns
     * true when the view is now expanding.
     */
    public static boolean expandOrCollapse(final TextView textView, int collapsedHeight, float lineSpacingExtra, float lineSpacingMultiplier, Context context) {
        boolean expand = textView.getHeight() <= collapsedHeight;
        int target = expand ? getHeight(context, textView, lineSpacingExtra, lineSpacingMultiplier) : collapsedHeight;

        ValueAnimator animator = ValueAnimator.ofInt(textView.getHeight(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        return expand;
    }

    /**
     * Height in pixels the whole text needs at the view's current width, padding included.
     */
    public static int getHeight(Context context, TextView textView, float lineSpacingExtra, float lineSpacingMultiplier) {
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        StaticLayout layout = new StaticLayout(textView.getText(), textView.getPaint(), Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true);
        return layout.getHeight() + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    public static boolean isExpandable(TextView textView, int collapsedHeight, float lineSpacingExtra, float lineSpacingMultiplier, Context context) {
        return collapsedHeight >= 0 && getHeight(context, textView, lineSpacingExtra, lineSpacingMultiplier) > collapsedHeight;
    }
}
