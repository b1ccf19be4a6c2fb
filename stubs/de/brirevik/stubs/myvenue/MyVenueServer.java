// Stand-in for the MyVenue REST server (login, bookmark sync, tickets and their files), on MockWebServer.
package de.brirevik.stubs.myvenue;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.mockwebserver.Dispatcher;
import com.google.mockwebserver.MockResponse;
import com.google.mockwebserver.MockWebServer;
import com.google.mockwebserver.RecordedRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Users, their bookmarks and tickets come from users.json beside this file; bookmarks live in memory. */
public class MyVenueServer extends Dispatcher {
	public static final String USERS = "stubs/de/brirevik/stubs/myvenue/users.json";
	private static MyVenueServer running;
	private final MockWebServer server = new MockWebServer();
	private JsonObject users;
	private final Map<String, Map<String, JsonObject>> bookmarks = new LinkedHashMap<>();

	private synchronized void load() throws Exception {
		try (FileReader in = new FileReader(USERS)) {
			users = new JsonParser().parse(in).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> user : users.entrySet()) {
			Map<String, JsonObject> set = new LinkedHashMap<>();
			for (JsonElement b : user.getValue().getAsJsonObject().getAsJsonArray("bookmarks")) {
				set.put(key(b.getAsJsonObject()), b.getAsJsonObject());
			}
			bookmarks.put(user.getKey(), set);
		}
	}

	/** Starts the server at the port of baseUrl (e.g. http://localhost:8091), or keeps it running; either way with fresh data. */
	public static synchronized MyVenueServer start(String baseUrl) throws Exception {
		if (running == null) {
			running = new MyVenueServer();
			running.server.setDispatcher(running);
			running.server.play(URI.create(baseUrl).getPort());
		}
		running.load();
		return running;
	}

	/** The number of requests served so far. */
	public int requestCount() {
		return server.getRequestCount();
	}

	private static String key(JsonObject bookmark) {
		return bookmark.get("type").getAsString() + "/" + bookmark.get("id").getAsString();
	}

	/** The user whose Basic credentials match the store, else null. */
	private String user(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] pair = new String(Base64.decode(authorization.substring(6).trim(), Base64.DEFAULT)).split(":", 2);
		JsonElement user = users.get(pair[0]);
		return user != null && pair.length == 2 && user.getAsJsonObject().get("password").getAsString().equals(pair[1]) ? pair[0] : null;
	}

	private JsonObject ticket(String user, String code) {
		for (JsonElement t : users.getAsJsonObject(user).getAsJsonArray("tickets")) {
			if (t.getAsJsonObject().get("registrationCode").getAsString().equals(code)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	@Override
	public synchronized MockResponse dispatch(RecordedRequest request) {
		String user = user(request.getHeader("Authorization"));
		if (user == null) {
			return new MockResponse().setResponseCode(401).addHeader("WWW-Authenticate", "Basic realm=\"MyVenue\"");
		}
		String path = request.getPath().split("\\?")[0];
		String method = request.getMethod();
		Map<String, JsonObject> set = bookmarks.get(user);
		if (method.equals("GET") && path.equals("/userBARest/user")) {
			JsonObject answer = new JsonObject();
			answer.addProperty("mail", user);
			return json(answer);
		}
		if (method.equals("POST") && path.equals("/bookmarkBARest/status")) {
			// The posted changes win: "deleted" removes the bookmark, anything else replaces it.
			for (JsonElement b : new JsonParser().parse(request.getUtf8Body()).getAsJsonArray()) {
				JsonObject bookmark = b.getAsJsonObject();
				if ("deleted".equals(bookmark.has("status") ? bookmark.get("status").getAsString() : null)) {
					set.remove(key(bookmark));
				} else {
					set.put(key(bookmark), bookmark);
				}
			}
		}
		if (path.startsWith("/bookmarkBARest/")) {
			JsonArray all = new JsonArray();
			for (JsonObject bookmark : set.values()) {
				all.add(bookmark);
			}
			return json(all);
		}
		if (method.equals("GET") && path.equals("/mobileTicketBARest")) {
			return json(users.getAsJsonObject(user).getAsJsonArray("tickets"));
		}
		String code = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.(tik|pkpass)$", "");
		JsonObject ticket = ticket(user, code);
		if (ticket == null) {
			return new MockResponse().setResponseCode(404);
		}
		if (path.startsWith("/tickets/download/")) {
			return new MockResponse().setResponseCode(302).addHeader("Location", "/files/" + code + ".tik");
		}
		if (path.startsWith("/tickets/passbook/")) {
			return new MockResponse().setResponseCode(302).addHeader("Location", "/files/" + code + ".pkpass");
		}
		if (path.endsWith(".tik")) {
			return new MockResponse().addHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><h1>"
					+ ticket.get("title").getAsString() + "</h1><p>" + code + "</p><p>"
					+ ticket.get("barcodeTextFormatted").getAsString() + "</p></body></html>");
		}
		if (path.endsWith(".pkpass")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("pass.json"));
				zip.write(ticket.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				return new MockResponse().setResponseCode(500);
			}
			return new MockResponse().addHeader("Content-Type", "application/vnd.apple.pkpass").setBody(bytes.toByteArray());
		}
		return new MockResponse().setResponseCode(404);
	}

	private static MockResponse json(JsonElement body) {
		return new MockResponse().addHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
	}
}
