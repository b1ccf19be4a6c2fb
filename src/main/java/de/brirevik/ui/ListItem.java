package de.brirevik.ui;

/**
 * A row in a list built from views that can show a border line below itself.
 */
public interface ListItem {
    void setBottomBorderVisible(boolean visible);
}
