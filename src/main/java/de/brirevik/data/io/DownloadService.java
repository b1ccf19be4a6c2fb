package de.brirevik.data.io;

import com.prisaza.dm.android.common.util.IProgressReceiver;
import com.squareup.okhttp.Response;

import de.brirevik.data.util.Logs;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class DownloadService {

	private static DownloadService downloadService;

	/**
	 * Created on the first call and then returned to every later caller.
	 */
	public static DownloadService getInstance() {
		if (downloadService == null) {
			downloadService = new DownloadService();
		}
		return downloadService;
	}

	/**
	 * Downloads the file from the given URI and returns the location it was
	 * saved to.
	 * 
	 * @param targetLocation
	 *            The location for saving the downloaded filed
	 * @param dataPath
	 *            The path for the downloaded filed
	 * @param progressReceiver
	 *            The progress receiver we updated the current/max
	 * @param url
	 *            The download uri
	 * @param args
	 *            Some arguments for the download URL
	 * @return the target location the file was saved to
	 */
	public String downloadFileWithoutCredentials(String targetLocation, String dataPath, IProgressReceiver progressReceiver, String url, String... args) {
		return downloadFile(targetLocation, dataPath, progressReceiver, null, null, url, args);
	}

	public String postDataAndDownloadFile(String targetLocation, String dataPath, IProgressReceiver progressReceiver, String data, String contentType, String url, String... args) {
		// Not implemented; returns the target location unchanged
		return targetLocation;
	}

	public String downloadFile(String targetLocation, String dataPath, IProgressReceiver progressReceiver, String userName, String userPassword, String url, String... args) {
		String downloadUrl = url;
		// Only args[0] is used. It replaces every "%s" in the URL, and any further arguments are
		// ignored. Without args the URL is used as given.
		if (args != null && args.length > 0) {
			downloadUrl = url.replace("%s", args[0]);
		}

		OkHttpNetworkService2 wrapper = OkHttpNetworkService2.instance();
		Response response = wrapper.getResponse(downloadUrl);
		// The maximum is set from the response's content length before any bytes are read, so
		// progress can be reported while the file is saved.
		if (progressReceiver != null) {
			progressReceiver.setMax(wrapper.getContentLength(response));
		}
		BufferedInputStream bufferedInputStream;
		try {
			bufferedInputStream = new BufferedInputStream(response.body().byteStream());
		} catch (IOException e) {
			throw new NetworkException(150, e.getMessage());
		}

		return saveFile(targetLocation, dataPath, bufferedInputStream, progressReceiver);
	}

	/**
	 * Gets the response as an {@link BufferedInputStream}
	 *
	 * @param httpResponse
	 *            the http response
	 * @return the buffered input stream
	 * @throws IOException
	 */
	private BufferedInputStream getBufferedInputStream(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		return new BufferedInputStream(entity.getContent());
	}

	/**
	 * Saves the file from an {@link BufferedInputStream}
	 *
	 * @param targetLocation
	 *            The location for saving the downloaded filed
	 * @param dataPath
	 *            The path for the downloaded filed
	 * @param bufferedInputStream
	 *            The source {@link BufferedInputStream}
	 * @param progressReceiver
	 *            The progress receiver we updated the current/max
	 * @return the target location the file was saved to
	 */
	private String saveFile(String targetLocation, String dataPath, BufferedInputStream bufferedInputStream, IProgressReceiver progressReceiver) {
		try {
			FileService.getInstance().saveFile(targetLocation, dataPath, bufferedInputStream, progressReceiver);
		} catch (FileException e) {
			Logs.e(getClass().getName(), e.getMessage());
			// on error code 200 retry on internal storage
			if (e.getErrorCode() == 200) {
				// Error code 200 retries the save on FileService.INTERNAL with the same stream.
				// The returned location is the one actually written, which may differ from the one
				// passed in.
				targetLocation = saveFile(FileService.INTERNAL, dataPath, bufferedInputStream, progressReceiver);
			} else {
				// Any other error code reaches the caller unchanged.
				throw e;
			}
		}
		return targetLocation;
	}
}
