package com.google.mockwebserver;

/**
 * Handler of incoming requests. Dispatchers are capable of looking at the request's method,
 * path, headers and body when deciding how to respond.
 *
 * <p>For example, this dispatcher implements a trivial PUT-only echo service: <pre>   {@code
 *
 *   Dispatcher dispatcher = new Dispatcher() {
 *     @Override public MockResponse dispatch (RecordedRequest request) throws InterruptedException {
 *       if (!request.getRequestLine().equals("PUT / HTTP/1.1")) {
 *         return new MockResponse().setResponseCode(404);
 *       }
 *       return new MockResponse()
 *           .setResponseCode(200)
 *           .setBody(request.getBody());
 *     }
 *   };
 * }</pre>
 *
 */
public abstract class Dispatcher {

  /**
   * Handles {@code request} by producing the response described by the returned value.
   */
  public abstract MockResponse dispatch(RecordedRequest request) throws InterruptedException;

  /**
   * Returns the socket policy for the next incoming request. The default policy is to keep the
   * connection open for subsequent requests.
   */
  public SocketPolicy peekSocketPolicy() {
    // Subclasses override this to vary the policy per request. Returning KEEP_OPEN unconditionally
    // leaves every connection open for later requests unless a subclass says otherwise.
    return SocketPolicy.KEEP_OPEN;
  }
}
