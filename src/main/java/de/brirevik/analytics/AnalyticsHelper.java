/*
 * Turns user actions in the app's home, program, map, bookmark, ticket, settings, beacon and
 * wearable features into analytics events. The public methods choose a category, an action string
 * and a screen name from the constant tables below, usually by switching on an item type string or
 * on an integer list, page or link code. Most of them also build a small parameter map, keyed
 * either by an item type such as "event/" or by "no_id" for free text. Every event that is sent
 * goes through the private notifyTracker, which posts it on the default EventBus. The class keeps
 * no changing state, so calls are independent and may come in any order, and input that matches no
 * case posts nothing.
 */
package de.brirevik.analytics;

import de.greenrobot.event.EventBus;
import de.brirevik.data.model.Filter;
import de.brirevik.data.model.GeoPosition;
import de.brirevik.data.model.IFilter;
import de.brirevik.map.MapWrapper;
import de.brirevik.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsHelper {

    /**
     * List names matched by programDispatcherTracker when pageType is 1, where each name is also
     * sent back as the "no_id" value. CGC has the same text as EVENT_CGC, so the one string serves
     * both as a list name and as a filter id.
     */
    public static final String EVENTS = "events";
    public static final String EXHIBITORS = "exhibitors";
    public static final String SPEAKERS = "speakers";
    public static final String CGC = "cgc";
    /**
     * Menu headlines matched in navigationMenuTracker. They are private, so callers must pass the
     * same literal text, and a headline outside these five posts nothing.
     */
    private static final String NAVIGATION_HOME = "Home";
    private static final String NAVIGATION_PROGRAM = "Programm";
    private static final String NAVIGATION_MAP = "Karte";
    private static final String NAVIGATION_MY_FAIR = "My";
    private static final String NAVIGATION_APP_IN_APP = "AppInApp";
    public static final String NOTIFICATION_TICKET = "Ticket";
    public static final String NOTIFICATION_WIFI = "WIFI";
    public static final String NOTIFICATION_UPDATE = "Update";
    public static final String PRODUCTS = "products";
    /**
     * Filter ids that mapFilterTracker looks for in the list of active map filters. Finding one
     * sets the matching on/off flag to on.
     */
    public static final String MAP_3D = "3Dmode";
    public static final String MAP_EVENT = "show_events";
    public static final String MAP_EXHIBITOR = "show_exhibitors";
    /*FILTERS KEYS*/
    public static final String EXHIBITOR_PREMIER_FILTER = "premieres";
    /**
     * Filter ids, together with EXHIBITOR_PREMIER_FILTER above, that getFilterAction turns into
     * "Program_Filter_..." actions. Any other id yields an empty action, and filterTrack then
     * drops that filter.
     */
    public static final String EXHIBITOR_TECHNOLOGY_FILTER = "fAndE";
    public static final String EVENT_TOPIC = "topic";
    public static final String EVENT_AUDIENCE = "audience";
    public static final String EVENT_DATE = "date";
    public static final String EVENT_CGC = "cgc";
    public static final String COUNTRY_FILTER = "country";
    public static final String HALL_FILTER = "halls";
    public static final String PRODUCT_CATEGORY_FILTER = "productGroups";
    /**
     * Values matched by myFairTracker and myFairLoginTracker to choose the My-category action and
     * screen. The login tracker only handles the ticket and bookmark values.
     */
    public static final String MY_FAIR_TICKET = "TicketListFragment";
    public static final String MY_FAIR_BOOKMARK = "BookmarkFragment";
    public static final String MY_FAIR_SETTINGS = "SettingsFragment";
    public static final String MY_FAIR_EVALUATION = "EvaluationFragment";
    /*ACTION TYPE*/
    public static final int PARTNER_VIEW = 1;
    /**
     * Link type codes read from TrackType.linkType by detailSingleLinkTrack. The numbers are
     * declared out of order (COMPANY_PROFILE is 0 and ALL_EVENTS is 3), so match on the names
     * rather than assuming a sequence.
     */
    public static final int CO_EXHIBITOR = 2;
    public static final int COMPANY_PROFILE = 0;
    public static final int BLOCK_EVENTS = 4;
    public static final int ALL_EVENTS = 3;
    /**
     * Categories, always passed as the first argument of notifyTracker. TRACKING_CATEGORY_MY_MESSE
     * has the same text as the private NAVIGATION_MY_FAIR headline, but the two are used in
     * unrelated places.
     */
    public static final String TRACKING_CATEGORY_MENU = "Menu";
    public static final String TRACKING_CATEGORY_BASIC = "Basic";
    public static final String TRACKING_CATEGORY_START = "Start";
    public static final String TRACKING_CATEGORY_TRACK = "Track";
    public static final String TRACKING_CATEGORY_PROGRAM = "Program";
    public static final String TRACKING_CATEGORY_NOTIFICATION = "Notification";
    public static final String TRACKING_CATEGORY_DETAIL = "Detail";
    public static final String TRACKING_CATEGORY_ACTION = "Action";
    public static final String TRACKING_CATEGORY_CHOOSE = "Choose";
    public static final String TRACKING_CATEGORY_FILTER = "Filter";
    public static final String TRACKING_CATEGORY_MAP = "Map";
    public static final String TRACKING_CATEGORY_SEARCH = "Search";
    public static final String TRACKING_CATEGORY_MY_MESSE = "My";
    /**
     * Screen names, always passed as the third argument of notifyTracker. Some share their text
     * with categories ("Program", "Map"), but they travel in a different argument position.
     */
    public static final String TRACKING_SCREEN_NAME_HOME = "Home";
    public static final String TRACKING_SCREEN_NAME_PROGRAM = "Program";
    public static final String TRACKING_SCREEN_NAME_EXHIBITOR_LIST = "ExhibitorList";
    public static final String TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL = "ExhibitorDetail";
    public static final String TRACKING_SCREEN_NAME_EVENT_LIST = "EventList";
    public static final String TRACKING_SCREEN_NAME_EVENT_DETAIL = "EventDetail";
    public static final String TRACKING_SCREEN_NAME_SPEAKER_LIST = "SpeakerList";
    public static final String TRACKING_SCREEN_NAME_SPEAKER_DETAIL = "SpeakerDetail";
    public static final String TRACKING_SCREEN_NAME_CGC_LIST = "CGCEventList";
    public static final String TRACKING_SCREEN_NAME_PRODUCT_LIST = "ProductList";
    public static final String TRACKING_SCREEN_NAME_PRODUCT_DETAIL = "ProductDetail";
    public static final String TRACKING_SCREEN_NAME_BOOKMARK_LIST = "BookmarkList";
    public static final String TRACKING_SCREEN_NAME_GUIDEDTOURS = "GuidedTours";
    public static final String TRACKING_SCREEN_NAME_MAP = "Map";
    public static final String TRACKING_SCREEN_NAME_INFO = "Info";
    public static final String TRACKING_SCREEN_NAME_STATS = "Stats";
    public static final String TRACKING_SCREEN_NAME_FACILITY_DEATAIL = "Facility Details";
    public static final String TRACKING_SCREEN_NAME_MY_VENUE = "MyVenue";
    public static final String TRACKING_SCREEN_NAME_SETTINGS = "Settings";
    public static final String TRACKING_SCREEN_NAME_TICKET_LIST = "TicketList";
    public static final String TRACKING_SCREEN_NAME_STATISTICS = "Statistics";
    public static final String TRACKING_SCREEN_NAME_BANNER = "Banner";
    public static final String TRACKING_SCREEN_NAME_MAP_FILTER = "MapFilter";
    /**
     * "AppStart" is the screen name used for events tied to no particular screen, such as the app
     * cycle events, the beacon switch and several beacon play events.
     */
    public static final String TRACKING_SCREEN_NAME_EMPTY = "AppStart";
    public static final String TRACKING_SCREEN_NAME_WEAR = "WearScreen";
    /**
     * Status codes for appCycleTracker. Any other int posts nothing.
     */
    public static final int APP_STARTED = 0;
    public static final int APP_MOVE_BACKGROUND = 1;
    public static final int APP_FOCUS = 2;
    public static final String TRACKING_SCREEN_NAME_LIVETALK = "LiveTalk";
    public static final String TRACKING_SCREEN_NAME_HIGHLIGHTS = "Highlights";
    public static final String TRACKING_SCREEN_NAME_CGC_SPEAKER = "Livestream";
    public static final String TRACKING_SCREEN_NAME_APP_IN_APP = "AppInApp";

    public static void navigationMenuTracker(String headline) {
        // A switch on a String dereferences it, so a null headline throws NullPointerException,
        // and an unknown headline falls through every case and posts nothing. The action text is
        // not the headline itself: "Programm" sends "Program", "Karte" sends "Map", and "My" sends
        // "MyVenue".
        switch (headline) {
            case NAVIGATION_HOME: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MENU,
                        "Home",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_HOME, null);
                break;
            }
            case NAVIGATION_PROGRAM: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MENU,
                        "Program",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_PROGRAM, null);
                break;
            }
            case NAVIGATION_MAP: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MENU,
                        "Map",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, null);
                break;
            }
            case NAVIGATION_MY_FAIR: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MENU,
                        "MyVenue",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_MY_VENUE, null);
                break;
            }
            case NAVIGATION_APP_IN_APP: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MENU,
                        "AppInApp",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_APP_IN_APP, null);
                break;
            }
        }
    }

    public static void appCycleTracker(int appStatus) {
        // All three statuses post a Basic event on the AppStart screen and differ only in the
        // action. There is no default case, so codes other than 0, 1 and 2 are ignored.
        switch (appStatus) {
            case APP_STARTED: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_BASIC,
                        "Basic_Init",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, null);
                break;
            }
            case APP_FOCUS: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_BASIC,
                        "Basic_Focus",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, null);
                break;
            }
            case APP_MOVE_BACKGROUND: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_BASIC,
                        "Basic_Background",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, null);
                break;
            }
        }
    }

    public static void comingNextTracker(TrackType type) {
        // A null type is ignored. The map uses the type string itself as its key, so type "event/"
        // with id "12" gives {"event/": "12"}.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(type.type, type.id);
            // Only exhibitor and event items post; both use Home_ComingNext and differ only in the
            // detail screen. For any other type the map is built and then dropped.
            switch (type.type) {
                case "exhibitor/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_START,
                            "Home_ComingNext",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                    break;
                }
                case "event/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_START,
                            "Home_ComingNext",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                    break;
                }
            }
        }
    }

    public static void actionVisitedTrack(int listType, TrackType type, boolean isVisited) {
        // List type 2 routes to the My-fair bookmark tracker, and every other value, including 0
        // and 1, uses the program variant. The four dispatchers below apply the same split.
        switch (listType) {
            case 2: {
                myFairBookmarkVisitTracker(type, isVisited);
                break;
            }
            default: {
                programBookmarkVisitTracker(type, isVisited);
                break;
            }
        }
    }

    public static void actionShareTrack(int listType, TrackType type) {
        // The program share variant reads type.type without a null check, so a null type throws
        // NullPointerException there, while the My-fair variant ignores it.
        switch (listType) {
            case 2: {
                myFairBookmarkShareTracker(type);
                break;
            }
            default: {
                programBookmarkShareTracker(type);
                break;
            }
        }
    }

    public static void actionCalenderTrack(int listType, TrackType type) {
        // On lists other than 2, calendar events are posted only for the exhibitor and talk
        // classes. List 2 posts for any non-null type.
        switch (listType) {
            case 2: {
                myFairBookmarkCalenderTracker(type);
                break;
            }
            default: {
                programBookmarkCalenderTracker(type);
                break;
            }
        }
    }

    public static void actionAlertTrack(int listType, TrackType type, boolean isOn) {
        // On the program side isOn is passed on as isMarked, and false selects Program_AlertOff.
        // The My-fair side uses My_Bookmarks_AlertOff instead.
        switch (listType) {
            case 2: {
                myFairBookmarkAlertTracker(type, isOn);
                break;
            }
            default: {
                programBookmarkAlertTracker(type, isOn);
                break;
            }
        }
    }

    public static void actionNoteTrack(int listType, TrackType type) {
        // On lists other than 2, note events are posted only for the exhibitor, talk and product
        // classes. List 2 posts for any class, keyed "no_id" when the class is unknown.
        switch (listType) {
            case 2: {
                myFairBookmarkNoteTracker(type);
                break;
            }
            default: {
                programBookmarkNoteTracker(type);
                break;
            }
        }
    }

    public static void detailFromListTrack(int listType, TrackType type) {
        // Three-way split: 1 sends a Map_Select detail, 2 a My_Bookmarks detail, and anything else
        // a Program detail. The map and My-fair paths go through detailItemsTrack, while the
        // program path has its own type switch. All three paths ignore a null type.
        switch (listType) {
            case 1: {
                mapSelectDetailTrack(type);
                break;
            }
            case 2: {
                myFairDetailTrack(type);
                break;
            }
            default: {
                programDetailTracker(type);
                break;
            }
        }
    }

    public static void nextEventTracker(String value) {
        // The id is always filed under "event/", so callers must pass an event id. No null or
        // empty check is made.
        Map<String, String> param = new HashMap<>();
        param.put("event/", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_START,
                "Home_NextEvents",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
    }

    public static void homeInfoTracker(String infoTitle) {
        Map<String, String> param = new HashMap<>();
        // Free-text values such as titles go under the "no_id" key, the convention this class uses
        // whenever the value is not an item id.
        param.put("no_id", infoTitle);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_START,
                "Home_Info",
                AnalyticsHelper.TRACKING_SCREEN_NAME_INFO, param);
    }

    /**
     * Same form as homeInfoTracker, but with the Highlights action and screen.
     */
    public static void highlightsTracker(String title) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", title);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_START,
                "Home_Highlights",
                AnalyticsHelper.TRACKING_SCREEN_NAME_HIGHLIGHTS, param);
    }

    public static void appInAppTracker(String value) {
        // Uses the Track category with the Info screen name, not the AppInApp screen used by the
        // bookmark and detail trackers for app events.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_TRACK,
                "AppInApp",
                AnalyticsHelper.TRACKING_SCREEN_NAME_INFO, param);
    }

    public static void tileTracker() {
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_TRACK,
                "Home_Stats",
                AnalyticsHelper.TRACKING_SCREEN_NAME_HOME, null);
    }

    public static void programDispatcherTracker(int pageType, String type) {
        // pageType 1 expects the plain list names (EXHIBITORS, EVENTS, SPEAKERS, CGC) and sends
        // the name as "no_id". pageType 2 expects slash-suffixed type strings and sends no
        // parameters. So "event/" with pageType 1, or "events" with pageType 2, posts nothing, as
        // does any other pageType.
        switch (pageType) {
            case 1: {
                Map<String, String> param = new HashMap<>();
                switch (type) {
                    case EXHIBITORS: {
                        param.put("no_id", AnalyticsHelper.EXHIBITORS);
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_START,
                                "Home_Program",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_LIST, param);
                        break;
                    }
                    case EVENTS: {
                        param.put("no_id", AnalyticsHelper.EVENTS);
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_START,
                                "Home_Program",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_LIST, param);
                        break;
                    }
                    case SPEAKERS: {
                        param.put("no_id", AnalyticsHelper.SPEAKERS);
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_START,
                                "Home_Program",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_LIST, param);
                        break;
                    }
                    case CGC: {
                        param.put("no_id", AnalyticsHelper.CGC);
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_START,
                                "Home_Program",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_CGC_LIST, param);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // The seven handled types each get their own Program_ action and screen. Anything
                // else, including "product/", is ignored.
                switch (type) {
                    case "exhibitor/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_Exhibitors",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_LIST,
                                null);
                        break;
                    }
                    case "event/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_Events",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_LIST,
                                null);
                        break;
                    }
                    case "guided_tour/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_GuidedTours",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_GUIDEDTOURS,
                                null);
                        break;
                    }
                    case "speaker/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_Speakers",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_LIST,
                                null);
                        break;
                    }
                    case "live_talk/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_CGCLiveTalk",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_LIVETALK,
                                null);
                        break;
                    }
                    case "cgc_list/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_CGCAgenga",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_CGC_LIST,
                                null);
                        break;
                    }
                    case "cgc_speaker/": {
                        notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                "Program_CGCSpeakers",
                                AnalyticsHelper.TRACKING_SCREEN_NAME_CGC_SPEAKER,
                                null);
                        break;
                    }
                }
                break;
            }
        }
    }

    public static void notificationTracker(String type) {
        // Whatever string arrives, for example NOTIFICATION_WIFI, is sent unchanged under "no_id"
        // with the Notification category on the Home screen.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", type);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_NOTIFICATION,
                "Home_Notification",
                AnalyticsHelper.TRACKING_SCREEN_NAME_HOME, param);
    }

    public static void programDetailTracker(TrackType type) {
        // Handles the exhibitor, event, speaker and product types with a Program_ action named
        // after the kind. "aia/" and every other type post nothing, unlike detailItemsTrack, which
        // also covers "aia/".
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(type.type, type.id);
            switch (type.type) {
                case "exhibitor/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_Exhibitors",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                    break;
                }
                case "event/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_Events",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                    break;
                }
                case "speaker/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_Speakers",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_DETAIL, param);
                    break;
                }
                case "product/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_Products",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL, param);
                    break;
                }
            }
        }
    }

    public static void searchPressedTracker(TrackType type) {
        // Only the exact string "map/" selects the map search event; every other type, including
        // an empty one, counts as a global program search. A null type.type throws
        // NullPointerException at equals.
        if (type != null) {
            if (type.type.equals("map/")) {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MAP,
                        "Map_Search",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, null);
            } else {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                        "Program_GlobalSearch",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_PROGRAM, null);
            }
        }
    }

    public static void programSearchWordTracker(String value) {
        // Records the typed term under "no_id" in the Search category. searchPressedTracker
        // records the press itself in the Program category, with no parameters.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_SEARCH,
                "Program_GlobalSearch",
                AnalyticsHelper.TRACKING_SCREEN_NAME_PROGRAM, param);
    }

    public static void programSearchDetailTracker(TrackType type) {
        // All four item kinds share the Program_GlobalSearch action, so only the screen name and
        // the parameter key tell them apart.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(type.type, type.id);
            switch (type.type) {
                case "exhibitor/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_GlobalSearch",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                    break;
                }
                case "event/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_GlobalSearch",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                    break;
                }
                case "speaker/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_GlobalSearch",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_DETAIL, param);
                    break;
                }
                case "product/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                            "Program_GlobalSearch",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL, param);
                    break;
                }
            }
        }
    }

    public static void programSearchListTracker(String piType, String value) {
        // Empty search terms are skipped before the type is examined, so a null piType only throws
        // when the value is non-empty. Exhibitor, event and speaker searches are reported with
        // their detail screen names, while "cgc_list/" uses the CGC list screen.
        if (!StringUtils.isEmpty(value)) {
            Map<String, String> param = new HashMap<>();
            param.put("no_id", value);
            switch (piType) {
                case "exhibitor/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_SEARCH,
                            "Program_Exhibitors",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                    break;
                }
                case "event/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_SEARCH,
                            "Program_Events",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                    break;
                }
                case "speaker/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_SEARCH,
                            "Program_Speakers",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_DETAIL, param);
                    break;
                }
                case "cgc_list/": {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_SEARCH,
                            "Program_EventsCGC",
                            AnalyticsHelper.TRACKING_SCREEN_NAME_CGC_LIST, param);
                    break;
                }
            }
        }
    }

    /**
     * View and bookmark list actions
     **/
    public static void programBookmarkTracker(int listType, TrackType type, boolean isMarked) {
        // Here type.type is a fully qualified domain class name, not a slash-suffixed type.
        // getTrackerTypeFromBookMarkType turns it into the parameter key, so the class ending in
        // Talk gives {"event/": id}. type is dereferenced at once and must not be null. The action
        // starts as Program_Mark and becomes Program_MarkUnset when isMarked is false.
        String action = "Program_Mark";
        Map<String, String> param = new HashMap<>();
        param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
        if (!isMarked) {
            action = "Program_MarkUnset";
        }
        // listType 0 reports on list screens in the Program category, and 3 reports on detail
        // screens in the Action category. listType 2 reports only unmarking, through the My-fair
        // tracker; 1 and any other value post nothing.
        switch (listType) {
            case 0: {
                switch (type.type) {
                    case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_LIST, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.Talk": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_LIST, param);
                        break;
                    }
                    // App events swap in their own AppInApp_ action and add "no_id" next to the
                    // "aia/" key put above. So id "42" gives {"aia/": "42", "no_id": "42"} on this
                    // list path.
                    case "com.prisaza.dm.dmvenue.domain.AppEvent": {
                        action = "AppInApp_Mark";
                        if (!isMarked) {
                            action = "AppInApp_MarkUnset";
                        }
                        param.put("no_id", type.id);
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_APP_IN_APP, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.Product": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_LIST, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.Speaker": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_LIST, param);
                        break;
                    }
                }
                break;
            }
            case 2: {

                // On list 2 only removing a bookmark is reported; setting one posts nothing.
                if (!isMarked)
                    myFairBookmarkUnMarkTracker(type);

                break;
            }
            case 3: {
                switch (type.type) {
                    case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.Talk": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.AppEvent": {
                        action = "AppInApp_Mark";
                        if (!isMarked) {
                            action = "AppInApp_MarkUnset";
                        }
                        // This detail-screen path clears the map first, so an app event sent from
                        // here carries only {"no_id": id}, without the "aia/" entry that the list
                        // path keeps.
                        param.clear();
                        param.put("no_id", type.id);
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_APP_IN_APP, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.Product": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL, param);
                        break;
                    }
                    case "com.prisaza.dm.dmvenue.domain.Speaker": {
                        notifyTracker(
                                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                                action,
                                AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_DETAIL, param);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Notes are reported for the exhibitor, talk and product classes only; the speaker and app
     * event classes post nothing. type must be non-null because type.type is read right away.
     */
    public static void programBookmarkNoteTracker(TrackType type) {
        Map<String, String> param = new HashMap<>();
        param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
        switch (type.type) {
            case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        "Program_Note",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Talk": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        "Program_Note",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Product": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        "Program_Note",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL, param);
                break;
            }
        }
    }

    /**
     * Alerts are reported only for the exhibitor and talk classes. isMarked false turns
     * Program_Alert into Program_AlertOff.
     */
    public static void programBookmarkAlertTracker(TrackType type, boolean isMarked) {
        Map<String, String> param = new HashMap<>();
        param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
        String action = "Program_Alert";
        if (!isMarked) {
            action = "Program_AlertOff";
        }
        switch (type.type) {
            case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Talk": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                break;
            }
        }
    }

    /**
     * Visited state is reported for the exhibitor, talk and product classes, with
     * Program_VisitedUnset when isVisited is false.
     */
    public static void programBookmarkVisitTracker(TrackType type, boolean isVisited) {
        Map<String, String> param = new HashMap<>();
        param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
        String action = "Program_Visited";
        if (!isVisited) {
            action = "Program_VisitedUnset";
        }
        switch (type.type) {
            case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Talk": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Product": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL, param);
                break;
            }
        }
    }

    /**
     * Shares cover the same three classes as the visited tracker, and the action does not change.
     */
    public static void programBookmarkShareTracker(TrackType type) {
        Map<String, String> param = new HashMap<>();
        param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
        String action = "Program_Share";
        switch (type.type) {
            case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Talk": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Product": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL, param);
                break;
            }
        }
    }

    /**
     * Calendar entries are reported for the exhibitor and talk classes only.
     */
    public static void programBookmarkCalenderTracker(TrackType type) {
        Map<String, String> param = new HashMap<>();
        param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
        switch (type.type) {
            case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        "Program_Cal",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
                break;
            }
            case "com.prisaza.dm.dmvenue.domain.Talk": {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                        "Program_Cal",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL, param);
                break;
            }
        }
    }

    public static void detailMapTrack(TrackType type) {
        // Any non-null type is accepted and its type string becomes the key, with no check on
        // which kinds are valid.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(type.type, type.id);
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                    "Program_Map",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
        }
    }

    public static void detailPartnerTrack(String value) {
        Map<String, String> param = new HashMap<>();
        // The id is filed under "exhibitor/" whatever kind of item the partner link came from.
        // detailCoExhibitorTrack below does the same.
        param.put("exhibitor/", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "Program_PartnerBei",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
    }

    public static void detailCoExhibitorTrack(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("exhibitor/", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "Program_Coexhibitor",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
    }

    /**
     * The wrappers from here to detailShowMoreTrack differ only in the action name they hand to
     * detailItemsTrack, which then picks the screen from type.type. Each one drops a null type
     * before delegating.
     */
    public static void detailProductTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Products");
        }
    }

    public static void detailSpeakerTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Speakers");
        }
    }

    public static void detailBlockEventTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Blockevent");
        }
    }

    public static void detailAllEventsTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_AllEvents");
        }
    }

    public static void detailCompanyProfileTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_CompanyProfile");
        }
    }

    public static void detailWebsiteTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Website");
        }
    }

    public static void detailMailTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Mail");
        }
    }

    public static void detailPhoneTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Phone");
        }
    }

    public static void detailRoutingTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Routing");
        }
    }

    public static void detailFollowTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_Follow");
        }
    }

    public static void detailShowMoreTrack(TrackType type) {
        if (type != null) {
            detailItemsTrack(type, "Program_CompanyMore");
        }
    }


    public static void detailSingleLinkTrack(TrackType type) {
        // type is read here before any null check, so a null argument throws NullPointerException
        // and the delegates' own null checks cannot prevent it. Partner and co-exhibitor links
        // pass only the id, so their events always use the "exhibitor/" key, whereas the other
        // three keep type.type. Unknown link codes post nothing.
        switch (type.linkType) {
            case AnalyticsHelper.COMPANY_PROFILE: {
                detailCompanyProfileTrack(type);
                break;
            }
            case AnalyticsHelper.ALL_EVENTS: {
                detailAllEventsTrack(type);
                break;
            }
            case AnalyticsHelper.BLOCK_EVENTS: {
                detailBlockEventTrack(type);
                break;
            }
            case AnalyticsHelper.PARTNER_VIEW: {
                detailPartnerTrack(type.id);
                break;
            }
            case AnalyticsHelper.CO_EXHIBITOR: {
                detailCoExhibitorTrack(type.id);
                break;
            }
        }
    }

    /**
     * Shared by the detail wrappers, mapSelectDetailTrack and myFairDetailTrack. The type string
     * is both the switch value and the parameter key: type "speaker/" with id "7" and action
     * "Program_Follow" posts {"speaker/": "7"} on the SpeakerDetail screen. Types outside the five
     * cases, such as "cgc_list/", post nothing. type must be non-null, which every caller checks
     * first.
     */
    private static void detailItemsTrack(TrackType type, String action) {
        Map<String, String> param = new HashMap<>();
        param.put(type.type, type.id);
        switch (type.type) {
            case "exhibitor/": {
                notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL,
                        param);
                break;
            }
            case "event/": {
                notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_DETAIL,
                        param);
                break;
            }
            case "speaker/": {
                notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_DETAIL,
                        param);
                break;
            }
            case "product/": {
                notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_DETAIL,
                        param);
                break;
            }
            case "aia/": {
                notifyTracker(AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                        action,
                        AnalyticsHelper.TRACKING_SCREEN_NAME_APP_IN_APP,
                        param);
                break;
            }
        }
    }

    public static void eventTabTracker(String date) {
        // The date string is sent as given under "no_id"; it is not parsed or formatted here.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", date);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                "Program_Event_Tab",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_LIST, param);
    }

    public static void eventScopeBarTracker(String choice) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", choice);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                "Program_Event_Scopebar",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_LIST, param);
    }

    public static void smartAdTracker(String url) {
        // The URL is sent unchanged under "no_id" on the Banner screen, in the Program category.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", url);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_PROGRAM,
                "Program_SmartAd",
                AnalyticsHelper.TRACKING_SCREEN_NAME_BANNER, param);
    }

    /* FILTERS TRACKERS */
    public static void filterTrack(String type, List<IFilter> filter) {
        // Each filter in the list becomes its own Filter event, so three recognised filters post
        // three events. A filter is skipped when its id has no action, when type has no list
        // screen, or when its values map is non-null but yields no label (an empty map included).
        // A null values map is still sent, with no parameters. A null list posts nothing.
        if (filter != null) {
            for (IFilter filters : filter) {
                // getFilter() and its id must be non-null, because getFilterAction switches on the
                // id.
                String action = getFilterAction(filters.getFilter().id);
                // The screen name depends only on type, not on the filter, so it is the same on
                // every pass of the loop.
                String screenName = AnalyticsHelper.getFilterListScreenName(type);
                Map<String, String> param = getFilterLabels(filters.getFilterValues());
                if (!StringUtils.isEmpty(action)
                        && !StringUtils.isEmpty(screenName)
                        && (param == null || param.size() > 0)) {
                    notifyTracker(
                            AnalyticsHelper.TRACKING_CATEGORY_FILTER,
                            action,
                            screenName, param);
                }
            }
        }
    }

    /**
     * Returns null for null input, which filterTrack treats as "no parameters", and otherwise a
     * new map. No array may be null or empty, because index 0 is read whenever index 1 is missing
     * or empty. For example, {"h": ["5", "Hall 5"], "c": ["DE"]} gives {"no_id_Hall 5": "Hall 5",
     * "no_id_DE": "DE"}. Two entries with the same label collapse into one.
     */
    private static Map<String, String> getFilterLabels(Map<String, String[]> filterValues) {
        Map<String, String> params;
        if (filterValues == null) {
            params = null;
        } else {
            params = new HashMap<>();
            for (Map.Entry<String, String[]> filters : filterValues.entrySet()) {
                // prefer the second value as label, fall back to the first one
                if (filters.getValue().length > 1 && !StringUtils.isEmpty(filters.getValue()[1])) {
                    // The key is the label with a "no_id_" prefix and the value is the label
                    // itself, so one event holds one entry per distinct label.
                    params.put("no_id_" + filters.getValue()[1], filters.getValue()[1]);
                } else if (!StringUtils.isEmpty(filters.getValue()[0])) {
                    params.put("no_id_" + filters.getValue()[0], filters.getValue()[0]);
                }
            }
        }
        return params;
    }

    /**
     * EVENT_DATE and EVENT_TOPIC map to the same action, so in the events they can be told apart
     * only by their labels. An unknown id returns the empty string, which filterTrack takes as its
     * signal to skip. A null id throws NullPointerException in the switch.
     */
    private static String getFilterAction(String value) {
        switch (value) {
            case AnalyticsHelper.COUNTRY_FILTER: {
                return "Program_Filter_Country";
            }
            case AnalyticsHelper.HALL_FILTER: {
                return "Program_FIlter_Hall";
            }
            case AnalyticsHelper.PRODUCT_CATEGORY_FILTER: {
                return "Program_Filter_Productgroup";
            }
            case AnalyticsHelper.EVENT_AUDIENCE: {
                return "Program_Filter_Zielgruppen";
            }
            case AnalyticsHelper.EVENT_DATE: {
                return "Program_Filter_Topthemen";
            }
            case AnalyticsHelper.EVENT_TOPIC: {
                return "Program_Filter_Topthemen";
            }
            case AnalyticsHelper.EVENT_CGC: {
                return "Program_Filter_CGC";
            }
            case AnalyticsHelper.EXHIBITOR_PREMIER_FILTER: {
                return "Program_Filter_Messepremieren";
            }
            case AnalyticsHelper.EXHIBITOR_TECHNOLOGY_FILTER: {
                return "Program_Filter_FEProjejkte";
            }
        }
        return "";
    }

    public static void filterResetTracker(TrackType type) {
        // The screen name comes from getFilterListScreenName, so an unrecognised type still posts,
        // with an empty screen name, whereas filterTrack would skip it.
        if (type != null) {
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_FILTER,
                    "Program_Filter_Reset",
                    AnalyticsHelper.getFilterListScreenName(type.type),
                    null);
        }
    }

    /**
     * Maps a slash-suffixed item type to its list screen, with "map/" mapping to the Map screen.
     * It returns the empty string for anything else and throws NullPointerException on null.
     */
    private static String getFilterListScreenName(String type) {
        switch (type) {
            case "event/": {
                return AnalyticsHelper.TRACKING_SCREEN_NAME_EVENT_LIST;
            }
            case "cgc_list/": {
                return AnalyticsHelper.TRACKING_SCREEN_NAME_CGC_LIST;
            }
            case "exhibitor/": {
                return AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_LIST;
            }
            case "product/": {
                return AnalyticsHelper.TRACKING_SCREEN_NAME_PRODUCT_LIST;
            }
            case "speaker/": {
                return AnalyticsHelper.TRACKING_SCREEN_NAME_SPEAKER_LIST;
            }
            case "map/": {
                return AnalyticsHelper.TRACKING_SCREEN_NAME_MAP;
            }
        }
        return "";
    }

    /* MAP TRACKERS */
    public static void mapFilterStartTracker() {
        // Reports opening the filter screen under the MapFilter screen name. mapFilterTracker
        // later reports the chosen settings on the Map screen.
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MAP,
                "Map_Filter",
                AnalyticsHelper.TRACKING_SCREEN_NAME_MAP_FILTER, null);
    }

    public static void mapItemClickTracker(long geoId) {
        // Only the numeric geo id is recorded, converted by StringUtils.valueOf. No item type key
        // is added, unlike mapSelectDetailTrack, which uses the same action.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", StringUtils.valueOf(geoId));
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MAP,
                "Map_Select",
                AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
    }

    public static void mapSearchWordTracker(String boothId) {
        // The argument is sent as given under "no_id". mapSearchDetailTracker records the chosen
        // result separately, in the Detail category.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", boothId);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_SEARCH,
                "Map_Search",
                AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
    }

    public static void mapFocusTracker(String boothId) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", boothId);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MAP,
                "Map_Focus",
                AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
    }

    /**
     * Each end is identified by its geo_id, or by "x/y" when geo_id is 0, and the String overload
     * joins the two with ";". For example, a start with geo_id 17 and a finish with geo_id 0 at x
     * 120 and y 45 gives "17;120/45", provided the coordinates print as whole numbers. Nothing is
     * posted when either end is null.
     */
    public static void mapRoutingTracker(GeoPosition startBooth, GeoPosition finishBooth) {
        if (startBooth != null && finishBooth != null) {
            String startID = startBooth.geo_id != 0 ? String.valueOf(startBooth.geo_id)
                    : String.valueOf(startBooth.x) + "/" + String.valueOf(startBooth.y);
            String finishID = finishBooth.geo_id != 0 ? String.valueOf(finishBooth.geo_id)
                    : String.valueOf(finishBooth.x) + "/" + String.valueOf(finishBooth.y);
            mapRoutingTracker(startID, finishID);
        }
    }

    /**
     * Route points carry no geo id here, so both ends are always written as "x/y".
     */
    public static void mapRoutingTracker(MapWrapper.RoutePoint startBooth, MapWrapper.RoutePoint finishBooth) {
        if (startBooth != null && finishBooth != null) {
            String startID = String.valueOf(startBooth.getX()) + "/" + String.valueOf(startBooth.getY());
            String finishID = String.valueOf(finishBooth.getX()) + "/" + String.valueOf(finishBooth.getY());
            mapRoutingTracker(startID, finishID);
        }
    }

    /**
     * Builds the "start;finish" value used by both overloads above. It makes no null check of its
     * own, and string concatenation turns a null argument into the text "null".
     */
    public static void mapRoutingTracker(String startID, String finishID) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", startID + ";" + finishID);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MAP,
                "Map_Routing",
                AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
    }

    public static void mapPositionTracker(String x, String y) {
        // The coordinates are joined as "x/y" under "no_id", the same form the routing trackers
        // use for positions without a geo id.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", x + "/" + y);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MAP,
                "Map_Position",
                AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
    }

    public static void mapSelectDetailTrack(TrackType type) {
        // Reached from detailFromListTrack when listType is 1. Because it goes through
        // detailItemsTrack, the parameter key is the item type rather than "no_id".
        if (type != null) {
            detailItemsTrack(type, "Map_Select");
        }
    }

    public static void mapFilterTracker(List<IFilter> filterItems) {
        // The list holds the active filters. The loop only records which of the three known ids
        // appear, so duplicates and unknown ids have no further effect. Every filter and its id
        // must be non-null, because equals is called on the id.
        if (filterItems != null) {
            boolean show3D = false;
            boolean showExhibitors = false;
            boolean showEvents = false;
            for (IFilter f : filterItems) {
                Filter filter = f.getFilter();
                if (filter.id.equals(MAP_3D)) {
                    show3D = true;
                }
                if (filter.id.equals(MAP_EXHIBITOR)) {
                    showExhibitors = true;
                }
                if (filter.id.equals(MAP_EVENT)) {
                    showEvents = true;
                }
            }
            // Three separate events are always posted, one per switch, each carrying "on" or
            // "off". A list with only the 3Dmode filter sends "3d/on", "exhibitors/off" and
            // "events/off"; an empty list sends all three as off.
            Map<String, String> param = new HashMap<>();
            param.put("no_id", "3d/" + (show3D ? "on" : "off"));
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_FILTER,
                    "Map_Filter",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
            Map<String, String> p1 = new HashMap<>();
            p1.put("no_id", "exhibitors/" + (showExhibitors ? "on" : "off"));
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_FILTER,
                    "Map_Filter",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, p1);
            Map<String, String> p2 = new HashMap<>();
            p2.put("no_id", "events/" + (showEvents ? "on" : "off"));
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_FILTER,
                    "Map_Filter",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, p2);
        }
    }

    public static void mapSearchDetailTracker(TrackType type) {
        // The chosen search result is keyed by its type string and posted in the Detail category,
        // while mapSearchWordTracker records the typed term.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(type.type, type.id);
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                    "Map_Search",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_MAP, param);
        }
    }

    /* MY FAIR TRACKERS */
    public static void myFairTracker(String classType) {
        // The matched value picks a lowercase action and its screen, and MY_FAIR_EVALUATION is
        // reported as "statistics" on the Statistics screen. Other strings post nothing, and null
        // throws in the switch.
        switch (classType) {
            case AnalyticsHelper.MY_FAIR_BOOKMARK: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                        "bookmarks",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, null);
                break;
            }
            case AnalyticsHelper.MY_FAIR_TICKET: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                        "tickets",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, null);
                break;
            }
            case AnalyticsHelper.MY_FAIR_SETTINGS: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                        "settings",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_SETTINGS, null);
                break;
            }
            case AnalyticsHelper.MY_FAIR_EVALUATION: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                        "statistics",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_STATISTICS, null);
                break;
            }
        }
    }

    public static void myFairDetailTrack(TrackType type) {
        // Reached from detailFromListTrack when listType is 2. The action is My_Bookmarks for
        // every item kind.
        if (type != null) {
            detailItemsTrack(type, "My_Bookmarks");
        }
    }

    /**
     * Turns a fully qualified domain class name, as carried by bookmark TrackTypes, into the
     * slash-suffixed key used elsewhere: the class ending in Talk becomes "event/" and the one
     * ending in AppEvent becomes "aia/". Any other class name falls back to "no_id", so the id is
     * still recorded but without an item kind. A null argument throws NullPointerException.
     */
    private static String getTrackerTypeFromBookMarkType(String type) {
        switch (type) {
            case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                return "exhibitor/";
            }
            case "com.prisaza.dm.dmvenue.domain.Talk": {
                return "event/";
            }
            case "com.prisaza.dm.dmvenue.domain.AppEvent": {
                return "aia/";
            }
            case "com.prisaza.dm.dmvenue.domain.Product": {
                return "product/";
            }
            case "com.prisaza.dm.dmvenue.domain.Speaker": {
                return "speaker/";
            }
            default: {
                return "no_id";
            }
        }
    }

    public static void myFairLoginTracker(String value) {
        // Only the bookmark and ticket values report a login; the settings and evaluation values
        // post nothing.
        switch (value) {
            case MY_FAIR_BOOKMARK: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                        "My_Login",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, null);
                break;
            }
            case MY_FAIR_TICKET: {
                notifyTracker(
                        AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                        "My_Login",
                        AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, null);
                break;
            }
        }
    }

    public static void myFairBookmarkAlertTracker(TrackType type, boolean isOn) {
        // Unlike the program variants, the My-fair bookmark trackers do not filter by class: every
        // non-null type posts, and an unknown class is keyed "no_id". isOn false selects
        // My_Bookmarks_AlertOff.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
            String action = "My_Bookmarks_Alert";
            if (!isOn) {
                action = "My_Bookmarks_AlertOff";
            }
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                    action,
                    AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, param);
        }
    }

    public static void myFairBookmarkVisitTracker(TrackType type, boolean isVisited) {
        // Posts for every class, and isVisited false selects My_Bookmarks_VisitedUnset.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
            String action = "My_Bookmarks_Visited";
            if (!isVisited) {
                action = "My_Bookmarks_VisitedUnset";
            }
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                    action,
                    AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, param);
        }
    }

    public static void myFairBookmarkShareTracker(TrackType type) {
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
            String action = "My_Bookmarks_Share";
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                    action,
                    AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, param);
        }
    }

    public static void myFairBookmarkNoteTracker(TrackType type) {
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
            String action = "My_Bookmarks_Note";
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                    action,
                    AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, param);
        }
    }

    public static void myFairBookmarkCalenderTracker(TrackType type) {
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                    "My_Bookmarks_Cal",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, param);
        }
    }

    public static void myFairBookmarkUnMarkTracker(TrackType type) {
        // Reached from programBookmarkTracker when listType is 2 and the bookmark is being
        // removed.
        if (type != null) {
            Map<String, String> param = new HashMap<>();
            param.put(getTrackerTypeFromBookMarkType(type.type), type.id);
            notifyTracker(
                    AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                    "My_Bookmarks_MarkUnset",
                    AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, param);
        }
    }

    public static void myFairBookmarkSyncTracker() {
        // Bookmark and ticket sync events post in the My category with no parameters.
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE, "My_Bookmarks_Sync",
                AnalyticsHelper.TRACKING_SCREEN_NAME_BOOKMARK_LIST, null);
    }

    public static void ticketSyncTracker() {
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Tickets_Sync",
                AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, null);
    }

    public static void ticketRegistrationTracker() {
        // The "no_id" value is the fixed text "successful". ticketRegistrationSuccessfulTracker
        // posts a separate My_Tickets_Registered action with no parameters.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", "successful");
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Tickets_Register",
                AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, param);
    }

    public static void ticketRegistrationSuccessfulTracker() {
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE, "My_Tickets_Registered",
                AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, null);
    }

    public static void ticketExportTracker(String type) {
        // The export type string is sent unchanged under "no_id", in the Action category.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", type);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_ACTION,
                "My_Tickets_Export",
                AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, param);
    }

    public static void ticketDetailTracker(String type) {
        // Uses the same "no_id" convention as the export tracker, but in the Detail category.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", type);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "My_Tickets_Detail",
                AnalyticsHelper.TRACKING_SCREEN_NAME_TICKET_LIST, param);
    }

    public static void statisticRateTracker() {
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Statistics_Rate",
                AnalyticsHelper.TRACKING_SCREEN_NAME_STATISTICS, null);
    }

    public static void settingsAnalyticsTracker(boolean isEnabled) {
        // The boolean becomes "on" or "off" under "no_id"; settingsMobileDataTracker below uses
        // the same encoding.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", isEnabled ? "on" : "off");
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Settings_Analytics",
                AnalyticsHelper.TRACKING_SCREEN_NAME_SETTINGS, param);
    }

    public static void settingsMobileDataTracker(boolean isEnabled) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", isEnabled ? "on" : "off");
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Settings_Mobiledata",
                AnalyticsHelper.TRACKING_SCREEN_NAME_SETTINGS, param);
    }

    public static void hasUpdateTracker() {
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Settings_Update",
                AnalyticsHelper.TRACKING_SCREEN_NAME_SETTINGS, null);
    }

    public static void startUpdateTracker() {
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_MY_MESSE,
                "My_Settings_StartUpdate",
                AnalyticsHelper.TRACKING_SCREEN_NAME_SETTINGS, null);
    }

    public static void beaconPlayTracker(int type, String alias) {
        // Routes a beacon type code to its play helper: 200 welcome, 300 goodbye, 400 exhibitor,
        // 500 restaurant. Other codes post nothing.
        switch (type) {
            case 200: {
                beaconPlayWelcomeTracker(alias);
                break;
            }
            case 300: {
                beaconPlayGoodbyeTracker(alias);
                break;
            }
            case 400: {
                beaconPlayExhibitorTracker(alias);
                break;
            }
            case 500: {
                beaconPlayRestaurantTracker(alias);
                break;
            }
        }
    }

    public static void beaconOpenTracker(int type, String alias) {
        // Uses the same code table as beaconPlayTracker, but the open helpers use the Detail
        // category. Each has its own screen: Home, Statistics, ExhibitorDetail and Facility
        // Details.
        switch (type) {
            case 200: {
                beaconOpenWelcomeTracker(alias);
                break;
            }
            case 300: {
                beaconOpenGoodbyeTracker(alias);
                break;
            }
            case 400: {
                beaconOpenExhibitorTracker(alias);
                break;
            }
            case 500: {
                beaconOpenRestaurantTracker(alias);
                break;
            }
        }
    }

    public static void beaconSwitchTracker(boolean isOn) {
        // The boolean is converted by StringUtils.valueOf rather than mapped to "on"/"off" as the
        // settings trackers do, so its text depends on that helper.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", StringUtils.valueOf(isOn));
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_CHOOSE,
                "Beacon_Accept",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, param);
    }

    private static void beaconPlayWelcomeTracker(String value) {
        // The play helpers report in the Notification category. Only the welcome one uses the Home
        // screen; the others use AppStart.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_NOTIFICATION,
                "Beacon_Play_Welcome",
                AnalyticsHelper.TRACKING_SCREEN_NAME_HOME, param);
    }

    private static void beaconOpenWelcomeTracker(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "Beacon_Open_Welcome",
                AnalyticsHelper.TRACKING_SCREEN_NAME_HOME, param);
    }

    private static void beaconPlayGoodbyeTracker(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_NOTIFICATION,
                "Beacon_Play_Goodbye",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, param);
    }

    private static void beaconOpenGoodbyeTracker(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "Beacon_Open_Goodbye",
                AnalyticsHelper.TRACKING_SCREEN_NAME_STATISTICS, param);
    }

    private static void beaconPlayExhibitorTracker(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_NOTIFICATION,
                "Beacon_Play_Exhibitor",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, param);
    }

    public static void beaconOpenExhibitorTracker(String value) {
        // Public, unlike the other beacon helpers, so it can be called directly as well as through
        // beaconOpenTracker with code 400.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "Beacon_Open_Exhibitor",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EXHIBITOR_DETAIL, param);
    }

    private static void beaconPlayRestaurantTracker(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_NOTIFICATION,
                "Beacon_Play_Restaurant",
                AnalyticsHelper.TRACKING_SCREEN_NAME_EMPTY, param);
    }

    private static void beaconOpenRestaurantTracker(String value) {
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_DETAIL,
                "Beacon_Open_Restaurant",
                AnalyticsHelper.TRACKING_SCREEN_NAME_FACILITY_DEATAIL, param);
    }

    public static void wearRespondTracker(String value) {
        // The response text is sent unchanged under "no_id" on the WearScreen screen, in the
        // Notification category.
        Map<String, String> param = new HashMap<>();
        param.put("no_id", value);
        notifyTracker(
                AnalyticsHelper.TRACKING_CATEGORY_NOTIFICATION,
                "Wearable_Response",
                AnalyticsHelper.TRACKING_SCREEN_NAME_WEAR, param);
    }

    /**
     * Single exit point for every event in this class. The four values go into a TrackInfo, which
     * goes into an AnalyticsEvent with 0 as its first argument, and the event is posted on the
     * default EventBus for registered subscribers. A null params map is passed through as null.
     * Nothing is returned, so callers cannot tell whether any subscriber received the event.
     */
    private static void notifyTracker(String category, String action, String screenName, Map<String, String> params) {
        EventBus.getDefault().post(new AnalyticsEvent(
                0,
                new TrackInfo(category,
                        action,
                        screenName,
                        params)));
    }
}
