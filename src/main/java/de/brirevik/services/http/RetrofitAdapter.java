/*
 * Declares an empty class in the http package, with no members.
 */
package de.brirevik.services.http;

public class RetrofitAdapter {
}
