/*
 * Plain data holder for a link: headline, icon, icon colour, identifiers and URL.
 */
package de.brirevik.screens;

public class Link {
    public String headline;
    public String icon;
    public String id;
    public String url;
    public String iconcolor;
    public String string_id;
}
