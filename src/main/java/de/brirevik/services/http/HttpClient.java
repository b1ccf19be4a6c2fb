/*
 * Supplies the app's HTTP plumbing. getOkHttpClient builds an OkHttp client with its own tiny disk
 * cache and ten-second timeouts. getRequest starts an in-process MockWebServer, queues one
 * response carrying the fixed Atom feed in body, and returns a GET request aimed at that server.
 * The two methods are independent: a client from getOkHttpClient that executes the request from
 * getRequest gets the queued feed as its first answer. PicassoHolder uses getOkHttpClient for
 * image downloads.
 */
package de.brirevik.services.http;

import android.content.Context;

import com.google.mockwebserver.MockResponse;
import com.google.mockwebserver.MockWebServer;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * Fixed Atom feed text with three entries, served as the mock server's response body; each
     * entry's summary holds an image URL rather than prose, and the first entry's link uses a
     * non-http scheme.
     */
    static String body =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
            "<!-- generator=\"FeedCreator 1.6\" -->\n"+
            "<feed xmlns=\"http://www.w3.org/2005/Atom\"\n"+
            " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n"+
            " xml:lang=\"de\">\n"+
            "    <title type=\"html\">Golem.de - Mobile Computing</title>\n"+
            "    <subtitle type=\"html\">IT-News fuer Profis</subtitle>\n"+
            "    <link rel=\"self\" type=\"application/atom+xml\" href=\"http://rss.golem.de/rss.php?tp=mc&amp;feed=ATOM1.0\"/>\n"+
            "    <link rel=\"alternate\" type=\"text/html\" href=\"http://www.golem.de/\"/>\n"+
            "    <id>http://www.golem.de/</id>\n"+
            "    <logo>http://www.golem.de/staticrl/images/golem-rss.png</logo>\n"+
            "    <icon>http://www.golem.de/favicon.ico</icon>\n"+
            "    <updated>2014-10-22T14:20:04+02:00</updated>\n"+
            "    <generator>FeedCreator 1.6</generator>\n"+
            "    <entry>\n"+
            "        <title type=\"html\">Exhibitor List</title>\n"+
            "        <link href=\"dmag:/exhibitor\"/>\n"+
            "        <id>http://www.golem.de/news/nokia-offline-navigation-here-fuer-alle-android-geraete-1410-110011-rss.html</id>\n"+
            "        <author>\n"+
            "            <name>Jonas Muster</name>\n"+
            "        </author>\n"+
            "        <summary>http://files.fairhost.example/007-14/media/bilder/news-trends/abschluss-cebit/buehne-startups_stage_desktop.jpg</summary>\n"+
            "    </entry>\n"+
            "    <entry>\n"+
            "        <title type=\"html\">Aquabook 3: Das wassergekühlte Gaming-Notebook</title>\n"+
            "        <link rel=\"alternate\" type=\"text/html\" href=\"http://www.golem.de/news/aquabook-3-das-wassergekuehlte-gaming-notebook-1410-109983-rss.html\"/>\n"+
            "        <published>2014-10-22T12:03:03+02:00</published>\n"+
            "        <updated>2014-10-22T12:03:03+02:00</updated>\n"+
            "        <id>http://www.golem.de/news/aquabook-3-das-wassergekuehlte-gaming-notebook-1410-109983-rss.html</id>\n"+
            "        <author>\n"+
            "            <name>Lena Beispiel</name>\n"+
            "        </author>\n"+
            "        <summary>http://files.fairhost.example/007-14/media/bilder/ausstellungsprogramm/aussteller-werden-2015_standard_teaser_tablet.jpg</summary>\n"+
            "    </entry>\n"+
            "    <entry>\n"+
            "        <title type=\"html\">Markenwechsel: Microsoft Lumia ist das neue Nokia</title>\n"+
            "        <link rel=\"alternate\" type=\"text/html\" href=\"http://www.golem.de/news/markenwechsel-microsoft-lumia-ist-das-neue-nokia-1410-110005-rss.html\"/>\n"+
            "        <published>2014-10-22T11:35:05+02:00</published>\n"+
            "        <updated>2014-10-22T11:35:05+02:00</updated>\n"+
            "        <id>http://www.golem.de/news/markenwechsel-microsoft-lumia-ist-das-neue-nokia-1410-110005-rss.html</id>\n"+
            "        <author>\n"+
            "            <name>Jonas Muster</name>\n"+
            "        </author>\n"+
            "        <summary>http://files.fairhost.example/007-14/media/bilder/konferenzen/cgc-2015-center-stage_standard_teaser_tablet.jpg</summary>\n"+
            "    </entry>\n"+
            "</feed>";


    /**
     * Each call creates a fresh cache directory, named by a random UUID under the app's cache dir,
     * so two clients never share a cache and a new client never reuses an earlier one. The cache
     * limit is 1024 bytes (1024 * 1), so little can stay cached. The method declares IOException,
     * which callers such as PicassoHolder must handle.
     */
    public static OkHttpClient getOkHttpClient(Context context) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient();
        File cacheDir = new File(context.getCacheDir(), UUID.randomUUID().toString());
        Cache cache = new Cache(cacheDir, (1024 * 1));
        okHttpClient.setCache(cache);

        // Connecting and each read both give up after 10 seconds.
        okHttpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);
        return okHttpClient;
    }

    public static Request getRequest(String url) {

        // Serves the static feed body from a local mock server
        MockWebServer mockWebServer = new MockWebServer();

        try {
            // play() binds the server to a local port and must run before getUrl, which needs that
            // port; if it fails, the exception is only printed and the code carries on.
            mockWebServer.play();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Queues a single response, and the server answers requests in queue order, so only the
        // first request gets this feed. The header string uses the single "Name: value" form, and
        // max-age=60 lets a caching client reuse the response for 60 seconds.
        mockWebServer.enqueue(new MockResponse().addHeader("Cache-Control: max-age=60").setBody(body));

        // Builds a plain GET to the server's root path with an empty User-Agent header.
        return new Request.Builder()
                .addHeader("User-Agent", "")
                .get()
                .url(mockWebServer.getUrl("/").toString())
                .build();
    }
}
