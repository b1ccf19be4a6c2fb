/*
 * Builds a toggling visited row of an action sheet for one bookmarkable object. initialize() calls
 * initBookmark on the object, then shows the stored visited flag when its bookmark has status
 * "added" and shows not-visited otherwise. Each click toggles the flag through BookmarkDAO,
 * redraws the row from the returned object and logs the new state; unlike the other rows, the
 * click does not close the sheet.
 */
package de.brirevik.ui.actionsheet.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.Bookmarkable;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.ui.actionsheet.Action;

public class VisitedAction extends Action {

    public final static int ACTION_ID = R.id.action_visited;

    private String iconChar;
    private BookmarkableDomainObject bdo;



    public VisitedAction(Context context, BookmarkableDomainObject bookmark) {
        super(context);
        this.bdo = bookmark;
        initialize();
    }



    public VisitedAction(Context context, AttributeSet attrs, BookmarkableDomainObject bookmark) {
        super(context, attrs);
        this.bdo = bookmark;
        initialize();
    }



    public VisitedAction(Context context, AttributeSet attrs, int defStyle, BookmarkableDomainObject bookmark) {
        super(context, attrs, defStyle);
        this.bdo = bookmark;
        initialize();
    }



    private void initialize() {

        iconChar = getResources().getString(R.string.actionsheet_checked_visited);
        BookmarkDAO.instance(getContext()).initBookmark(bdo);

        if ((bdo.getBookmark() != null) && bdo.getBookmark().status.equals("added")) {
            setVisited(bdo.getBookmark().visited);

        }
        else {
            setVisited(false);

        }

        setDefaultClickHandler(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The local bdo holds the object returned by toggleVisited and shadows the field,
                // so VisitedAction.this.bdo is needed to reach the field. Both the label and the
                // tracking read the flag from the returned object, not from the field.
                Bookmarkable bdo = BookmarkDAO.instance(getContext()).toggleVisited(VisitedAction.this.bdo);
                setVisited(bdo.getBookmark().visited);
                AnalyticsHelper.actionVisitedTrack(actionCallerType,
                        new TrackType(bdo.getBookmarkType(), bdo.getId()), bdo.getBookmark().visited);

            }
        });
    }



    /**
     * Passing true gives the visited headline in identity colour for both text and icon; false
     * gives the visit headline in nearly-black with a grey icon.
     */
    private void setVisited(final Boolean visited) {

        if (visited) {
            setHeadline(getResources().getString(R.string.action_sheet_visited));
            setHeadlineColor(getResources().getColor(R.color.identity));
            setTextIcon(iconChar, getResources().getColor(R.color.identity));
        }
        else {
            setHeadline(getResources().getString(R.string.action_sheet_visit));
            setHeadlineColor(getResources().getColor(R.color.nearly_black));
            setTextIcon(iconChar, getResources().getColor(R.color.asbestos_50));
        }

    }

}
