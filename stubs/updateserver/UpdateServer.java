// Stands in for the app's update server on localhost:8090: update plist, content DB (full and diff), map DB, map style, static content, CMS summary and pages.
package updateserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.mockwebserver.Dispatcher;
import com.google.mockwebserver.MockResponse;
import com.google.mockwebserver.MockWebServer;
import com.google.mockwebserver.RecordedRequest;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the files below root (GET, HEAD with Content-Length, 404 when missing). publish() builds a
 * newer release there from the app's bundled data.
 */
public class UpdateServer extends Dispatcher {

	public static final int PORT = 8090;
	public final File root;
	/** While set, archive downloads (GET of anything but plist and JSON) wait for it, as on a stalled connection. */
	public volatile CountDownLatch stall;
	private final MockWebServer server = new MockWebServer();

	public UpdateServer(File root) {
		this.root = root;
	}

	/** Binds the port, waiting up to a minute while another run holds it. */
	public UpdateServer start() throws Exception {
		server.setDispatcher(this);
		for (int i = 0; ; i++) {
			try {
				server.play(PORT);
				return this;
			} catch (BindException e) {
				if (i > 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	public void shutdown() throws IOException {
		server.shutdown();
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
		File file = new File(root, request.getPath().split("\\?")[0]);
		if (!file.isFile()) {
			return new MockResponse().setResponseCode(404);
		}
		if ("HEAD".equals(request.getMethod())) {
			return new MockResponse().setHeader("Content-Length", file.length());
		}
		if (stall != null && !file.getName().matches(".*\\.(plist|json)")) {
			stall.await();
		}
		try {
			return new MockResponse().setBody(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return new MockResponse().setResponseCode(500);
		}
	}

	/**
	 * Publishes release `version` of everything: the bundled content DB with the given SQL applied
	 * (full, and as a diff from the bundled version), the bundled map DB, a map style, static
	 * content with the given app events JSON, and the bundled CMS pages published `version` days later.
	 */
	public UpdateServer publish(Context app, int version, String appEventsJson, String... sql) throws Exception {
		File work = new File(root, "work");
		work.mkdirs();
		File old = unlzma(app.getAssets().open("content_en.sqlite3"), new File(work, "old.sqlite3"));
		File fresh = new File(work, "new.sqlite3");
		Files.copy(old.toPath(), fresh.toPath(), StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(fresh.getPath(), null, 0);
		Cursor meta = db.rawQuery("SELECT dbname, dbschemaversion, language, dbversion FROM dbmetainfo", null);
		meta.moveToFirst();
		String name = meta.getString(0), schema = meta.getString(1), lang = meta.getString(2);
		int oldVersion = meta.getInt(3);
		meta.close();
		for (String s : sql) {
			db.execSQL(s);
		}
		db.execSQL("UPDATE dbmetainfo SET dbversion = ?", new Object[] {version});
		db.close();
		lzma(fresh, "content/contentdb_schema" + schema + "_" + lang + ".lzma");
		String diffName = name + "_schema" + schema + "_" + lang + "_" + oldVersion + "-" + version;
		zip("content/diffs/" + diffName + ".zip", diffName + ".sqlite3", Files.readAllBytes(diff(old, fresh, new File(work, "diff.sqlite3")).toPath()));
		lzma(unlzma(app.getAssets().open("mapdata.sqlite3"), new File(work, "mapdata.sqlite3")), "map/mapdata.lzma");
		zip("mapstyle/mapstyle.zip", "style.json", ("{\"version\":" + version + "}").getBytes("UTF-8"));
		zip("appinapp/staticcontent.zip", "www/index.html", ("<html><body>release " + version + "</body></html>").getBytes("UTF-8"),
				"www/data/sap/event_" + lang + ".json", appEventsJson.getBytes("UTF-8"));
		String pages = read(app.getAssets().open("cms/pages.json"));
		Matcher m = Pattern.compile("\"lastPublished\":\"([^\"]+)\"").matcher(pages);
		m.find();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String published = format.format(format.parse(m.group(1)).getTime() + version * 86400000L);
		write("cms/summary.json", ("{\"lastPublished\":\"" + published + "\"}").getBytes("UTF-8"));
		zip("cms/pages.zip", "cms/pages.json", m.replaceFirst("\"lastPublished\":\"" + published + "\"").getBytes("UTF-8"));
		StringBuilder plist = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>");
		Object[] keys = {"dbVersion", version, "dbMinVersion", oldVersion, "mapVersion", version, "mapStyleVersion", version,
				"staticContentVersion", version};
		for (int i = 0; i < keys.length; i += 2) {
			plist.append("<key>").append(keys[i]).append("</key><integer>").append(keys[i + 1]).append("</integer>");
		}
		plist.append("<key>dbSchemaVersion</key><string>").append(schema).append("</string></dict></plist>\n");
		write("update/update.plist", plist.toString().getBytes("UTF-8"));
		return this;
	}

	/** insert_T / delete_T tables with the rows (by md5checksum) that new has and old lacks, and the reverse. */
	private static File diff(File old, File fresh, File out) {
		out.delete();
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(out, null);
		d.execSQL("ATTACH DATABASE ? AS o", new Object[] {old.getPath()});
		d.execSQL("ATTACH DATABASE ? AS n", new Object[] {fresh.getPath()});
		Cursor c = d.rawQuery("SELECT name FROM n.sqlite_master WHERE type = 'table' AND sql LIKE '%md5checksum%'", null);
		while (c.moveToNext()) {
			String t = c.getString(0);
			d.execSQL("CREATE TABLE insert_" + t + " AS SELECT * FROM n." + t + " WHERE md5checksum NOT IN (SELECT md5checksum FROM o." + t + ")");
			d.execSQL("CREATE TABLE delete_" + t + " AS SELECT * FROM o." + t + " WHERE md5checksum NOT IN (SELECT md5checksum FROM n." + t + ")");
		}
		c.close();
		d.execSQL("DETACH DATABASE o");
		d.execSQL("DETACH DATABASE n");
		d.close();
		return out;
	}

	private static File unlzma(InputStream in, File out) throws IOException {
		try (InputStream lzma = new LZMAInputStream(in); OutputStream o = new FileOutputStream(out)) {
			copy(lzma, o);
		}
		return out;
	}

	private void lzma(File in, String path) throws IOException {
		File out = file(path);
		try (InputStream i = new FileInputStream(in); OutputStream o = new LZMAOutputStream(new FileOutputStream(out), new LZMA2Options(), in.length())) {
			copy(i, o);
		}
	}

	/** A zip of name/content pairs. */
	private void zip(String path, Object... entries) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file(path)))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write((byte[]) entries[i + 1]);
				zip.closeEntry();
			}
		}
	}

	private void write(String path, byte[] content) throws IOException {
		Files.write(file(path).toPath(), content);
	}

	private File file(String path) {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		return file;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[16384];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}
}
