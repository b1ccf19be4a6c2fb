/*
 * Converts dp to pixels, resolves string resources by id or @string/ reference through the app
 * context in DataConfigHolder, and sets text, color, locale and dimensions.
 */
package de.brirevik.data.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import de.brirevik.data.database.DataConfigHolder;

import java.util.Locale;

public class ViewUtil {

	public static final int pxFromDp(int dp, Context ctx) {
		// applyDimension multiplies by the display density and the result is rounded, so 10 dp at
		// density 1.5 gives 15 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx
				.getResources().getDisplayMetrics()));
	}

	public static final int pxFromSp(int dp, Context ctx) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, ctx
				.getResources().getDisplayMetrics()));
	}

	public static String str(int id) {
		String ret = "";
		try {
			ret = DataConfigHolder.getAppContext().getString(id);
		} catch (Exception e) {
			Logs.e("Error:" + e.getMessage());
			// Any failure, including a missing app context or unknown id, yields this placeholder
			// text instead of an exception.
			ret = "resource:" + id + " not found.";
		}
		return ret;
	}

	public static String str(String id) {
		String ret = id;
		try {
			// Values without the prefix, and null, are returned unchanged; @string/title resolves
			// the name title in the app's own package.
			if (id != null && id.startsWith("@string/")) {
				ret = id;
				ret = ret.replaceFirst("@string/", "");
				int resourceId = DataConfigHolder.getAppContext().getResources().getIdentifier(
						DataConfigHolder.getAppContext().getPackageName() + ":string/" + ret, null,
						null);
				// getIdentifier gives 0 for an unknown name, and getString then throws, so the
				// catch returns a placeholder built from the stripped name.
				ret = DataConfigHolder.getAppContext().getApplicationContext()
						.getString(resourceId);
			}
		} catch (Exception e) {
			Logs.e("Error:resource:" + ret + " not found." + e.getMessage());
			ret = "resource:" + ret + " not found.";
		}
		return ret;
	}

	public static void setTextAndColor(TextView txt, String value, int color) {
		if (value != null) {
			txt.setText(value);
		} else {
			txt.setText("");
		}
		txt.setTextColor(color);
	}

	public static void setTextAndColor(TextView txt, int resourceId, int color) {
		txt.setText(resourceId);
		txt.setTextColor(color);
	}

	public static void setResourcesLocale(Resources res, Locale locale) {
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
	}

	public static Locale getLocale(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return config.locale;
	}

	public static int getDimen(Context ctx, int dimenId) {
		// getDimension returns pixels as a float; the cast truncates, so 10.7 becomes 10.
		return (int) ctx.getResources().getDimension(dimenId);
	}

}
