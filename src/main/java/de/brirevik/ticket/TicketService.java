/*
 * Keeps ticket data on the device. synchronize replaces the locally stored tickets with the list
 * from the API. The two download methods fetch a per-ticket file into the internal files dir and a
 * passbook file into the external files dir, with session authentication added by a request
 * interceptor. Every instance shares static state: getInstance must run first because it sets the
 * Context that every other method reads, including the static addTestTickets, and each later call
 * replaces that Context. getPassbookUri downloads a passbook on demand, and the intent and dialog
 * helpers hand the file to a viewer or ask the user to install one.
 */
package de.brirevik.ticket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.view.View;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.bookmark.MyVenueRestClient;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.dao.TicketDao;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.RedirectHandler;
import de.brirevik.data.model.Session;
import de.brirevik.data.model.Ticket;
import de.brirevik.data.util.Logs;
import de.brirevik.ui.DmagAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TicketService {

	private static final String TAG = "TicketService";

	private final String PASSBOOK_FILE_EXTENSTION = ".pkpass";
	/**
	 * Passbook files live in this subfolder of the external files dir, named by registration code
	 * plus the pkpass extension.
	 */
	private static final String PASSBOOK_FILE_PATH = "passbooks";

	private static final String TICKET_FILE_EXTENSION = ".tik";


	/**
	 * Created lazily by the first getInstance call and shared for the rest of the process.
	 */
	private static TicketService sharedService;
	
	/**
	 * Read from Config only on the first getInstance call; later calls keep it, even when they
	 * pass a different Context.
	 */
	private static Settings.TicketSettings settings;

	/**
	 * Overwritten on every getInstance call, so methods always use the Context from the most
	 * recent call.
	 */
	private static Context mContext;

	public static TicketService getInstance(Context context) {

		if (sharedService == null) {
			sharedService = new TicketService();
		}
		
		if(settings == null){
			settings = Config.instance(context).getSettings().ticketSettings;
		}

		mContext = context;
		return sharedService;
	}

	/**
	 * Synchronizes the local ticket storage with the information from the API
	 * @return TRUE for success and FALSE for problems
	 */
	public boolean synchronize(){
		final Context context = mContext;

		// Any failure, whether network, parsing or database, is logged and turns into a false
		// return.
		try{
			String authToken = MyVenueRestClient.getBasicAuthToken(mContext);
			List<Ticket> tickets = MyVenueRestClient.instance().getService().getTickets(authToken);

			TicketDao dao = TicketDao.instance(context);
			// Tickets deleted here are not restored if a later save throws; the method then
			// returns false, and only the tickets saved before the failure remain.
			dao.deleteAll(); // delete all tickets before saving the new ones

			for (Ticket ticket : tickets) {
				dao.save(ticket);
			}

			// Tracked only after every ticket has been saved.
			AnalyticsHelper.ticketSyncTracker();
			return true;
		}
		catch(Exception e){
			Logs.e(e);
		}
		return false;
	}

	public void deleteAllTickets(){
		TicketDao.instance(mContext).deleteAll();
	}

	public static void addTestTickets() {

		try {
			// Loads the bundled JSON array as one UTF-8 string. Each element needs all seven keys,
			// because getString and getBoolean throw on a missing key; the catch then ends the
			// loop and keeps the tickets saved before it.
			InputStream is = mContext.getAssets().open("temp/ticket.json");
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String content = new String(buffer, "UTF-8");

			JSONArray json = new JSONArray(content);

			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonObject = json.getJSONObject(i);
				Ticket ticket = new Ticket();

				// The registration code becomes the ticket id.
				ticket._id = jsonObject.getString("registrationCode");
				ticket.barcodeText = jsonObject.getString("barcodeText");
				ticket.barcodeTextFormatted = jsonObject.getString("barcodeTextFormatted");
				ticket.title = jsonObject.getString("title");
				ticket.type = jsonObject.getString("type");
				ticket.providerID = jsonObject.getString("providerID");
				ticket.alreadyValid = jsonObject.getBoolean("alreadyValid");

				TicketDao.instance(mContext).save(ticket);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * downloads the ticket .tik file from the API server according to the registrationcode and stores it in the applications data dir
	 * 
	 * @param registrationcode
	 * @return filename, or an empty string on failure
	 */
	public String downloadTicketFile(String registrationcode) {

		final Context context = mContext;
		// The code is appended to the resource URL without encoding. For example, code "ABC" gives
		// the base URL followed by "ABC".
		String url = context.getString(R.string.url_ticket_file_download) + registrationcode;

		DefaultHttpClient httpClient = new DefaultHttpClient();

		RedirectHandler redirectHandler = new RedirectHandler();
        httpClient.setRedirectHandler(redirectHandler);

		// add request interceptor to use session for authentication
		HttpRequestInterceptor interceptor = Session.instance(context).getRequestInterceptor();
		// Index 0 puts this interceptor ahead of any others, so every request, including the
		// redirected one, carries the session authentication.
		httpClient.addRequestInterceptor(interceptor, 0);

		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpget);
            // If the handler recorded a redirect target during the first request, a second GET is
            // sent to that URI and its response replaces the first one.
            if (redirectHandler.lastRedirectedUri != null){
                HttpGet redirectedGet = new HttpGet(redirectHandler.lastRedirectedUri.toString());
                response = httpClient.execute(redirectedGet);
            }

			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			// Only a 2xx response with a body is stored; any other response falls through to the
			// empty-string return.
			if (entity != null && status >= 200 && status < 300) {

				// For example, code "ABC" gives "ABC.tik" in the internal files dir, the path
				// getTicketFile builds. An earlier file is overwritten.
				String filename = registrationcode + TICKET_FILE_EXTENSION;

				// Closes the stream, and leaves no partial file when the copy fails.
				FileService.getInstance(context).saveFile(FileService.INTERNAL, filename, entity.getContent(), null);

				return filename;
			}
		} catch (Exception e) {
			Logs.e(e);
		} finally {
			// Runs on every path, including after the return inside try, so the client's
			// connections are always released.
			httpClient.getConnectionManager().shutdown();
		}

		return "";
	}

	/**
	 * downloads the ticket .pkpass file from the API server according to the registrationcode and stores it in the applications external files dir
	 * 
	 * @param registrationcode
	 * @return absolute path of the file, or an empty string on failure
	 */
	public String downloadTicketPassBookFile(String registrationcode) {

		final Context context = mContext;
		String url = context.getString(R.string.url_ticket_passbook_file_download) + registrationcode;

		DefaultHttpClient httpClient = new DefaultHttpClient();

		RedirectHandler redirectHandler = new RedirectHandler();
        httpClient.setRedirectHandler(redirectHandler);

		// add request interceptor to use session for authentication
		HttpRequestInterceptor interceptor = Session.instance(context).getRequestInterceptor();
		httpClient.addRequestInterceptor(interceptor, 0);

		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpget);
            if (redirectHandler.lastRedirectedUri != null){
                HttpGet redirectedGet = new HttpGet(redirectHandler.lastRedirectedUri.toString());
                response = httpClient.execute(redirectedGet);
            }

			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			if (entity != null && status >= 200 && status < 300) {

				final File file;

				File passbookDirectory = getTicketPassbookDirectory();
				if (!passbookDirectory.exists()) {
					passbookDirectory.mkdirs();
				}

				file = getTicketPassbookFile(registrationcode);
				if (!file.exists()) {
					file.createNewFile();
				}

				InputStream instream = null;
				FileOutputStream fos = null;
				// Becomes true only after the whole body has been copied and the stream closed;
				// otherwise the finally block deletes the file, so no truncated pass is left
				// behind. The exception still reaches the outer catch, which returns "".
				boolean complete = false;
				try {
					instream = entity.getContent();

					// false truncates any earlier pass for the same code instead of appending to
					// it.
					fos = new FileOutputStream(file, false);

					byte[] buffer = new byte[1024];
					int count;
					while ((count = instream.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}

					// Closing before setting complete means a failed flush counts as a failure.
					// Closing again in the finally block is allowed for a FileOutputStream and
					// does nothing.
					fos.close();
					complete = true;
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						if (!complete) {
							file.delete();
						}
						if (instream != null) {
							instream.close();
						}
					}
				}

				// For example, code "ABC" gives the external files dir, then
				// "/passbooks/ABC.pkpass".
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			Logs.e(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return "";
	}

	/**
	 * The download runs synchronously on the calling thread and its result is ignored. The
	 * returned Uri points at the expected path even when the download returned "" and no file
	 * exists.
	 */
	public Uri getPassbookUri(String registrationCode) {
		File file = getTicketPassbookFile(registrationCode);
		if (!file.exists()) {
			downloadTicketPassBookFile(registrationCode);
		}

		Uri uri = Uri.fromFile(file);
		return uri;
	}

	public File getTicketFile(String registrationcode) {
		// For example, code "ABC" gives the files dir plus "/ABC.tik", the same name
		// downloadTicketFile writes.
		String path = mContext.getFilesDir() + "/" + registrationcode + TICKET_FILE_EXTENSION;
		return new File(path);
	}

	public File getTicketPassbookFile(String registrationcode) {
		String path = getTicketPassbookDirectory().getPath() + "/" + registrationcode + PASSBOOK_FILE_EXTENSTION;
		return new File(path);
	}

	private File getTicketPassbookDirectory() {
		String path = mContext.getExternalFilesDir(null) + "/" + PASSBOOK_FILE_PATH;
		return new File(path);
	}

	public boolean doesTicketExist(String registrationcode) {
		File file = getTicketFile(registrationcode);
		return file.exists();
	}

	public boolean doesPassbookTicketExist(String registrationcode) {
		File file = getTicketPassbookFile(registrationcode);
		return file.exists();
	}

	/**
	 * Only builds the VIEW intent with the pkpass MIME type; the caller is responsible for
	 * starting it.
	 */
	public Intent makeExportToPassbook(Uri uri) {

		final Intent intent = new Intent(Intent.ACTION_VIEW);

		try {
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(uri, "application/vnd.apple.pkpass");
		} catch (ActivityNotFoundException e) {
			showDialogInstallPassbookApp();
		} catch (ParseException ex) {
			Logs.e(ex);
		}

		return intent;
	}

	/**
	 * "Yes" starts the install intent from the stored Context and closes the dialog, and "No" only
	 * closes it. A failure to show the dialog is logged, not thrown.
	 */
	public void showDialogInstallPassbookApp() {
		DmagAlertDialog dialog = new DmagAlertDialog(mContext);
		dialog.setTitle(de.brirevik.data.R.string.app_name);
		dialog.setMessageText(mContext.getString(R.string.passbook_popup_install_text));
		dialog.setPositiveButtonText(mContext.getString(R.string.passbook_popup_yes));
		dialog.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// call intent for installation
				Intent intent = makeInstallPassbook();
				mContext.startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.setNegativeButtonText(mContext.getString(R.string.passbook_popup_no));
		dialog.setNegativeButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Logs.e(e);
				}
			}
		});

		try {
			dialog.show();
		} catch (Exception e) {
			Logs.e(e);
		}
	}

	/**
	 * Creates an intent that opens the passbook app's page in the app store.
	 */
	public Intent makeInstallPassbook() {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);

		try {
			installIntent.setData(Uri.parse("market://details?id=com.attidomobile.passwallet"));
		} catch (ParseException ex) {
			Logs.e(ex);
		}

		return installIntent;
	}

}
