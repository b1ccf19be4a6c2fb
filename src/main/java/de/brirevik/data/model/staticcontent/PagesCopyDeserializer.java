/*
 * Builds a Copy through PagesTitleDeserializer.getText, so it follows the same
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
public class PagesCopyDeserializer implements JsonDeserializer<Copy> {

	private final Context context;

	public PagesCopyDeserializer(Context context) {
		this.context = context;
	}

	@Override
	public Copy deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonContext) throws JsonParseException {
		// A language object without the app's locale_language key gives a Copy whose text is null.
		return new Copy(PagesTitleDeserializer.getText(json, context));
	}
}
