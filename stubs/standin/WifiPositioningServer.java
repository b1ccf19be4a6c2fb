// Stand-in for the venue's Wi-Fi positioning server (POST wifi_positioning_url): answers the position of the access point the device is on.
package standin;

import com.google.mockwebserver.Dispatcher;
import com.google.mockwebserver.MockResponse;
import com.google.mockwebserver.MockWebServer;
import com.google.mockwebserver.RecordedRequest;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class WifiPositioningServer extends Dispatcher {

	private final Map<String, double[]> accessPoints = new HashMap<String, double[]>();
	private final MockWebServer server = new MockWebServer();
	private String path;
	private volatile String connected;

	/** Adds an access point (BSSID) at latitude/longitude to the table. */
	public WifiPositioningServer accessPoint(String bssid, double lat, double lng) {
		accessPoints.put(bssid, new double[]{lat, lng});
		return this;
	}

	/** The access point the device's requests come through (null: none of the venue's). */
	public void connect(String bssid) {
		connected = bssid;
	}

	/** Listens on localhost at the port and path of the given url (the app's setting). */
	public WifiPositioningServer play(String url) throws IOException {
		path = URI.create(url).getPath();
		server.setDispatcher(this);
		server.play(URI.create(url).getPort());
		return this;
	}

	public void shutdown() throws IOException {
		server.shutdown();
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		if (!"POST".equals(request.getMethod()) || !request.getPath().equals(path)) {
			return new MockResponse().setResponseCode(404);
		}
		double[] position = connected == null ? null : accessPoints.get(connected);
		String body = position == null ? "{\"x\":\"null\",\"y\":\"null\"}"
				: "{\"x\":" + position[1] + ",\"y\":" + position[0] + ",\"ap\":\"" + connected + "\"}";
		return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
	}
}
