package de.brirevik.config.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Class, which represents a dashboard container object from the config json. It holds all possible filter values.
 * If a filter field is null or empty, it will not be used in evaluation in ContainerStatusMapper.isVisible().
 *
 */
public class Container
{
    public String name;
    /**
     * Empty lists mean "no filter", so a config without this key matches every value.
     */
    public List<String> time = new ArrayList<String>(0);
    public List<String> planning = new ArrayList<String>(0);
    public List<String> location = new ArrayList<String>(0);
    public List<String> connectivity = new ArrayList<String>(0);
    public Boolean userLoggedIn;
    public List<Integer> orderByTime;
    public Boolean ticketStatus;
    public Boolean appStartCount;

	/**
	 * Performs a case-insensitive check if value and val are equals. val is trimmed before comparing.
	 *
	 * @param value - the left value to be compared
	 * @param val - the right value to be compared
	 * @return true if value and val are equals, otherwise false
	 */
	public static boolean compare(String value, String val) {
		// Only val is trimmed; value is compared as given. Neither may be null, or a
		// NullPointerException is thrown.
		return value.toLowerCase().equals(val.trim().toLowerCase());
	}
}
