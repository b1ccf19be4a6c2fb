/*
 * Runs blocking OkHttp requests through the single client of a lazily created singleton. Every
 * request passes through execute, which turns transport errors and unsuccessful answers into
 * NetworkException. As a result, get, getResponse and getFileSize only ever see successful
 * responses.
 */
package de.brirevik.data.io;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Blocking HTTP calls over one shared OkHttp client. A 404 fails with NetworkException 104, any
 * other failure with 150.
 */
public class OkHttpNetworkService2 {

	private static OkHttpNetworkService2 instance;
	private final OkHttpClient client = new OkHttpClient();

	/**
	 * Being synchronized means two threads calling at the same time still end up sharing one
	 * instance.
	 */
	public static synchronized OkHttpNetworkService2 instance() {
		if (instance == null) {
			instance = new OkHttpNetworkService2();
		}
		return instance;
	}

	public String get(String url) throws NetworkException {
		Response response = getResponse(url);
		try {
			// Reads the whole body into memory, and a read failure partway through also becomes
			// code 150.
			return response.body().string();
		} catch (IOException e) {
			throw new NetworkException(150, e.getMessage());
		}
	}

	public Response getResponse(String url) {
		return execute(new Request.Builder().url(url).build());
	}

	public long getContentLength(Response response) {
		// A missing header falls back to the string "-1", so the result is -1.
		return Long.parseLong(response.header("Content-Length", "-1"));
	}

	/**
	 * Asks for the headers only and returns the Content-Length, -1 when the server sends none.
	 */
	public long getFileSize(String url) {
		return getContentLength(execute(new Request.Builder().url(url).head().build()));
	}

	private Response execute(Request request) {
		Response response;
		try {
			response = client.newCall(request).execute();
		} catch (IOException e) {
			throw new NetworkException(150, request.urlString() + ": " + e.getMessage());
		}
		// Only codes 200 to 299 count as success. For other codes the body is closed before the
		// throw, and a failure while closing is ignored.
		if (!response.isSuccessful()) {
			try {
				response.body().close();
			} catch (IOException e) {
			}
			throw new NetworkException(response.code() == 404 ? 104 : 150, request.urlString() + ": HTTP " + response.code());
		}
		return response;
	}
}
