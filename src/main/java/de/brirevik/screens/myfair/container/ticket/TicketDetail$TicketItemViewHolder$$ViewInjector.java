/*
 * Binds the four views of a ticket detail layout to TicketDetail.TicketItemViewHolder and clears
 * them on reset. Each lookup uses findRequiredView, which fails with the given field description
 * when an id is missing, so the source layout must contain all four ids.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class TicketDetail$TicketItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TicketDetail.TicketItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_detail_web_view, "field 'detailWebView'");
    target.detailWebView = (TicketDetailWebView) view;
    view = finder.findRequiredView(source, R.id.export_to_passbook_button, "field 'ticketExportButton'");
    target.ticketExportButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_progress_overlay, "field 'progressOverlay'");
    target.progressOverlay = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progress_indicator, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Nulls every field so the holder no longer references the views.
   */
  public static void reset(TicketDetail.TicketItemViewHolder target) {
    target.detailWebView = null;
    target.ticketExportButton = null;
    target.progressOverlay = null;
    target.progressBar = null;
  }
}
