/*
 * Supplies a banner notification that puts the first stored ticket's id on the clipboard. init
 * must be called with a context before getHeadline, getText, isShown or onLinkClick, since each of
 * them reads that context. The banner is shown only when TicketDao holds at least one ticket. A
 * link click copies the first ticket's id under the clip label "wifipassword", shows a
 * confirmation snack only when that id is non-empty, and records a notification event.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Ticket;
import de.brirevik.notification.banner.IBannerNotificationHandler;
import de.brirevik.ui.snackbar.SnackBar;

import java.util.List;

public class WifiBannerNotificationHandler implements IBannerNotificationHandler {

    private Context activityContext;

    @Override
    public String getHeadline() {
        return activityContext.getString(R.string.wlan_notification_headline);
    }

    @Override
    public String getText() {
        return activityContext.getString(R.string.wlan_notification_subheadline);
    }

    @Override
    public boolean isShown() {
        // Reads the stored tickets on each call; a null or empty list hides the banner.
        List<Ticket> ticketList = TicketDao.instance(activityContext).getTickets();
        return (ticketList != null && ticketList.size() > 0);
    }

    @Override
    public boolean onLinkClick() {
        // pass stays empty when there are no tickets, so an empty clip is copied and the snack is
        // skipped.
        String pass = "";
        List<Ticket> ticketList = TicketDao.instance(activityContext).getTickets();
        if(ticketList.size() > 0){
            // Only the first ticket in the list is used, whatever its position means.
            pass = ticketList.get(0)._id;
        }
        ClipboardManager clipboard = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("wifipassword", pass);
        clipboard.setPrimaryClip(clip);
        // The confirmation is shown only for a non-empty copied value.
        if(!TextUtils.isEmpty(pass)){
            SnackBar.showSingleLineSnack(activityContext.getString(R.string.action_feedback_wlan_pw_copied), activityContext, 3000L);
        }
        AnalyticsHelper.notificationTracker("WIFI");
        // Returns true on every click, whether or not anything was copied.
        return true;
    }

    @Override
    public View.OnClickListener getOnCloseClickListener() {
        // Closing needs no extra action here.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public void init(Context activityContext) {
        this.activityContext = activityContext;
    }
}
