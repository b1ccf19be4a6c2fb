package de.brirevik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import de.greenrobot.event.EventBus;
import de.brirevik.bookmark.SynchronizeBookmarkTask;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Session;
import de.brirevik.router.RouterEvent;
import de.brirevik.ticket.TicketService;
import de.brirevik.ui.DmagAlertDialog;
import de.brirevik.util.venuestate.VenueStateManager;

/**
 * Static helpers for login, logout, and the cleanup of local user data between them.
 */
public class LoginUtil {

    /**
     * Offline: shows an alert offering the system settings. Logged in: asks for confirmation, then
     * posts a "logout" RouterEvent. Otherwise: posts "login" straight away.
     */
    public static void login(final Context context) {
        if (!VenueStateManager.instance(context).isConnected()) {
            String alertDialogText = "";

            // Only the wording differs between the logged-in and logged-out cases.
            if (VenueStateManager.instance(context).isLoggedIn()) {
                alertDialogText = context.getResources().getString(R.string.logout_alert_message_no_connectivity);
            } else {
                alertDialogText = context.getResources().getString(R.string.login_alert_message_no_connectivity);
            }

            DmagAlertDialog alertDialog = new DmagAlertDialog(context)
                    .setMessageText(alertDialogText)
                    .setNegativeButtonText(context.getResources().getString(R.string.login_alert_message_no_connectivity_negative_button))
                    .setPositiveButtonText(context.getResources().getString(R.string.login_alert_message_no_connectivity_positive_button))
                    .setNegativeButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system settings so the user can restore connectivity.
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    })
                    .setPositiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing, cancel
                        }
                    });
            alertDialog.show();
        } else if (VenueStateManager.instance(context).isLoggedIn()) {
            DmagAlertDialog alertDialog = new DmagAlertDialog(context)
                    .setMessageText(context.getString(R.string.dialog_logout_message))
                    .setNegativeButtonText(context.getResources().getString(R.string.cancel))
                    .setPositiveButtonText(context.getResources().getString(R.string.ok))
                    .setPositiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // start logout sequence
                            EventBus.getDefault().post(new RouterEvent("logout"));
                        }
                    })
                    .setNegativeButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing, cancel
                        }
                    });
            alertDialog.show();
        } else {
            EventBus.getDefault().post(new RouterEvent("login"));
        }
    }

    /**
     * Cleans up all credentials and all local saved user ticket data when logging out!
     *
     * @param context           context of the activity that called this method
     * @param mainThreadHandler handler of the main thread
     */
    public static void initLogout(final Context context, Handler mainThreadHandler) {

        // Cookies are cleared first so the login web page starts without the previous session.
        clearCookies(context);

        // delete local tickets and bookmarks
        TicketDao.instance(context).deleteAll();
        BookmarkDAO.instance(context).deleteAll();

        // unset credentials, update login state
        if (mainThreadHandler != null) {
            // Tickets and bookmarks are already deleted on the calling thread. Only the credential
            // reset and login state update are posted to the handler's thread.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    logout(context);
                }
            });
        } else {
            // if no handler was there, just call to logout
            logout(context);
        }

    }

    public static void setCredentials(String userName, String password, Context context) {
        Session.instance(context).setCredentials(userName, password);
    }

    /**
     * Passing nulls clears the stored credentials. The login state update must come after this so
     * it sees them cleared.
     */
    public static void logout(Context context) {
        setCredentials(null, null, context);
        VenueStateManager.instance(context).updateLoginState();
    }

    /**
     * CookieSyncManager.createInstance has to run before CookieManager is used on older Android
     * versions.
     */
    public static void clearCookies(Context context) {

        //Clear old cookies for login webpage
        CookieSyncManager.createInstance(context);
        CookieManager cookieMan = CookieManager.getInstance();
        cookieMan.removeAllCookie();

    }

    /**
     * Does all the login stuff and prepares the user. Synchronizes tickets and bookmarks
     *
     * @param username user name
     * @param token    password or authentication token
     * @param activity current activity
     * @return true if tickets successfully synchronized
     */
    public static boolean onLoginSuccessful(String username, String token, Activity activity) {

        // Credentials are set before either sync starts. Both syncs run in turn on the calling
        // thread. Only the ticket result decides the return value; the bookmark result is dropped.
        setCredentials(username, token, activity);

        boolean ticketResult = false;

        SynchronizeBookmarkTask bookmarkTask = new SynchronizeBookmarkTask(activity.getApplicationContext());
        bookmarkTask.synchronizeBookmarksWithServer();

        TicketService instance = TicketService.getInstance(activity.getApplicationContext());
        ticketResult = instance.synchronize();

        return ticketResult;
    }

    /**
     * Receives true after a completed logout, and false when the bookmark sync failed or threw. It
     * is always called through the main thread handler.
     */
    public interface LogoutSequenceListener {
        public void logoutSequenceFinished(Boolean success);
    }

    /**
     * Must be called on a thread with a Looper, normally the main thread. new Handler() binds to
     * the calling thread, and all results are posted there. Only RuntimeException is caught.
     */
    public static void startLogoutSequence(final LogoutSequenceListener listener, final Context context) {
        // catch potential exceptions, e.g. socket timeouts, which cause crashes
        // when called on main thread

        // handler to run tasks on main thread
        final Handler mainThreadHandler = new Handler();

        new Thread("Logout-Sequence-Thread") {
            public void run() {
                // synchronize existing bookmarks
                try {
                    SynchronizeBookmarkTask bookmarkTask = new SynchronizeBookmarkTask(context.getApplicationContext());
                    // Logout goes ahead only after a successful sync, so local bookmarks are
                    // deleted only once they were synchronized.
                    if (bookmarkTask.synchronizeBookmarksWithServer()) {

                        // call initLogout directly, so all writing operations are on
                        // background thread
                        initLogout(context, mainThreadHandler);

                        // post on main thread to perform any actions on UI thread
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Queued after the logout() runnable posted by initLogout on the
                                // same handler. The listener therefore runs after credentials are
                                // cleared.
                                if (listener != null) {
                                    listener.logoutSequenceFinished(true);
                                }
                            }
                        });

                    } else {
                        // sync was not successful -> notify user and give choice
                        // to logout anyway or try again

                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Lets the user log out anyway without a sync.
                                onSyncFailedOnLogout(context);
                                if (listener != null) {
                                    listener.logoutSequenceFinished(false);
                                }
                            }
                        });


                    }


                } catch (RuntimeException e) {
                    // exception occurred while synchronizing bookmarks on
                    // logout
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSyncFailedOnLogout(context);
                            if (listener != null) {
                                listener.logoutSequenceFinished(false);
                            }
                        }
                    });


                }
            }

        }.start();
    }

    /**
     * OK logs out without syncing, so unsynced bookmarks are deleted. onClick runs on the main
     * thread, so the handler created there posts back to it.
     */
    public static void onSyncFailedOnLogout(final Context context) {

        DmagAlertDialog alertDialog = new DmagAlertDialog(context)
                .setMessageText(context.getString(R.string.dialog_logout_no_sync_message))
                .setNegativeButtonText(context.getResources().getString(R.string.cancel))
                .setPositiveButtonText(context.getResources().getString(R.string.ok))
                .setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // catch potential exceptions, e.g. socket timeouts,
                        // which cause crashes
                        // when called on main thread

                        // handler to run tasks on main thread
                        final Handler mainThreadHandler = new Handler();

                        // Deletion runs off the main thread. logout() itself is posted back
                        // through the handler.
                        new Thread("Logout-Thread") {
                            public void run() {

                                initLogout(context, mainThreadHandler);

                            }
                        }.start();

                    }
                })
                .setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing, cancel
                    }
                });
        alertDialog.show();

    }

}
