// Stand-in for the Kontakt.io beacon lookup server (GET /beacon): answers from its own table of beacons and actions.
package standin;

import com.google.mockwebserver.Dispatcher;
import com.google.mockwebserver.MockResponse;
import com.google.mockwebserver.MockWebServer;
import com.google.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class KontaktBeaconServer extends Dispatcher {

	private final Map<String, String> actions = new HashMap<String, String>();
	private final MockWebServer server = new MockWebServer();

	/** Adds a beacon with its browser action url to the table. */
	public KontaktBeaconServer beacon(String uuid, int major, int minor, String actionUrl) {
		actions.put(uuid.toLowerCase() + "/" + major + "/" + minor, actionUrl);
		return this;
	}

	/** Listens on localhost at the port of the given base url (the app's setting). */
	public KontaktBeaconServer play(String baseUrl) throws IOException {
		server.setDispatcher(this);
		server.play(URI.create(baseUrl).getPort());
		return this;
	}

	public int requests() {
		return server.getRequestCount();
	}

	public void shutdown() throws IOException {
		server.shutdown();
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		URI uri = URI.create(request.getPath());
		String accept = request.getHeader("Accept");
		if (!"GET".equals(request.getMethod()) || !"/beacon".equals(uri.getPath())) {
			return new MockResponse().setResponseCode(404);
		}
		// Only the presence of an api-key header is checked here, so any value passes, while the
		// real Kontakt.io API rejects a key it does not recognise.
		if (accept == null || !accept.contains("application/vnd.com.kontakt+json") || request.getHeader("api-key") == null) {
			return new MockResponse().setResponseCode(401);
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : uri.getQuery() == null ? new String[0] : uri.getQuery().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String uuid = String.valueOf(q.get("proximity")).toLowerCase();
		String url = actions.get(uuid + "/" + q.get("major") + "/" + q.get("minor"));
		if (url == null) {
			return new MockResponse().setResponseCode(404).setBody("{\"message\":\"beacon not found\"}");
		}
		return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"proximityUUID\":\"" + uuid
				+ "\",\"major\":" + q.get("major") + ",\"minor\":" + q.get("minor") + ",\"actionsCount\":1,"
				+ "\"browserActions\":[{\"url\":\"" + url.replace("\"", "\\\"") + "\"}]}");
	}
}
