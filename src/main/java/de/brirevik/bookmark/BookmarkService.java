/*
 * An IntentService that runs one bookmark sync per start intent on its worker thread and then
 * broadcasts a result code. In onHandleIntent the work runs in this order: synchronize, which does
 * the server sync and then the optional delete-and-logout; then getTickets, but only when the
 * "ticket_list" property is non-empty; then sendBroadcast. Bound clients in the same process get
 * BookmarkServiceBinder, which reads the volatile synchronizing flag written by the worker thread
 * and calls BookmarkDAO directly.
 */
package de.brirevik.bookmark;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.util.Logs;
import de.brirevik.preferences.PropertyManager;
import de.brirevik.util.LoginUtil;

public class BookmarkService extends IntentService {
   private static final String TAG = "BookmarkService";
   public static final String EXTRA_USER_NAME = "extra_user_name";
   public static final String EXTRA_PASSWORD = "extra_password";
   public static final String EXTRA_DELETE_AFTER_SYNC = "extra_delete_after_sync";
   public static final String BOOKMARK_SERVICE_INTENT = "com.prisaza.dm.venue.android.BOOKMARK_SERVICE_COMPLETE_INTENT";
   public static final String BOOKMARK_SERVICE_RESULT = "bookmark_service_result";
   private final BookmarkServiceBinder mBookmarkServiceBinder = new BookmarkServiceBinder();

   public static final int RESULT_FAILED = 1;
   public static final int RESULT_SUCCESS = 0;

   /**
    * Written on the IntentService worker thread and read by binder callers on other threads, so
    * volatile is needed for them to see the current value.
    */
   private volatile boolean synchronizing;

   private Settings.BookmarkSettings bookmarkSettings;

   public BookmarkService() {
      super("BookmarkService");
      Logs.i(TAG, "Create BookmarkService");
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Read here, as the service has no context before onCreate.
      bookmarkSettings = Config.instance(this).getSettings().bookmarkSettings;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return mBookmarkServiceBinder;
   }

   @Override
   protected void onHandleIntent(final Intent intent) {
      // A null intent or an intent that arrives while the flag is set returns without any
      // broadcast, so listeners get no result for it.
      if (synchronizing || intent == null) {
         return;
      }
      synchronizing = true;
      final String userName = intent.getStringExtra(EXTRA_USER_NAME);
      final String password = intent.getStringExtra(EXTRA_PASSWORD);
      // EXTRA_DELETE_AFTER_SYNC defaults to false when the extra is absent.
      int result = synchronize(intent.getBooleanExtra(EXTRA_DELETE_AFTER_SYNC, false));
      // The ticket step runs only after a successful sync, and the broadcast result becomes
      // whatever getTickets returns.
      if (result == RESULT_SUCCESS && !TextUtils.isEmpty(PropertyManager.getInstance().getString("ticket_list"))) {
         result = getTickets(userName, password);
      }
      sendBroadcast(result);
      synchronizing = false;
   }

   private void sendBroadcast(final int result) {
      Intent i = new Intent();
      i.setAction(BOOKMARK_SERVICE_INTENT);
      i.putExtra(BOOKMARK_SERVICE_RESULT, result);
      sendBroadcast(i);
   }

   /**
    * Returns RESULT_SUCCESS only when the server sync and the optional delete both finish without
    * throwing. Any exception is caught and logged and gives RESULT_FAILED. Deleting runs after the
    * sync call, so local bookmarks are kept when the server call fails.
    */
   private int synchronize(boolean deleteAllAfterSync) {
      try {
         AnalyticsHelper.myFairBookmarkSyncTracker();
         SynchronizeBookmarkTask s = new SynchronizeBookmarkTask(getApplicationContext());
         s.synchronizeBookmarksWithServer();
         deleteBookmarksAndLogOut(deleteAllAfterSync);
         return RESULT_SUCCESS;
      } catch (NetworkException e) {
         Logs.e(getClass().getName(), "message " + e.getMessage() + "errocode:" + e.getErrorCode());
      } catch (SecurityException se) {
         Logs.e(getClass().getName(), se.getMessage());
      } catch (Exception e) {
         e.printStackTrace();
      }
      return RESULT_FAILED;
   }

   private void deleteBookmarksAndLogOut(boolean deleteAllAfterSync) {
      if(deleteAllAfterSync) {
         // Passes null here, while deleteAllBookmarks passes the configured
         // bookmarksToSynchronized list.
         BookmarkDAO.instance(this).deleteBookmarks(null);
         LoginUtil.logout(this);
      }
   }

   private int getTickets(final String userName, final String password) {
      return RESULT_FAILED;
   }

   /**
    * Local binder: clients bound in the same process cast it to IBookmarkService, and its methods
    * run on the caller's thread rather than the worker thread.
    */
   public class BookmarkServiceBinder extends Binder implements IBookmarkService {
      @Override
      public boolean areBookmarksToSynchronize() {
         return BookmarkDAO.instance(BookmarkService.this).areBookmarksToSynchronizeWithServer(bookmarkSettings.bookmarksToSynchronized);
      }

      @Override
      public boolean isSynchronizing() {
         return synchronizing;
      }

      @Override
      public int deleteAllBookmarks() {
         return BookmarkDAO.instance(getApplicationContext()).deleteBookmarks(bookmarkSettings.bookmarksToSynchronized);
      }
   }
}
