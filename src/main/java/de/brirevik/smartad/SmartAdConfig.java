package de.brirevik.smartad;

/**
 * The ad placement of config "smartad".
 */
public class SmartAdConfig {
	public int siteID;
	public String pageID;
	public int formatID;
	public boolean master;
}
