/*
 * Banner handler that offers the update screen: it is shown while an update is pending, and
 * tapping its link opens the screen through the event bus. init must be called with a context
 * before the text or visibility methods, since they all read it.
 */
package de.brirevik.update;

import android.content.Context;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.notification.banner.IBannerNotificationHandler;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.venuestate.VenueStateManager;

/**
 * Notification to show a 'New Update' message.
 * Shown if an update is available.
 * Allows the user to start the update window easily
 */
public class UpdateBannerNotificationHandler implements
        IBannerNotificationHandler {

    private Context context;

    @Override
    public String getHeadline() {
        return context.getString(R.string.update_notification_headline);
    }

    @Override
    public String getText() {
        return context.getString(R.string.update_notification_subheadline);
    }

    @Override
    public boolean isShown() {

        // Shown when a download is available, or when an update is available and the venue state
        // allows updating; an available update on its own is not enough.
        UpdateConfig updateConfig = UpdateDAO.instance(context).getUpdateConfig();
        // if there is an update
        if (updateConfig.downloadAvailable ||
                (updateConfig.updateAvailable && VenueStateManager.instance(context).isUpdatePossible())
                ) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onLinkClick() {
        AnalyticsHelper.notificationTracker("Update");
        // Routing goes through the default EventBus using the route name "update", after the tap
        // has been tracked.
        EventBus.getDefault().post(new RouterEvent("update"));
        return false;
    }

    @Override
    public View.OnClickListener getOnCloseClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do Nothing, as Update Notification can not be closed
            }
        };
        return listener;
    }

    @Override
    public void init(Context activityContext) {
        this.context = activityContext;
    }

}
