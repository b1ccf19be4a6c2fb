/*
 * Footer for the ticket list whose text ends in a colored, tappable link that opens the
 * more-information page in a modal web view. Each constructor inflates the footer layout into this
 * view, binds moreInfo and builds the styled text, so the view is complete right after
 * construction.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import de.greenrobot.event.EventBus;
import de.brirevik.cebit.R;
import de.brirevik.router.RouterEvent;

public class TicketFooterView extends RelativeLayout {

    public String moreInfoURL = "http://www.tradefair.example/de/tickets/";

    @InjectView(R.id.ticket_more_information_message_text) TextView moreInfo;

    public TicketFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TicketFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TicketFooterView(Context context) {
        super(context);
        init();
    }

    protected void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.custom_ticket_footer_view, this);
        ButterKnife.inject(this, this);
        setMoreInfoView();
    }

    private void setMoreInfoView(){
        String message = getContext().getString(R.string.myvenue_tickets_venue_link_title) +
            " "+ getContext().getString(R.string.myvenue_tickets_venue_link_title_link);
        String redMessage =  getContext().getString(R.string.myvenue_tickets_venue_link_title_link);

        SpannableString ss = new SpannableString(message);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Bundle b = new Bundle();
                b.putString("webview_url", getResources().getString(R.string.url_more_info_ticket));
                b.putString("webview_content_type", "staticpage");
                b.putString("webview_title", getContext().getString(de.brirevik.data.R.string.venue_title));
                // This view only posts the request with URL, content type and title; navigation
                // happens wherever RouterEvent is consumed.
                EventBus.getDefault().post(new RouterEvent("webview_modal", b));
            }
        };
        // The spans cover the last redMessage.length() characters, which is the appended link
        // text. With title "More info" and link "here", the message "More info here" has length
        // 14, so 14-4 gives the range 10..14.
        ss.setSpan(clickableSpan, message.length()-redMessage.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.identity)), message.length()-redMessage.length(), message.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moreInfo.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would not respond to taps.
        moreInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
