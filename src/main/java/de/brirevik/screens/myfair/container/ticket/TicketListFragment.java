/*
 * Hosts the ticket list screen: a swipe-to-refresh container around TicketList, an empty view and
 * a footer, plus an add action in the options menu that opens ticket registration. The TicketList
 * view serves as the loader callbacks; once the activity exists the fragment links itself as the
 * list's parent and starts the loader. The same loader id is restarted on pull-to-refresh, on a
 * LoginEvent, and on a successful EventStatus. It listens on the default EventBus only between
 * onResume and onPause, so events posted while paused do not reach it.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseFragment;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.model.EventStatus;
import de.brirevik.util.venuestate.events.LoginEvent;

@SuppressWarnings("ConstantConditions")
public class TicketListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @InjectView(R.id.ticket_list_view)
    TicketList ticketList;
    @InjectView(R.id.ticket_list_view_swipe)
    SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.empty_ticket_view)
    public EmptyTicketView emptyTicketView;
    @InjectView(R.id.ticket_more_information_layout)
    public TicketFooterView ticketFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The injected fields are read right after this call, so they must be bound by the time it
        // returns.
        View v = inflateLayout(inflater, container, R.layout.custom_ticket_view);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.identity);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initLoader, since onCreateLoader shows the spinner through this
        // fragment.
        ticketList.setParentFragment(this);
        // initLoader reuses an existing loader with this id, so a recreated activity does not
        // always reload.
        getLoaderManager().initLoader(R.id.loader_ticket_list, getArguments(), ticketList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_add){
            startTicketRegistration(getActivity());
        }
        // The superclass result is returned even when the add action was handled.
        return super.onOptionsItemSelected(item);
    }

    public void onEvent(LoginEvent loginEvent) {
        emptyTicketView.updateView();
        // restartLoader drops the old loader and creates a new one, so the ticket list reloads
        // with the new login state.
        getLoaderManager().restartLoader(R.id.loader_ticket_list, getArguments(), ticketList);
    }

    public void onEvent(EventStatus eventStatus) {
        // Failed status events are ignored; only a success records analytics and reloads the list.
        if(eventStatus.wasSuccessful()){
            AnalyticsHelper.ticketRegistrationSuccessfulTracker();
            emptyTicketView.updateView();
            getLoaderManager().restartLoader(R.id.loader_ticket_list, getArguments(), ticketList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause, so the onEvent methods only run
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the same loader id; the spinner is cleared in
        // onLoadFinished.
        getLoaderManager().restartLoader(R.id.loader_ticket_list, getArguments(), ticketList);
    }

    public void showHideRefresh(boolean show){
        if(show){
            refreshLayout.setRefreshing(true);
        }
        else{
            refreshLayout.setRefreshing(false);
        }
    }

    public void startTicketRegistration(Context context){
        TicketList.goToTicketRegistration(context);
    }

}
