/*
 * Reads the locations.json asset into a list of ConfigLocation once, keeps it in a process-wide
 * singleton and finds entries by key. instance must be called before any lookup, because it sets
 * the static Context that the asset read uses, and each call replaces that Context.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.brirevik.data.json.JsonConverter;
import de.brirevik.data.model.ConfigLocation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigLocationDAO {

    public static final Uri CONFIG_LOCATION_URL = Uri.parse("file:///android_asset/");
    private String CONFIG_LOCATION_FILENAME = "locations.json";

    private static ConfigLocationDAO instance;
    private List<ConfigLocation> locations;
    private Gson gson;
    private static Context context;

    public static ConfigLocationDAO instance(Context applicationContext) {
        context = applicationContext;
        if (instance == null) {
            instance = new ConfigLocationDAO();
        }
        return instance;
    }

    public List<ConfigLocation> getConfigLocations() {
        if (locations == null) {
            Type listType = new TypeToken<ArrayList<ConfigLocation>>() {
            }.getType();
            Uri resource = Uri.withAppendedPath(CONFIG_LOCATION_URL, CONFIG_LOCATION_FILENAME);
            // The list is cached only when this returns non-null, so a failed read is retried on
            // the next call.
            locations = (List<ConfigLocation>) JsonConverter.getObject(listType, resource, getGson(), context);
        }
        return locations;
    }

    public ConfigLocation getLocation(String key) {

        List<ConfigLocation> locations = getConfigLocations();
        // A missing or unreadable asset gives null here rather than an exception.
        if (locations == null) {
            return null;
        } else {

            for (ConfigLocation location : locations) {
                if (location.key.equals(key)) {
                    return location;
                }
            }

            // Builds the key list for the error message; keys a and b give "<a>,<b>,".
            String knownValues = "";
            for (ConfigLocation location : locations) {
                knownValues += "<" + location.key + ">,";
            }

            throw new RuntimeException("location not found:<" + key + "> in " + knownValues);
        }
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

}
