/*
 * Pager for the admin screen that also serves as the loader callbacks for its own page list.
 * AdminPagerLoader builds the list off the main thread: Info, Update and Icon Font, plus Beacons
 * when the device supports Bluetooth LE. When loading finishes, onLoadFinished creates a
 * DynamicPageAdapter on the stored fragment manager, fills it and hands the pager to the sliding
 * tab layout. Callers must set the fragment manager and the tab layout before the load completes.
 */
package de.brirevik.screens.admin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import de.brirevik.cebit.R;
import de.brirevik.notification.beacons.BeaconUtils;
import de.brirevik.ui.SlidingTabLayout;
import de.brirevik.util.DynamicPage;
import de.brirevik.util.DynamicPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdminViewPager extends ViewPager implements LoaderManager.LoaderCallbacks<List<DynamicPage>> {
	protected Context context;
	protected SlidingTabLayout slidingTabLayout;
	protected FragmentManager fragmentManager;

	public AdminViewPager (Context context) {
		super(context);
	}

	public AdminViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}



    public void setSlidingTabLayout(SlidingTabLayout slidingTabLayout) {
        this.slidingTabLayout = slidingTabLayout;
    }

    @Override
    public DynamicPageAdapter getAdapter() {
        return ((DynamicPageAdapter) super.getAdapter());
    }

    /**
     * Run only by the attribute-set constructor, which is the one used when the pager is inflated
     * from a layout; the limit keeps one page on each side of the current page alive.
     */
    private void init(Context context) {
		this.context = context;
		setOffscreenPageLimit(1);
	}

    @Override
    public Loader<List<DynamicPage>> onCreateLoader(int id, Bundle bundle) {
        return new AdminPagerLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<DynamicPage>> loader, List<DynamicPage> dynamicPages) {
        // The adapter is built only once, so a later delivery, for example after the loader
        // restarts, keeps the existing pages and only rebinds the tabs. A null list still leaves
        // an empty adapter in place.
        if (getAdapter() == null) {
            DynamicPageAdapter dynamicPageAdapter = new DynamicPageAdapter(fragmentManager);
            setAdapter(dynamicPageAdapter);
            if (dynamicPages != null) {
                dynamicPageAdapter = getAdapter();
                dynamicPageAdapter.addViews(dynamicPages);
                dynamicPageAdapter.notifyDataSetChanged();
            }
        }
		// Throws if setSlidingTabLayout was not called first.
		slidingTabLayout.setViewPager(this);
    }

    @Override
    public void onLoaderReset(Loader<List<DynamicPage>> loader) {

    }

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

    public static class AdminPagerLoader extends AsyncTaskLoader<List<DynamicPage>> {
        public static final int ID = R.id.loader_admin_pager;
        protected Context context;

        public AdminPagerLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public List<DynamicPage> loadInBackground() {
            List<DynamicPage> viewList = new ArrayList<>();
            viewList.add(new DynamicPage(AdminInfoFragment.class, "Info"));
            viewList.add(new DynamicPage(AdminUpdateFragment.class, "Update"));
			viewList.add(new DynamicPage(IconFontFragment.class, "Icon Font"));
            // The list therefore holds three pages, or four when Bluetooth LE is available.
            if(BeaconUtils.isBluetoothLeSupported(getContext())) {
                viewList.add(new DynamicPage(AdminBeaconFragment.class, "Beacons"));
            }
            return viewList;
        }

        /**
         * Starts a fresh background load on every start, since no result is cached.
         */
        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }
}
