/*
 * Wraps android.util.Log so that nothing is logged, printed or shown unless
 * DataConfigHolder.DEVELOPER_MODE is set. Tags are the app package name, that name plus a dot and
 * a given tag, or a given tag or simple class name as is. The error variants taking a message
 * prefix it with the caller's class, method and line.
 */
package de.brirevik.data.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import de.brirevik.data.database.DataConfigHolder;

public class Logs {

	public static final void e(String tag, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.e(Logs.getPackage(tag), getLocation() + msg);
		}
	}

	public static final void e(String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.e(Logs.getPackage(), getLocation() + msg);
		}
	}

	public static final void d(String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.d(Logs.getPackage(), msg);
		}
	}

	public static final void toast(Context context, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			try {
				// Toast failures, such as a call from a thread without a Looper, are caught and
				// passed to e(Exception) rather than thrown.
				Toast.makeText(context, "send message : " + msg, Toast.LENGTH_SHORT).show();
				Log.d(Logs.getPackage(), msg);
			} catch (Exception ex) {
				Logs.e(ex);
			}
		}
	}

	public static final void i(String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.i(Logs.getPackage(), msg);
		}
	}

	public static final void v(String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.v(Logs.getPackage(), msg);
		}
	}

	public static final void wtf(String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.wtf(Logs.getPackage(), msg);
		}
	}

	public static final void e(Object ctx, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.e(ctx.getClass().getSimpleName(), getLocation() + msg);
		}
	}

	public static final void e(Exception e) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			// Goes to the standard error stream through printStackTrace instead of through Log,
			// and adds no tag.
			e.printStackTrace();
		}
	}

	public static final void d(String tag, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.d(tag, msg);
		}
	}

	public static final void d(Object ctx, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.d(ctx.getClass().getSimpleName(), msg);
		}
	}

	public static final void i(String tag, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.i(tag, msg);
		}
	}

	public static final void i(Object ctx, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			// Prefixes the simple class name with the package, unlike d and v with an object,
			// which use the bare name.
			Log.i(Logs.getPackage(ctx.getClass().getSimpleName()), msg);
		}
	}

	public static final void v(String tag, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.v(Logs.getPackage(tag), msg);
		}
	}

	public static final void v(Object ctx, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.v(ctx.getClass().getSimpleName(), msg);
		}
	}

	public static final void w(String tag, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.w(Logs.getPackage(tag), msg);
		}
	}

	public static final void w(Object ctx, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.w(ctx.getClass().getSimpleName(), msg);
		}
	}

	public static final void wtf(String tag, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.wtf(tag, msg);
		}
	}

	public static final void wtf(Object ctx, String msg) {
		if (DataConfigHolder.DEVELOPER_MODE) {
			Log.wtf(Logs.getPackage(ctx.getClass().getSimpleName()), msg);
		}
	}

	/**
	 * Skips frames until one whose class name starts with the name of this Logs class, then
	 * reports the first later frame outside it as [Class:method:line]. Gives "[]: " when no such
	 * frame is found.
	 */
	private static String getLocation() {
		final String className = Logs.class.getName();
		// The array starts with frames of getStackTrace itself, which is why the loop first waits
		// for a Logs frame.
		final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		boolean found = false;

		for (int i = 0; i < traces.length; i++) {
			StackTraceElement trace = traces[i];
			try {
				if (found) {
					// A prefix match also skips nested classes of Logs, whose names start with
					// Logs plus a dollar sign.
					if (!trace.getClassName().startsWith(className)) {
						// Loading the class lets getClassName fall back to an enclosing class; a
						// class that cannot be loaded throws and its frame is skipped.
						Class<?> clazz = Class.forName(trace.getClassName());
						return "[" + getClassName(clazz) + ":" + trace.getMethodName() + ":"
								+ trace.getLineNumber() + "]: ";
					}
				} else if (trace.getClassName().startsWith(className)) {
					found = true;
					continue;
				}

			} catch (ClassNotFoundException e) {
				// skip frames whose class cannot be loaded
			}
		}

		return "[]: ";
	}

	/**
	 * Anonymous classes have an empty simple name, so the enclosing class is used; Foo$1 yields
	 * Foo, and null yields an empty string.
	 */
	private static String getClassName(Class<?> clazz) {
		if (clazz != null) {
			if (!TextUtils.isEmpty(clazz.getSimpleName())) {
				return clazz.getSimpleName();
			}

			return getClassName(clazz.getEnclosingClass());
		}

		return "";
	}

	/**
	 * Cached on first use; it stays null while DataConfigHolder has no app context, so lookups
	 * retry until one exists.
	 */
	private static String packageName;

	private static String getPackage() {
		if (packageName == null) {
			if (DataConfigHolder.getAppContext() != null) {
				packageName = DataConfigHolder.getAppContext().getPackageName();
			}
		}
		return packageName;
	}

	private static String getPackage(String tag) {
		if (packageName == null) {
			if (DataConfigHolder.getAppContext() != null) {
				packageName = DataConfigHolder.getAppContext().getPackageName();
			}
		}
		// Until the package name is known this concatenates to null, a dot and the tag.
		return getPackage() + "." + tag;

	}

}
