/*
 * Gson deserializer for String values that resolves Android resource references in config JSON. A
 * value starting with "@string/" becomes the localized text, and one starting with "@style/" or
 * "@color/" becomes the resource id as a decimal string. Every other value, and any reference
 * whose name is not found, comes back unchanged.
 */
package de.brirevik.config.model;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResourceDeserializer implements JsonDeserializer<String>
{
	Context context;

	public ResourceDeserializer(Context context)
	{
		this.context = context;
	}

	@Override
	public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		String ret;

		String string = json.getAsString();

		// The prefix checks are case-sensitive; for example "@color/accent" is looked up as a
		// color named accent in the app's package and, if found, returned as its id in decimal.
		if (string.startsWith("@string/"))
		{
			ret = getLocalizedString(string);
		}
		else if (string.startsWith("@style/"))
		{
			ret = getStyle(string);
		}
		else if (string.startsWith("@color/"))
		{
			ret = getColor(string);
		}
		else
		{
			ret = string;
		}

		return ret;
	}

	private String getLocalizedString(String input)
	{
		String ret;

		String padString = input.replaceFirst("@string/", "");
		int stringId = context.getResources().getIdentifier(padString, "string", context.getPackageName());

		// getIdentifier returns 0 when no resource of that name and type exists in the app's
		// package, and the raw reference is then kept as the value.
		if (stringId != 0)
		{
			ret = context.getString(stringId);
		}
		else
		{
			ret = input;
		}

		return ret;
	}

	private String getStyle(String input)
	{
		String ret;

		String padString = input.replaceFirst("@style/", "");
		int stringId = context.getResources().getIdentifier(padString, "style", context.getPackageName());

		if (stringId != 0)
		{
			ret = Integer.toString(stringId);
		}
		else
		{
			ret = input;
		}

		return ret;
	}

	private String getColor(String input)
	{
		String ret;

		String padString = input.replaceFirst("@color/", "");
		int stringId = context.getResources().getIdentifier(padString, "color", context.getPackageName());

		if (stringId != 0)
		{
			ret = Integer.toString(stringId);
		}
		else
		{
			ret = input;
		}

		return ret;
	}
}
