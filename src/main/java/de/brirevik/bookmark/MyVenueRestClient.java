/*
 * Builds a single Retrofit client for IRemoteMyVenueService and the Basic auth header values its
 * calls need. The instance is created on the first instance() call, reads the endpoint from the
 * "myvenue_base_url" property at that moment, and keeps it for the process lifetime. The header
 * comes either from explicit credentials or from the stored Session, and only while
 * VenueStateManager reports the user as logged in.
 */
package de.brirevik.bookmark;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.brirevik.data.io.OkHttpNetworkService;
import de.brirevik.data.model.Session;
import de.brirevik.preferences.PropertyManager;
import de.brirevik.util.venuestate.VenueStateManager;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class MyVenueRestClient {
   private final IRemoteMyVenueService service;
   private static MyVenueRestClient instance;

   /**
    * Example: "ann" and "pw" give "ann:pw", which encodes to "Basic YW5uOnB3". NO_WRAP keeps line
    * breaks out of the header value.
    */
   public static String getBasicAuthToken(final String userName, final String password) {
      return "Basic " + Base64.encodeToString(String.format("%s:%s", userName, password).getBytes(), Base64.NO_WRAP);
   }

   public static String getBasicAuthToken(final Context context) {
      final Session session = Session.instance(context);
      final boolean loggedIn = VenueStateManager.instance(context).isLoggedIn();
      // Returns null when logged out, so the request goes out without valid credentials.
      return loggedIn ? getBasicAuthToken(session.getUserName(), session.getPassword()) : null;
   }


   public IRemoteMyVenueService getService() {
      return service;
   }

   public MyVenueRestClient() {
      // Only @Expose fields are read or written, and dates use this pattern with a literal Z.
      final Gson gson = new GsonBuilder()
         .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
          .excludeFieldsWithoutExposeAnnotation()
            .create();

      final String bookmarkServiceBaseUrl = PropertyManager.getInstance().getString("myvenue_base_url");
      // BASIC keeps the Authorization header out of the log
      RestAdapter restAdapter = new RestAdapter.Builder()
         .setLogLevel(RestAdapter.LogLevel.BASIC)
         .setEndpoint(bookmarkServiceBaseUrl)
         .setConverter(new GsonConverter(gson))
         .setClient(new OkClient(OkHttpNetworkService.getClient()))
         .build();
      service = restAdapter.create(IRemoteMyVenueService.class);
   }

   /**
    * The endpoint is read once here, so a later change to the "myvenue_base_url" property does not
    * reach the cached client.
    */
   public static MyVenueRestClient instance() {
      if (instance == null) {
         instance = new MyVenueRestClient();
      }
      return instance;
   }
}
