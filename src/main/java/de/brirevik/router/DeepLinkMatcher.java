/*
 * Decides whether an incoming URI fits a Route and, if it does, extracts its parameters into a
 * name-to-value map. match runs three stages over one shared HashMap. First, path segments are
 * compared to the route pattern, where segments starting with ':' capture values; then declared
 * query parameters are added; then required parameters are checked. Any stage can reject the URI,
 * and match then returns null rather than a partial map. Several private helpers return true to
 * mean "reject".
 */
package de.brirevik.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.brirevik.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Matches the call action URL to its URL entries
 *
 */
public class DeepLinkMatcher {

	public static Map<String, String> match(
			final Route route, final Uri deeplink) {
		Map<String, String> result = null;

		result = matchPathParameters(route, deeplink, new HashMap<String, String>());
		if (result != null) {
			result = matchQueryParameters(route, deeplink.getEncodedQuery(), result);
			if ((result != null)
					&& checkForRequiredRouteParameters(route.routeParameters, result)) {
				return result;
			}
		}

		return null;
	}

	static boolean isAppLink(Uri url, Context context) {
		String scheme = url.getScheme();
		// Only the scheme is compared; host and path are ignored. A URI with no scheme gives null,
		// which String.equals never treats as equal.
		return Config.instance(context).getSettings().scheme.equals(scheme);
	}

	// Match Path Parameters
	static Map<String, String> matchPathParameters(
			final Route routeObject,
			final Uri deeplink,
			Map<String, String> result) {
		String route = routeObject.url;
		List<String> routeComponents = new LinkedList<String>(Arrays.asList(route.split("/")));
		// Splitting a pattern that starts with a slash yields an empty first piece. Dropping it
		// lines the pattern up with getPathSegments, which has no empty leading segment.
		if (route.startsWith("/") && !routeComponents.isEmpty() && routeComponents.get(0).isEmpty()) {
			routeComponents.remove(0);
		}
		List<String> deeplinkComponents = new LinkedList<String>(deeplink.getPathSegments());

		// Host
		if (checkHost(deeplink, route, routeComponents)) return null;

		// Segment counts must be equal, so a pattern has no optional or wildcard segments.
		if (routeComponents.size() != deeplinkComponents.size()) return null;

		if (iterateThroughRouteComponents(
				routeObject, result, routeComponents, deeplinkComponents)) return null;

		return result;
	}

	private static boolean iterateThroughRouteComponents(
			final Route routeObject,
			Map<String, String> result,
			List<String> routeComponents,
			List<String> deeplinkComponents) {
		for (int i = 0; i < routeComponents.size(); i++) {
			String routeComponent = routeComponents.get(i);
			String deeplinkComponent = deeplinkComponents.get(i);
			if (routeComponent.equals(deeplinkComponent)) continue;

			// A literal segment that differs rejects the whole match; only segments starting with
			// ':' may differ.
			if (!routeComponent.startsWith(":")) return true;

			String routeComponentName = routeComponent.substring(1);
			RouteParameter routeParameter = getRouteParameter(routeComponentName, routeObject);
			if (routeParameter != null) {
                // A value that fails the regex is not recorded, but matching continues. The route
                // is then rejected only if that parameter is marked required.
                if (validateRouteComponent(deeplinkComponent, routeParameter)) {
                    result.put(routeComponentName, deeplinkComponent);
                }
			} else {
				result.put(routeComponentName, deeplinkComponent);
			}
		}
		return false;
	}

	private static boolean checkHost(Uri deeplink, String route, List<String> routeComponents) {
		// Patterns starting with '/' ignore the host. Others must give the host as their first
		// piece: "shop/:id" matches only URIs whose host is shop, and that piece is removed before
		// the segments are compared. If the URI has no host, the first piece stays and is compared
		// as a path segment.
		if (!route.startsWith("/") && (deeplink.getHost() != null)) {
			String host = deeplink.getHost();
			if (!routeComponents.get(0).equals(host)) return true;
			routeComponents.remove(0);
		}
		return false;
	}

	static RouteParameter getRouteParameter(String routeComponentName, final Route route) {
		if (route.routeParameters == null) return null;

		for (RouteParameter routeParameter : route.routeParameters) {
			if (routeComponentName.equals(routeParameter.componentName)) {
				return routeParameter;
			}
		}
		return null;
	}

	static Boolean validateRouteComponent(
			String deeplinkComponent, final RouteParameter routeParameter) {
		if (!TextUtils.isEmpty(routeParameter.regex)) {
			// String.matches requires the whole value to match, as if the regex were anchored. A
			// null or empty regex accepts anything.
			return deeplinkComponent.matches(routeParameter.regex);
		}
		return true;
	}

	// Match Query Parameters
	static Map<String, String> matchQueryParameters(
			final Route route,
			String deeplinkQuery,
			Map<String, String> result) {
		// Query values are taken only for routes that declare parameters. Otherwise the query is
		// ignored and the path result passes through unchanged.
		if ((route.routeParameters != null) && (route.routeParameters.size() > 0) && (deeplinkQuery != null)) {
			List<String> queryPairs = Arrays.asList(deeplinkQuery.split("&"));

			if (iterateTroughQueryParameters(route, result, queryPairs)) return null;
		}

		return result;
	}

	private static boolean iterateTroughQueryParameters(
			final Route route,
			Map<String, String> result,
			List<String> queryPairs) {
		for (String queryPair : queryPairs) {
			List<String> splittedPairs = Arrays.asList(queryPair.split("="));
			// Pairs that do not split into exactly two parts are skipped. "flag" and "a=" split
			// into one part, because a trailing empty piece is dropped, and "a=b=c" splits into
			// three.
			if (splittedPairs.size() != 2) continue;

			String name = Uri.decode(splittedPairs.get(0));

			// Query names the route does not declare are ignored. The name is decoded before
			// lookup, so percent-encoded names still match.
			RouteParameter routeParameter = getRouteParameter(name, route);
			if (routeParameter != null) {
				if (handleValue(result, splittedPairs, name, routeParameter)) return true;
			}
		}
		return false;
	}

	private static boolean handleValue(
			Map<String, String> result,
			List<String> splittedPairs,
			String name,
			final RouteParameter routeParameter) {
		String value = Uri.decode(splittedPairs.get(1));

		// Unlike a path segment, a query value that fails its regex rejects the whole route. A
		// valid value overwrites any path value of the same name.
		if (validateRouteComponent(value, routeParameter)) {
			result.put(name, value);
		} else {
			Log.e("DeeplinkMatcher","Query Parameter Regex Checking failed.");
			return true;
		}
		return false;
	}

	// Required Parameters
	static Boolean checkForRequiredRouteParameters(
			final List<RouteParameter> routeParameters, Map<String, String> result) {
		List<String> requiredRouteParameters = getRequiredRouteParameterValues(routeParameters);
		if (requiredRouteParameters != null) {
			for (String requiredValue : requiredRouteParameters) {
				// A parameter counts as present only when the path or query gave it a non-null
				// value.
				if (result.get(requiredValue) == null) {
					Log.e("DeeplinkMatcher","Required route parameter is missing.");
					return false;
				}
			}
		}
		return true;
	}

	static List<String> getRequiredRouteParameterValues(
			final List<RouteParameter> routeParameters) {
		List<String> requiredRouteParamters;

		// A null list and an empty list both return null, which the caller treats as no required
		// parameters.
		if ((routeParameters == null) || (routeParameters.size() == 0)) return null;

		requiredRouteParamters = new ArrayList<String>();
		for (RouteParameter routeParameter : routeParameters) {
			if (routeParameter.required) {
				requiredRouteParamters.add(routeParameter.componentName);
			}
		}
		return requiredRouteParamters;
	}

}
