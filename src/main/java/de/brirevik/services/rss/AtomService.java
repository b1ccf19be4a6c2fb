package de.brirevik.services.rss;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.brirevik.data.io.FileService;
import de.brirevik.services.http.HttpClient;
import de.brirevik.services.rss.model.RSSChannel;
import de.brirevik.services.rss.model.RSSItem;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Service for Fetching a Atom feed.
 */
public class AtomService implements IRssService {

    // We don't use namespaces
    private static final String ns = null;

    private Context context;

    /**
     * Only the application context is kept, so the service never holds on to an Activity.
     */
    public AtomService(Context pContext) {
        context = pContext.getApplicationContext();
    }

    /**
     * Never returns null. Any failure while fetching or parsing, including one bad date, yields an
     * empty channel, and a partly parsed feed is dropped.
     */
    @Override
    public RSSChannel getList(String urlToFeed) {
        Response response = null;
        RSSChannel channel = null;

        try {
            // URLs starting with "file" are read through FileService; everything else goes over
            // HTTP.
            if (urlToFeed.startsWith("file")) {
                InputStream inputStreamFromUri = FileService.getInstance()
                        .getInputStreamFromUri(Uri.parse(urlToFeed));
                try {
                    channel = getContent(inputStreamFromUri);
                } finally {
                    if (inputStreamFromUri != null) {
                        inputStreamFromUri.close();
                    }
                }
            } else {
                // Sending request and getting a response
                response = getResponse(urlToFeed);

                channel = getContent(response.body().byteStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The response body is closed whether parsing succeeded or failed; a failure to close
            // is only logged.
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        if (channel == null) {
            channel = new RSSChannel();
        }

        return channel;
    }

    /**
     * Parsing a response stream
     * Creating a model of content
     *
     * @param inputStream stream to parse
     * @return parsed content channel
     * @throws XmlPullParserException
     * @throws IOException
     * @throws ParseException
     */
    private RSSChannel getContent(final InputStream inputStream) throws XmlPullParserException,
            IOException, ParseException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);

        RSSChannel currentRSSChannel = new RSSChannel();
        // Initialization of list with items
        currentRSSChannel.setItem(new ArrayList<RSSItem>());

        // Moving to the root tag
        parser.nextTag();

        // Check the tag with "feed" name
        parser.require(XmlPullParser.START_TAG, ns, "feed");

        // Only direct children of feed named entry are read. Every other element, including the
        // feed's own title, is skipped whole, so entry tags nested inside it are never reached.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            // Filling channel with other information on item
            if (parser.getName().equals("entry")) {
                currentRSSChannel.getItem().add(readEntry(parser));
            } else {
                skip(parser);
            }
        }

        return currentRSSChannel;
    }

    /**
     * Getting a response for specified feed.
     *
     * @param urlToFeed URL to feed
     * @return response to request.
     * @throws IOException
     */
    private Response getResponse(String urlToFeed)
            throws IOException {
        // Creating the OkHttpClient
        OkHttpClient client = HttpClient.getOkHttpClient(context);
        Request request = HttpClient.getRequest(urlToFeed);

        Response response = null;

        // Sending request and getting a response
        response = client.newCall(request).execute();

        return response;

    }

    /**
     * Parsing Atom feed and getting the entities
     *
     * @param parser - parser
     * @return RSSItem
     * @throws XmlPullParserException
     * @throws IOException
     * @throws ParseException
     */
    private RSSItem readEntry(XmlPullParser parser) throws XmlPullParserException, IOException, ParseException {
        // Reads until the entry's END_TAG. Fields missing from the entry stay unset, and a
        // repeated field, such as a second link, overwrites the earlier one.
        RSSItem item = new RSSItem();

        // Looping the entities
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if ("title".equals(name)) {
                parser.require(XmlPullParser.START_TAG, ns, "title");
                item.setTitle(readText(parser));
                parser.require(XmlPullParser.END_TAG, ns, "title");
            } else if ("published".equals(name)) {
                parser.require(XmlPullParser.START_TAG, ns, "published");
                String date = readText(parser);

                // Transform the string into date
                Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);

                // Set the date
                item.setDate(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(d));
                parser.require(XmlPullParser.END_TAG, ns, "published");
            } else if ("summary".equals(name)) {
                parser.require(XmlPullParser.START_TAG, ns, "summary");
                item.setDescription(readText(parser));
                parser.require(XmlPullParser.END_TAG, ns, "summary");
            } else if ("link".equals(name)) {
                parser.require(XmlPullParser.START_TAG, ns, "link");
                // The URL comes from the href attribute. nextTag then requires link to have no
                // text content, as in <link href="..."/>.
                item.setLink(parser.getAttributeValue(null, "href"));
                parser.nextTag();
                parser.require(XmlPullParser.END_TAG, ns, "link");
            } else {
                skip(parser);
            }
        }
        return item;
    }

    /**
     * Method for getting a text from parser.
     *
     * @param parser XMLParser.
     * @return Text by tag.
     * @throws IOException
     * @throws XmlPullParserException
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // An empty element gives no TEXT event, so the parser already stands on the END_TAG and ""
        // is returned. Either way the caller's END_TAG check holds.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Method for skipping unused tags.
     *
     * @throws org.xmlpull.v1.XmlPullParserException
     * @throws java.io.IOException
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must start on a START_TAG and ends on its matching END_TAG. Counting depth lets nested
        // elements with the same name close correctly.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
