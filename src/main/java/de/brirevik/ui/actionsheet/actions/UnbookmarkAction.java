/*
 * Builds the delete row of an action sheet, shown only for an object whose bookmark has status
 * "added" and hidden otherwise. Each constructor stores the object before initialize(), which
 * calls initBookmark on it. It then either sets the delete headline and grey icon or marks the
 * view GONE, and in both cases installs a click handler that closes the sheet with ACTION_ID.
 */
package de.brirevik.ui.actionsheet.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.ui.actionsheet.Action;

public class UnbookmarkAction extends Action {

    public final static int ACTION_ID = R.id.action_unbookmark;

    private String iconChar;
    private BookmarkableDomainObject bdo;



    public UnbookmarkAction(Context context, BookmarkableDomainObject bookmark) {
        super(context);
        this.bdo = bookmark;
        initialize();
    }



    public UnbookmarkAction(Context context, AttributeSet attrs, BookmarkableDomainObject bookmark) {
        super(context, attrs);
        this.bdo = bookmark;
        initialize();
    }



    public UnbookmarkAction(Context context, AttributeSet attrs, int defStyle, BookmarkableDomainObject bookmark) {
        super(context, attrs, defStyle);
        this.bdo = bookmark;
        initialize();
    }



    private void initialize() {

        iconChar = getResources().getString(R.string.actionsheet_delete);
        BookmarkDAO.instance(getContext()).initBookmark(bdo);

        // Delete button is only visible for added bookmarks
        if (bdo.getBookmark() != null && bdo.getBookmark().status.equals("added")) {

            setHeadline(getContext().getString(R.string.action_sheet_delete));
            setHeadlineColor(getResources().getColor(R.color.nearly_black));
            setTextIcon(iconChar, getResources().getColor(R.color.asbestos_50));
        }

        else {
            // A hidden row gets no headline or icon, yet the click handler below is still set.
            setVisibility(View.GONE);
        }

        setDefaultClickHandler(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissActionSheet(ACTION_ID);
            }
        });
    }



    /**
     * Returns true only for VISIBLE, so both the GONE set in initialize() and any INVISIBLE state
     * count as not visible.
     */
    @Override
    public boolean isVisible() {

        return (getVisibility() == View.VISIBLE);
    }

}
