/*
 * Builds in code a vertical, horizontally centred column: a large grey star glyph in a TextIcon,
 * with a fixed English message below it.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.util.TextIcon;

/**
 * List header shown while there are no bookmarks: the bookmark star and how to set one.
 */
public class EmptyBookmarkView extends LinearLayout {

    /**
     * A literal, so the message is not taken from the string resources like the star.
     */
    private static final String MESSAGE = "You have no bookmarks yet. Tap the star on an exhibitor, event or product to bookmark it.";

    public EmptyBookmarkView(Context context) {
        super(context);
        init();
    }

    public EmptyBookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 32dp converted to pixels for the screen's density. The same value, halved, also
        // separates the message from the star.
        int padding = ViewUtil.pxFromDp(32, getContext());
        setPadding(padding, padding, padding, padding);

        TextIcon star = new TextIcon(getContext());
        star.setText(R.string.bookmark_deselected);
        // Sizes in sp follow the user's font scale as well as the density.
        star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        star.setTextColor(getResources().getColor(R.color.silver));
        addView(star);

        TextView message = new TextView(getContext());
        message.setText(MESSAGE);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(getResources().getColor(R.color.asbestos));
        // Top padding only: for example, 32dp outer padding gives 16dp between the star and the
        // text.
        message.setPadding(0, padding / 2, 0, 0);
        addView(message);
    }
}
