/*
 * TextView whose constructors all set the shared icon typeface from TypeFaces, so any text it
 * holds, from layout XML or code, renders in the icon font.
 */
package de.brirevik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text in the icon font.
 */
public class TextIcon extends TextView {

    public TextIcon(Context context) {
        super(context);
        init();
    }

    public TextIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(TypeFaces.get(getContext()));
    }
}
