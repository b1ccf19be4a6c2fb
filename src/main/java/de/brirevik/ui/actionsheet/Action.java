/*
 * Clickable action row for an action sheet that sends each click to up to two listeners, first the
 * default one and then the additional one. When the owning ActionSheet is shown it stores itself
 * in actionSheet, which lets dismissActionSheet close it with an action id.
 */
package de.brirevik.ui.actionsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.brirevik.cebit.R;
import de.brirevik.ui.ButtonTableView;

public class Action extends ButtonTableView implements View.OnClickListener {

    /**
     * Id passed to dismiss listeners when the sheet closes without an action being chosen, for
     * example through its cancel button.
     */
    public static final int ACTION_ID_CLOSED_WITHOUT_ACTION = R.id.action_close;

    private View.OnClickListener defaultClickHandler;
    private View.OnClickListener additionalClickHandler;

    protected ActionSheet actionSheet;

    /**
     * Starts at 0; within the factory only the unbookmark action for the bookmark list is set to
     * 2.
     */
    protected int actionCallerType = 0;

    public Action(Context context) {
        super(context);
    }

    public Action(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Action(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();

        // The row listens to itself so that onClick below can pass clicks on to the stored
        // handlers; replacing this listener with another setOnClickListener call would bypass
        // them.
        setOnClickListener(this);
    }

    /**
     * Always true here; ActionSheet uses it to pick the last visible action, whose bottom border
     * it then hides.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * This allows you to set the default click event handler for the action.
     */
    public void setDefaultClickHandler(View.OnClickListener listener) {
        defaultClickHandler = listener;
    }

    /*
     * This allows to set an additional onClick listener, which will be called AFTER the default
     * click listener has been fired.
     */
    public void setAdditionalClickHandler(View.OnClickListener listener) {
        additionalClickHandler = listener;
    }

    /**
     * Either handler may be null and is then skipped.
     */
    @Override
    public void onClick(View v) {
        if (defaultClickHandler != null) {
            defaultClickHandler.onClick(v);
        }

        if (additionalClickHandler != null) {
            additionalClickHandler.onClick(v);
        }
    }

    /**
     * Does nothing until ActionSheet.show has set actionSheet.
     */
    protected void dismissActionSheet(int actionId)
    {
        if(actionSheet != null)
        {
            actionSheet.dismiss(actionId);
        }
    }

    public void setActionCallerType(int actionType) {
        this.actionCallerType = actionType;
    }
}
