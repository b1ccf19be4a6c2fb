package de.brirevik.data.download;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import de.brirevik.data.io.FileService;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.model.UpdateInformation;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the remote versions from an XML property list, e.g.
 * <plist><dict><key>dbVersion</key><integer>7</integer>...</dict></plist>. The keys are the field
 * names of UpdateInformation; a missing number stays 0.
 */
public class UpdatePListService {

	private final Context context;
	private final String informationUrl;

	public UpdatePListService(Context context, String informationUrl) {
		this.context = context;
		this.informationUrl = informationUrl;
	}

	/**
	 * @throws NetworkException
	 *             when the list can't be loaded or read
	 */
	public UpdateInformation getUpdate() throws NetworkException {
		Uri uri = Uri.parse(informationUrl);
		try {
			// http(s) goes to the network, anything else is read as a file, as JsonConverter does
			String plist = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
					? OkHttpNetworkService2.instance().get(informationUrl)
					: FileService.getInstance(context).getContentFromFileWithUri(uri);
			Map<String, String> values = parse(plist);
			UpdateInformation update = new UpdateInformation();
			update.dbVersion = getInt(values, "dbVersion");
			update.dbMinVersion = getInt(values, "dbMinVersion");
			update.dbSchemaVersion = values.get("dbSchemaVersion");
			update.mapVersion = getInt(values, "mapVersion");
			update.mapStyleVersion = getInt(values, "mapStyleVersion");
			update.staticContentVersion = getInt(values, "staticContentVersion");
			return update;
		} catch (NetworkException e) {
			throw e;
		} catch (Exception e) {
			// a list that can't be read counts as not available
			throw new NetworkException(150, informationUrl + ": " + e.getMessage());
		}
	}

	private static int getInt(Map<String, String> values, String key) {
		String value = values.get(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/**
	 * The key/value pairs of the plist's dictionaries; true and false become "true" and "false".
	 */
	private static Map<String, String> parse(String plist) throws XmlPullParserException, IOException {
		Map<String, String> values = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(plist));
		String key = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("key".equals(tag)) {
				key = parser.nextText();
			} else if (key != null && ("true".equals(tag) || "false".equals(tag))) {
				values.put(key, tag);
				key = null;
			} else if (key != null && !"dict".equals(tag) && !"array".equals(tag)) {
				values.put(key, parser.nextText());
				key = null;
			}
		}
		return values;
	}
}
