/*
 * Shows a caller-supplied view as a dialog placed by window gravity, inside an inflated sliding
 * layout that dismisses the dialog when it is slid closed. Builder.show creates the dialog with a
 * dimmed or undimmed style, attaches itself to it and shows it. Showing triggers onCreate, which
 * runs init to build the view tree and listeners, then sets the window's height, gravity and width
 * from the theme. init reads the builder, so the builder must be attached before the dialog is
 * first shown.
 */
package com.prisaza.android.bottomsheet.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BottomSheet extends Dialog implements DialogInterface {

    private View content;

    private Builder builder;

    /**
     * Chooses between the two dialog styles; dim selects BottomSheet_Dim, otherwise
     * BottomSheet_NoDim.
     */
    public static BottomSheet createBottomSheet(Context context, View content, boolean dim) {

        return dim ? new BottomSheet(context, content, R.style.BottomSheet_Dim):new BottomSheet(context, content, R.style.BottomSheet_NoDim);
    }

    private BottomSheet(Context context, View content, int styleId) {
        super(context, styleId);
        this.content = content;
    }

    private void init(Context context) {


        setCanceledOnTouchOutside(true);

        // The inflated sliding layout must contain a ScrollView and a LinearLayout with the ids
        // looked up below; the caller's view goes into the LinearLayout.
        ClosableSlidingLayout mDialogView = (ClosableSlidingLayout) View.inflate(context, R.layout.bottom_sheet_dialog, null);
        ScrollView contentScrollView = (ScrollView) mDialogView.findViewById(R.id.content_scroll_view);
        LinearLayout contentLayout = (LinearLayout) mDialogView.findViewById(R.id.content_layout);

        contentLayout.addView(content);

        setContentView(mDialogView);

        // The scroll view is handed to the sliding layout as its target field.
        mDialogView.mTarget = contentScrollView;

        mDialogView.setSlideListener(new ClosableSlidingLayout.SlideListener() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
                // Sliding the layout closed dismisses the dialog, which also fires any dismiss
                // listener set below.
                BottomSheet.this.dismiss();
            }
        });


        this.setOnShowListener(
                new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });

        // The dismiss listener is set only when the builder has one.
        if (builder.dismissListener != null) {
            this.setOnDismissListener(builder.dismissListener);
        }
    }


    public static class Builder {
        private final Context context;

        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public BottomSheet show(View content, boolean dim) {
            BottomSheet dialog = createBottomSheet(context, content, dim);
            // Assigned before show() because showing runs onCreate, which calls init and
            // dereferences builder.
            dialog.builder = this;

            dialog.show();
            return dialog;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener){
            this.dismissListener = dismissListener;
            return this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = 80;

        // Width comes from the theme's layout_width attribute; -1 is the fallback when the theme
        // defines none, and recycle in finally releases the array even if reading it throws.
        final TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.layout_width });
        try {
            params.width = a.getLayoutDimension(0, -1);
        } finally {
            a.recycle();
        }

        getWindow().setAttributes(params);
    }
}
