package de.brirevik.services.rss;

import de.brirevik.services.rss.model.RSSChannel;

/**
 * General interface for services which work with data from RSS feed
 */
public interface IRssService {
    /**
     * Method to get data from external URL and parse it into entity RSSChannel
     *
     * @param urlToFeed URL to external RSS
     * @return result of parsing {@link de.brirevik.services.rss.model.RSSChannel}
     */
    RSSChannel getList(String urlToFeed);
}
