package de.brirevik.services.rss;

import android.content.Context;

/**
 * helper for determination type of data.
 */
public class FormatTypeHelper {

    /**
     * If necessary data returns the corresponding parser.
     *
     * @param context context for the parser's HTTP client
     * @param formatType type of data
     * @return parser
     */
    public IRssService returnTypeOfParser(Context context, String formatType) {
        IRssService service;
        // Matched after upper-casing, so "feed" selects AtomService and HTML falls through to
        // RssService. A name outside FormatType throws IllegalArgumentException.
        switch (FormatType.valueOf(formatType.toUpperCase())) {
            case RSS:
                service = new RssService();
                break;
            case FEED:
                service = new AtomService(context);
                break;
            default:
                service = new RssService();
        }
        return service;
    }
}
