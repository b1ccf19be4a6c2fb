package de.brirevik.data.io;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.net.URI;

/**
 * Does not follow redirects; it keeps the target of the last one in lastRedirectedUri, so the
 * caller can request it itself with the same client and interceptors.
 */
@SuppressWarnings("deprecation")
public class RedirectHandler implements org.apache.http.client.RedirectHandler {

	public URI lastRedirectedUri;

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		int status = response.getStatusLine().getStatusCode();
		Header location = response.getFirstHeader("Location");
		if (location != null && (status == HttpStatus.SC_MOVED_PERMANENTLY || status == HttpStatus.SC_MOVED_TEMPORARILY
				|| status == HttpStatus.SC_SEE_OTHER || status == HttpStatus.SC_TEMPORARY_REDIRECT || status == 308)) {
			try {
				lastRedirectedUri = getLocationURI(response, context);
				// The redirect's body is read and dropped, so the client's one connection is free
				// again for the caller's own request.
				EntityUtils.consume(response.getEntity());
				response.setEntity(null);
			} catch (Exception e) {
				lastRedirectedUri = null;
			}
		}
		return false;
	}

	/**
	 * A relative Location is resolved against the host of the request.
	 */
	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		try {
			URI uri = new URI(response.getFirstHeader("Location").getValue());
			if (!uri.isAbsolute()) {
				HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				uri = URIUtils.resolve(new URI(target.toURI() + "/"), uri);
			}
			return uri;
		} catch (Exception e) {
			throw new ProtocolException("invalid redirect location", e);
		}
	}
}
