package de.brirevik.bookmark;

import android.content.Context;

import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.model.Bookmark;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.preferences.PropertyManager;

import java.util.List;

/**
 * Synchronizes the locally stored bookmarks with the server.
 * The local bookmarks are posted to the server and afterwards replaced by the bookmarks the server returns.
 */
public class SynchronizeBookmarkTask {
   public static final String TAG = "SynchronizeBookmarkTask";
   private static int timeOut = 100000;
   private Context context;
   String bookmarkServiceBaseUrl;
   String bookmarkGetAllUri;

   String bookmarkSynchronizeUri;

   public static final String bookmarkArray = "bookmarks";
   public static final String id = "id";
   public static final String mail = "mail";
   public static final String type = "type";
   public static final String status = "status";
   public static final String text = "text";
   public static final String label = "label";

   private final Settings.BookmarkSettings bookmarkSettings;

   public SynchronizeBookmarkTask(Context context) {
      this.context = context;
      bookmarkServiceBaseUrl = PropertyManager.getInstance().getString("myvenue_base_url");

      bookmarkGetAllUri = PropertyManager.getInstance().getString("bookmark_getall_uri");
      bookmarkSynchronizeUri = PropertyManager.getInstance().getString("bookmark_synchronize_uri");

      bookmarkSettings = Config.instance(context).getSettings().bookmarkSettings;
   }

   /**
    * Posts the local bookmarks to the server, saves the returned bookmarks, deletes the local bookmarks
    * the server did not return and triggers a reminder update.
    *
    * @return always true; failures are thrown
    */
   public boolean synchronizeBookmarksWithServer() throws NetworkException {
      // Order matters: pending bookmarks are read first, then every bookmark of these types is
      // flagged as not synchronized. Saving the server's list below clears the flag again.
      List<Bookmark> bookmarksToSave = BookmarkDAO.instance(context).getBookmarksToSynchronizeWithServer(bookmarkSettings.bookmarksToSynchronized);
      BookmarkDAO.instance(context).markAllBookmarksAsNotSnychronized(bookmarkSettings.bookmarksToSynchronized);
      List<Bookmark> bookmarksFromServer = updateServerBookmarks(bookmarksToSave);
      for (Bookmark bookmark : bookmarksFromServer) {
         bookmark.alreadySynchronized = true;
         BookmarkDAO.instance(context).save(bookmark);
      }

      // Removes every local bookmark that the server did not return.
      BookmarkDAO.instance(context).deleteBookmarksMarkedAsNotSynchronized(bookmarkSettings.bookmarksToSynchronized);
      // Runs only after a successful sync; a thrown exception skips the delete and this update.
      NotificationUtils.triggerReminderUpdate(context);
      return true;
   }


   /**
    * Requests all bookmarks of the logged in user from the server.
    *
    * @return the bookmarks from the server
    */
   private List<Bookmark> getAllBookmarksFromServer() throws NetworkException {
      String basicAuthHeader = MyVenueRestClient.getBasicAuthToken(context);
      return MyVenueRestClient.instance().getService().getBookmarks(basicAuthHeader);
   }

   /**
    * Posts the given list and returns the server's list. The header is null when the user is not
    * logged in.
    */
   public List<Bookmark> updateServerBookmarks(final List<Bookmark> bookmarkList) {
      String basicAuthHeader = MyVenueRestClient.getBasicAuthToken(context);
      return MyVenueRestClient.instance().getService().postBookmarks(basicAuthHeader, bookmarkList);
   }
}
