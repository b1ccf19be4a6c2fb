package de.brirevik.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.brirevik.cebit.R;

/**
 * Layout exposing custom drawable states for error, normal and focused, so state-list drawables
 * can style it by TEXT_FIELD_STATE. Until setState is called, none of them is set.
 */
public class TextField extends RelativeLayout {

    /**
     * Represents the three possible states of the text field
     */
    public static enum TEXT_FIELD_STATE {
        NORMAL, FOCUSED, ERROR;
    }

    /** The three StatesToUsed **/
    private static final int[] STATE_ERROR  = {R.attr.state_error};
    private static final int[] STATE_NORMAL = {R.attr.state_normal};
    private static final int[] STATE_FOCUSED = {R.attr.state_focused};

    /** Variables used to hold the current state **/
    private boolean mError  = false;
    private boolean mNormal = false;
    private boolean mFocused = false;

    public TextField(Context context) {
        super(context);
    }

    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the TEXT_FIELD_STATE to the provided state and updates the drawable states
     * of the whole view.
     *
     * @param state of type TEXT_FIELD_STATE is provided so the UI fits the state.
     */
    public void setState(final TEXT_FIELD_STATE state) {
        // All flags are reset so exactly one is true after the switch.
        mError  = false;
        mNormal = false;
        mFocused = false;
        switch(state){
            case NORMAL:
                mNormal = true;
                break;
            case FOCUSED:
                mFocused = true;
                break;
            case ERROR:
                mError = true;
                break;
        }
        // Makes the view call onCreateDrawableState again with the new flags.
        refreshDrawableState();
    }

    /**
     * Overrides the onCreateDrawableState method so that matching StatesToUsed can be set.
     *
     * per StateSet only one of the values is true!
     *
     * @see View.onCreateDrawableState()
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because exactly one custom state is merged below. Merging two
        // would not fit. When flags conflict, error wins over normal, and normal over focused.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if(mError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        } else if(mNormal) {
            mergeDrawableStates(drawableState, STATE_NORMAL);
        } else if(mFocused) {
            mergeDrawableStates(drawableState, STATE_FOCUSED);
        }
        return drawableState;
    }

}
