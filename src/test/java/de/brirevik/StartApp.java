package de.brirevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.brirevik.cebit.R;

/**
 * The start command (see README): starts the app as Android would and prints what it shows.
 * Run with: mvn -B test -Dtest=StartApp [-Duri=dmagcebit://exhibitor/1001]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String uri = System.getProperty("uri");
		// The splash screen while the init tasks run (AppHost.launch() with a look at the screen).
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		View splash = launcher.get().getWindow().getDecorView();
		AppHost.idleUntil(() -> splash.findViewById(R.id.progressBar).isShown(), 60000);
		List<String> splashTexts = new ArrayList<>();
		AppHost.collectTexts(splash, splashTexts);
		System.out.println("splash: " + splashTexts + " " + AppHost.screenshot(splash, "splash").getAbsolutePath());
		Intent[] next = {null};
		AppHost.idleUntil(() -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null, 60000);
		launcher.pause().stop().destroy();
		MainActivity main = AppHost.startMain(next[0], uri == null || uri.isEmpty() ? null : Uri.parse(uri)).get();
		AppHost.idle(1000);
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
		View root = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(root, texts);
		System.out.println("activity: " + main.getClass().getName());
		System.out.println("fragment in container: " + (fragment == null ? "none" : fragment.getClass().getName()));
		System.out.println("texts: " + texts);
		System.out.println("screenshot: " + AppHost.screenshot(root, "start").getAbsolutePath());
	}
}
