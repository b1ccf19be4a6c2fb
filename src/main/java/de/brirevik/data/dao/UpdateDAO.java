/*
 * Loads update settings, update configuration, CMS page content and app events from JSON sources
 * through JsonConverter, and keeps most results cached in one shared instance. Settings for a key
 * are found by asking ConfigLocationDAO for that key's location, resolving it to a URI, parsing
 * it, and storing it in a map. CMS content is read from a path built from the CMS settings and
 * kept until clearCaches; page lookups load it on demand and set the CMS base URL on the page they
 * return. Objects are saved only to locations flagged writable.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.brirevik.data.R;
import de.brirevik.data.download.UpdatePListService;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.json.JsonConverter;
import de.brirevik.data.model.ConfigLocation;
import de.brirevik.data.model.UpdateInformation;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.model.appinapp.AppEvent;
import de.brirevik.data.model.staticcontent.CmsContent;
import de.brirevik.data.model.staticcontent.CmsUpdateInformation;
import de.brirevik.data.model.staticcontent.Content;
import de.brirevik.data.model.staticcontent.Copy;
import de.brirevik.data.model.staticcontent.Link;
import de.brirevik.data.model.staticcontent.Page;
import de.brirevik.data.model.staticcontent.PagesContentDeserializer;
import de.brirevik.data.model.staticcontent.PagesCopyDeserializer;
import de.brirevik.data.model.staticcontent.PagesLinkDeserializer;
import de.brirevik.data.model.staticcontent.PagesTitleDeserializer;
import de.brirevik.data.model.staticcontent.Title;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.data.util.ConnectivityUtil;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateDAO {
	private static final String TAG = "UpdateDAO";
	public static final String INFO_PAGES = "info";
	public static final String HIGHLIGHT_PAGES = "highlights";
	/**
	 * Keys passed to ConfigLocationDAO; UPDATE_CMS and UPDATE_APPINAPP select settings used here,
	 * and UPDATE_CONFIG selects the file parsed by getUpdateConfig.
	 */
	public static final String UPDATE_APPINAPP = "update_appinapp";

	public static final String UPDATE_MAPSTYLE = "update_mapstyle";

	public static final String UPDATE_CMS = "update_cms";
	public static final String UPDATE_MAP = "update_map";
	public static final String UPDATE_CONTENT = "update_content";
	public static final String UPDATE_CONFIG = "update_config";

	/**
	 * Created on the first instance() call and shared after that, so every cache below is shared
	 * by all callers.
	 */
	private static UpdateDAO instance;

	private Gson gson;
	/**
	 * Asset root passed with writableURI to ConfigLocation.getFullUri when a location is resolved.
	 */
	public static final Uri BASE_URI = Uri.parse("file:///android_asset/");

	/**
	 * Settings cache per key; a null parse result is stored too, so a later lookup for that key
	 * returns null without reading again.
	 */
	private Map<String, UpdateTaskSettings> updateSettings = new HashMap<String, UpdateTaskSettings>();

	private final String UPDATE = "update";
	private CmsUpdateInformation cmsUpdateInformation;
	/**
	 * File URI of the "config" directory under the app's private files directory.
	 */
	private final Uri writableURI;
	private CmsContent cms;

	private UpdateConfig updateConfig;
	private UpdateInformation updateInformation;

	private Context context;

	public UpdateDAO(Context context) {
		this.context = context;
		this.writableURI = Uri.fromFile(new File(context.getFilesDir()
				.getAbsolutePath() + "/config"));
	}

	public static final UpdateDAO instance(Context context) {
		if (instance == null) {
			// Uses the application context so the long-lived instance does not keep the caller's
			// context.
			instance = new UpdateDAO(context.getApplicationContext());
		}
		return instance;
	}

	private Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().create();
		}
		return gson;
	}

	/**
	 * Returns a CMS Page object describing a special static page. The page must
	 * be defined in the cms json and have the id given by the identifier. The
	 * base url will be set in the returned page for later usage.
	 * 
	 * @param identifier
	 *            The identifier of the static page
	 * @return The CMS page object which references the static page
	 */
	public Page getStaticPages(String identifier) {
		// Loads the content on first use; if loading fails, cms stays null and the method returns
		// null.
		if (cms == null) {
			cms = getCmsContent();
		}
		if (cms != null) {
			for (Page page : cms.pages) {
				// Only the direct children of the top-level page with id "static_pages" are
				// searched, one level deep, unlike getStaticPageById.
				if ("static_pages".equals(page.id)) {
					for (Page p : page.pages) {
						if (identifier.equals(p.id)) {
							// Sets the field on the cached page object itself, so it stays set for
							// later callers until clearCaches drops the content.
							p.baseUrl = cms.baseUrl;
							return p;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns a Page by its id. This call is recursive and nested pages are
	 * recursively searched for the given page.
	 * 
	 * @param identifier
	 *            The id of the searched page.
	 * @return The searched page or null if the id is not found
	 */
	public Page getStaticPageById(String identifier) {
		if (cms == null) {
			cms = getCmsContent();
		}
		if (cms != null) {
			for (Page page : cms.pages) {
				// Top-level pages are searched in list order, and the first match found
				// depth-first wins.
				Page checked = checkPageId(identifier, page);
				if (checked != null) {
					checked.baseUrl = cms.baseUrl;
					return checked;
				}
			}
		}
		return null;
	}

	private Page checkPageId(String identifier, Page page) {
		// Returns the page when ids match; otherwise searches the children and returns null for a
		// page without children. For a tree a→b→c and identifier "c", a and b fail and the call on
		// c returns c.
		if (!identifier.equals(page.id)) {
			if (page.pages == null || page.pages.isEmpty()) {
				return null;
			} else {
				for (Page p : page.pages) {
					Page checked = checkPageId(identifier, p);
					if (checked != null) {
						return checked;
					}
				}
			}
			return null;
		}
		return page;
	}

	public UpdateTaskSettings getUpdateTaskSettings(String key) {
		UpdateTaskSettings settings = null;
		// A hit also covers a null that was cached earlier.
		if (updateSettings.containsKey(key)) {
			settings = updateSettings.get(key);
		} else {
			ConfigLocation location = ConfigLocationDAO.instance(context)
					.getLocation(key);
			// Both roots are passed so the location can resolve against the assets or the writable
			// config directory.
			Uri fullUri = location.getFullUri(context, BASE_URI, writableURI);
			settings = (UpdateTaskSettings) JsonConverter.getObject(
					UpdateTaskSettings.class, fullUri, getGson(), context);

			try {
				if (settings.remoteUrl
						.equals("pages_46233744c29cfdca335be6695a352231_1423236352 3")) {
					settings.remoteUrl = "https://app.cms.example/cms_data/5_1423234061860/pages.zip";
				}
			} catch (NullPointerException e) {
				Logs.e(TAG, "settings with key " + key + " is null");
			}

			updateSettings.put(key, settings);
		}
		return settings;
	}

	public UpdateConfig getUpdateConfig() {
		// Only a non-null result is cached, so a failed load is tried again on the next call.
		if (updateConfig != null) {
			return updateConfig;
		}

		ConfigLocation location = ConfigLocationDAO.instance(context)
				.getLocation(UPDATE_CONFIG);
		Uri fullUri = location.getFullUri(context, BASE_URI, writableURI);
		updateConfig = (UpdateConfig) JsonConverter.getObject(
				UpdateConfig.class, fullUri, getGson(), context);
		return updateConfig;
	}

	public CmsUpdateInformation getCmsUpdateInformation(boolean cached) {
		// cached=false always reloads; cached=true reloads only when nothing is stored yet.
		if (!cached || cmsUpdateInformation == null) {

			// Returns null without clearing the field, so an earlier value stays cached for later
			// cached calls.
			if (!ConnectivityUtil.isUpdatePossible(context)) {
				return null;
			}

			UpdateTaskSettings settings = getUpdateTaskSettings(UPDATE_CMS);
			if (settings == null) {
				Logs.e(TAG,
						"settings null in UpdateTaskSettings for key update_cms");
				return null;
			}

			// The 'Z' in the pattern is quoted, so it is matched as literal text and not read as a
			// time zone.
			Gson gson = new GsonBuilder().setDateFormat(
					"yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").create();

			cmsUpdateInformation = (CmsUpdateInformation) JsonConverter
					.getObject(CmsUpdateInformation.class,
							Uri.parse(settings.informationUrl), gson, context);
		}
		return cmsUpdateInformation;
	}

	public CmsContent getCmsContent() {
		if (cms == null) {
			UpdateTaskSettings settings = getUpdateTaskSettings(UPDATE_CMS);
			if (settings == null) {
				Logs.e(TAG,
						"settings null in UpdateTaskSettings for key update_cms");
				return null;
			}
			// The deserializers for Title, Copy, Content and Link are given the context when they
			// are created.
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
					.registerTypeAdapter(Title.class,
							new PagesTitleDeserializer(context))
					.registerTypeAdapter(Copy.class,
							new PagesCopyDeserializer(context))
					.registerTypeAdapter(Content.class,
							new PagesContentDeserializer(context))
					.registerTypeAdapter(Link.class,
							new PagesLinkDeserializer(context)).create();

			// With baseUrl B, path P and file F the file read is B/P/F, and cms.baseUrl is set to
			// B/P, the folder that holds the file.
			Uri uri = Uri.parse(settings.baseUrl);
			uri = Uri.withAppendedPath(uri, settings.path);
			Uri cmsFile = Uri.withAppendedPath(uri, settings.file);
			cms = (CmsContent) JsonConverter.getObject(CmsContent.class,
					cmsFile, gson, context);
			if (cms != null) {
				cms.baseUrl = uri.toString();
			}
		}
		return cms;
	}

	@SuppressWarnings("unchecked")
	public List<AppEvent> getAppEvents() {
		UpdateTaskSettings settings = getUpdateTaskSettings(UPDATE_APPINAPP);
		Uri url = Uri.parse(settings.baseUrl);
		String ad = "www/data/sap/event_^1.json";
		// Replaces ^1 with the locale_language string resource; for "de" the path becomes
		// www/data/sap/event_de.json.
		ad = TextUtils.expandTemplate(ad,
				context.getString(R.string.locale_language)).toString();
		url = Uri.withAppendedPath(url, ad);

		// The TypeToken keeps the generic element type, so Gson builds AppEvent objects and not
		// plain maps.
		Type type = new TypeToken<ArrayList<AppEvent>>() {
		}.getType();
		// This format has minute precision and no seconds part.
		Gson gson = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm")
				.create();

		List<AppEvent> events = (List<AppEvent>) JsonConverter.getObject(type,
				url, gson, context);
		return events;
	}

	/**
	 * Saves the given Object to the location defined in locationType. The type
	 * must be a key in the location json. The location must be with writable on
	 * true.
	 * 
	 * @param locationType
	 *            The type of the location of the object
	 * @param object
	 *            The object to save
	 */
	public void save(String locationType, Object object) {
		ConfigLocation location = ConfigLocationDAO.instance(context)
				.getLocation(locationType);
		// A location that is not writable is only logged; nothing is written.
		if (!location.writable) {
			Logs.e(TAG, "File with key:" + locationType + " is not writable");
		} else {
			// The target comes from location.url through getSharedPreferencesUrl, not from
			// getFullUri as for reading.
			Uri preferencesUrl = ConfigLocation
					.getSharedPreferencesUrl(location.url);
			JsonConverter.saveObject(object, preferencesUrl, getGson(), context);
		}
	}

	public void clearCaches() {
		// Only the CMS content is dropped; settings, the update config and CMS update information
		// stay cached.
		cms = null;
	}

	public UpdateInformation getUpdateInformation(UpdateTaskSettings settings) {
		UpdateInformation update = null;

		try {
			UpdatePListService updatePListService;
			// A NetworkException from building the service or from getUpdate is logged and the
			// method returns null; the result is not cached.
			updatePListService = new UpdatePListService(context,
					settings.informationUrl);
			update = updatePListService.getUpdate();
			return update;
		} catch (NetworkException e) {
			Log.d("UpdateDAO", e.getMessage());
		}

		return update;
	}
}
