package de.brirevik.screens;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import de.brirevik.AppHost;
import de.brirevik.BaseList;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.router.RouterEvent;
import de.greenrobot.event.EventBus;

/** Test helpers for the content screens: start the app, route, find and tap views. */
final class Screens {

	private Screens() {
	}

	private static ActivityController<MainActivity> main;

	static MainActivity start() throws Exception {
		main = AppHost.startMain(AppHost.launch(), null);
		return main.get();
	}

	/** Ends the started MainActivity (AppTest then forgets the app's singletons). */
	static void stop() throws Exception {
		if (main != null) {
			main.pause().stop().destroy();
			main = null;
		}
	}

	static void route(String uri) throws Exception {
		EventBus.getDefault().post(new RouterEvent(uri));
		AppHost.idle(1000);
	}

	/** Types the text into the toolbar's search field, as a user would. */
	static void search(MainActivity main, String text) throws Exception {
		MenuItem item = main.getToolbar().getMenu().findItem(R.id.action_search);
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(text, false);
		AppHost.idle(1000);
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The topmost fragment of the given class (dialogs included). */
	static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		T found = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				found = type.cast(f);
			}
		}
		return found;
	}

	/** The list's items below its headers, each as one of its fields. */
	@SuppressWarnings("unchecked")
	static <T> List<String> items(BaseList list, Function<T, String> field) {
		BaseList.BaseListAdapter<?, ?> adapter = (BaseList.BaseListAdapter<?, ?>) list.getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = adapter.getHeaderCount(); i < adapter.getItemCount(); i++) {
			items.add(field.apply((T) adapter.getItem(i)));
		}
		return items;
	}

	static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		AppHost.collectTexts(root, texts);
		return texts;
	}

	/** Taps the nearest clickable view around the visible text, then lets the app work. */
	static void tap(View root, String text) throws Exception {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no text " + text + " in " + texts(root));
		}
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idle(1000);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
