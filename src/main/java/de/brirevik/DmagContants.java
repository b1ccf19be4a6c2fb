/*
 * Holds shared compile-time constants: string keys and values, integer type codes and path
 * fragments. Code that stores a value under a key and code that reads it back can refer to the
 * same literal here. The class has only static final fields and no behaviour of its own.
 */
package de.brirevik;

public class DmagContants {
    public static final String KEY_WEBVIEW_USERNAME = "webview_username";
    public static final String KEY_WEBVIEW_PASSWORD = "webview_password";
    public static final String KEY_WEBVIEW_TITLE = "webview_title";
    public static final String KEY_WEBVIEW_URL = "webview_url";
    public static final String KEY_WEBVIEW_CONTENT_TYPE = "webview_content_type";
    public static final String KEY_ALERT_DIALOG = "alert_dialog";
    public static final String KEY_NOTE_DIALOG = "note_dialog";

    /**
     * The field names and their values differ: FAIR holds "staticpage" and EXTERNAL holds "link",
     * so a string compared with these constants must match the values, not the field names.
     */
    public static final String WEBVIEW_CONTENT_TYPE_FAIR = "staticpage";
    public static final String WEBVIEW_CONTENT_TYPE_EXTERNAL = "link";

    /**
     * Unlike the lowercase keys above, each key in this group uses its own field name as its
     * value.
     */
    public static final String KEY_FLOOR = "KEY_FLOOR";
    public static final String KEY_AREA_NAME = "KEY_AREA_NAME";
    public static final String KEY_POI_NAME = "KEY_POI_NAME";
    public static final String KEY_PRODUCT_NAME = "KEY_PRODUCT_NAME";
    public static final String KEY_X = "KEY_X";
    public static final String KEY_Y = "KEY_Y";

    public static final String KEY_BOOTH_ID = "KEY_BOOTH_ID";
    public static final String KEY_BOOTH = "KEY_BOOTH";
    public static final String KEY_TALK_NAME = "KEY_TALK_NAME";
    public static final String KEY_EXHIBITOR_NAME = "KEY_EXHIBITOR_NAME";
    public static final String KEY_SEARCH = "search";

    public static final String KEY_ROUTE = "route";
    public static final String KEY_FILTER = "filter";

    public static final String KEY_FILTER_LIST = "filterlist";

    /**
     * Four distinct type codes, 0 to 3; a new code must not reuse one of these numbers, or two
     * types would compare equal.
     */
    public static final int PROGRAM_TYPE = 0;
    public static final int MAP_TYPE = 1;
    public static final int BOOKMARK_TYPE = 2;
    public static final int ACTION_TYPE = 3;

    public static final String KEY_TYPE= "type";
    public static final String KEY_ID = "id";
    public static final String KEY_PARTNER_ID = "partnerID";

    public static final String ERROR_STATUS = "error_status";
    /**
     * ERROR_NONE holds "non_fatal", so the two error levels are told apart only by these exact
     * strings.
     */
    public static final String ERROR_FATAL = "fatal";
    public static final String ERROR_NONE = "non_fatal";
    public static final String ERROR = "error";

    /**
     * The path fragments here and in the next group end in a slash, except BOOKMARKS, SETTINGS,
     * TICKETS and STATISTICS; text appended to one of those four gets no separator.
     */
    public static final String CGC_LIVE_TALK = "live_talk/";
    public static final String CGC_SPEAKER = "cgc_speaker/";
    public static final String CGC_LIST = "cgc_list/";
    public static final String EVENT = "event/";
    public static final String GUIDED_TOUR = "guided_tour/";

    public static final String EXHIBITOR = "exhibitor/";
    public static final String PRODUCT_GROUP = "productgroup/";
    public static final String SPEAKER = "speaker/";
    public static final String PRODUCT = "product/";
    public static final String PROGRAM = "program/";
    public static final String MAP = "map/";
    public static final String BOOKMARKS = "bookmarks";
    public static final String SETTINGS = "settings";
    public static final String TICKETS = "tickets";
    public static final String APP_IN_APP = "aia/";
    public static final String STATISTICS = "statistics";

    public static final String FILTER_EXHIBITOR = "filter_exhibitor";
    public static final String FILTER_SPEAKER = "filter_speaker";
    public static final String FILTER_EVENT = "filter_event";
    public static final String FILTER_CGC = "filter_cgc";
    public static final String FILTER_MAP = "filter_map";
    public static final String FILTER_BOOKMARK = "filter_bookmark";

    public static final String NO_ID = "no_id";

    public static final String VIEW_HEADER_LABELS_TAG = "VIEW_HEADER_LABELS_TAG";
    public static final int NAVIGATION_DIALOG_REQUEST_CODE = 100;
}
