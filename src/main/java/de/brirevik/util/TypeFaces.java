package de.brirevik.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the icon font from the assets once and keeps it.
 */
public class TypeFaces {
    private static final String ICON_FONT = "fonts/icons.ttf";
    private static Typeface iconFont;

    public static synchronized Typeface get(Context context) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
        }
        return iconFont;
    }
}
