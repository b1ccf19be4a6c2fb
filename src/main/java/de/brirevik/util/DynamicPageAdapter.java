package de.brirevik.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that creates each page's fragment by reflection from the class held in its
 * DynamicPage.
 */
public class DynamicPageAdapter extends FragmentPagerAdapter {

    private ArrayList<DynamicPage> dynamicPages = new ArrayList<DynamicPage>();

    private ArrayList<Long> pageIds = new ArrayList<Long>();

    private long nextPageId = 0;

    public DynamicPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        //do nothing
        if (dynamicPages == null) {
            fragment = null;
        } else {
            try {
                Class<?> aClass = Class.forName(dynamicPages.get(position).getView().getName());

                // The class needs a public no-argument constructor. If lookup or creation fails,
                // the exception is printed and null is returned.
                fragment = (Fragment) aClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return pageIds.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dynamicPages == null ? null : dynamicPages.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return dynamicPages.size();
    }

    public int addView(DynamicPage dynamicPage) {
        return addView(dynamicPage, dynamicPages.size());
    }

    /**
     * Pages are appended in list order after the existing ones.
     */
    public void addViews(List<DynamicPage> dynamicPageList) {
        for (DynamicPage dynamicPage : dynamicPageList) {
            addView(dynamicPage, dynamicPages.size());
        }
    }

    /**
     * position must lie between 0 and the current size, otherwise add throws
     * IndexOutOfBoundsException. Returns the position given.
     */
    public int addView(DynamicPage dynamicPage, int position) {
        dynamicPages.add(position, dynamicPage);
        pageIds.add(position, nextPageId++);

        return position;
    }

    public int removeView(ViewPager pager, DynamicPage dynamicPage) {
        return removeView(pager, dynamicPages.indexOf(dynamicPage));
    }

    public int removeView(ViewPager pager, int position) {
        // ViewPager doesn't have a delete method; the closest is to set the adapter
        // again.  When doing so, it deletes all its views.  Then we can delete the view
        // from the adapter and finally set the adapter to the pager again.  Note
        // that we set the adapter to null before removing the view from "views" - that's
        // because while ViewPager deletes all its views, it will call destroyItem which
        // will in turn cause a null pointer ref.
        pager.setAdapter(null);
        dynamicPages.remove(position);
        pageIds.remove(position);
        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        pager.setAdapter(this);

        return position;
    }

}
