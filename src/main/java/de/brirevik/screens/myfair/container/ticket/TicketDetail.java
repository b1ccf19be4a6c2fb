/*
 * Shows one ticket as a detail screen. The loader callbacks fetch the ticket by id and make sure
 * its ticket and pass files are downloaded, then hand it to the web view and wire the export
 * button. The progress overlay is shown while loading and while exporting, and hidden when each
 * finishes. ExportPassbook builds the export intent off the main thread and launches it, falling
 * back to an install prompt when no app can handle it.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.brirevik.BaseDetail;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.model.Ticket;
import de.brirevik.data.util.Logs;
import de.brirevik.ticket.TicketService;

public class TicketDetail extends BaseDetail implements LoaderManager.LoaderCallbacks<Object> {
    /**
     * Created in onFinishInflate; showHideProgress and setTicketDetail dereference it, so the
     * loader must not be created before inflation finishes.
     */
    private TicketItemViewHolder ticketItemViewHolder;

    TicketService ticketService;

    class TicketItemViewHolder {
        @InjectView(R.id.ticket_detail_web_view) TicketDetailWebView detailWebView;
        @InjectView(R.id.export_to_passbook_button) ImageView ticketExportButton;
        @InjectView(R.id.login_progress_overlay) RelativeLayout progressOverlay;
        @InjectView(R.id.progress_indicator) ProgressBar progressBar;

        public TicketItemViewHolder(View view){
            ButterKnife.inject(this, view);
        }
    }

    public TicketDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TicketDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketDetail(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The title layout is inflated without a parent and then handed to addChildView at index
        // 0.
        super.init();
        View detailTitleView = inflate(getContext(),R.layout.custom_ticket_detail_view,null);
        addChildView(detailTitleView, 0);

        ticketService = TicketService.getInstance(getContext());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ticketItemViewHolder = new TicketItemViewHolder(getChildAt(0));
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderId, final Bundle bundle) {

        // String.valueOf turns a missing id into the text "null" rather than a null reference.
        final String id = String.valueOf(bundle.getString("id"));

        showHideProgress(true);

        BaseAsyncTaskLoader loader = null;
        try {
            loader = new BaseAsyncTaskLoader<Object>(getContext()){

                @Override public Object loadInBackground() {
                Ticket ticket = TicketDao.instance(getContext()).getTicket(id);
                // Runs on the loader's background thread and downloads only files not already
                // present, so a repeat load reuses local copies.
                if(!ticketService.doesTicketExist(id)){
                    ticketService.downloadTicketFile(ticket._id);
                }
                if(!ticketService.doesPassbookTicketExist(id)){
                    ticketService.downloadTicketPassBookFile(ticket._id);
                }
                return ticket;
            }};
        } catch (Exception ex) {
            // If building the loader throws, the error is logged and null is returned instead of a
            // loader.
            Logs.e(ex);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        showHideProgress(false);
        // A null result leaves the detail unfilled, although the overlay is still hidden.
        if (data != null) {
            Ticket ticket = (Ticket)data;
            setTicketDetail(ticket);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setTicketDetail(final Ticket ticket){
        // The export listener captures this ticket, so each finished load replaces the previous
        // listener.
        ticketItemViewHolder.detailWebView.setTicketView(ticket._id);

        ticketItemViewHolder.ticketExportButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsHelper.ticketExportTracker(String.valueOf(ticket._id));
            new ExportPassbook().execute(ticket._id);
        }
        });
    }

    /**
     * GONE also removes the overlay from layout, not just from sight.
     */
    public void showHideProgress(boolean showProgress){
        if(showProgress){
            ticketItemViewHolder.progressOverlay.setVisibility(View.VISIBLE);
        } else{
            ticketItemViewHolder.progressOverlay.setVisibility(View.GONE);
        }
    }

    class ExportPassbook extends AsyncTask<String, Void, Intent>{
        @Override
        protected void onPreExecute() {
            showHideProgress(true);
        }

        @Override
        protected Intent doInBackground(String... params) {
            // Receives the ticket id that setTicketDetail passes to execute.
            String registrationCode = params[0];
            Uri uri = ticketService.getPassbookUri(registrationCode);
            Intent intent = ticketService.makeExportToPassbook(uri);
            return intent;
        }

        @Override
        protected void onPostExecute(Intent result) {
            showHideProgress(false);
            try{
                // Runs on the main thread; when no activity handles the intent, the install dialog
                // is shown instead.
                getContext().startActivity(result);
            }
            catch (ActivityNotFoundException e){
                ticketService.showDialogInstallPassbookApp();
            }
            catch (ParseException e)
            {
                Logs.e(this, "" + e);
            }
        }
    }
}
