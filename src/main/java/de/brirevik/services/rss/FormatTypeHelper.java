package de.brirevik.services.rss;

/**
 * helper for determination type of data.
 */
public class FormatTypeHelper {

    /**
     * If necessary data returns the corresponding parser.
     *
     * @param formatType type of data
     * @return parser
     */
    public IRssService returnTypeOfParser(String formatType) {
        IRssService service;
        // Matched after upper-casing, so "feed" selects AtomService and HTML falls through to
        // RssService. A name outside FormatType throws IllegalArgumentException.
        switch (FormatType.valueOf(formatType.toUpperCase())) {
            case RSS:
                service = new RssService();
                break;
            case FEED:
                service = new AtomService(null);
                break;
            default:
                service = new RssService();
        }
        return service;
    }
}
