/*
 * Holds a page title and the view class for that page, with no setters; toString returns the
 * title.
 */
package de.brirevik.util;

public class DynamicPage {

    private String mTitle;
    private Class mView;

    // Constructors
    public DynamicPage(Class view, String title) {
        mTitle = title;
        mView = view;
    }

    public Class getView() {
        return mView;
    }


    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return mTitle;
    }

}
