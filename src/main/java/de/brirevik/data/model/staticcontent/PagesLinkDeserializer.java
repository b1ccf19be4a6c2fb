/*
 * Builds a Link through PagesTitleDeserializer.getText, so it follows the same
 * string-or-language-object rule.
 */
package de.brirevik.data.model.staticcontent;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a string or a per-language object, as {@link PagesTitleDeserializer} does.
 */
public class PagesLinkDeserializer implements JsonDeserializer<Link> {

	private final Context context;

	public PagesLinkDeserializer(Context context) {
		this.context = context;
	}

	@Override
	public Link deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonContext) throws JsonParseException {
		// A language object without the app's locale_language key gives a Link whose text is null.
		return new Link(PagesTitleDeserializer.getText(json, context));
	}
}
