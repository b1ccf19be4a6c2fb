package de.brirevik.data.model.staticcontent;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.brirevik.cebit.R;

import java.lang.reflect.Type;

/**
 * A page text in the cms json is either a plain string or an object with one string per language
 * ({"de": "...", "en": "..."}); the latter gives the text for the app's locale_language.
 */
public class PagesTitleDeserializer implements JsonDeserializer<Title> {

	private final Context context;

	public PagesTitleDeserializer(Context context) {
		this.context = context;
	}

	@Override
	public Title deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonContext) throws JsonParseException {
		return new Title(getText(json, context));
	}

	static String getText(JsonElement json, Context context) {
		if (json.isJsonObject()) {
			JsonObject texts = json.getAsJsonObject();
			JsonElement text = texts.get(context.getString(R.string.locale_language));
			return text == null || text.isJsonNull() ? null : text.getAsString();
		}
		return json.getAsString();
	}
}
