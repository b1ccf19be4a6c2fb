package de.brirevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Plays Android's part for tests and the start command: launches the app and runs its looper.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Runs the main looper (and lets background tasks work) until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Runs the main looper one task at a time until the condition holds, so the tasks after that stay queued. */
	public static void runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	public static void idle(long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		idleUntil(() -> System.currentTimeMillis() > end, ms + 1000);
	}

	/** The MAIN intent to LauncherActivity: runs the init tasks and returns the intent it starts. */
	public static Intent launch() throws Exception {
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null, 60000);
		launcher.pause().stop().destroy();
		return next[0];
	}

	/**
	 * The MAIN intent to LauncherActivity, up to its splash screen. Its init work starts only once the
	 * screen is up, as on a device, where that takes far less than extracting the databases.
	 */
	public static ActivityController<LauncherActivity> splash() {
		List<Runnable> held = new java.util.ArrayList<>();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable work : held) {
			android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(work);
		}
		return launcher;
	}

	/** Starts MainActivity with the given intent, or with the app's deep link uri as its data. */
	public static ActivityController<MainActivity> startMain(Intent intent, Uri uri) throws Exception {
		if (uri != null) {
			intent.setData(uri);
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle(500);
		return main;
	}

	/** The first view of the given type in the tree below root (root included), or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static File screenshot(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Forgets the app's singletons (and the EventBus), as a new process would. Static fields outlive a
	 * test in Robolectric, so call it in @BeforeClass and @After: DmagApp.onCreate then starts afresh.
	 */
	public static void freshProcess() throws Exception {
		List<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(("DmagApp data.model.Session config.Config config.Settings "
				+ "util.venuestate.VenueStateManager data.database.DmagOrmLiteSqliteHelper data.database.BookmarkDatabaseHelper "
				+ "data.database.ContentAdapter data.database.MapAdapter data.io.FileService preferences.PropertyManager").split(" ")));
		for (String dao : new File("target/classes/de/brirevik/data/dao").list()) {
			if (!dao.contains("$")) {
				names.add("data.dao." + dao.replace(".class", ""));
			}
		}
		for (String name : names) {
			for (java.lang.reflect.Field field : Class.forName("de.brirevik." + name).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
						&& !field.getType().isPrimitive() && field.getType() != String.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}
}
