// Stand-in for Google Analytics' HitBuilders: builds the parameter map of a hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	protected static class HitBuilder {

		protected final Map<String, String> params = new HashMap<String, String>();

		protected HitBuilder(String hitType) {
			params.put("&t", hitType);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class EventBuilder extends HitBuilder {

		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}
	}

	public static class ScreenViewBuilder extends HitBuilder {

		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class ExceptionBuilder extends HitBuilder {

		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			params.put("&exd", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			params.put("&exf", fatal ? "1" : "0");
			return this;
		}
	}
}
