package de.brirevik.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import de.brirevik.data.util.ViewUtil;

/**
 * Alpha-only animation of a TextView that can also set its text and colour when it is constructed.
 */
public class TextSwitchAnimation extends Animation {

    private static final int FADE_IN_DURATION = 1000;
    /**
     * Used as the fade-out duration in milliseconds, not as an alpha value.
     */
    private static final int FADE_OUT_ALPHA = 10;
    private final static float MIN_ALPHA = 0.0f;
    private final static float MAX_ALPHA = 1.0f;

    private final TextView view;
    private final float startAlpha;

    /**
     * Constructor for text switch animation
     *
     * @param view        target view
     * @param textString  caption string id
     * @param textColor   caption color
     * @param startAlpha  start alpha value
     * @param duration    animation duration
     */
    public TextSwitchAnimation(TextView view, int textString, int textColor, float startAlpha, int duration) {
        this.startAlpha = startAlpha;
        this.view = view;

        // 0 keeps the current text. Otherwise text and colour change at construction, not when the
        // animation starts.
        if (textString != 0) {
            ViewUtil.setTextAndColor(view, textString, textColor);
        }

        // Duration in milliseconds.
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float alpha;
        // Only a start of exactly 1.0 fades down to 0. Any other start fades up, e.g. 0.0 to 1.0,
        // while 0.5 would reach 1.5.
        if (startAlpha == MAX_ALPHA) {
            alpha = startAlpha - interpolatedTime;
        } else {
            alpha = startAlpha + interpolatedTime;
        }

        view.setAlpha(alpha);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    /**
     * Fades the text out,
     * changes the text and fades it in
     *
     * @param view2Expand target text view
     * @param textString  new caption
     * @param textColor   new color
     */
    public static void switchImage(final TextView view2Expand, final int textString, final int textColor) {

        // The new text is set while `in` is constructed, once the 10 ms fade-out has ended.
        // Each startAnimation call replaces the view's current animation.
        synchronized (view2Expand) {
            final TextSwitchAnimation out = new TextSwitchAnimation(
                    view2Expand,
                    0,
                    textColor,
                    MAX_ALPHA,
                    FADE_OUT_ALPHA
            );

            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final TextSwitchAnimation in = new TextSwitchAnimation(
                            view2Expand,
                            textString,
                            textColor,
                            MIN_ALPHA,
                            FADE_IN_DURATION
                    );

                    view2Expand.startAnimation(in);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view2Expand.startAnimation(out);

        }
    }


}
