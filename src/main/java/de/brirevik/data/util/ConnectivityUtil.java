/*
 * Classifies the active network as not connected, Wi-Fi or any other connected type, and derives
 * from that whether the app is online and whether an update may run; each call queries the system
 * afresh and keeps no state.
 */
package de.brirevik.data.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.brirevik.data.model.Session;

/**
 * Util class to get connection status.
 * To use this utility the permission ACCESS_NETWORK_STATE should be set .
 */
public class ConnectivityUtil {

	public enum Connectivity {
		NOT_CONNECTED, WIFI, OTHER;
	}

	public static boolean isConnected(Context context) {
		Connectivity c = getConnectivityStatus(context);
		if (c != Connectivity.NOT_CONNECTED)
			return true;
		return false;
	}

	public static boolean isUpdatePossible(Context context) {
		Connectivity c = getConnectivityStatus(context);
		if (c != Connectivity.NOT_CONNECTED
				&& (Session.instance(context).isMobileData() || c != Connectivity.OTHER)) {
			return true;
		}
		return false;
	}

	public static Connectivity getConnectivityStatus(Context context) {
		Connectivity status;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			status = Connectivity.NOT_CONNECTED;
		} else {
			// A network that is still connecting counts as connected here.
			boolean connected = info.isConnectedOrConnecting();

			if (connected) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					status = Connectivity.WIFI;
				} else {
					status = Connectivity.OTHER;
				}
			} else {
				status = Connectivity.NOT_CONNECTED;
			}
		}
		return status;
	}

}
