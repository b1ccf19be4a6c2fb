/*
 * Shows a header telling the user they are not logged in, with trailing link text that starts the
 * login flow. Building the view inflates its layout into itself and binds the message text view.
 * When the user is already logged in, it also starts the bookmark sync service. It then styles the
 * message so its final characters are clickable and drawn in the identity color.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.bookmark.BookmarkService;
import de.brirevik.cebit.R;
import de.brirevik.util.LoginUtil;
import de.brirevik.util.venuestate.VenueStateManager;

public class LoginHeaderView extends RelativeLayout {

    @InjectView(R.id.not_logged_in_message)
    TextView notLoggedHeaderText;

    public LoginHeaderView(Context context) {
        super(context);
        init();
    }

    public LoginHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_not_logged_in_view, this);
        // Must follow the inflate, because the message view only exists once the layout has been
        // added to this view.
        ButterKnife.inject(this, this);

        if (VenueStateManager.instance(getContext()).isLoggedIn()) {
            // Runs on every construction, so each new header built while logged in starts the
            // service again.
            Intent bookmarkServiceIntent = new Intent(getContext(), BookmarkService.class);
            getContext().startService(bookmarkServiceIntent);
        }

        String string = getContext().getString(R.string.myvenue_bookmarks_login_link_title);
        String substring = getContext().getString(R.string.myvenue_bookmarks_login_link_button_title);
        SpannableString ss = new SpannableString(string);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The tracker is given a fixed screen name no matter where the header is shown.
                AnalyticsHelper.myFairLoginTracker("BookmarkFragment");
                LoginUtil.login(getContext());
            }
        };

        // The link covers the last substring.length() characters of string: for 40 and 12
        // characters, the span runs from 28 to 40. string must end with the button title and be at
        // least as long, or the span marks other text or setSpan throws.
        ss.setSpan(clickableSpan, string.length() - substring.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.identity)), string.length() - substring.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        notLoggedHeaderText.setText(ss);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        notLoggedHeaderText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
