package de.brirevik.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import de.brirevik.data.io.FileService;

import java.io.File;

public class ConfigLocation {

	// String constants
	private static String TAG = "ConfigLocation";
	public static final String FORMAT_JSON = "json";
	public static final String FORMAT_ATOM = "atom";
	public static final String CONFIG_PREFS = "config_prefs";
	public static String SHARED_PREFERENCES_PREFIX = "prefs://";

	// public data fields
	public String key;
	public String url;
	public boolean writable = false;
	public String format = FORMAT_JSON;

	public Uri getFullUri(Context context, Uri baseUri, Uri writableUri) {
		Uri fullUri = null;
		if (writable) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(CONFIG_PREFS,
							android.content.Context.MODE_PRIVATE);

			fullUri = getSharedPreferencesUrl(url);
			// Seeding happens only when the key is absent, so content already saved under it is
			// left alone. The writable copy takes precedence over the base one.
			if (!sharedPreferences.contains(fullUri.toString())) {
				// Seed the preference from the writable copy if present, otherwise from the base location
				Uri fallbackUri = Uri.withAppendedPath(writableUri, url);
				// Only the path part of the writable Uri is checked on the local file system.
				File uriToFile = new File(fallbackUri.getPath());
				if(uriToFile.exists()){
					sharedPreferences.edit().putString(fullUri.toString(),
							FileService.getInstance().getContentFromFileWithUri(fallbackUri))
							.commit();
				}else{
					Uri baseUri2 = Uri.withAppendedPath(baseUri, url);
					sharedPreferences.edit().putString(fullUri.toString(),
							FileService.getInstance(context).getContentFromFileWithUri(baseUri2))
							.commit();
				}
			}
		} else {
			fullUri = Uri.withAppendedPath(baseUri, url);
		}
		return fullUri;
	}

	public static Uri getSharedPreferencesUrl(String url) {
		return Uri.parse(SHARED_PREFERENCES_PREFIX + url);
	}
}
