/*
 * Shows the MyFair screen. After the layout is inflated, the fragment hands its child fragment
 * manager and tab strip to the pager, builds the pages, then applies an optional route from its
 * arguments to pick a page. When the route targets the ticket list and the user is not logged in,
 * ticket registration starts on that page's fragment. Last, it may post an initial-sync router
 * event, and on resume it sets the toolbar title.
 */
package de.brirevik.screens.myfair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Session;
import de.brirevik.router.Route;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.myfair.container.MyFairViewPager;
import de.brirevik.screens.myfair.container.ticket.TicketListFragment;
import de.brirevik.ui.SlidingTabLayout;
import de.brirevik.util.venuestate.VenueStateManager;

/**
 * Fragment for the MyFair screen, showing its pages in a MyFairViewPager with sliding tabs.
 */
public class MyFairFragment extends BaseFragment {

    private static final String TAG = MyFairFragment.class.getSimpleName();

    /**
     * Package-private so the generated injector can assign it; it is null until the layout is
     * bound and again after reset.
     */
    @InjectView(R.id.my_fair_list_pager)
    MyFairViewPager myFairViewPager;
    @InjectView(R.id.my_fair_list_pager_tabs)
    SlidingTabLayout slidingTabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflateLayout(inflater, container, R.layout.fragment_my_fair);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both setters must run before loadViewPager, which builds its adapter on this fragment
        // manager and attaches the tab strip; the child manager keeps page fragments nested under
        // this fragment.
        myFairViewPager.setFragmentManager(getChildFragmentManager());
        myFairViewPager.setSlidingTabLayout(slidingTabLayout);
        myFairViewPager.loadViewPager();

        Route route = (Route) getArguments().getSerializable("route");
        if (route != null) {
            myFairViewPager.setCurrentItem(route.component);
            // routed to the tickets while not logged in: start the ticket registration
            if (route.component != null && route.component.equals("TicketListFragment")) {
                if (!VenueStateManager.instance(context).isLoggedIn()) {
                    Fragment fragment = myFairViewPager.getItemByComponent("TicketListFragment");
                    if (fragment != null && fragment instanceof TicketListFragment) {
                        ((TicketListFragment) fragment).startTicketRegistration(getActivity());
                    }
                }
            }
            // The route is removed after use so that a later onActivityCreated with the same
            // arguments does not switch page or start registration again.
            getArguments().remove("route");
        }

        if (Session.instance(getActivity()).showInitialSyncView()) {
            EventBus.getDefault().post(new RouterEvent("initialSync"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IActivity) getActivity()).getToolbar().setTitle(R.string.myvenue_screen_controller_title);
    }
}
