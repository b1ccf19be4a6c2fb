package de.brirevik.data.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;

import de.brirevik.data.io.FileService;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.model.ConfigLocation;
import de.brirevik.data.util.Logs;

import java.lang.reflect.Type;

public class JsonConverter {
	private static String TAG = "JSONConverter";

	/**
	 * A network error, an absent preference or malformed JSON is logged and yields null, not an
	 * exception. An absent preference leaves json null, which Gson turns into null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Type typeOfT, Uri path, Gson gson,
			Context context) {
		T result = null;
		try {
			String json = null;
			if ("http".equals(path.getScheme())
					|| "https".equals(path.getScheme())) {
				json = OkHttpNetworkService2.instance().get(path.toString());
			} else if ("prefs".equals(path.getScheme())) {
				SharedPreferences sp = context.getSharedPreferences(
						ConfigLocation.CONFIG_PREFS, Context.MODE_PRIVATE);
				json = sp.getString(path.toString(), null);
			} else {
				json = FileService.getInstance().getContentFromFileWithUri(path);
			}
			result = parse(typeOfT, json, gson);
		} catch (NetworkException e) {
			if (e.getMessage() != null) {
				Logs.d(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}
		return result;
	}

	public static void saveObject(Object t, Uri path, Gson gson, Context context) {
		String json = serialize(t, gson);
		SharedPreferences sp = context.getSharedPreferences(
				ConfigLocation.CONFIG_PREFS, Context.MODE_PRIVATE);
		sp.edit().putString(path.toString(), json).commit();
	}

	@SuppressWarnings("unchecked")
	private static <T> T parse(Type typeOfT, String fileContent, Gson gson) {
		return gson.fromJson(fileContent, typeOfT);
	}

	private static String serialize(Object t, Gson gson) {
		return gson.toJson(t);
	}
}
