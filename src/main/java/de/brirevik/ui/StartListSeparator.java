/*
 * A vertical LinearLayout that fills the width and inflates the start-list separator layout into
 * itself. All three constructors run the same setup.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.brirevik.cebit.R;

public class StartListSeparator extends LinearLayout {

    /**
     * Stores the constructor's context; nothing else in the class reads it.
     */
    private Context context;

    public StartListSeparator(Context context) {
        super(context);
        init(context);
    }

    public StartListSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartListSeparator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        // Sets its own layout params: full width, height wrapping the inflated content.
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the separator layout's views become children of this layout.
        vi.inflate(R.layout.start_list_separator, this, true);
    }
}
