package de.brirevik.data.io;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.util.Logs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where a downloadable database comes from and where its files go. The archive
 * <remoteUrl><remoteName><remoteExt> is downloaded to <cacheFolder>/<remoteName><remoteExt> below
 * the local location and unpacked by the compression service that remoteCompression names
 * ("zip", "tar.lzma" or "lzma"). A plain lzma file becomes <localName>.sqlite3; zip and tar
 * archives hold the files themselves.
 */
public class DatabaseInfo {

	private static final String TAG = "DatabaseInfo";

	private final String localName;
	private final String remoteName;
	private final String remoteExt;
	private final String remoteCompression;
	private final String subFolder;
	private String localPath;
	private final String cacheFolder;
	private final String remoteUrl;

	public DatabaseInfo(String localName, String remoteName, String remoteExt, String remoteCompression, String subFolder,
			String localPath, String cacheFolder, String remoteUrl) {
		this.localName = localName;
		this.remoteName = remoteName;
		this.remoteExt = remoteExt;
		this.remoteCompression = remoteCompression;
		this.subFolder = subFolder;
		this.localPath = localPath;
		this.cacheFolder = cacheFolder;
		this.remoteUrl = remoteUrl;
	}

	public void print() {
		Logs.i(TAG, "localName [" + localName + "] remoteName [" + remoteName + "] remoteExt [" + remoteExt + "] remoteCompression ["
				+ remoteCompression + "] subFolder [" + subFolder + "] localPath [" + localPath + "] cacheFolder [" + cacheFolder
				+ "] remoteUrl [" + remoteUrl + "]");
	}

	/**
	 * The FileService location the files are kept in.
	 */
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getSubFolder() {
		return subFolder;
	}

	public String getCacheFolder() {
		return cacheFolder;
	}

	public String getRemotePath() {
		return remoteUrl + remoteName + remoteExt;
	}

	public String getDownloadPath() {
		return new File(cacheFolder, remoteName + remoteExt).getPath();
	}

	public String getCompressedFile() {
		return getDownloadPath();
	}

	/**
	 * The intermediate tar of a tar.lzma archive; it exists only while the archive is unpacked.
	 */
	public String getDatabaseFile() {
		return new File(subFolder, localName + ".tar").getPath();
	}

	public CompressionService getCompressionService(String dbFile, IProgressReceiver progressReceiver) {
		if ("zip".equalsIgnoreCase(remoteCompression)) {
			return new ZipService(dbFile, progressReceiver);
		}
		if ("tar.lzma".equalsIgnoreCase(remoteCompression)) {
			return new TarService(new File(dbFile).getName(), progressReceiver);
		}
		if ("lzma".equalsIgnoreCase(remoteCompression)) {
			final LzmaService lzmaService = new LzmaService(localName + ".sqlite3", progressReceiver, IProgressReceiver.INSTALL_MESSAGE);
			return new CompressionService(dbFile, progressReceiver) {
				@Override
				public long extractInputStream(String location, String subfolder, InputStream inputStream) throws IOException {
					return lzmaService.extractInputStream(location, subfolder, inputStream);
				}
			};
		}
		throw new IllegalArgumentException("unknown compression [" + remoteCompression + "]");
	}
}
