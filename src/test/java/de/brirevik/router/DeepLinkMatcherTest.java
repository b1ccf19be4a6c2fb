/*
 * Checks how DeepLinkMatcher.match turns a Route and a Uri into parameters: it returns the
 * captured values as a map, or null when the Uri does not fit the route.
 */
package de.brirevik.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkMatcherTest {

	@Test
	public void pathParameterIsCapturedAndLiteralSegmentsMustMatch() {
		// ":id" captures a segment, while the literal part must match the Uri's first part; a Uri
		// with more segments than the pattern gives null.
		Route route = new Route("exhibitor/:id", Route.DEFAULT_ACTIVITY, "x");
		Map<String, String> params = DeepLinkMatcher.match(route, Uri.parse("dmagcebit://exhibitor/42"));
		assertEquals(Collections.singletonMap("id", "42"), params);
		assertNull(DeepLinkMatcher.match(route, Uri.parse("dmagcebit://speaker/42")));
		assertNull(DeepLinkMatcher.match(route, Uri.parse("dmagcebit://exhibitor/42/more")));
	}

	@Test
	public void requiredQueryParameterFailingItsRegexRejectsTheRoute() {
		// There is no path parameter here; the query parameter is required and must match a
		// digits-only regex, so a non-numeric value rejects the whole route.
		Route route = new Route("event", Route.DEFAULT_ACTIVITY, "x");
		RouteParameter targetDate = new RouteParameter();
		targetDate.componentName = "targetDate";
		targetDate.regex = "\\d+";
		targetDate.required = true;
		route.routeParameters = Collections.singletonList(targetDate);
		assertEquals("1700000000000",
				DeepLinkMatcher.match(route, Uri.parse("dmagcebit://event?targetDate=1700000000000")).get("targetDate"));
		assertNull(DeepLinkMatcher.match(route, Uri.parse("dmagcebit://event?targetDate=soon")));
	}
}
