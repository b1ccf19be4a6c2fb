/*
 * Shows a message in a bar added straight to the activity's WindowManager, full width at the
 * bottom, and removes it after a delay or on a tap. Each public overload picks a line limit (one,
 * two or unlimited) and a background colour, either resolved from a colour resource or the dark
 * default, and then calls show. Both ways out go through hide, which removes the bar only while it
 * is still attached, so whichever of tap and timer comes second does nothing.
 */
package de.brirevik.ui.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.brirevik.data.util.ViewUtil;

/**
 * A bar at the bottom of the activity that shows a message for a while and then removes itself.
 * It is added as a window of its own, so it also shows above a full-screen dialog (the login). A
 * tap hides it at once.
 */
public class SnackBar {

    private static final long DEFAULT_DURATION = 3000L;
    private static final int DEFAULT_BACKGROUND = 0xFF323232;

    public static void showMultiLineSnack(String message, Context context) {
        show(message, Integer.MAX_VALUE, findActivity(context), DEFAULT_DURATION, DEFAULT_BACKGROUND);
    }

    public static void showMultiLineSnack(String message, Activity activity, long duration, int colorRes) {
        show(message, Integer.MAX_VALUE, activity, duration, activity.getResources().getColor(colorRes));
    }

    public static void show2LineSnack(String firstLine, String secondLine, Activity activity, long duration, int colorRes) {
        show(firstLine + "\n" + secondLine, 2, activity, duration, activity.getResources().getColor(colorRes));
    }

    public static void showSingleLineSnack(String message, Activity activity, long duration, int colorRes) {
        show(message, 1, activity, duration, activity.getResources().getColor(colorRes));
    }

    public static void showSingleLineSnack(String message, Context context, long duration) {
        show(message, 1, findActivity(context), duration, DEFAULT_BACKGROUND);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; a context with no Activity
        // underneath fails at the cast.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static void show(String message, int maxLines, Activity activity, long duration, int backgroundColor) {
        final WindowManager windowManager = activity.getWindowManager();
        int padding = ViewUtil.pxFromDp(16, activity);

        final TextView bar = new TextView(activity);
        bar.setText(message);
        bar.setMaxLines(maxLines);
        // setSingleLine keeps a one-line bar from wrapping at all, where a line limit alone would
        // still break the text and cut it.
        if (maxLines == 1) {
            bar.setSingleLine(true);
        }
        bar.setTextColor(Color.WHITE);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setBackgroundColor(backgroundColor);
        bar.setPadding(padding, padding, padding, padding);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(windowManager, bar);
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(bar, params);
        // Posted to the main looper, so removal runs on the UI thread after duration ms; the
        // Runnable holds the bar until then, even when a tap already removed it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(windowManager, bar);
            }
        }, duration);
    }

    private static void hide(WindowManager windowManager, View bar) {
        // Tapped away already, or gone with its activity.
        if (bar.getParent() != null) {
            windowManager.removeView(bar);
        }
    }
}
