/*
 * Resolves URI-shaped navigation requests, posted as RouterEvents on the default EventBus, and
 * opens the matching screen from the hosting activity. open first handles cms/ pages, tel and mail
 * requests. It then normalises the URI (default scheme, start path, ":/" to "://") and tries each
 * configured Route in order through DeepLinkMatcher. A match notifies the interceptors, then shows
 * a fragment or dialog in place when the route names the current activity, or starts the named
 * activity otherwise. URIs that are not app links go out as an external ACTION_VIEW, and the
 * router must be unregistered when its activity stops handling events.
 */
package de.brirevik.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.Page;
import de.brirevik.data.util.Logs;
import de.brirevik.util.StaticContentPageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Router {

    private static final String TAG = Router.class.getSimpleName();
    /**
     * Prefix of static content page links; open strips it to get the page id, so "cms/42" looks up
     * page "42".
     */
    private static final String CMS = "cms/"
            ;
    private static final String TEL_SCHEME = "tel";
    private static final String MAIL_SCHEME = "mail";

    /**
     * Besides marking the tel scheme, this string is the Bundle key that call reads the phone
     * number from.
     */
    public static final String TEL = TEL_SCHEME + ":";
    public static final String MAIL = MAIL_SCHEME + ":";

    public static final String EVENT_DETAIL = "event/^1";
    public static final String EVENT_BY_BLOCK_EVENT = "event_by_blockevent/^1";
    public static final String EVENT_TARGET_DATE = "event?^1=^2";

    public static final String EVENT_LIST = "eventlist";
    public static final String PROGRAM_SEARCH = "dispatcher";
    public static final String PROGRAM_SEARCH_EXHIBITOR_LIST = "program_search_exhibitor_list";
    public static final String PROGRAM_SEARCH_PRODUCTCATEGORY_LIST = "program_search_productcategory_list";
    public static final String PROGRAM_SEARCH_PRODUCT_LIST = "program_search_product_list";
    public static final String PROGRAM_SEARCH_EVENT_LIST = "program_search_event_list";
    public static final String PROGRAM_SEARCH_SPEAKER_LIST = "program_search_speaker_list";

    public static final String EXHIBITOR_DETAIL = "exhibitor/^1";
    public static final String SPEAKER = "speaker/^1";
    public static final String PARTNER_EXHIBITORS = "partner_exhibitors/^1";
    public static final String WEBVIEW = "webview";
    public static final String WEBVIEW_MODAL = "webview_modal";
    public static final String APPINAPP_SAP = "aia/view/sap";
    public static final String START = "start";
    /**
     * Alias of START, so both names refer to the same route string.
     */
    public static final String DEFAULT = START;
    public static final String UDPATE = "update";
    public static final String INITIAL_UPDATE = "initialUpdate";
    public static final String INITIAL_SYNC = "initialSync";
    public static final String ALERT = "alert";
    public static final String STATISTICS = "mymesse/auswertung";
    public static final String TICKET = "mymesse/tickets";
    public static final String BOOKMARKS = "mymesse/merkliste";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String NAVIGATION = "navigation";
    public static final String RATE_APP = "appbewerten";
    public static final String HIDDEN_SETTINGS = "setting";
    public static final String KEY_TARGET_DATE = "targetDate";
    public static final String MAP = "map";
    public static final String FILTER_LIST = "filterlist";
    public static final String FILTER = "filter?^1=^2";
    public static final String BOOTH_TYPE = "booth_type";
    public static final String BOOTH_TYPE_ID = "booth_type_id";
    public static final String EVENT = "event";
    public static final String PRODUCT = "product";
    public static final String EXHIBITOR = "exhibitor";
    public static final String NOTE = "note";

    /**
     * Each interceptor is told about every matched route before it is opened; order of addition is
     * order of callback.
     */
    public List<RouterInterceptor> interceptors = new ArrayList<>();
    /**
     * Stays null unless the context is a FragmentActivity, so fragment and dialog routes need such
     * a host.
     */
    protected FragmentManager fragmentManager;
    /**
     * Only set by the two-argument constructor; openFragment and openDialog use it as the
     * container, so in-place fragment routes need it.
     */
    protected Integer containerId;
    protected Context activityContext;

    private List<Route> routes = new ArrayList<>();
    private List<Route> customRoutes = new ArrayList<>();
    /**
     * Scheme given to scheme-less URIs in open before they are matched against the routes.
     */
    private String SCHEME = Config.instance(activityContext).getSettings().scheme;
    /**
     * Class of the hosting activity; handleRoute compares it with route.activity to choose between
     * opening in place and starting a new activity.
     */
    private ComponentName componentName;

    public Router(Context context) {
        init(context, null);
    }

    public Router(Context context, Integer containerId) {
        init(context, containerId);
    }

    /**
     * Rejects non-Activity contexts because startActivity, getComponentName and the fragment
     * manager all come from the hosting activity.
     */
    private void init(Context context, Integer containerId) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be a instance of activity");
        }

        activityContext = context;

        if (context instanceof FragmentActivity){
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

            if (containerId != null) {
                this.containerId = containerId;
            }
        }

        componentName = ((Activity) context).getComponentName();
        // The guard keeps a second init on the same instance from registering it twice with the
        // bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    	// Routes come from the app configuration; their order matters because open takes the first
    	// match.
    	routes = Config.instance(context).getRoutes();
        customRoutes = Config.instance(context).getCustomRoutes();
    }

    public void addRouterInterceptor(RouterInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * The default bus keeps a reference to this router until this is called, so the owner calls it
     * when the activity goes away.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus subscriber: every registered router receives each posted RouterEvent and opens it.
     */
    public void onEvent(RouterEvent e) {
        open(e);
    }

    public void onEvent(SubscriberExceptionEvent exceptionEvent) {
        Logs.e("SubscriberExceptionEvent", exceptionEvent.throwable.getMessage());
    }

    public void open(RouterEvent event) {
        Uri uri = event.getUri();

        List<Route> myRoutes = routes;
        // The cms check runs on the raw string, before any scheme is added, so only scheme-less
        // "cms/..." URIs take this path.
        if (uri.toString().startsWith(CMS)) {
            Page page = UpdateDAO.instance(activityContext).getStaticPageById(uri.toString().replace(CMS, ""));
            StaticContentPageHelper.PageInfo info = StaticContentPageHelper.createPageInfo(page, activityContext);
            // The resolved page is posted again as a new event, so it comes back through onEvent
            // and open. A null info opens nothing.
            if (info != null) {
                if (info.isInAppRoute)
                    EventBus.getDefault().post(new RouterEvent(info.uri));
                else
                    EventBus.getDefault().post(new RouterEvent(WEBVIEW, info.webViewArgs));
            }
        } else if (TextUtils.equals(uri.getScheme(), TEL_SCHEME)) {
            call(event.getArguments());
        } else if (TextUtils.equals(uri.getScheme(), MAIL_SCHEME)) {
            openMail(event.getArguments());
        } else {

            // A relative URI such as "event/12" gets the configured scheme so DeepLinkMatcher can
            // treat it as an app link.
            if (TextUtils.isEmpty(uri.getScheme())) {
                Uri.Builder builder = uri.buildUpon();
                builder.scheme(SCHEME);
                uri = builder.build();
            }

            // A URI with neither authority nor path, for example just the bare scheme, is sent to
            // the start route.
            if (TextUtils.isEmpty(uri.getAuthority()) && TextUtils.isEmpty(uri.getPath())) {
                Uri.Builder builder = uri.buildUpon();
                builder.appendPath(START);
                uri = builder.build();
            }

            if (uri.toString().contains(":/") && !uri.toString().contains("://")) {
                uri = Uri.parse(uri.toString().replace(":/", "://"));
            }

            // Rate-app is matched by authority only after normalisation, so "appbewerten" opens
            // the store listing instead of a route.
            if (TextUtils.equals(uri.getScheme(), SCHEME) && TextUtils.equals(uri.getAuthority(), RATE_APP)) {
                openRateApp();
            } else if (DeepLinkMatcher.isAppLink(uri, activityContext)) {
                // First matching route wins; results holds the parameters DeepLinkMatcher
                // extracted from the URI.
                for (Route route : myRoutes) {
                    Map<String, String> results = DeepLinkMatcher.match(route, uri);
                    if (results != null) {
                        handleRoute(route, results, event);
                        return;
                    }
                }

                Log.wtf(TAG, "no route for " + uri);
            } else {
                // Uses the event's original URI, not the normalised one; openExtern adds http if
                // it has no scheme.
                openExtern(event.getUri());
            }
        }
    }

    /**
     * Interceptors run before anything opens. In-place display needs the route's activity to equal
     * the current one, and then route.dialog picks a dialog over a fragment.
     */
    private void handleRoute(Route route, Map<String, String> results, RouterEvent event) {
        callBackInterceptors(route, results);

        if (componentName.getClassName().equals(route.activity)) {
            if (route.dialog)
                openDialog(route, results, event);
            else
                openFragment(route, results, event);
        } else {
            openActivity(route, results, event);
        }
    }

    private void callBackInterceptors(Route route, Map<String, String> results) {
        if (interceptors.size() > 0) {
            for (Router.RouterInterceptor interceptor : interceptors) {
                interceptor.open(route, results);
            }
        }
    }

    //------------------------------------------------------
    //handle Open Type
    //------------------------------------------------------
    private void openFragment(Route route, Map<String, String> parameters, RouterEvent event) {
        try {
            // The tag is derived from route, parameters and event, so an identical request finds
            // the fragment it created earlier.
            String hash = String.valueOf(createHash(route, parameters, event));

            Fragment f = fragmentManager.findFragmentByTag(hash);
            // An existing fragment is reached by popping instead of being recreated: start clears
            // the whole back stack, other routes pop back to their own entry, keeping it.
            if (f != null){
                if (route.url.equals("start")){
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    fragmentManager.popBackStack(hash, 0);
                }

            } else {
                Class<?> aClass;
                aClass = Class.forName(route.fragment);

                // Needs a public no-argument constructor; failures end in the catch blocks below
                // and nothing is opened.
                Fragment fragment = (Fragment) aClass.newInstance();

                addArguments(parameters, fragment, event.getArguments());

                // add to bundle
                fragment.getArguments().putSerializable("route", route);

                // The start route clears history and replaces without a back-stack entry, so back
                // leaves the screen. Other routes are stacked under their hash so the pop above
                // can find them.
                if (route.url.equals("start")){
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction().replace(containerId, fragment, hash).commit();
                } else {
                    fragmentManager.beginTransaction().replace(containerId, fragment, hash).addToBackStack(hash).commit();
                }

            }
        } catch (ClassNotFoundException e) {
            Log.e("IntentBuilder", "Fragment in JSON not found.");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Standard 31-multiplier combination of the three hash codes, with 0 for nulls; the int
     * becomes the fragment tag and back-stack name.
     */
    private int createHash(Route route, Map<String, String> parameters, RouterEvent event) {
        int result = route != null ? route.hashCode() : 0;
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (event != null ? event.hashCode() : 0);
        return result;
    }

    private void openActivity(Route route, Map<String, String> parameters, RouterEvent event) {
        try {
            Intent intent = new Intent(activityContext, Class.forName(route.activity));
            // NEW_TASK allows starting from the stored context, and CLEAR_TOP finishes activities
            // above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(event.getUri());

            // Only the matched URI parameters travel as string extras, with the event URI as
            // intent data; the event's argument Bundle is not added here.
            for (Map.Entry<String, String> param : parameters.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }

            activityContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.e("IntentBuilder", "Activity in JSON not found.");
        } catch (Exception e) {
           Logs.e(e.getMessage());
        }
    }

    private void openDialog(Route route, Map<String, String> parameters, RouterEvent event) {
        try {
            Class<?> aClass;
            aClass = Class.forName(route.fragment);

            // The dialog joins its caller's FragmentManager (a child one for pages of a pager), as
            // support-fragment 28 requires of a target fragment.
            FragmentTransaction ft = (event.getCaller() != null && event.getCaller().isAdded() ? event.getCaller().getFragmentManager() : fragmentManager).beginTransaction();
            // With the transaction on the back stack, back dismisses the dialog.
            ft.addToBackStack(null); // adds the transaction to the back queue

            DialogFragment fragment = (DialogFragment) aClass.newInstance();

            addArguments(parameters, fragment, event.getArguments());

            // Without a caller, the fragment currently in the container becomes the target, which
            // may be null if the container is empty.
            if(event.getCaller() != null) {
                fragment.setTargetFragment(event.getCaller(), 0);
            } else {
                Fragment targetFragment = fragmentManager.findFragmentById(containerId);
                fragment.setTargetFragment(targetFragment, 0);
            }

            fragment.show(ft, "dialog");

        } catch (ClassNotFoundException e) {
            Log.e("IntentBuilder", "Dialog in JSON not found.");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------
    //add Arguments
    //------------------------------------------------------
    private void addArguments(Map<String, String> parameters, Fragment fragment, Bundle additionalArguments) {
        Bundle args = new Bundle();

        for (Map.Entry<String, String> param : parameters.entrySet()) {
            args.putString(param.getKey(), param.getValue());
        }

        if (additionalArguments != null) {
            args.putAll(additionalArguments);
        }

        fragment.setArguments(args);
    }

    //------------------------------------------------------
    //External deeplinks
    //------------------------------------------------------
    private void openExtern(Uri uri) {
        // A scheme-less URI is sent as http so ACTION_VIEW can find a handler.
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = uri.buildUpon().scheme("http").build();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activityContext.startActivity(intent);
    }

    private void openRateApp() {
        // Store link built from the app's own package name.
        Uri uri = Uri.parse("market://details?id=" + activityContext.getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        activityContext.startActivity(intent);
    }

    private void call(Bundle args) {
        // The number comes from the event Bundle under the "tel:" key, not from the URI. An empty
        // or missing value opens no dialer.
        String phone = args.getString(TEL, null);

        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            activityContext.startActivity(intent);
        }
    }

    private void openMail(Bundle args) {
        String emailAddress = args.getString(Intent.EXTRA_EMAIL, null);
        String emailSubject = args.getString(Intent.EXTRA_SUBJECT, null);
        String emailText = args.getString(Intent.EXTRA_TEXT, null);

        final Intent i = new Intent(Intent.ACTION_SEND);

        // The recipient is only added when it matches Android's e-mail pattern; subject and text
        // are added whenever non-empty.
        if (!TextUtils.isEmpty(emailAddress) && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailAddress});
        }

        if (!TextUtils.isEmpty(emailSubject)) {
            i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        }

        if (!TextUtils.isEmpty(emailText)) {
            i.putExtra(Intent.EXTRA_TEXT   , emailText);
        }

        // This MIME type narrows the chooser to mail apps.
        i.setType("message/rfc822");

        activityContext.startActivity(Intent.createChooser(i, activityContext.getString(R.string.exhibitor_detail_contact_person_send_mail)));
    }

    //------------------------------------------------------
    //Router Interceptor
    //------------------------------------------------------
    public interface RouterInterceptor {
        void open(Route route, Map<String, String> parameters);
    }
}
