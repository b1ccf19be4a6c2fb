package de.brirevik.services.rss;

import de.brirevik.data.util.Logs;
import de.brirevik.services.rss.model.RSSChannel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Service to parse rss feed on client's side
 */
public class RssService implements IRssService {

    /**
     * Method to get data from external URL and parse it into entity RSSChannel
     * @param urlToFeed URL to XML
     * @return result of parsing {@link RSSChannel}
     */
    @Override
    public RSSChannel getList(String urlToFeed) {

        // Every failure is logged and an empty channel is returned instead, so callers never get
        // null.
        RSSChannel currentRSSChannel = null;
        InputStream in = null;
        try {
            URL url = new URL(urlToFeed);
            in = url.openStream();
            InputSource is = new InputSource(in);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the remote feed
            dbf.setExpandEntityReferences(false);
            // A parser that does not know these feature names throws here. That is ignored, and
            // parsing goes on with only the entity-expansion setting.
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();

            // The whole feed is parsed into memory before the channel is built from it.
            Document document = db.parse(is);
            currentRSSChannel = new RSSChannel(document);
        } catch (ParserConfigurationException e) {
            Logs.e(this, "XML parse error: " + e.getMessage());
        } catch (SAXException e) {
            Logs.e(this, "Wrong XML Structure" + e.getMessage());
        } catch (IOException e) {
            Logs.e(this, "I/O Exception: " + e.getMessage());
        } catch (Exception e) {
            Logs.e(this, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logs.e(this, "I/O Exception: " + e.getMessage());
                }
            }
        }

        if (currentRSSChannel == null){
            currentRSSChannel = new RSSChannel();
        }

        return currentRSSChannel;
    }

}
