/*
 * Shows the shared venue map in a full-screen dialog and draws a walking route to a destination
 * passed in the fragment arguments. onCreate takes the MapManager from MapHolder, and onCreateView
 * binds the views, reads the destination and moves the shared map view into this layout. When the
 * map finishes loading, a camera listener is installed and onMapReady routes from the device
 * location if one is known. Choosing a search result makes it the start in onGeoItemClick, which
 * redraws the route and pins. onDestroyView detaches the map, clears routes and pins, and reports
 * back to the target fragment.
 */
package de.brirevik.screens.map;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prisaza.dm.android.mapcore.MapViewState;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.GeoPosition;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.map.MapHolder;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.map.MapManager;
import de.brirevik.map.MapWrapper;
import de.brirevik.screens.map.container.SearchResultContainer;
import de.brirevik.screens.map.filter.OverlayContainer;
import de.brirevik.ui.BaseToolbar;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.DrawableIcon;
import de.brirevik.util.venuestate.VenueStateManager;

/**
 * Search results loaded into searchResultContainer call back into onGeoItemClick on this fragment.
 */
public class NavigationDialogFragment extends DialogFragment implements SearchResultContainer.SearchResultItemClickListener
{
    @InjectView(R.id.toolbar)
    BaseToolbar                         toolbar;

    @InjectView(R.id.map_loading)
    TextView                            loadingTextView;

    @InjectView(R.id.map_search_resultList)
    SearchResultContainer               searchResultContainer;

    @InjectView(R.id.route_start_point)
    TextView                            routeStartHeadLineTextView;

    @InjectView(R.id.route_start_topline_point)
    TextView                            routeStartTopLineTextView;

    @InjectView(R.id.route_finish_point)
    TextView                            routeFinishTextView;

    @InjectView(R.id.search_bar)
    SearchView                          searchView;
    /**
     * Panel that holds the search bar; setSearchVisibility toggles it while searchView is the
     * input widget itself.
     */
    @InjectView(R.id.search_view)
    View                                search_view;

    /**
     * Null until the first onMapReady runs. Once set, later loads skip the initial routing and
     * initMapView restores the saved camera from it.
     */
    MapViewState                        mapViewState          = null;

    @InjectView(R.id.map_overlay_result)
    MapLabelOverlayLayout               mapLabelOverlayLayout;

    View                                mapView;
    /**
     * Built in onCreate around the manager held then, and released in releaseMapView.
     */
    MapWrapper.SimpleMapTapListener     mapTapListener;

    MapManager                          mapManager;
    OverlayContainer                    overlayContainer;
    /**
     * Set only by onGeoItemClick when the user picks a start.
     */
    GeoPosition                         startGeoPosition      = null;
    /**
     * Comes from the Booth in onCreateView or from coordinate arguments in onMapReady; while null,
     * picking a start draws no route.
     */
    GeoPosition                         finishGeoPosition     = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets a frameless dialog with the app theme; it is set here in onCreate, before the
        // dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dmag);
        // May return null; initMapView asks MapHolder again in that case.
        mapManager = MapHolder.getMapManager(getActivity());
        mapTapListener = new MapWrapper.SimpleMapTapListener(mapManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_navigation, container, false);

        // Fields must be bound before any of the code below touches the toolbar, search or text
        // views.
        ButterKnife.inject(this, root);

        toolbar.setTitle(getString(R.string.map_navigation_title));

        DrawableIcon icon = addNavigationIcon();
        toolbar.setNavigationIcon(icon);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Submit and every text change both call search, so each keystroke restarts the search
        // loader.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                search(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                search(s);
                return true;
            }
        });

        // Returning false lets SearchView also run its default close handling after the panel is
        // hidden.
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                setSearchVisibility(false);
                return false;
            }
        });

        // The destination is either a Booth under KEY_BOOTH or, without one, area and POI names
        // that label the finish text. In that case onMapReady sets finishGeoPosition from KEY_X,
        // KEY_Y and KEY_FLOOR.
        if (getArguments().containsKey("KEY_BOOTH"))
        {
            // The fragment expects arguments; getArguments() is used here without a null check.
            Booth booth = (Booth) getArguments().getSerializable("KEY_BOOTH");
            if (booth != null)
            {
                // The booth's full name labels both the finish text and the finish pin.
                finishGeoPosition = new GeoPosition(booth.geo_id, booth.getBoothFullName(), booth.x, booth.y, booth.floor);
                routeFinishTextView.setText(finishGeoPosition.name);
            }
            else
            {
                finishGeoPosition = null;
            }

        }
        else
        {
            // The label joins the two names: area "Hall 4" and POI "Info" give "Hall 4 - Info". A
            // POI alone is used as is, and neither leaves the text empty.
            String text = "";
            if (getArguments().containsKey("KEY_AREA_NAME"))
            {
                text = getArguments().getString("KEY_AREA_NAME");
            }
            if (getArguments().containsKey("KEY_POI_NAME"))
            {
                if (!TextUtils.isEmpty(text))
                {
                    text = text + " - " + getArguments().getString("KEY_POI_NAME");
                }
                else
                {
                    text = getArguments().getString("KEY_POI_NAME");
                }
            }

            routeFinishTextView.setText(text);
        }

        searchResultContainer.setSearchResultItemClickListener(this);

        // Placeholder until onMapReady finds a location or the user picks a start.
        routeStartHeadLineTextView.setText("Search start");

        ((View) routeStartHeadLineTextView.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the start row, not only its text, opens the search panel.
                setSearchVisibility(true);
            }
        });


        // The map is inserted at index 0, beneath the layout's other children.
        initMapView(root);

        if (mapManager != null)
        {
            overlayContainer = new OverlayContainer(getActivity(), mapManager, mapLabelOverlayLayout);
        }

        return root;
    }

    @Override
    public void onDestroyView()
    {
        // Releases the manager's listeners and route before the view goes away, then removes the
        // pins this fragment placed.
        releaseMapView();
        overlayContainer.clearRoutePins();
        super.onDestroyView();
        // Sends request code 100, result code 0 and no data to the target fragment; a target
        // fragment must have been set.
        getTargetFragment().onActivityResult(100, 0, null);
    }

    /**
     * An empty query hides the result list, yet the loader still restarts with it. Reusing the
     * loader id replaces any running search with the newest query.
     */
    protected void search(String searchString)
    {
        if (TextUtils.isEmpty(searchString))
        {
            searchResultContainer.setVisibility(View.GONE);
        }
        else
        {
            searchResultContainer.setVisibility(View.VISIBLE);
        }

        Bundle bundle = new Bundle();
        bundle.putString("search", searchString);
        getActivity().getSupportLoaderManager().restartLoader(R.id.loader_map_search, bundle, searchResultContainer);
    }

    /**
     * Sets the shared manager to 2D with rotation, pan and pinch, and clears its camera listener.
     * The camera listener comes back only when loading finishes, so pin updates start once the map
     * is ready.
     */
    protected View initMapView(ViewGroup viewGroup)
    {
        if (mapManager == null)
        {
            mapManager = MapHolder.getMapManager(getActivity());
        }

        mapManager.set3DMode(false);
        mapManager.setRotationEnabled(true);
        mapManager.setPanEnabled(true);
        mapManager.setPinchEnabled(true);
        mapManager.setCameraListener(null);
        mapManager.setMapTapListener(mapTapListener);

        mapManager.setMapLoadListener(new MapWrapper.SimpleMapLoadListener()
        {
            @Override
            public void onFinishLoad()
            {
                super.onFinishLoad();
                mapManager.setCameraListener(new MapWrapper.CameraListener()
                {
                    @Override
                    public void onCameraChanged()
                    {
                        onMapCameraChanged();
                    }
                });
                onMapReady();
            }
        });
        // The map view is shared, so it is removed from any previous parent first; Android rejects
        // adding a view that still has a parent.
        mapView = mapManager.getMapView();
        if (mapView != null)
        {
            mapManager.setMapViewState(mapViewState);
            MapFragment.removeParentInView(mapView);
            mapView.setBackgroundColor(getResources().getColor(R.color.map_background));
            viewGroup.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // May be null when the manager has no map view; onCreateView ignores the return value.
        return mapView;

    }

    /**
     * Drops the route and clears all three listeners so the shared manager stops calling into this
     * fragment, then detaches the map view from this layout.
     */
    protected void releaseMapView()
    {
        if (mapManager != null)
        {
            mapManager.deleteLastRoute();
            mapTapListener.release();
            mapManager.setCameraListener(null);
            mapManager.setMapTapListener(null);
            mapManager.setMapLoadListener(null);
        }

        MapFragment.removeParentInView(mapView);
    }

    /**
     * Runs on each finished load but routes only while mapViewState is null. A Booth argument
     * gives the finish directly, otherwise KEY_X, KEY_Y and KEY_FLOOR are parsed from strings. A
     * parse failure leaves later values null: KEY_X "12.5" with KEY_Y "abc" gives x = 12.5 and y =
     * null, so the map falls back to its start point.
     */
    protected void onMapReady()
    {
        if (mapViewState == null)
        {
            Float x = null;
            Float y = null;
            Integer floor = null;

            if (getArguments().containsKey("KEY_BOOTH"))
            {
                Booth booth = (Booth) getArguments().getSerializable("KEY_BOOTH");
                if (booth != null)
                {
                    x = booth.x;
                    y = booth.y;
                    floor = booth.floor;
                }
            }
            else
            {
                if (getArguments().containsKey("KEY_X") && getArguments().containsKey("KEY_Y") && getArguments().containsKey("KEY_FLOOR"))
                {
                    try
                    {
                        x = Float.parseFloat(getArguments().getString("KEY_X"));
                        y = Float.parseFloat(getArguments().getString("KEY_Y"));
                        floor = Integer.parseInt(getArguments().getString("KEY_FLOOR"));
                        finishGeoPosition = new GeoPosition(0, routeFinishTextView.getText().toString(), x, y, floor);
                    }
                    catch (Exception e)
                    {
                    }

                }
            }

            // The device location is the route start; without it no route is drawn.
            Location location = VenueStateManager.instance(getActivity()).getCurrentLocation();

            if ((x == null) || (y == null) || (floor == null) || (location == null))
            {
                // Start-Position wurde nicht gefunden
                mapManager.moveToStartPoint();

            }
            else
            {

                // text-fields
                routeStartHeadLineTextView.setText("Aktueller Position");

                // location
                double[] currentPosition = CommonUtil.transformToMapCoordinates(location);
                if (currentPosition != null && currentPosition.length >= 2)
                {
                    MapWrapper.RoutePoint startRoutePoint = new MapWrapper.RoutePoint((float) currentPosition[0], (float) currentPosition[1], 0);
                    // The current location counts as floor 0; RoutePoint takes floors, MapManager
                    // turns them into heights.
                    MapWrapper.RoutePoint finishRoutePoint = new MapWrapper.RoutePoint(x, y, floor);
                    // Passing false makes showRoute log the routing event itself, using these
                    // route points.
                    showRoute(startRoutePoint, finishRoutePoint, false);

                    // The current-location pin uses the same coordinates and floor 0 as the start
                    // route point.
                    GeoPosition currentLocationPin = new GeoPosition(-2L, "position", (float) currentPosition[0], (float) currentPosition[1], 0);

                    overlayContainer.addRoutePins(currentLocationPin, finishGeoPosition);

                }

            }
        }

        // Saved after every load, so a later load or view recreation keeps the camera instead of
        // routing again.
        mapViewState = mapManager.getMapViewState();
    }

    protected void onMapCameraChanged()
    { // needed for pin positioning
        // Null when no manager existed during onCreateView.
        if (overlayContainer != null)
        {
            overlayContainer.updateRoutePins();
        }
    }

    /**
     * Showing expands the SearchView, clicks and focuses it so typing can begin at once. Hiding
     * only hides the panel and leaves the query and results as they were.
     */
    protected void setSearchVisibility(boolean visibility)
    {
        if (visibility)
        {
            search_view.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            searchView.performClick();
            searchView.requestFocus();
        }
        else
        {
            search_view.setVisibility(View.GONE);
        }
    }


    /**
     * Hides search and clears the old route first. The start is the booth found by geo_id, else a
     * GeoPosition stored under KEY_BOOTH in the item's arguments; here that key holds a
     * GeoPosition, not a Booth. If neither exists the method returns with the old route already
     * removed.
     */
    @Override
    public void onGeoItemClick(long geo_id, Bundle arguments)
    {

        setSearchVisibility(false);

        mapManager.deleteLastRoute();

        Booth booth = BoothDAO.instance(getActivity()).getBooth(geo_id);

        if (booth != null)
        {
            startGeoPosition = new GeoPosition(booth.geo_id, booth.getBoothFullName(), booth.x, booth.y, booth.floor);

        }
        else if (arguments != null && arguments.containsKey("KEY_BOOTH"))
        {

            startGeoPosition = (GeoPosition) arguments.getSerializable("KEY_BOOTH");
        }
        else
        {
            return;
        }

        // The first of exhibitor, product or talk name present becomes the headline and the
        // location name moves to the top line. For example, exhibitor "E" at booth "B" shows "B"
        // above "E". Bundle.getString with a default gives "" for a missing value, and an empty
        // extra puts the location name in the headline and clears the top line.
        String extra = null;
        String head = startGeoPosition.name;
        if (arguments != null)
        {
            if (arguments.containsKey("KEY_EXHIBITOR_NAME"))
            {
                extra = arguments.getString("KEY_EXHIBITOR_NAME", "");
                routeStartHeadLineTextView.setText(extra);
            }
            else if (arguments.containsKey("KEY_PRODUCT_NAME"))
            {
                extra = arguments.getString("KEY_PRODUCT_NAME", "");
            }
            else if (arguments.containsKey("KEY_TALK_NAME"))
            {
                extra = arguments.getString("KEY_TALK_NAME", "");
            }
        }

        if (TextUtils.isEmpty(extra))
        {
            extra = head;
            head = null;
        }

        // Html.fromHtml renders any markup or entities in the names.
        routeStartTopLineTextView.setText(head == null ? null : Html.fromHtml(head));
        routeStartHeadLineTextView.setText(extra == null ? null : Html.fromHtml(extra));

        // Without a known destination no route can be drawn.
        if (finishGeoPosition == null)
        {
            return;
        }

        // Logged here with the GeoPositions; showRoute gets true so the event is not logged twice.
        AnalyticsHelper.mapRoutingTracker(startGeoPosition, finishGeoPosition);

        MapWrapper.RoutePoint startRoutePoint = new MapWrapper.RoutePoint(startGeoPosition.x, startGeoPosition.y, startGeoPosition.floor);
        MapWrapper.RoutePoint finishRoutePoint = new MapWrapper.RoutePoint(finishGeoPosition.x, finishGeoPosition.y, finishGeoPosition.floor);

        showRoute(startRoutePoint, finishRoutePoint, true);

        overlayContainer.addRoutePins(startGeoPosition, finishGeoPosition);

    }

    /**
     * Item-click tracking from the result list does nothing in this fragment.
     */
    @Override
    public void trackItemClick(TrackType trackType)
    {

    }

    /**
     * Replaces any previous route, then centres at scale 6.4 on the start if it lies on the map,
     * otherwise on the finish. The route time in minutes goes into the toolbar title only while
     * the user is at the venue.
     */
    protected void showRoute(MapWrapper.RoutePoint start, MapWrapper.RoutePoint finish, boolean track)
    {
        mapManager.deleteLastRoute();
        if (!track)
        {
            AnalyticsHelper.mapRoutingTracker(start, finish);
        }

        mapManager.drawRoute(start, finish);
        if (mapManager.checkPointInMap(start.getX(), start.getY()))
        {
            mapManager.moveToPositionAtScale(start.getX(), start.getY(), 6.4F, false);
        }
        else
        {
            mapManager.moveToPositionAtScale(finish.getX(), finish.getY(), 6.4F, false);
        }

        int duration = mapManager.routeDurationMin(start, finish);

        // The resource uses "%i", which String.format rejects, so it becomes "%d"; a format like
        // "%i min" with duration 7 gives "7 min".
        String distance = getResources().getString(R.string.map_route_distance_format_min).replace("%i", "%d");
        if (VenueStateManager.isAtVenue(getActivity()))
        {
            toolbar.setTitle(String.format(distance, duration));
        }
    }

    /**
     * Builds the toolbar close icon as a white "X" drawn as text; its click dismisses the dialog.
     */
    private DrawableIcon addNavigationIcon()
    {
        DrawableIcon icon = new DrawableIcon(getActivity());
        int white = getResources().getColor(R.color.white);
        icon.setTextColor(white);
        icon.setText("X");
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.pxFromDp(7, getActivity()));

        return icon;
    }
}
