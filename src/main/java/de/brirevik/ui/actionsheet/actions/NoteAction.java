/*
 * Builds the note row of an action sheet for one bookmarkable object, offering to show a note when
 * one exists and to add one otherwise. Each constructor stores the object before initialize(),
 * which calls initBookmark on it and chooses the headline and colours from the bookmark. It then
 * sets a click handler that only closes the sheet with ACTION_ID.
 */
package de.brirevik.ui.actionsheet.actions;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.ui.actionsheet.Action;

public class NoteAction extends Action {

    public final static int ACTION_ID = R.id.action_note;

    private String iconChar;
    private BookmarkableDomainObject bdo;



    public NoteAction(Context context, BookmarkableDomainObject bookmark) {
        super(context);
        this.bdo = bookmark;
        initialize();
    }



    public NoteAction(Context context, AttributeSet attrs, BookmarkableDomainObject bookmark) {
        super(context, attrs);
        this.bdo = bookmark;
        initialize();
    }



    public NoteAction(Context context, AttributeSet attrs, int defStyle, BookmarkableDomainObject bookmark) {
        super(context, attrs, defStyle);
        this.bdo = bookmark;
        initialize();
    }



    private void initialize() {

        iconChar = getResources().getString(R.string.actionsheet_note);
        BookmarkDAO.instance(getContext()).initBookmark(bdo);

        // A note counts as present only when a bookmark exists, its status is "added" and its text
        // is neither null nor empty. For example, an added bookmark with text "" still gets the
        // add-note headline in nearly-black with a grey icon.
        if ((bdo.getBookmark() != null) && bdo.getBookmark().status.equals("added") && !TextUtils.isEmpty(bdo.getBookmark().text)) {
            setHeadline(getResources().getString(R.string.action_sheet_show_note));
            setHeadlineColor(getResources().getColor(R.color.identity));
            setTextIcon(iconChar, getResources().getColor(R.color.identity));

        }
        else {
            setHeadline(getResources().getString(R.string.action_sheet_add_note));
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
