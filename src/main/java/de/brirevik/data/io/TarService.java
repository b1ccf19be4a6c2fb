package de.brirevik.data.io;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unpacks .tar.lzma archives: the LZMA stream is decoded to <subfolder>/<tar name> first, then
 * that tar is unpacked into the subfolder and removed. Reads ustar headers (with prefix) and GNU
 * long names; files and folders are unpacked, other entry types are skipped.
 */
public class TarService extends CompressionService {

	private static final int BLOCK = 512;

	public TarService(String tarName, IProgressReceiver progressReceiver) {
		super(tarName, progressReceiver);
	}

	@Override
	public long extractInputStream(String location, String subfolder, String filePath) throws IOException {
		new LzmaService(fileName, progressReceiver, IProgressReceiver.INSTALL_MESSAGE).extractInputStream(location, subfolder, filePath);
		String tarPath = subfolder + File.separator + fileName;
		try {
			return extractInputStream(location, subfolder, FileService.getInstance().getInputStream(location, tarPath));
		} finally {
			FileService.getInstance().delete(location, tarPath);
		}
	}

	/**
	 * Unpacks a plain (already decoded) tar stream.
	 */
	@Override
	public long extractInputStream(String location, String subfolder, InputStream inputStream) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream));
		byte[] header = new byte[BLOCK];
		long total = 0;
		String longName = null;
		try {
			while (true) {
				in.readFully(header);
				// an empty block ends the archive
				if (header[0] == 0) {
					break;
				}
				String name = longName != null ? longName : getName(header);
				longName = null;
				String sizeField = getString(header, 124, 12).trim();
				long size = sizeField.isEmpty() ? 0 : Long.parseLong(sizeField, 8);
				byte type = header[156];
				EntryInputStream entry = new EntryInputStream(in, size);
				if (type == 'L') {
					ByteArrayOutputStream nameBytes = new ByteArrayOutputStream();
					copy(entry, nameBytes);
					longName = nameBytes.toString("UTF-8").replace("\0", "");
				} else if (type == '5') {
					getEntryFile(location, subfolder, name).mkdirs();
				} else if (type == '0' || type == 0) {
					total += saveEntry(location, subfolder, name, entry, size);
				}
				// skips what was not read, then the padding up to the next block
				copy(entry, null);
				in.readFully(new byte[(int) ((BLOCK - size % BLOCK) % BLOCK)]);
			}
		} finally {
			in.close();
		}
		return total;
	}

	private static String getName(byte[] header) throws IOException {
		String name = getString(header, 0, 100);
		// ustar keeps the leading folders of long paths in a prefix field
		if ("ustar".equals(getString(header, 257, 6).trim())) {
			String prefix = getString(header, 345, 155);
			if (!prefix.isEmpty()) {
				name = prefix + "/" + name;
			}
		}
		return name;
	}

	/**
	 * A NUL-terminated header field.
	 */
	private static String getString(byte[] header, int offset, int length) throws IOException {
		int end = offset;
		while (end < offset + length && header[end] != 0) {
			end++;
		}
		return new String(header, offset, end - offset, "UTF-8");
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
		byte[] buffer = new byte[BLOCK];
		int read;
		while ((read = in.read(buffer)) != -1) {
			if (out != null) {
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * The data of one entry: ends after size bytes and leaves the archive stream open.
	 */
	private static class EntryInputStream extends FilterInputStream {

		private long remaining;

		EntryInputStream(InputStream in, long size) {
			super(in);
			remaining = size;
		}

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (remaining <= 0) {
				return -1;
			}
			int read = in.read(b, off, (int) Math.min(len, remaining));
			if (read == -1) {
				throw new EOFException("tar entry truncated");
			}
			remaining -= read;
			return read;
		}

		@Override
		public void close() {
		}
	}
}
