package de.brirevik.social;

/**
 * A social network of config "socialshare": a link whose type the name contains shows iconText.
 */
public class SocialShare {
	public String name;
	public String iconText;
}
