/*
 * Collects action rows and custom views, then shows them stacked in a bottom sheet dialog,
 * optionally followed by a spacer and a cancel button. The content list is only read in show, so
 * every addAction and addCustomView call has to come before it. Closing through dismiss reports
 * the given action id to the listener and then clears it. Closing the dialog in any other way
 * reports ACTION_ID_CLOSED_WITHOUT_ACTION while a listener is still set.
 */
package de.brirevik.ui.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prisaza.android.bottomsheet.lib.BottomSheet;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.ui.ButtonView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

    public static interface OnActionSheetDismissListener {
        public void onActionSheetDismissed(int clickedButtonId);
    }

    private Context context;
    private BottomSheet bottomSheet;
    private Boolean withCloseAction;

    /**
     * Views in the order they were added, which is also their order on screen.
     */
    private List<View> content = new ArrayList<View>();

    private OnActionSheetDismissListener dismissListener;

    public ActionSheet(Context context, Boolean withCloseAction) {
        this.context = context;
        this.withCloseAction = withCloseAction;
    }

    public void addAction(Action action) {
        content.add(action);
    }

    public void addCustomView(View customView) {
        content.add(customView);
    }

    public void show() {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customview_action_sheet_container, null);

        // Tracks the last Action that reports itself visible so that its bottom border can be
        // hidden; custom views are added but never chosen here.
        Action lastVisibleAction = null;

        for (View v : content) {
            if (v instanceof Action) {
                Action action = (Action)v;

                // Gives each action a back reference so that dismissActionSheet can close this
                // sheet.
                action.actionSheet = this;

                if (action.isVisible()) {
                    lastVisibleAction = action;
                }
            }

            // Every view is added whether or not it is visible, keeping the order in which it was
            // added.
            contentView.addView(v);
        }

        if (lastVisibleAction != null) {
            lastVisibleAction.setBottomBorderVisibility(View.INVISIBLE);
        }

        // With the close action, a 16 dp silver spacer separates the content from a cancel button
        // that has both borders hidden and silver text.
        if (withCloseAction) {
            View spacer = new View(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.pxFromDp(16, context)));
            spacer.setBackgroundColor(context.getResources().getColor(R.color.silver_50));
            contentView.addView(spacer);

            ButtonView closeButton = new ButtonView(context);
            closeButton.setTopBorderVisibility(View.INVISIBLE);
            closeButton.setBottomBorderVisibility(View.INVISIBLE);
            closeButton.setHeadline(context.getResources().getString(R.string.actionsheet_cancel));
            closeButton.headline.setTextColor(context.getResources().getColor(R.color.silver));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button goes through dismiss with ACTION_ID_CLOSED_WITHOUT_ACTION,
                    // the same id reported when no action is chosen.
                    dismiss(Action.ACTION_ID_CLOSED_WITHOUT_ACTION);
                }
            });
            contentView.addView(closeButton);
        }

        // This callback reports ACTION_ID_CLOSED_WITHOUT_ACTION, but only while dismissListener
        // has not been cleared by dismiss.
        bottomSheet = new BottomSheet.Builder(context).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            if (dismissListener != null) {
                                                                dismissListener.onActionSheetDismissed(Action.ACTION_ID_CLOSED_WITHOUT_ACTION);
                                                            }
                                                        }
                                                    }
        ).show(contentView, true);
    }

    public void dismiss(int actionId) {
        // Does nothing before show has created the bottom sheet.
        if (bottomSheet != null) {
            bottomSheet.dismiss();

            if (dismissListener != null) {
                dismissListener.onActionSheetDismissed(actionId);
                // Cleared so that this listener is given the result of dismiss only once.
                dismissListener = null;
            }
        }
    }

    public void setOnDismissListener(OnActionSheetDismissListener listener) {
        this.dismissListener = listener;
    }
}
