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
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					getEntryFile(location, subfolder, entry.getName()).mkdirs();
				} else {
					total += saveEntry(location, subfolder, entry.getName(), zip, entry.getSize());
				}
			}
		} finally {
			zip.close();
		}
		return total;
	}
}
