/*
 * Serializable route definition: a URL pattern for DeepLinkMatcher, plus the activity, fragment or
 * component to open and a dialog flag.
 */
package de.brirevik.router;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {
	public static final String DEFAULT_ACTIVITY = "de.brirevik.MainActivity";

	public String url;
	public String activity = DEFAULT_ACTIVITY;
	public Boolean dialog = false;
	public String component;
	public String fragment;

	/**
	 * May be null; the matcher then treats the route as declaring no parameters.
	 */
	public List<RouteParameter> routeParameters;

	public Route() {
	}

	public Route(String url, String activity, String fragment) {
		this.url = url;
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public String toString() {
		return "url: " + url + " fragment:" + fragment + "component: " + component;
	}
}
