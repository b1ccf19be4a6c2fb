package de.brirevik.data.io;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.database.DataConfigHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files below the app's storage locations: INTERNAL is the app's files dir, EXTERNAL its external
 * files dir. Paths are given relative to a location.
 */
public class FileService {

	public static final String INTERNAL = "INTERNAL";
	public static final String EXTERNAL = "EXTERNAL";

	private static final String ASSET_PATH = "/android_asset/";
	private static final int BUFFER_SIZE = 16 * 1024;

	private static FileService fileService;
	private final Context context;

	private FileService(Context context) {
		this.context = context;
	}

	/**
	 * Uses the context handed to DataConfigHolder by the application.
	 */
	public static FileService getInstance() {
		return getInstance(DataConfigHolder.getAppContext());
	}

	public static synchronized FileService getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (fileService == null || fileService.context != appContext) {
			fileService = new FileService(appContext);
		}
		return fileService;
	}

	public String getPath(String location, String path) {
		File base = EXTERNAL.equals(location) ? context.getExternalFilesDir(null) : context.getFilesDir();
		return new File(base, path).getAbsolutePath();
	}

	public boolean checkLocationAvailable(String location) {
		if (EXTERNAL.equals(location)) {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalFilesDir(null) != null;
		}
		return INTERNAL.equals(location);
	}

	/**
	 * Deletes the file or the folder with everything in it.
	 */
	public boolean delete(String location, String path) {
		return delete(new File(getPath(location, path)));
	}

	private boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public long getFreeSpace(String location, String path) {
		return new File(getPath(location, path)).getUsableSpace();
	}

	public File[] getFilesInDirectory(String path, FileFilter filter) {
		return new File(path).listFiles(filter);
	}

	public InputStream getInputStream(String location, String path) throws FileNotFoundException {
		return new FileInputStream(getPath(location, path));
	}

	/**
	 * Opens file:///android_asset/... through the AssetManager and any other Uri as a plain file.
	 */
	public InputStream getInputStreamFromUri(Uri uri) throws IOException {
		String path = uri.getPath();
		if (path.startsWith(ASSET_PATH)) {
			return context.getAssets().open(path.substring(ASSET_PATH.length()));
		}
		return new FileInputStream(path);
	}

	public String getContentFromFileWithUri(Uri uri) {
		try {
			InputStream inputStream = getInputStreamFromUri(uri);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					content.write(buffer, 0, read);
				}
			} finally {
				inputStream.close();
			}
			return content.toString("UTF-8");
		} catch (IOException e) {
			throw new FileException(201, uri + ": " + e.getMessage());
		}
	}

	/**
	 * Writes the stream to path below location and reports the download progress.
	 * 
	 * @throws FileException
	 *             200 when the location can't be used (before the stream is read), 203 when writing
	 *             fails
	 */
	public boolean saveFile(String location, String path, InputStream inputStream, IProgressReceiver progressReceiver) {
		try {
			writeFile(location, path, inputStream, progressReceiver, IProgressReceiver.DOWNLOAD_MESSAGE, true);
		} catch (IOException e) {
			throw new FileException(203, path + ": " + e.getMessage());
		}
		return true;
	}

	/**
	 * Copies the stream into the file and closes the stream. The receiver, if any, gets the bytes
	 * read as percent of its max. A failed copy leaves no file behind.
	 */
	long writeFile(String location, String path, InputStream inputStream, IProgressReceiver progressReceiver, String message,
			boolean cancelEnabled) throws IOException {
		if (!checkLocationAvailable(location)) {
			throw new FileException(200, "location not available: " + location);
		}
		if (progressReceiver != null) {
			inputStream = new ProgressInputStream(inputStream, progressReceiver, message, cancelEnabled);
		}
		File file = new File(getPath(location, path));
		file.getParentFile().mkdirs();
		long total = 0;
		boolean complete = false;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
				total += read;
			}
			complete = true;
		} finally {
			try {
				inputStream.close();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} finally {
						if (!complete) {
							file.delete();
						}
					}
				}
			}
		}
		return total;
	}

	public static String getFormattedFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		int unit = (int) (Math.log(size) / Math.log(1024));
		return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
	}

	/**
	 * Reports the bytes read as percent of the receiver's max; a cancel request stops the reading.
	 */
	static class ProgressInputStream extends FilterInputStream {

		private final IProgressReceiver progressReceiver;
		private final String message;
		private final boolean cancelEnabled;
		private long total;
		private int shown = -1;

		ProgressInputStream(InputStream inputStream, IProgressReceiver progressReceiver, String message, boolean cancelEnabled) {
			super(inputStream);
			this.progressReceiver = progressReceiver;
			this.message = message;
			this.cancelEnabled = cancelEnabled;
		}

		@Override
		public int read() throws IOException {
			int value = super.read();
			if (value != -1) {
				progress(1);
			}
			return value;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			int read = super.read(buffer, offset, length);
			if (read > 0) {
				progress(read);
			}
			return read;
		}

		private void progress(int read) {
			total += read;
			if (progressReceiver.isTaskToBeCanceled()) {
				throw new CanceledException();
			}
			int progress = progressReceiver.getCurrentProgressToDisplay((int) total);
			if (progress != shown) {
				shown = progress;
				progressReceiver.setProgress(message, progress, cancelEnabled);
			}
		}
	}
}
