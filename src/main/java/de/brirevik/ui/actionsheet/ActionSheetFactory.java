/*
 * Builds an ActionSheet for one bookmarkable object from a bit mask of screen types. Each bit that
 * is set appends its own group of actions in a fixed order, so setting several bits stacks several
 * groups in one sheet, including repeated kinds such as two VisitedActions. An optional header
 * view comes first, and the cancel button is always enabled. The sheet is returned without being
 * shown.
 */
package de.brirevik.ui.actionsheet;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.ui.actionsheet.actions.AlertAction;
import de.brirevik.ui.actionsheet.actions.CalendarAction;
import de.brirevik.ui.actionsheet.actions.NoteAction;
import de.brirevik.ui.actionsheet.actions.ShareAction;
import de.brirevik.ui.actionsheet.actions.UnbookmarkAction;
import de.brirevik.ui.actionsheet.actions.VisitedAction;

public class ActionSheetFactory {

    /**
     * Distinct powers of two so they can be ORed into actionSet; for example EXHIBITOR_DETAIL |
     * BOOKMARK_LIST is 17 and yields the exhibitor group followed by the unbookmark action.
     */
    public static final int EXHIBITOR_DETAIL = 1;
    public static final int BLOCK_EVENT_DETAIL = 2;
    public static final int EVENT_DETAIL = 4;
    public static final int PRODUCT_DETAIL = 8;
    public static final int BOOKMARK_LIST = 16;

    /**
     * An actionSet of 0, or one with none of these bits set, yields a sheet holding only the
     * header, if given, and the cancel button.
     */
    public static ActionSheet createActionSheet(Context context, BookmarkableDomainObject bdo, int actionSet, View actionSheetHeader) {
        ActionSheet actionSheet = new ActionSheet(context, true);

        // A null header is skipped rather than added.
        if (actionSheetHeader != null) {
            actionSheet.addCustomView(actionSheetHeader);
        }

        // These variables are reused across the branches, but each branch creates new instances,
        // so no view is added to the sheet twice.
        VisitedAction va;
        CalendarAction ca;
        AlertAction aa;
        NoteAction na;
        ShareAction sa;

        // Each detail group starts with a 16 dp spacer that has no background color, unlike the
        // silver spacer that ActionSheet puts before the cancel button.
        if ((actionSet & (EXHIBITOR_DETAIL)) != 0) {
            // action sheet for exhibitor details screen
            View spacer = new View(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.pxFromDp(16, context)));
            actionSheet.addCustomView(spacer);

            va = new VisitedAction(context, bdo);
            actionSheet.addAction(va);

            ca = new CalendarAction(context, bdo);
            actionSheet.addAction(ca);

            aa = new AlertAction(context, bdo);
            actionSheet.addAction(aa);

            na = new NoteAction(context, bdo);
            actionSheet.addAction(na);

            sa = new ShareAction(context, bdo);
            actionSheet.addAction(sa);
        }
        // The same as the exhibitor group but without the AlertAction.
        if ((actionSet & (BLOCK_EVENT_DETAIL)) != 0) {
            // action sheet for block event details screen
            View spacer = new View(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.pxFromDp(16, context)));
            actionSheet.addCustomView(spacer);

            va = new VisitedAction(context, bdo);
            actionSheet.addAction(va);

            ca = new CalendarAction(context, bdo);
            actionSheet.addAction(ca);

            na = new NoteAction(context, bdo);
            actionSheet.addAction(na);

            sa = new ShareAction(context, bdo);
            actionSheet.addAction(sa);
        }
        if ((actionSet & (EVENT_DETAIL)) != 0) {
            // actions sheets for event details screen
            View spacer = new View(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.pxFromDp(16, context)));
            actionSheet.addCustomView(spacer);

            va = new VisitedAction(context, bdo);
            actionSheet.addAction(va);

            ca = new CalendarAction(context, bdo);
            actionSheet.addAction(ca);

            aa = new AlertAction(context, bdo);
            actionSheet.addAction(aa);

            na = new NoteAction(context, bdo);
            actionSheet.addAction(na);

            sa = new ShareAction(context, bdo);
            actionSheet.addAction(sa);
        }
        // Product group: visited, note and share only.
        if ((actionSet & (PRODUCT_DETAIL)) != 0) {
            View spacer = new View(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.pxFromDp(16, context)));
            actionSheet.addCustomView(spacer);

            va = new VisitedAction(context, bdo);
            actionSheet.addAction(va);

            na = new NoteAction(context, bdo);
            actionSheet.addAction(na);

            sa = new ShareAction(context, bdo);
            actionSheet.addAction(sa);
        }
        // No spacer here, so the unbookmark action directly follows whatever was added before it.
        if ((actionSet & (BOOKMARK_LIST)) != 0) {
            // action sheet for bookmark list screen
            UnbookmarkAction ua = new UnbookmarkAction(context, bdo);
            // Every other action built here keeps the default caller type of 0.
            ua.setActionCallerType(2);
            actionSheet.addAction(ua);
        }

        // The caller can still set a dismiss listener before calling show.
        return actionSheet;
    }
}
