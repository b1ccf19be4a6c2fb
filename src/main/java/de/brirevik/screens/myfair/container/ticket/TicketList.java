/*
 * Shows stored tickets in a vertical RecyclerView and loads them through the support
 * LoaderManager, with this view itself acting as the loader callbacks. TicketListLoader
 * synchronizes tickets from TicketService when logged in and then reads them from TicketDao.
 * onLoadFinished passes the list to TicketListViewAdapter, which adds or removes a header and
 * hands the list to the inner TicketListAdapter for binding. The parent fragment must be set
 * through setParentFragment before the loader is created, because the callbacks drive the refresh
 * spinner and the empty view through it. Tapping a row or starting registration posts a
 * RouterEvent on the default EventBus.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Session;
import de.brirevik.data.model.Ticket;
import de.brirevik.router.RouterEvent;
import de.brirevik.ticket.TicketService;
import de.brirevik.ui.DividerItemDecoration;
import de.brirevik.ui.HeaderView;
import de.brirevik.util.HeaderFooterRecycleAdapter;
import de.brirevik.util.StringUtils;
import de.brirevik.util.venuestate.VenueStateManager;

import java.util.List;

public class TicketList extends BaseList implements LoaderManager.LoaderCallbacks<List<Ticket>> {
    private Context context;
    private Bundle arguments;

    private TicketListFragment mFragment;

    public TicketList(Context context) {
        super(context);
        init(context);
    }

    public TicketList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public TicketList(Context context, AttributeSet attributeSet, int styleAttribute){
        super(context, attributeSet, styleAttribute);
        init(context);
    }

    /**
     * Builds the arguments for a modal web view page; user name and password are added only when
     * logged in, so a guest opens the page without them. Navigation happens through whatever
     * subscribes to the posted RouterEvent.
     */
    public static void goToTicketRegistration(Context context){
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", context.getResources().getString(R.string.url_ticket_register));
        bundle.putString("webview_content_type", "staticpage");
        bundle.putString("webview_title", context.getString(R.string.ticket_registration_title));
        if (VenueStateManager.instance(context).isLoggedIn()) {
            bundle.putString("webview_username", Session.instance(context).getUserName());
            bundle.putString("webview_password", Session.instance(context).getPassword());
        }
        AnalyticsHelper.ticketRegistrationTracker();
        EventBus.getDefault().post(new RouterEvent("webview_modal", bundle));
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // content changes do not trigger a re-layout of the list itself.
        setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(llm);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.ticket_divider), false, false);
        dividerItemDecoration.setOffset(1);
        addItemDecoration(dividerItemDecoration);

        // An adapter is installed at once, so getAdapter is non-null before the first load
        // finishes.
        setUpAdapters();
    }

    @Override
    public void start() {

    }

    @Override
    public TicketListViewAdapter getAdapter(){
        return (TicketListViewAdapter) super.getAdapter();
    }

    @Override
    public String getFilterId(){
        return null;
    }

    @Override
    public Loader<List<Ticket>> onCreateLoader(int id, Bundle bundle) {
        // Shows the spinner as soon as a load is created; mFragment must already be set here or
        // this throws NullPointerException.
        mFragment.showHideRefresh(true);
        return new TicketListLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<Ticket>> loader, List<Ticket> tickets) {
        // Hides the spinner first, then updates the empty view and the adapter. tickets.size() is
        // read directly, so this callback expects a non-null list even though setItem tolerates
        // null.
        mFragment.showHideRefresh(false);
        if(getAdapter() == null){
            setUpAdapters();
        }
        // Zero tickets shows the empty view; one or more hides it. For example, an empty list
        // makes the empty view visible and setItem removes the header.
        if(!(tickets.size() == 0)){
            mFragment.emptyTicketView.setVisibility(View.GONE);
        }
        else{
            mFragment.emptyTicketView.setVisibility(View.VISIBLE);
        }
        getAdapter().setItem(tickets);
    }

    @Override
    public void onLoaderReset(Loader<List<Ticket>> loader) {

    }

    public void setParentFragment(TicketListFragment fragment){
        this.mFragment = fragment;
    }

    public void setUpAdapters() {
        setAdapter(new TicketListViewAdapter(new TicketListAdapter()));
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public static class TicketListLoader extends AsyncTaskLoader<List<Ticket>> {
        protected List<Ticket> ticketList;
        /**
         * Same id the fragment passes to initLoader and restartLoader.
         */
        public static final int ID = R.id.loader_ticket_list;
        private Context mContext;

        TicketService ticketService;

        public TicketListLoader(Context context){
            super(context);
            this.mContext = context;
            this.ticketService = TicketService.getInstance(context);
        }

        @Override
        public List<Ticket> loadInBackground(){

            // Without login no synchronization happens and only the tickets already in TicketDao
            // are returned.
            if(VenueStateManager.instance(getContext()).isLoggedIn()){
                ticketService.synchronize();
            }

            return TicketDao.instance(mContext).getTickets();
        }

        @Override
        protected void onStartLoading() {
            // Starts a background load only when ticketList holds no result.
            if(ticketList == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels any load in progress, so its result is not delivered.
            cancelLoad();
        }
    }

    public class TicketListViewAdapter extends HeaderFooterRecycleAdapter{
        public HeaderView ticketListHeader;
        public TicketListViewAdapter(TicketListAdapter ticketListAdapter){
            super(ticketListAdapter);
        }

        /**
         * The header appears only with at least one ticket; null or an empty list removes it.
         * notifyDataSetChanged runs on the wrapper after the inner list is replaced, because
         * adding or removing a header shifts every row position.
         */
        public void setItem(List<Ticket> tickets){
            // With no wrapped adapter nothing is changed, not even the header.
            if(getWrappedAdapter() != null){
                if(tickets != null && tickets.size() > 0){
                    addOrRemoveListHeader(true);
                }
                else{
                    addOrRemoveListHeader(false);
                }
                getWrappedAdapter().setItems(tickets);
                notifyDataSetChanged();
            }
        }

        @Override
        public TicketListAdapter getWrappedAdapter(){
            return (TicketListAdapter) mWrappedAdapter;
        }

        public void addOrRemoveListHeader(boolean show){
            if(show){
                // A new header is made when there is none or when it is no longer among the
                // headers, so repeated loads with tickets never add a second one.
                if(ticketListHeader == null || !getHeaders().contains(ticketListHeader)) {
                    ticketListHeader = new HeaderView(TicketList.this.context);
                    ticketListHeader.setContent(TicketList.this.getContext().getString(R.string.ticket_item_header));
                    addHeaderViewTop(ticketListHeader);
                }
            } else {
                // The field is cleared after removal, so the next show builds a fresh header.
                if(ticketListHeader != null && getHeaders().contains(ticketListHeader)) {
                    removeHeaderView(ticketListHeader);
                    ticketListHeader = null;
                }
            }
        }
    }

    public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.ViewHolder> {
        List<Ticket> mTickets;

        /**
         * Keeps the given list reference and redraws; getItemCount and getItem read it directly.
         */
        public void setItems(List<Ticket> tickets) {
            this.mTickets = tickets;
            notifyDataSetChanged();
        }

        @Override
        public TicketListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ticket, viewGroup, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // getItem only returns null when mTickets is null, and then getItemCount is 0, so
            // binding never reaches this with a null ticket.
            final Ticket ticket = getItem(position);
            viewHolder.ticketTitle.setText(StringUtils.formatString(ticket.title));
            // The subheadline shows the ticket's _id, the same value used in the detail route
            // below.
            viewHolder.ticketRegistrationCode.setText(StringUtils.formatString(ticket._id));
            // The topline shows the valid text only for tickets that are already valid.
            if(ticket.alreadyValid){
                viewHolder.ticketType.setText(TicketList.this.getContext().getString(R.string.myvenue_ticket_valid));
            }
            else{
                viewHolder.ticketType.setText("");
            }
            // A new listener is set on every bind, so a recycled row always opens the ticket it
            // currently shows.
            viewHolder.ticketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.ticketDetailTracker(String.valueOf(ticket._id));
                    // The route is "ticket/" followed by the id; an _id of "A1" posts "ticket/A1".
                    EventBus.getDefault().post(new RouterEvent("ticket/" + ticket._id));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mTickets != null ? mTickets.size() : 0;
        }

        protected Ticket getItem(int position) {
            return mTickets != null ? mTickets.get(position) : null;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.item_ticket_view)
            View ticketView;
            @InjectView(R.id.item_headline)
            TextView ticketTitle;
            @InjectView(R.id.item_subheadline)
            TextView ticketRegistrationCode;
            @InjectView(R.id.item_topline)
            TextView ticketType;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the four annotated fields from the row view; the fields are read in
                // onBindViewHolder.
                ButterKnife.inject(this, itemView);
            }
        }
    }
}
