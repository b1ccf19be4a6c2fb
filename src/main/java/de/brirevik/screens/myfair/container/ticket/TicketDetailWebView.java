/*
 * WebView that takes a registration code and looks up the ticket file through TicketService. It
 * reads the whole file into memory and shows it as UTF-8 HTML.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import de.brirevik.data.util.Logs;
import de.brirevik.ticket.TicketService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows a ticket's downloaded .tik file, which is an HTML page, from the app's files dir.
 */
public class TicketDetailWebView extends WebView {

    public TicketDetailWebView(Context context) {
        super(context);
    }

    public TicketDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketDetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A ticket whose file is missing or unreadable leaves the view empty.
     */
    public void setTicketView(String registrationCode) {
        File ticketFile = TicketService.getInstance(getContext()).getTicketFile(registrationCode);
        InputStream in = null;
        try {
            in = new FileInputStream(ticketFile);
            // The whole file is buffered before anything is shown; a file that cannot be opened or
            // read leaves the view unchanged.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of file, and only the count bytes actually read in each pass
            // are copied.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            loadDataWithBaseURL("file://" + ticketFile.getParent() + "/", out.toString("UTF-8"), "text/html", "UTF-8", null);
        } catch (Exception e) {
            // Any failure, including a missing file or bad encoding, is only logged, and nothing
            // is loaded.
            Logs.e(e);
        } finally {
            // Closes the stream on the paths where an exception skipped the close above; closing
            // again after a successful read has no further effect.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
