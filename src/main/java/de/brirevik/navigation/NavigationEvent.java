/*
 * Carries one navigation item ID, with predefined string IDs for the fixed home, fair, program and
 * map entries.
 */
package de.brirevik.navigation;

public class NavigationEvent {

    /**
     * Preconfigured IDs for formal items
     */
    public static final String HOME = "home";
    public static final String MY_FAIR = "my_fair";
    public static final String PROGRAM = "program";
    public static final String MAP = "map";

    String itemID;

    public NavigationEvent(String itemID) {
        this.itemID = itemID;
    }
}
