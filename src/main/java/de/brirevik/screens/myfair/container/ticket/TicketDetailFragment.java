/*
 * Inflates the ticket detail layout and gives its TicketDetail view a reference to this fragment.
 * It then starts that view's loader with the fragment's arguments.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brirevik.BaseFragment;
import de.brirevik.cebit.R;

/**
 * Route "ticket/:id": hosts TicketDetail and starts its loader with the route's "id" (the
 * registration code).
 */
public class TicketDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateLayout(inflater, container, R.layout.fragment_ticket_detail);
        TicketDetail ticketDetail = (TicketDetail) root.findViewById(R.id.ticket_detail_view);
        ticketDetail.setParentFragment(this);
        // Started in onCreateView, so each newly created view gets a fresh load; the TicketDetail
        // view is the loader's callback.
        getLoaderManager().restartLoader(R.id.loader_ticket_detail, getArguments(), ticketDetail);
        return root;
    }
}
