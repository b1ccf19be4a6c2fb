/*
 * Turns a beacon action URL into the pieces of a notification: a title, a body text, an in-app
 * route Uri, a numeric id and an alias. All the work happens once in initFromActionUrl, which
 * reads the app scheme from Config and then derives each field from the URL path and its query
 * parameters. The getters only return the stored values, so with the context-only constructor they
 * give null or 0 until initFromActionUrl has run. Title and text come from the query parameter for
 * the device language, falling back to string resources for the welcome and goodbye paths and to
 * fixed placeholders otherwise.
 */
package de.brirevik.notification.beacons;

import android.content.Context;
import android.net.Uri;

import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.util.StringUtils;

import java.util.Locale;

public class UrlToNotificationConverter {

    private static final String TAG = UrlToNotificationConverter.class.getSimpleName();

    // static fields

    public static final String BEACON_WELCOME_PATH = "/beacon/welcome";
    /**
     * These paths and the welcome path above are matched against Uri.getPath() by exact switch
     * cases, so for example "/beacon/goodbye/" with a trailing slash matches none of them and
     * takes each switch's default handling.
     */
    public static final String BEACON_GOODBYE_PATH = "/beacon/goodbye";
    public static final String BEACON_EXHIBITOR_PATH = "/beacon/exhibitor";
    public static final String BEACON_FACILITY_PATH = "/beacon/facility";
    public static final String BEACON_APPINAPP_PATH = "/beacon/appinapp";
    public static final String BEACON_BROWSER_PATH = "/beacon/browser";

    /**
     * Query parameter names read from the action URL; only the language that isInGerman picks is
     * read for title and text, and "id" feeds both the exhibitor route and the alias.
     */
    private static final String PARAMETER_URL = "externalurl";
    private static final String PARAMETER_TITLE_EN = "title_en";
    private static final String PARAMETER_TITLE_DE = "title_de";
    private static final String PARAMETER_TEXT_EN = "text_en";
    private static final String PARAMETER_TEXT_DE = "text_de";
    private static final String PARAMETER_LEGACY_ID = "legacy_id";
    private static final String PARAMETER_ID = "id";


    /**
     * Used when the URL carries no title for the current language and the path has no resource
     * fallback.
     */
    private static final String TITLE_NOT_DEFINED = "title not defined";

    private static final String TEXT_NOT_DEFINED = "text not defined";


    private Context mContext;

    private String title;
    private String text;
    private Uri route;
    private String alias;
    private int id;

    /**
     * Copied from Config in initFromActionUrl and used as the scheme of every route built in
     * initRoute.
     */
    private String scheme;


    /**
     * Parses the URL right away, so the getters are ready once construction returns.
     */
    public UrlToNotificationConverter(Context context, String url) {
        mContext = context;
        initFromActionUrl(url);
    }

    /**
     * Leaves every field unset; initFromActionUrl must be called before the getters return
     * anything useful.
     */
    public UrlToNotificationConverter(Context context) {
        this.mContext = context;

    }

    public void initFromActionUrl(String action) {

        Uri uri = Uri.parse(action);
        // Set before initRoute runs below, because initRoute builds each route with this.scheme.
        scheme = Config.instance(mContext).getSettings().scheme;

        this.title = initTitle(uri);
        this.text = initText(uri);
        this.route = initRoute(uri);
        this.id = initId(uri);
        this.alias = initAlias(uri);
    }

    /**
     * Returns the "id" query parameter, or "" when it is absent or empty, so the alias is never
     * null.
     */
    private String initAlias(Uri uri) {

        String legacyId = uri.getQueryParameter(PARAMETER_ID);

        if (StringUtils.isEmpty(legacyId)) legacyId = "";

        return legacyId;
    }

    @SuppressWarnings("ConstantConditions")
    private int initId(Uri uri) {
        // Stays 0 for any path not listed; the exhibitor, appinapp and browser paths all give 400.
        int legacyId = 0;

        switch (uri.getPath()) {
            case BEACON_EXHIBITOR_PATH:
                legacyId = 400;
                break;

            case BEACON_FACILITY_PATH:
                legacyId = 500;
                break;

            case BEACON_WELCOME_PATH:
                legacyId = 200;
                break;

            case BEACON_GOODBYE_PATH:
                legacyId = 300;
                break;

            case BEACON_APPINAPP_PATH:
                legacyId = 400;
                break;

            case BEACON_BROWSER_PATH:
                legacyId = 400;
                break;
        }

        return legacyId;
    }

    @SuppressWarnings("ConstantConditions")
    private Uri initRoute(Uri uri) {

        Uri.Builder builder = new Uri.Builder();
        Uri route = null;
        String entityId = uri.getQueryParameter(PARAMETER_ID);

        switch (uri.getPath()) {
            case BEACON_EXHIBITOR_PATH:
                route = builder.scheme(this.scheme).authority("exhibitor").appendPath(entityId).build();
                break;

            case BEACON_FACILITY_PATH:
                route = builder.scheme(this.scheme).authority("start").build();
                break;

            case BEACON_WELCOME_PATH:
                route = builder.scheme(this.scheme).authority("start").build();
                break;

            case BEACON_GOODBYE_PATH:
                // Sets a path but no authority, unlike the start and exhibitor routes.
                route = builder.scheme(this.scheme).path("mymesse/auswertung").build();
                break;

            case BEACON_APPINAPP_PATH:
                route = builder.scheme(this.scheme).path("aia/view/sap").build();
                break;

            case BEACON_BROWSER_PATH:
                String url = uri.getQueryParameter(PARAMETER_URL);
                // The externalurl value becomes the route as given, so it can carry its own
                // scheme; without it the route falls back to the start screen.
                route = url != null ? Uri.parse(url) : builder.scheme(this.scheme).authority("start").build();
                break;

            default:
                route = builder.scheme(this.scheme).authority("start").build();
        }

        return route;
    }

    @SuppressWarnings({"ConstantConditions", "StringEquality"})
    private String initText(Uri uri) {
        String text = TEXT_NOT_DEFINED;

        // The assignment replaces the initial placeholder; only a null from the URL, i.e. no text
        // parameter for the current language, triggers the fallback, while an empty value is kept
        // as is.
        if ((text = initTextFromUrl(uri)) == null) {

            switch (uri.getPath()) {
                case BEACON_WELCOME_PATH:
                    text = mContext.getString(R.string.notification_welcome_text);
                    break;

                case BEACON_GOODBYE_PATH:
                    text = mContext.getString(R.string.notification_goodbye_text);
                    break;

                default:
                    text = TEXT_NOT_DEFINED;
                    break;
            }
        }

        return text;
    }


    private String initTextFromUrl(Uri uri) {
        // On a German device only text_de counts, so a URL with just text_en still falls back.
        return isLanguageGerman() ? uri.getQueryParameter(PARAMETER_TEXT_DE) : uri.getQueryParameter(PARAMETER_TEXT_EN);
    }


    public String getTitle() {
        return title;
    }

    private String initTitleFromUrl(Uri uri) {
        return isLanguageGerman() ? uri.getQueryParameter(PARAMETER_TITLE_DE) : uri.getQueryParameter(PARAMETER_TITLE_EN);
    }

    @SuppressWarnings("StringEquality")
    private String initTitle(Uri uri) {
        String title = TITLE_NOT_DEFINED;

        // As in initText, a title given only in the other language is ignored and the path decides
        // the fallback.
        if ((title = initTitleFromUrl(uri)) == null) {

            switch (uri.getPath()) {
                case BEACON_WELCOME_PATH:
                    title = mContext.getString(R.string.notification_welcome_title);
                    break;

                case BEACON_GOODBYE_PATH:
                    title = mContext.getString(R.string.notification_goodbye_title);
                    break;

                default:
                    title = TITLE_NOT_DEFINED;
                    break;
            }
        }

        return title;
    }


    public String getText() {
        return text;
    }


    public String getAlias() {
        return alias;
    }

    public Uri getRoute() {
        return route;
    }

    private boolean isLanguageGerman() {
        // getLanguage returns just the language code, so any German-language locale such as
        // Austrian German compares equal to Locale.GERMAN's "de".
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        return language.equals(String.valueOf(Locale.GERMAN));
    }

    public int getId() {
        return id;
    }


}
