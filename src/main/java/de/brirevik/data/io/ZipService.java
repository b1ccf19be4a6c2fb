package de.brirevik.data.io;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks every entry of a zip archive, keeping the folders of the archive.
 */
public class ZipService extends CompressionService {

	public ZipService(String fileName, IProgressReceiver progressReceiver) {
		super(fileName, progressReceiver);
	}

	@Override
	public long extractInputStream(String location, String subfolder, InputStream inputStream) throws IOException {
		ZipInputStream zip = new ZipInputStream(new BufferedInputStream(inputStream));
		long total = 0;
		int entries = 0;
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				entries++;
				if (entry.isDirectory()) {
					getEntryFile(location, subfolder, entry.getName()).mkdirs();
				} else {
					total += saveEntry(location, subfolder, entry.getName(), zip, entry.getSize());
				}
			}
		} finally {
			zip.close();
		}
		// ZipInputStream ends quietly on data that is no zip, or is cut within the first header.
		if (entries == 0) {
			throw new IOException("no zip entry found");
		}
		return total;
	}
}
