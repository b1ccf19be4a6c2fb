/*
 * Shows the note attached to a bookmarkable exhibitor, talk or product in a dialog, lets the user
 * edit it and share it as plain text. init inflates the layout, binds the views and wires the
 * listeners. The loader callbacks fetch the object by the id stored under its type-name key,
 * prepare its bookmark, then fill the headline and the note field. A text watcher keeps note in
 * step with each edit, and the dialog fragment reads note and domainObject to decide whether to
 * save. A layout listener infers keyboard visibility from height changes and swaps the toggle
 * icon's label.
 */
package de.brirevik.screens.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.Product;
import de.brirevik.util.TextIcon;

public class BookmarkNoteDialogContent extends BaseBookmarkDialogContent {
    @InjectView(R.id.note_content_layout)
    LinearLayout noteContentLayout;
    @InjectView(R.id.headline)
    TextView headline;
    @InjectView(R.id.note_text)
    EditText noteText;
    @InjectView(R.id.toggle_keyboard_icon)
    TextIcon toggleKeyboardIcon;
    @InjectView(R.id.share_icon)
    TextIcon shareIcon;

    /**
     * Current note text. It is set on every edit and, if still empty when loading ends, from the
     * stored note. The fragment compares it with the stored note to detect changes.
     */
    protected String note;
    /**
     * Object the dialog belongs to. It stays null until onLoadFinished, and sharing does nothing
     * while it is null.
     */
    protected BookmarkableDomainObject domainObject;
    Handler mHandler = new Handler();
    /**
     * Fetched in init and used only to toggle the soft keyboard for the note field.
     */
    InputMethodManager inputMethodManager;

    public BookmarkNoteDialogContent(Context context) {
        super(context);
    }

    public BookmarkNoteDialogContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookmarkNoteDialogContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        setOrientation(VERTICAL);
        inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_bookmark_note_content, this, true);
        // Binding must follow inflation, because the listeners set up below dereference noteText
        // and both icons.
        ButterKnife.inject(this, this);
        // A Scroller plus a scrolling movement method let a note longer than the field scroll
        // inside it.
        noteText.setScroller(new Scroller(context));
        noteText.setVerticalScrollBarEnabled(true);
        noteText.setMovementMethod(new ScrollingMovementMethod());

        noteText.setSelected(false);
        noteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the text into note after each change. Text typed before loading ends
                // therefore stops onLoadFinished from replacing it with the stored note.
                note = noteText.getText().toString();
            }
        });

        // Registered on this view itself. The icon shows the hide label while the keyboard is up
        // and the show label otherwise.
        setKeyboardVisibilityListener(this, new KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isVisible) {
                if(isVisible){
                    toggleKeyboardIcon.setText(R.string.toolbar_hide_keyboard_button);
                }else{
                    toggleKeyboardIcon.setText(R.string.toolbar_show_keyboard_button);
                }
            }
        });

        toggleKeyboardIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSoftKeyboardForNoteText();
            }
        });

        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the loader delivers there is no object to name in the subject, so the
                // click is ignored.
                if (domainObject == null) {
                    return;
                }
                onShareClick(v, note, domainObject);
            }
        });
    }

    private void onShareClick(View v, String note, BookmarkableDomainObject bdo) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        // The subject is the share-subject template filled with the object's name, and the body is
        // the current note. A bookmark type matching none of the cases leaves the intent without
        // subject or text, but the chooser still opens.
        switch(bdo.getBookmarkType()){
            case "com.prisaza.dm.dmvenue.domain.Exhibitor":
                Exhibitor ex = (Exhibitor)bdo;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_note_share_subject), ex.shortName).toString());
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, note);
                break;
            case "com.prisaza.dm.dmvenue.domain.Talk":
                Event event = (Event)bdo;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_note_share_subject), event.name).toString());
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, note);
                break;
            case "com.prisaza.dm.dmvenue.domain.Product":
                Product product = (Product)bdo;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_note_share_subject), product.name).toString());
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, note);
                break;
        }

        Context ctx = getContext();
        // A chooser lets the user pick the target app each time instead of using a default.
        ctx.startActivity(Intent.createChooser(sharingIntent, "Teilen über"));
    }

    @Override
    public Loader<BookmarkableDomainObject> onCreateLoader(int i, final Bundle bundle) {
        return new BaseAsyncTaskLoader<BookmarkableDomainObject>(getContext()) {
            @Override
            public BookmarkableDomainObject loadInBackground() {
                BookmarkableDomainObject result = null;
                if (bundle.getLong("com.prisaza.dm.dmvenue.domain.Exhibitor") != 0) {
                    ExhibitorDAO exhibitorDAO = ExhibitorDAO.instance(getContext());
                    Exhibitor exhibitor = exhibitorDAO.getExhibitor(bundle.getLong("com.prisaza.dm.dmvenue.domain.Exhibitor"));
                    BookmarkDAO bookmarkDAO = BookmarkDAO.instance(getContext());
                    bookmarkDAO.initBookmark(exhibitor);
                    result = exhibitor;
                } else if (bundle.getLong("com.prisaza.dm.dmvenue.domain.Talk") != 0) {
                    EventDAO eventDAO = EventDAO.instance(getContext());
                    Event event = eventDAO.getEvent(bundle.getLong("com.prisaza.dm.dmvenue.domain.Talk"));
                    BookmarkDAO bookmarkDAO = BookmarkDAO.instance(getContext());
                    bookmarkDAO.initBookmark(event);
                    result = event;
                } else if (bundle.getLong("com.prisaza.dm.dmvenue.domain.Product") != 0) {
                    ProductDAO productDAO = ProductDAO.instance(getContext());
                    Product product = productDAO.getProduct(bundle.getLong("com.prisaza.dm.dmvenue.domain.Product"));
                    BookmarkDAO bookmarkDAO = BookmarkDAO.instance(getContext());
                    bookmarkDAO.initBookmark(product);
                    result = product;
                }

                return result;
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<BookmarkableDomainObject> bookmarkableLoader) {

    }

    @Override
    public void onLoadFinished(Loader<BookmarkableDomainObject> bookmarkableLoader, BookmarkableDomainObject bdo) {
        this.domainObject = bdo;

        if (TextUtils.isEmpty(note)) {
            // The stored note is used only when nothing has been typed yet, so an edit made while
            // loading is kept.
            note = domainObject.getNote();
        }

        // Stays empty for a bookmark type that matches none of the three branches.
        String headlineString = "";
        if(bdo.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Exhibitor")){
            Exhibitor ex = (Exhibitor)bdo;
            headlineString = ex.shortName;
        }else if(bdo.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Talk")){
            EventList ev = (EventList)bdo;
            headlineString = ev.name;
        }else if(bdo.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Product")){
            Product pr = (Product)bdo;
            headlineString = pr.name;
        }

        headline.setText(TextUtils.expandTemplate(getResources().getString(R.string.bookmark_note_dialog_title), headlineString));


        // With a note, the field is filled, which runs the watcher again with the same text. With
        // no note, the keyboard is toggled so the user can start typing at once.
        if (!TextUtils.isEmpty(note)) {
            noteText.setText(note);
        }else{
            if(noteText!=null){
                toggleSoftKeyboardForNoteText();
            }
        }
    }

    /**
     * toggleSoftInputFromWindow flips the keyboard rather than forcing it open, so calling it
     * while the keyboard is already up hides it. Focus moves to the note field either way.
     */
    private void toggleSoftKeyboardForNoteText(){
        if(noteText!=null){
            inputMethodManager.toggleSoftInputFromWindow(noteText.getApplicationWindowToken(), 0, 0);
            noteText.requestFocus();
        }
    }

    /**
     * Adds a global layout listener to the given view to use as a general keyboard visibility
     * detector.
     */
    public static void setKeyboardVisibilityListener(final View view, final KeyboardVisibilityListener keyboardVisibilityListener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {
                // This relies on the window resizing when the keyboard opens, which the fragment
                // requests with SOFT_INPUT_ADJUST_RESIZE.
                int newHeight = view.getHeight();
                // mPreviousHeight starts at 0, so the first layout only records a height. Equal
                // heights report nothing. For example, 1200 then 700 reports true, and a later
                // 1200 reports false.
                if (mPreviousHeight != 0) {
                    if (mPreviousHeight > newHeight) {
                        // Height decreased: keyboard was shown
                        keyboardVisibilityListener.onKeyboardVisibilityChanged(true);
                    } else if (mPreviousHeight < newHeight) {
                        // Height increased: keyboard was hidden
                        keyboardVisibilityListener.onKeyboardVisibilityChanged(false);
                    }
                }
                mPreviousHeight = newHeight;
            }
        });
    }

    /**
     * A callback to receive keyboard toggle events.
     */
    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }
}
