/*
 * Lazily loads app configuration from JSON and caches each section in a field after the first
 * read. Each getter maps its key through ConfigLocationDAO to a URI, built from the asset base URI
 * and the writable files/config directory. It then parses that URI with JsonConverter, using a
 * Gson that sends every String value through ResourceDeserializer. Getters that check for null
 * read again when the last read gave null, while getFilter also caches null. save writes an object
 * back only when the key's location is marked writable. It does not replace a cached field, so
 * getters keep returning the cached object.
 */
package de.brirevik.config;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.brirevik.analytics.Profile;
import de.brirevik.config.model.Container;
import de.brirevik.config.model.ResourceDeserializer;
import de.brirevik.data.dao.ConfigLocationDAO;
import de.brirevik.data.json.JsonConverter;
import de.brirevik.data.model.ConfigLocation;
import de.brirevik.data.model.Filter;
import de.brirevik.data.util.Logs;
import de.brirevik.notification.banner.IBannerNotificationHandler;
import de.brirevik.notification.banner.NotificationBanner;
import de.brirevik.router.Route;
import de.brirevik.screens.Link;
import de.brirevik.screens.dispatcher.container.Dispatcher;
import de.brirevik.smartad.SmartAdConfig;
import de.brirevik.social.SocialShare;
import de.brirevik.util.TypeFaces;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
   public static final String TAG = "Config";
   public static final Uri BASE_URI = Uri.parse("file:///android_asset/");

   public static final String SMARTAD = "smartad";
   public static final String ROUTES = "routes";
   public static final String CUSTOM_ROUTES = "custom_routes";
   public static final String SETTINGS = "settings";
   public static final String PROGRAMDISPATCHER = "programdispatcher";
   public static final String PROGRAMDISPATCHERSTARTSCREEN = "programdispatcherstartscreen";
   public static final String NAVIGATION = "navigation";
   public static final String STARTSCREEN = "startscreen";
   public static final String TICKET_STARTSCREEN = "ticket_startscreen";
   public static final String ANALYTICS = "analytics";
   public static final String SOCIALSHARE = "socialshare";
   public static final String NOTIFICATIONBANNER = "notificationbanner";

   public static final String NOTIFICATION_BANNER_UPDATE = "update";

   /**
    * Process-wide instance, created by instance() with the application context.
    */
   private static Config instance;

   private Context context;

   private List<Route> routes;
   private List<Route> customRoutes;
   private Settings settings;
   private List<Dispatcher> programDispatcherItems;
   private List<Dispatcher> startScreenProgramDispatcherItems;

   private List<Link> navigationItems;
   private List<Container> startScreenContainerList;
   private List<Container> ticketStartScreenContainerList;
   private SmartAdConfig smartAdConfig;
   private Profile analyticsProfile;
   private List<SocialShare> socialShares;
   private List<NotificationBanner> notificationBanners;
   /**
    * Caches filter lists by config key. Because lookup uses containsKey, a key whose read returned
    * null stays cached as null and is never read again.
    */
   private Map<String, List<Filter>> filterMap = new HashMap<>();
   @NonNull
   private final Uri writableURI;
   private Gson gson;

   private Gson getGson() {
      if (gson == null) {
         gson = new GsonBuilder().registerTypeAdapter(String.class, new ResourceDeserializer(context.getApplicationContext())).create();
      }
      return gson;
   }

   /**
    * Public, so callers can bypass the singleton. Such instances keep whatever context they are
    * given and have their own caches.
    */
   public Config(final Context context) {
      this.context = context;
      this.writableURI = Uri.fromFile(new File(context.getFilesDir().getAbsolutePath() + "/" + "config"));
   }

   /**
    * Wrapping in getApplicationContext keeps the long-lived singleton from holding an Activity.
    */
   public static Config instance(Context context) {
      if (instance == null) {
         instance = new Config(context.getApplicationContext());
      }
      return instance;
   }

   /**
    * When the location is not writable, this only logs and writes nothing. Otherwise the
    * location's url is turned into a shared-preferences URI and the object is written with the
    * given Gson.
    */
   public void save(final String key, final Object object, Gson gson) {
      final ConfigLocation location = getConfigLocation(key);
      if (!location.writable) {
         Logs.e(TAG, "File with key:" + key + " is not writable");
      } else {
         final Uri prefsUri = ConfigLocation.getSharedPreferencesUrl(location.url);
         JsonConverter.saveObject(object, prefsUri, gson, context);
      }
   }

   public void save(final String key, final Object object) {
      save(key, object, getGson());
   }


   public List<Route> getRoutes() {
      // A null result, such as a failed read, leaves the field null, so the next call tries the
      // read again.
      if (routes == null) {
         // The anonymous TypeToken subclass keeps the generic ArrayList<Route> type at runtime so
         // Gson builds Route elements.
         Type listType = new TypeToken<ArrayList<Route>>() {
         }.getType();
         routes = (List<Route>) JsonConverter.getObject(listType, getUri(ROUTES), getGson(), context);
      }
      return routes;
   }

   public List<Route> getCustomRoutes() {
      if (customRoutes == null) {
         Type listType = new TypeToken<ArrayList<Route>>() {
         }.getType();
         customRoutes = (List<Route>) JsonConverter.getObject(listType, getUri(CUSTOM_ROUTES), getGson(), context);
      }
      return customRoutes;
   }

   public Settings getSettings() {
      if (settings == null) {
         settings = (Settings) JsonConverter.getObject(Settings.class, getUri(SETTINGS), getGson(), context);
      }
      return settings;
   }

   public List<Dispatcher> getProgramDispatcherItems() {
      if (programDispatcherItems == null) {
         Type listType = new TypeToken<ArrayList<Dispatcher>>() {
         }.getType();
         programDispatcherItems = (List<Dispatcher>) JsonConverter.getObject(listType, getUri(PROGRAMDISPATCHER), getGson(), context);
      }
      return programDispatcherItems;
   }

   public List<Dispatcher> getProgramDispatcherItemsForStartScreen() {
      if (startScreenProgramDispatcherItems == null) {
         Type listType = new TypeToken<ArrayList<Dispatcher>>() {}.getType();
         startScreenProgramDispatcherItems = (List<Dispatcher>) JsonConverter.getObject(listType, getUri(PROGRAMDISPATCHERSTARTSCREEN), getGson(), context);
      }
      return startScreenProgramDispatcherItems;
   }

   public List<Link> getNavigationItems() {
      if (navigationItems == null) {
         Type listType = new TypeToken<ArrayList<Link>>() {
         }.getType();
         navigationItems = (List<Link>) JsonConverter.getObject(listType, getUri(NAVIGATION), getGson(), context);
      }
      return navigationItems;
   }

   public List<Container> getStartScreenContainerList() {
      if (startScreenContainerList == null) {
         Type listType = new TypeToken<ArrayList<Container>>() {
         }.getType();
         startScreenContainerList = (List<Container>) JsonConverter.getObject(listType, getUri(STARTSCREEN), getGson(), context);
      }
      return startScreenContainerList;
   }

   public List<Container> getTicketStartScreenContainerList() {
      if (ticketStartScreenContainerList == null) {
         Type listType = new TypeToken<ArrayList<Container>>() {
         }.getType();
         ticketStartScreenContainerList = (List<Container>) JsonConverter.getObject(listType, getUri(TICKET_STARTSCREEN), getGson(), context);
      }
      return ticketStartScreenContainerList;
   }

   public Typeface getFont() {
      return TypeFaces.get(context.getApplicationContext());
   }

   public SmartAdConfig getSmartAdConfig() {
      if (smartAdConfig == null) {
         smartAdConfig = (SmartAdConfig) JsonConverter.getObject(SmartAdConfig.class, getUri(SMARTAD), getGson(), context);
      }
      return smartAdConfig;
   }

   public Profile getAnalyticsProfile() {
      if (analyticsProfile == null) {
         analyticsProfile = (Profile)JsonConverter.getObject(Profile.class, getUri(ANALYTICS), getGson(), context);
      }
      return analyticsProfile;
   }

   public List<SocialShare> getSocialShare() {
      if (socialShares == null) {
         Type listType = new TypeToken<ArrayList<SocialShare>>() {}.getType();
         socialShares = (List<SocialShare>) JsonConverter.getObject(listType, getUri(SOCIALSHARE), getGson(), context);
      }
      return socialShares;
   }

   public List<NotificationBanner> getNotificationBanners() {
      if (notificationBanners == null) {
         Type listType = new TypeToken<ArrayList<NotificationBanner>>() {}.getType();
         // Banners use a Gson that skips fields without @Expose. setBannerNotificationAlreadyShown
         // saves with the same settings so that read and write cover the same fields.
         Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, new ResourceDeserializer(context.getApplicationContext()))
            .excludeFieldsWithoutExposeAnnotation()
            .create();
         notificationBanners = (List<NotificationBanner>) JsonConverter.getObject(listType, getUri(NOTIFICATIONBANNER), gson, context);
         // A null read iterates an empty list, and notificationBanners stays null, so the read is
         // tried again next call.
         for (NotificationBanner notification : notificationBanners != null ? notificationBanners : new ArrayList<NotificationBanner>()) {
            if (notification.handler != null) {
               // Only banners that name a handler get one. clazz stays null when the class cannot
               // be loaded or instantiated.
               notification.clazz = getClazz(notification);
            }
         }
      }
      return notificationBanners;
   }

   /**
    * Changes the first banner whose key matches, on the cached list itself, and then saves the
    * whole list. Nothing happens when the list is null or no key matches.
    */
   public void setBannerNotificationAlreadyShown(String key, boolean alreadyShown) {
      List<NotificationBanner> notificationBanners = getNotificationBanners();
      if (notificationBanners != null) {
         for (NotificationBanner n : notificationBanners) {
            if (n.key.equals(key)) {
               Gson gson = new GsonBuilder()
                  .registerTypeAdapter(String.class, new ResourceDeserializer(context.getApplicationContext()))
                  .excludeFieldsWithoutExposeAnnotation()
                  .create();
               n.alreadyShown = alreadyShown;
               save(NOTIFICATIONBANNER, notificationBanners, gson);
               return;
            }
         }
      }
   }


   /**
    * Loads the class named by handler and creates it through its no-argument constructor. The
    * three caught failures are logged and give null.
    */
   private IBannerNotificationHandler getClazz(NotificationBanner notification) {
      try {
         final Class<?> aClass = Class.forName(notification.handler);
         return (IBannerNotificationHandler) aClass.newInstance();
      } catch (ClassNotFoundException e) {
         Log.e("IntentBuilder", "Fragment in JSON not found.");
      } catch (InstantiationException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * @param name the config key the filters are read from
    * @return The list of filter for this key, cached after the first read
    */
   public List<Filter> getFilter(String name) {
      if (!filterMap.containsKey(name)) {
         Type listType = new TypeToken<ArrayList<Filter>>() {}.getType();
         List<Filter> filters =  (List<Filter>) JsonConverter.getObject(listType, getUri(name), getGson(), context);
         filterMap.put(name, filters);
      }
      return filterMap.get(name);
   }

   /**
    * ConfigLocation chooses the final URI from the asset base and the writable directory for this
    * key.
    */
   private Uri getUri (final String key) {
      return getConfigLocation(key).getFullUri(context.getApplicationContext(), BASE_URI, writableURI);
   }

   private ConfigLocation getConfigLocation (final String key) {
      return ConfigLocationDAO.instance(context).getLocation(key);
   }
}
