package de.brirevik.data.io;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unpacks an archive into <location path>/<subfolder>. Each entry sets the receiver's max to its
 * size before it is written, and a cancel request stops the extraction with a CanceledException.
 */
public abstract class CompressionService {

	protected final String fileName;
	protected final IProgressReceiver progressReceiver;

	public CompressionService(String fileName, IProgressReceiver progressReceiver) {
		this.fileName = fileName;
		this.progressReceiver = progressReceiver;
	}

	/**
	 * @param filePath
	 *            the archive, relative to location
	 */
	public long extractInputStream(String location, String subfolder, String filePath) throws IOException {
		return extractInputStream(location, subfolder, FileService.getInstance().getInputStream(location, filePath));
	}

	/**
	 * Reads the whole archive stream and closes it.
	 */
	public abstract long extractInputStream(String location, String subfolder, InputStream inputStream) throws IOException;

	/**
	 * The file of an entry; names that lead out of the subfolder are refused.
	 */
	protected File getEntryFile(String location, String subfolder, String name) throws IOException {
		File folder = new File(FileService.getInstance().getPath(location, subfolder));
		File file = new File(folder, name);
		String folderPath = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (!path.equals(folderPath) && !path.startsWith(folderPath + File.separator)) {
			throw new IOException("archive entry outside of the target folder: " + name);
		}
		return file;
	}

	/**
	 * Writes one entry from the archive stream, which stays open for the next entry.
	 */
	protected long saveEntry(String location, String subfolder, String name, InputStream archive, long size) throws IOException {
		getEntryFile(location, subfolder, name);
		if (progressReceiver != null) {
			progressReceiver.setMax(size);
		}
		InputStream entry = new FilterInputStream(archive) {
			@Override
			public void close() {
			}
		};
		return FileService.getInstance().writeFile(location, subfolder + File.separator + name, entry, progressReceiver,
				IProgressReceiver.INSTALL_MESSAGE, false);
	}
}
