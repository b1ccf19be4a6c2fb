/*
 * Builds the calendar row of an action sheet for one bookmarkable object, always with the same
 * add-to-calendar headline and grey icon whatever the bookmark state. Each constructor stores the
 * object before initialize(), which calls initBookmark on it, sets the fixed look and installs the
 * click handler.
 */
package de.brirevik.ui.actionsheet.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.ui.actionsheet.Action;

public class CalendarAction extends Action {

    public final static int ACTION_ID = R.id.action_calendar;

    private String iconChar;
    private BookmarkableDomainObject bdo;



    /**
     * bdo is assigned before initialize() because both initBookmark and the click handler use it.
     */
    public CalendarAction(Context context, BookmarkableDomainObject bookmark) {
        super(context);
        this.bdo = bookmark;
        initialize();
    }



    public CalendarAction(Context context, AttributeSet attrs, BookmarkableDomainObject bookmark) {
        super(context, attrs);
        this.bdo = bookmark;
        initialize();
    }



    public CalendarAction(Context context, AttributeSet attrs, int defStyle, BookmarkableDomainObject bookmark) {
        super(context, attrs, defStyle);
        this.bdo = bookmark;
        initialize();
    }



    private void initialize() {

        iconChar = getResources().getString(R.string.actionsheet_calendar);
        BookmarkDAO.instance(getContext()).initBookmark(bdo);

        setHeadline(getResources().getString(R.string.action_sheet_add_calendar));
        setHeadlineColor(getResources().getColor(R.color.nearly_black));
        setTextIcon(iconChar, getResources().getColor(R.color.asbestos_50));

        setDefaultClickHandler(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click logs a calendar event tagged with the inherited actionCallerType and
                // the object's bookmark type and id, then closes the sheet with ACTION_ID.
                AnalyticsHelper.actionCalenderTrack(actionCallerType,
                        new TrackType(bdo.getBookmarkType(), bdo.getId()));
                dismissActionSheet(ACTION_ID);

            }
        });

    }



}
