package de.brirevik.data.io;

import com.prisaza.android.compression.LzmaNative;
import com.prisaza.dm.android.common.util.IProgressReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an LZMA-alone (.lzma) file with the native hdmcompression library into
 * <location path>/<subfolder>/<fileName>.
 */
public class NativeLzmaService extends LzmaService {

	public NativeLzmaService(String fileName, IProgressReceiver progressReceiver, String message) {
		super(fileName, progressReceiver, message);
	}

	/**
	 * @param filePath
	 *            the compressed file, relative to location
	 */
	@Override
	public long extractInputStream(String location, String subfolder, String filePath) throws IOException {
		FileService fileService = FileService.getInstance();
		File target = new File(fileService.getPath(location, subfolder), fileName);
		target.getParentFile().mkdirs();
		if (progressReceiver != null) {
			progressReceiver.setProgress(message, 0, false);
		}
		int result = LzmaNative.decompress(progressReceiver, fileService.getPath(location, filePath), target.getAbsolutePath());
		if (result != 0) {
			target.delete();
			throw new IOException("lzma decompression of " + filePath + " failed [" + result + "]");
		}
		return target.length();
	}

	/**
	 * The native decoder reads a file, so the stream is stored beside the target first and removed
	 * afterwards.
	 */
	@Override
	public long extractInputStream(String location, String subfolder, InputStream inputStream) throws IOException {
		String compressedPath = subfolder + File.separator + fileName + ".lzma";
		FileService.getInstance().writeFile(location, compressedPath, inputStream, null, message, false);
		try {
			return extractInputStream(location, subfolder, compressedPath);
		} finally {
			FileService.getInstance().delete(location, compressedPath);
		}
	}
}
