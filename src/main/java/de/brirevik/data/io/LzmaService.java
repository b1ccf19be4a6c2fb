/*
 * Decodes an LZMA-alone stream with the XZ for Java LZMAInputStream and writes the decoded bytes
 * through FileService to subfolder/fileName under a location. The path-based extractInputStream
 * opens the compressed file through FileService and passes that stream to the stream-based one.
 * The stream-based one reads the 13-byte header itself and hands its three values to
 * LZMAInputStream. When a progress receiver is set, the compressed input is wrapped so progress is
 * counted while it is read.
 */
package de.brirevik.data.io;

import android.content.Context;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import org.tukaani.xz.LZMAInputStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an LZMA-alone (.lzma) stream in Java into <location path>/<subfolder>/<fileName>.
 */
public class LzmaService implements ICopyDataBase {

	/**
	 * Name of the decoded file inside the subfolder, the same for every call on this instance.
	 */
	protected final String fileName;
	protected final IProgressReceiver progressReceiver;
	protected final String message;

	public LzmaService(String fileName, IProgressReceiver progressReceiver, String message) {
		this.fileName = fileName;
		this.progressReceiver = progressReceiver;
		this.message = message;
	}

	@Override
	public long extractInputStream(String location, String subfolder, String filePath) throws IOException {
		return extractInputStream(location, subfolder, FileService.getInstance().getInputStream(location, filePath));
	}

	/**
	 * The progress runs over the compressed bytes, as .lzma files often leave the decoded size
	 * open.
	 */
	@Override
	public long extractInputStream(String location, String subfolder, InputStream inputStream) throws IOException {
		if (progressReceiver != null) {
			// The maximum is whatever available() reports before anything is read, and the
			// wrapping stream then counts read bytes toward it.
			progressReceiver.setMax(inputStream.available());
			inputStream = new FileService.ProgressInputStream(inputStream, progressReceiver, message, false);
		}
		// The 13 byte header: properties byte, dictionary size and decoded size (-1 when unknown),
		// both little endian.
		DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream));
		byte properties;
		int dictionarySize;
		long size;
		// A header shorter than 13 bytes makes one of these reads throw EOFException, and the
		// stream is closed here because nothing else holds it yet.
		try {
			properties = in.readByte();
			// The int is read big-endian and then byte-swapped, e.g. header bytes 00 00 80 00 read
			// as 0x00008000 and become 0x00800000, a dictionary of 8 MiB.
			dictionarySize = Integer.reverseBytes(in.readInt());
			size = Long.reverseBytes(in.readLong());
		} catch (IOException e) {
			in.close();
			throw e;
		}
		// The decoding stream is handed to writeFile, so decoding happens as the file is written,
		// and writeFile's result is returned unchanged.
		return FileService.getInstance().writeFile(location, subfolder + File.separator + fileName,
				new LZMAInputStream(in, size, properties, dictionarySize), null, message, false);
	}

	@Override
	public InputStream getInputStreamFromAssets(Context context, String filePath) throws FileException {
		try {
			return context.getAssets().open(filePath);
		} catch (IOException e) {
			// Any IOException from opening, not only a missing asset, becomes FileException 201
			// carrying the asset path.
			throw new FileException(201, "asset missing: " + filePath);
		}
	}
}
