/*
 * Asks a remote positioning endpoint for the device's coordinates and turns the JSON reply into an
 * Android Location. getLocation reads the endpoint URL from a string resource.
 * getCoordinateFromNetwork POSTs to it and parses the body that convertStreamToString reads, and
 * any IO or JSON failure yields null. The call blocks on the network, so LocationService2 invokes
 * it from a background thread.
 */
package de.brirevik.services.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import de.brirevik.cebit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiPositioningService {

	public static final String TAG = "WifiPositioningService";
	
	public static Location getLocation(Context context) {
		
		
		String url = context.getString(R.string.wifi_positioning_url);
		Location location = null;
		
		try {
			JSONObject object = getCoordinateFromNetwork(url);
			
			// The reply must carry "x" as longitude and "y" as latitude. An "x" holding the text
			// null means no position and gives a null result, and a missing key throws
			// JSONException, which also gives null. A fix gets provider "wifi", the current time
			// and a fixed 200 m accuracy.
			if (object != null && !object.getString("x").equals("null")) {
				location = new Location("wifi");
				location.setLatitude(object.getDouble("y"));
				location.setLongitude(object.getDouble("x"));
				location.setTime(new Date().getTime());
				location.setAccuracy(200f);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			location = null;
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			location = null;
		}
		
		return location;
	}
	
	private static JSONObject getCoordinateFromNetwork(String url) throws IOException, JSONException {
		
		// Uses a new client per call with 10-second socket and connect timeouts and asks for JSON.
		// Without a response entity it returns null, and a body that is not a JSON object throws
		// JSONException.
		JSONObject coordinates = null;
		final HttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(myParams, 10000);
		HttpConnectionParams.setConnectionTimeout(myParams, 10000);

		final HttpClient client = new DefaultHttpClient(myParams);
		client.getParams().setParameter(
				ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109); 

		final HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");

		HttpContext localContext = new BasicHttpContext();

		final HttpResponse response = client.execute(post, localContext);
		final HttpEntity entity = response.getEntity();
		if (entity != null) {
			final InputStream is = entity.getContent();
			final String result = convertStreamToString(is);
			is.close();
			coordinates = new JSONObject(result);
		}
		return coordinates;
	}
	
	public static String convertStreamToString(InputStream is) {
        // Appends a newline after every line, so two lines "a" and "b" come back as "a", newline,
        // "b", newline. A read error is printed and the text read so far is returned, and the
        // stream is closed in every case. Bytes are decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
