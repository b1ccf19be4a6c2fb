/*
 * Admin container screen: it inflates a pager with a sliding tab strip, hands the pager the child
 * fragment manager and the tab layout, and starts a loader whose callbacks are the pager itself.
 */
package de.brirevik.screens.admin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.ui.SlidingTabLayout;

public class AdminFragment extends BaseFragment {

    @InjectView(R.id.admin_pager)
    AdminViewPager viewPager;

    @InjectView(R.id.admin_pager_tabs)
    SlidingTabLayout slidingTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, R.layout.fragment_admin);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The child fragment manager makes the pages belong to this fragment, not the activity.
        // Both setters run before initLoader because the pager receives the loader's callbacks,
        // and initLoader can deliver results at once.
        viewPager.setFragmentManager(getChildFragmentManager());
        viewPager.setSlidingTabLayout(slidingTabLayout);
        getLoaderManager().initLoader(R.id.loader_admin_pager, null, viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IActivity) getActivity()).getToolbar().setTitle("Admin");
    }
}
