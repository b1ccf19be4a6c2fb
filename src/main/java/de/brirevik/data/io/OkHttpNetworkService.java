package de.brirevik.data.io;

import com.squareup.okhttp.OkHttpClient;

/**
 * Client source for the Retrofit adapters. Every call gives a new client, so a caller may set its
 * own timeouts without touching the others.
 */
public class OkHttpNetworkService {

	public static OkHttpClient getClient() {
		return new OkHttpClient();
	}
}
