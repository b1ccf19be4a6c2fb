package de.brirevik.router;

import java.io.Serializable;

/**
 * A named route component. A non-empty regex must match its value; a required one must be present
 * for the route to match.
 */
public class RouteParameter implements Serializable {
	public String componentName;
	public String regex;
	public boolean required;
}
