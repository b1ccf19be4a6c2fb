/*
 * Hosts the note content in a toolbar dialog, starts the content's loader for the id found in the
 * arguments, and reports the outcome to a target fragment. Saving depends on comparing the
 * content's current note with the loaded object's stored note. A changed note is saved through
 * BookmarkHelper and reported as RESULT_OK, and an unchanged one as RESULT_CANCELED. Pressing back
 * with unsaved changes opens a confirm prompt instead of closing the dialog.
 */
package de.brirevik.screens.bookmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.InjectView;

import de.BookmarkHelper;
import de.brirevik.cebit.R;
import de.brirevik.ui.DmagAlertDialog;

public class BookmarkNoteDialogFragment extends BaseBookmarkDialogFragment {
    @InjectView(R.id.note_dialog_content)
    BookmarkNoteDialogContent content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window shrink for the keyboard, which the content's height-based
        // keyboard detection depends on. STATE_HIDDEN keeps the keyboard closed on entry.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Set before the base onCreateView is called. The toolbar and the arguments are used only
        // after that call returns.
        layoutId = R.layout.fragment_note;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.inflateMenu(R.menu.bookmark_dialog);
        toolbar.setTitle(getString(R.string.note_dialog_title));

        // Only the first key present is used, in the order exhibitor, talk, product. An id of 0
        // still sets targetObjectId but starts no loader. The same arguments are passed to the
        // loader, so the content repeats the key checks there.
        if (arguments.containsKey("com.prisaza.dm.dmvenue.domain.Exhibitor")) {
            targetObjectId = arguments.getLong("com.prisaza.dm.dmvenue.domain.Exhibitor");
            if (targetObjectId != 0l) {
                getLoaderManager().restartLoader(R.id.loader_bookmark_dialog, arguments, content);
            }
        } else if (arguments.containsKey("com.prisaza.dm.dmvenue.domain.Talk")) {
            targetObjectId = arguments.getLong("com.prisaza.dm.dmvenue.domain.Talk");
            if (targetObjectId != 0l) {
                getLoaderManager().restartLoader(R.id.loader_bookmark_dialog, arguments, content);
            }
        } else if (arguments.containsKey("com.prisaza.dm.dmvenue.domain.Product")) {
            targetObjectId = arguments.getLong("com.prisaza.dm.dmvenue.domain.Product");
            if (targetObjectId != 0l) {
                getLoaderManager().restartLoader(R.id.loader_bookmark_dialog, arguments, content);
            }
        }

        // The optional type becomes the action caller type that applyChanges passes to
        // BookmarkHelper.
        if (arguments != null && arguments.containsKey("type")) {
            setActionCallerType(arguments.getInt("type"));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the non-down event of back is acted on. Returning true consumes it, so
                    // the dialog stays open behind the prompt. Without changes, false lets the
                    // default back handling close the dialog.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        if (isDirty()) {
                            DmagAlertDialog alertDialog = new DmagAlertDialog(getActivity())
                                    .setMessageText(getResources().getString(R.string.bookmark_note_dialog_back_message))
                                    .setNegativeButtonText(getResources().getString(R.string.bookmark_note_dialog_back_negative_button))
                                    .setPositiveButtonText(getResources().getString(R.string.bookmark_note_dialog_back_positive_button))
                                    .setNegativeButtonClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancel();
                                        }
                                    })
                                    .setPositiveButtonClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            applyChanges();
                                        }
                                    });
                            alertDialog.show();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Null and empty count as the same note. The result is true when text was added, removed or
     * changed. For example, stored "a" with current "" is dirty, while stored null with current ""
     * is not. It reads content.domainObject, so the loader must have finished first.
     */
    private boolean isDirty() {
        boolean result = false;
        String oldNote = content.domainObject.getNote();

        boolean oldNoteNullOrEmpty = TextUtils.isEmpty(oldNote);
        boolean newNoteNullOrEmpty = TextUtils.isEmpty(content.note);

        if (newNoteNullOrEmpty) {
            if (!oldNoteNullOrEmpty) {
                result = true;
            }
        } else {
            if ((oldNoteNullOrEmpty) || (!oldNoteNullOrEmpty && !oldNote.equals(content.note))) {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected boolean applyChanges() {
        boolean result = true;

        // Both branches call the target fragment directly, so one must have been set, and both
        // dismiss the dialog. The method returns true in every case.
        if (isDirty()) {
            BookmarkHelper.setNote(actionCallerType, getActivity(), content.domainObject, content.note);
            Intent i = new Intent();
            i.putExtra("note_dialog", "note_dialog");
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
        dismiss();

        return result;
    }

}
