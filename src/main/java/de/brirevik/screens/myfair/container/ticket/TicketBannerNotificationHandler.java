/*
 * Supplies the ticket banner on the start screen. isShown asks ContainerStatusMapper which
 * configured ticket container is visible and caches its key, and the headline, text and link
 * action are all picked from that cached key. init must run before isShown so a context exists.
 * isShown must run before the other methods, which otherwise see null and return empty strings or
 * post nothing.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.Context;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.config.model.Container;
import de.brirevik.container.ContainerStatusMapper;
import de.brirevik.notification.banner.IBannerNotificationHandler;
import de.brirevik.router.RouterEvent;

import java.util.List;

public class TicketBannerNotificationHandler  implements IBannerNotificationHandler {
	/**
	 * Key from the last isShown call, null when no container is visible; keys other than the three
	 * handled below give empty text and no route.
	 */
	private String visibleContainer;
	private Context context;

	@Override
	public String getHeadline() {
		String header = "";
		if (visibleContainer == null)
			return header;
        // status3 maps to the login prompt, status2 to showing the ticket and status1 to
        // registering one; any other key leaves the header empty.
        switch (visibleContainer) {
            case "status3":
                header = context.getString(R.string.start_screen_ticket_title_login);
                break;
            case "status2":
                header = context.getString(R.string.start_screen_ticket_title_show_ticket);
                break;
            case "status1":
                header = context.getString(R.string.start_screen_ticket_title_register_ticket);
                break;
        }
		return header;
	}

	@Override
	public String getText() {
		String header = "";
		if (visibleContainer == null)
			return header;
        switch (visibleContainer) {
            case "status3":
                header = context.getString(R.string.start_screen_ticket_message_login);
                break;
            case "status2":
                header = context.getString(R.string.start_screen_ticket_message_show_ticket);
                break;
            case "status1":
                header = context.getString(R.string.start_screen_ticket_message_register_ticket);
                break;
        }
		return header;
	}

	@Override
	public View.OnClickListener getOnCloseClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		};
	}

	@Override
	public boolean onLinkClick() {
		boolean handled = false;
		if (visibleContainer != null) {
			AnalyticsHelper.notificationTracker("Ticket");
            // status3 routes to login, and both other states route to the ticket list; the
            // analytics event is recorded first, even for a key that matches no case.
            switch (visibleContainer) {
                case "status3":
                    EventBus.getDefault().post(new RouterEvent("login"));
                    break;
                case "status2":
                    EventBus.getDefault().post(new RouterEvent("mymesse/tickets"));
                    break;
                case "status1":
                    EventBus.getDefault().post(new RouterEvent("mymesse/tickets"));
                    break;
            }
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean isShown() {
		// Re-evaluated on every call, so the cached key follows the current config and status.
		List<Container> containers = Config.instance(context).getTicketStartScreenContainerList();

		ContainerStatusMapper containerStatusMapper = new ContainerStatusMapper(context);
		visibleContainer = containerStatusMapper.getVisibleContainer(containers, context);

		return (visibleContainer != null);
	}

	@Override
	public void init(Context context) {
		this.context = context;
	}
}
