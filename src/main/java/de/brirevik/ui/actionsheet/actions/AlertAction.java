/*
 * Builds the alert row of an action sheet for one bookmarkable object, showing either the time of
 * its active reminder or a prompt to add one. Each constructor stores the object and then calls
 * initialize(), which runs BookmarkDAO's initBookmark on it before reading its bookmark. From that
 * state it picks the headline and colours, then installs a click handler that only closes the
 * sheet with ACTION_ID.
 */
package de.brirevik.ui.actionsheet.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.util.DateUtil;
import de.brirevik.ui.actionsheet.Action;

public class AlertAction extends Action {

    public final static int ACTION_ID = R.id.action_alert;

    private String iconChar;
    private BookmarkableDomainObject bdo;



    /**
     * The object must be stored before initialize() runs, since initialize() reads bdo straight
     * away; the other two constructors keep the same order.
     */
    public AlertAction(Context context, BookmarkableDomainObject bookmark) {
        super(context);
        this.bdo = bookmark;
        initialize();
    }



    public AlertAction(Context context, AttributeSet attrs, BookmarkableDomainObject bookmark) {
        super(context, attrs);
        this.bdo = bookmark;
        initialize();
    }



    public AlertAction(Context context, AttributeSet attrs, int defStyle, BookmarkableDomainObject bookmark) {
        super(context, attrs, defStyle);
        this.bdo = bookmark;
        initialize();
    }



    private void initialize() {

        iconChar = getResources().getString(R.string.actionsheet_alert);
        BookmarkDAO.instance(getContext()).initBookmark(bdo);

        // The date headline needs both a bookmark and an active reminder, where the alarm time in
        // millis is formatted with the sheet's date pattern and the device locale. A missing
        // bookmark, or a reminder that is off, falls to the add-alert headline with a grey icon.
        if ((bdo.getBookmark() != null) && bdo.getBookmark().isReminderActive()) {

            String text = DateUtil.convertMilisToDateTime(bdo.getBookmark().alarm.getTime()
                    , getContext().getResources().getString(R.string.actionsheet_alert_date_format)
                    , getResources().getConfiguration().locale);
            setHeadline(text);
            setHeadlineColor(getResources().getColor(R.color.identity));
            setTextIcon(iconChar, getResources().getColor(R.color.identity));
        }
        else {
            setHeadline(getResources().getString(R.string.action_sheet_add_alert));
            setHeadlineColor(getResources().getColor(R.color.nearly_black));
            setTextIcon(iconChar, getResources().getColor(R.color.asbestos_50));
        }

        setDefaultClickHandler(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissActionSheet(ACTION_ID);
            }
        });

    }



}
