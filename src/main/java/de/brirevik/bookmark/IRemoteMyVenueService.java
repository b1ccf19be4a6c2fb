/*
 * Retrofit interface for the bookmark, ticket and user endpoints, with paths relative to the
 * endpoint that MyVenueRestClient sets. The three list methods are synchronous: they block the
 * calling thread and return Gson-parsed lists. login is asynchronous and reports through its
 * Callback. Every method takes the Authorization header value built by
 * MyVenueRestClient.getBasicAuthToken.
 */
package de.brirevik.bookmark;

import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Ticket;
import de.brirevik.data.model.User;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface IRemoteMyVenueService {
   @GET("/bookmarkBARest/merkliste")
   List<Bookmark> getBookmarks(@Header("Authorization") String basicAuthHeader);

   /**
    * Returns the server's bookmark list after the posted statuses are applied.
    * SynchronizeBookmarkTask saves this list as the new local state.
    */
   @POST("/bookmarkBARest/status")
   List<Bookmark> postBookmarks(@Header("Authorization") String basicAuthHeader, @Body List<Bookmark> bookmarks);

   @GET("/mobileTicketBARest")
   List<Ticket> getTickets(@Header("Authorization") String basicAuthHeader);

   @GET("/userBARest/user")
   void login(@Header("Authorization") String basicAuthHeader, Callback<User> cb);
}
