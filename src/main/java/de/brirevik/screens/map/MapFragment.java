/*
 * Runs the map screen: it takes a shared map manager, puts the manager's interactive map view into
 * its own layout, and reacts to map taps, search result clicks, filter changes and location
 * updates. A tap or a search selection records the geo id in lastGeoId, restarts the exhibitor
 * loader behind the booth panel, places a bubble pin and expands the panel. When the map finishes
 * loading, onMapReady either focuses the object named by the "id" argument or moves to the start
 * point. It then stores the view state and applies the filter list, which restarts the bookmark
 * loader and sets 3D mode. Camera listeners keep the overlay pins in step with the map and are
 * removed again in onPause.
 */
package de.brirevik.screens.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prisaza.dm.android.mapcore.MapViewState;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.Filter;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.Logs;
import de.brirevik.map.MapHolder;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.map.MapManager;
import de.brirevik.map.MapWrapper;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.map.container.BoothResultContainer;
import de.brirevik.screens.map.container.SearchResultContainer;
import de.brirevik.screens.map.filter.Mode3DFilter;
import de.brirevik.screens.map.filter.OverlayContainer;
import de.brirevik.screens.map.filter.ShowBookmarkFilter;
import de.brirevik.util.StringUtils;
import de.brirevik.util.venuestate.VenueStateManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for CEBIT map.
 */
public class MapFragment extends BaseSearchListFragment implements SearchResultContainer.SearchResultItemClickListener, Filterable, Trackable, VenueStateManager.VenueStateManagerListener
{
    /**
     * Holds -1 while no object has been tapped. Otherwise it is used to clear the previous
     * highlight and to find the booth for the position overlay.
     */
    protected long lastGeoId = -1;
    /**
     * Stays null until the map has loaded once. Once set, it makes onMapReady skip the initial
     * focus, lets onResume re-attach the camera listener, and is handed back to the manager when
     * the map view is rebuilt.
     */
    MapViewState mapViewState = null;

    @InjectView(R.id.map_loading)
    TextView loadingTextView;
    @InjectView(R.id.map_search_resultList)
    SearchResultContainer searchResultContainer;
    @InjectView(R.id.map_booth_result)
    BoothResultContainer boothResultContainer;
    @InjectView(R.id.map_overlay_result)
    MapLabelOverlayLayout mapLabelOverlayLayout;
    @InjectView(R.id.list_button)
    ImageView listButton;
    @InjectView(R.id.position_button)
    ImageView positionButton;

    /**
     * Set when the fragment opens with booth type arguments, and cleared again by any tap.
     */
    boolean mapExecutedFromDetail = false;
    /**
     * Toggled by the position button. Location updates reach the overlay only while it is true.
     */
    boolean showPosition = false;

    ViewGroup root;
    MapWrapper.SimpleMapTapListener mapTapListener;
    View mapView;
    MapManager mapManager;
    OverlayContainer overlayContainer;

    protected List<IFilter> filterList;
    TrackType trackType;
    /**
     * Fragment-owned bundle, separate from the framework's state bundle. It keeps the last tapped
     * booth id under "KEY_BOOTH_ID" so that onCreateView can replay the tap when the view is
     * rebuilt.
     */
    private Bundle savedInstanceState = new Bundle();

    /**
     * Needed because addView throws if the child still has a parent. The map view comes from a
     * shared manager and can still be attached to an older layout. Does nothing for a null view or
     * a parent that is not a ViewGroup.
     */
    public static void removeParentInView(View v) {
        if (v != null) {
            ViewParent p = v.getParent();
            if (p != null && p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(v);
            }
        }
    }

    /**
     * Callback for geoIds.
     *
     * @param geoId      the geoId
     * @param exhibitor_id the exhibitorId assigned to the geoId.
     */
    private void onGeoIdTapped(long geoId, long exhibitor_id) {
        // Only a different earlier object is un-highlighted, so tapping the same object twice
        // keeps its highlight.
        if (lastGeoId != -1 && lastGeoId != geoId) {
            mapManager.setObjectHighlighted(lastGeoId, false);
        }
        lastGeoId = geoId;
        AnalyticsHelper.mapItemClickTracker(geoId);
        mapExecutedFromDetail = false;
        Bundle bundle = new Bundle();
        // The exhibitor id is -1 for plain map taps. The booth panel is the loader callback, so it
        // receives both ids.
        bundle.putLong("KEY_BOOTH_ID", geoId);
        bundle.putLong("id", exhibitor_id);
        getLoaderManager().restartLoader(R.id.loader_exhibitor_list, bundle, boothResultContainer);
        Booth booth = BoothDAO.instance(appContext).getBooth(geoId);
        overlayContainer.addBubblePin(booth);
        // Only ids that resolve to a booth are remembered. For example, tapping geo id 42 with a
        // booth stores 42, and a later tap on an id with no booth removes the key, so a rebuilt
        // view replays nothing.
        if (booth != null) {
            savedInstanceState.putLong("KEY_BOOTH_ID", geoId);
        } else {
            savedInstanceState.remove("KEY_BOOTH_ID");
        }
        showBoothResultContainer(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapManager = MapHolder.getMapManager(getActivity().getApplicationContext());
        // Map taps carry no exhibitor, so they are forwarded with -1 after the base listener has
        // handled them.
        mapTapListener = new MapWrapper.SimpleMapTapListener(mapManager) {
            @Override
            protected void onGeoIdTap(long geoId) {
                super.onGeoIdTap(geoId);
                onGeoIdTapped(geoId, -1);
            }
        };

        // Requires the fragment to have arguments. The "id" value is a string, and parsing throws
        // if it is not numeric.
        if (getArguments().containsKey("id")) {
            lastGeoId = Long.valueOf(getArguments().getString("id"));
        }

        // The default list holds all three filters. The first setFilterList call therefore turns
        // on 3D mode, exhibitor bookmarks and event bookmarks. Their ids must match the strings
        // compared in setFilterList.
        filterList = new ArrayList<>();

        Mode3DFilter mode3DFilter = new Mode3DFilter();
        Filter mode3DConfig = new Filter();
        mode3DConfig.id = "3Dmode";
        mode3DFilter.setFilter(mode3DConfig);
        filterList.add(mode3DFilter);

        ShowBookmarkFilter showEventsFilter = new ShowBookmarkFilter();
        Filter showEventsConfig = new Filter();
        showEventsConfig.id = "show_events";
        showEventsFilter.setFilter(showEventsConfig);
        filterList.add(showEventsFilter);

        ShowBookmarkFilter showExhibitorsFilter = new ShowBookmarkFilter();
        Filter showExhibitorsConfig = new Filter();
        showExhibitorsConfig.id = "show_exhibitors";
        showExhibitorsFilter.setFilter(showExhibitorsConfig);
        filterList.add(showExhibitorsFilter);

        // Registers for location callbacks; onDestroy removes the registration.
        VenueStateManager.instance(this.getActivity().getApplicationContext()).addListener(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IActivity) getActivity()).getToolbar().setTitle(R.string.main_map_controller_title);
        // This track type is sent with the filter route and with the search analytics in
        // onOptionsItemSelected.
        setTrackType(new TrackType("map/"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.inject(this, root);
        searchResultContainer.setSearchResultItemClickListener(this);
        // The map view is inserted at index 0, so the bound overlay views declared in the layout
        // stay drawn above it.
        initMapView(root);
        if (mapManager != null) {
            overlayContainer = new OverlayContainer(appContext, mapManager, mapLabelOverlayLayout);
        }

        // handling geolocation pin view
        VenueStateManager stateManager = VenueStateManager.instance(this.getActivity());
        // The button is shown only when the device is at the venue and a location is already
        // known when the view is created. The click listener is always attached.
        if (VenueStateManager.isAtVenue(getActivity()) && stateManager.getCurrentLocation() != null) {
            positionButton.setVisibility(View.VISIBLE);
        } else {
            positionButton.setVisibility(View.INVISIBLE);
        }
        positionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The first press shows the current location, together with the geo id of the
                    // last tapped booth, or -1 if none resolves. The second press clears it.
                    if (!showPosition) {
                        Booth booth = BoothDAO.instance(appContext).getBooth(lastGeoId);
                        long geoId = booth == null ? -1 : booth.geo_id;
                        overlayContainer.showPosition(VenueStateManager.instance(getActivity().getApplicationContext()).getCurrentLocation(), geoId);
                        showPosition = true;
                    } else {
                        overlayContainer.clearPosition();
                        showPosition = false;
                    }
                }
        });

        // button to show the exhibitor list container
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The panel's measured height serves as its open or closed state. A collapsed
                // panel measures 0, so a press expands it, and any other height collapses it.
                if (boothResultContainer.getMeasuredHeight() > 0) {
                    showBoothResultContainer(false);
                } else {
                    showBoothResultContainer(true);
                }
            }
        });

        // the user located the map on a booth or talk, restore this state
        if (this.savedInstanceState != null && this.savedInstanceState.containsKey("KEY_BOOTH_ID")) {
            onGeoIdTapped(this.savedInstanceState.getLong("KEY_BOOTH_ID"), -1);
        }
        
        return root;
    }

    /**
     * Toggles the height between wrap_content and 0 instead of changing visibility, which keeps
     * the measured-height check in the list button valid. The parent must re-layout for the new
     * height to apply.
     */
    private void showBoothResultContainer(boolean show) {
        if (show) {
            boothResultContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            boothResultContainer.getLayoutParams().height = 0;
        }
        boothResultContainer.getParent().requestLayout();
    }

    @Override
    public void onDestroy() {
        VenueStateManager.instance(appContext).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        releaseMapView();
        super.onDestroyView();
    }

    /**
     * Resets gestures and 3D mode and clears any listeners left from earlier use before installing
     * this fragment's tap listener. Only after loading does the load callback hide the loading
     * text, attach the camera listener and call onMapReady. Runs again from onActivityResult.
     */
    protected View initMapView(final ViewGroup viewGroup) {
        if (mapManager == null) {
            mapManager = MapHolder.getMapManager(getActivity());
        }
        mapManager.set3DMode(true);
        mapManager.setRotationEnabled(true);
        mapManager.setPanEnabled(true);
        mapManager.setPinchEnabled(true);
        mapManager.setCameraListener(null);
        mapManager.setMapLoadListener(null);
        mapManager.setMapTapListener(mapTapListener);
        mapView = mapManager.getInteractiveMapView(new MapWrapper.SimpleMapLoadListener() {
            @Override
            public void onFinishLoad() {
                super.onFinishLoad();
                loadingTextView.setVisibility(View.GONE);
                mapManager.setCameraListener(new MapWrapper.CameraListener() {
                    @Override
                    public void onCameraChanged() {
                        onMapCameraChanged();
                    }
                });
                onMapReady();
            }
        });
        if (mapView != null) {
            // Restores the previous camera state, which is null on the first load.
            mapManager.setMapViewState(mapViewState);
            removeParentInView(mapView);
            mapView.setBackgroundColor(getResources().getColor(R.color.map_background));
            viewGroup.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mapView;
    }

    /**
     * Detaches the map view and unregisters every listener, so the shared manager stops calling
     * into this fragment's destroyed views.
     */
    protected void releaseMapView() {
        removeParentInView(mapView);
        if (mapManager != null) {
            mapTapListener.release();
            mapManager.setCameraListener(null);
            mapManager.setMapTapListener(null);
            mapManager.setMapLoadListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pins are cleared and camera updates stopped while the screen is paused.
        overlayContainer.clearBookmarkPins();
        overlayContainer.clearBubblePin();
        mapManager.setCameraListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.invalidate();
        }
        // Before the first load, onFinishLoad attaches the camera listener, so here it is
        // re-attached only once a view state exists.
        if (mapViewState != null) {
            mapManager.setCameraListener(new MapWrapper.CameraListener() {
                @Override
                public void onCameraChanged() {
                    onMapCameraChanged();
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds and re-attaches the map view into the existing root after another activity
        // returns.
        initMapView(root);
    }

    @Override
    protected void restartLoader(final Bundle bundle) {
    }

    @Override
    protected void search(final Bundle b) {
        // An empty query hides the results list, but the loader is still restarted with the
        // bundle. The activity's loader manager is used here, not the fragment's.
        if (b != null) {
            Logs.d(b.toString());
            final String search = b.getString("search");
            if (TextUtils.isEmpty(search)) {
                searchResultContainer.setVisibility(View.GONE);
            } else {
                searchResultContainer.setVisibility(View.VISIBLE);
            }
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_map_search, b, searchResultContainer);
        }
    }

    @Override
    protected Filterable getFilterable() {
        return this;
    }

    @Override
    protected Trackable getTrackable() {
        return this;
    }

    /**
     * Example: with argument "id" = "120", the map moves to object 120 at a fixed scale,
     * highlights it and pins its booth. Adding "booth_type" and "booth_type_id" also marks the
     * fragment as opened from a detail screen and gives the overlay a matching track type.
     */
    protected void onMapReady() {
        if (mapViewState == null) {
            long geoId = -1;
            if (getArguments().containsKey("id")) {
                geoId = Long.valueOf(getArguments().getString("id"));
                AnalyticsHelper.mapFocusTracker(String.valueOf(geoId));
            }
            if (geoId != -1) {
                mapManager.moveToObjectAtScale(geoId, 6.4f);
                mapManager.setObjectHighlighted(geoId, true);
                Booth booth = BoothDAO.instance(appContext).getBooth(geoId);
                overlayContainer.addBubblePin(booth);
                if (getArguments().containsKey("booth_type") && getArguments().containsKey("booth_type_id")) {
                    mapExecutedFromDetail = true;
                    overlayContainer.setTrackType(new TrackType(getArguments().getString("booth_type"), new String[]{getArguments().getString("booth_type_id")}));

                }
            } else {
                mapManager.moveToStartPoint();
            }
        }
        // Stored after the first focus, so later calls skip the focusing branch.
        mapViewState = mapManager.getMapViewState();
        setFilterList(getFilterList());
    }

    protected void onMapCameraChanged() {
        if (overlayContainer != null) {
            // Keeps the bookmark and bubble pins aligned with the moved camera.
            overlayContainer.updateBookmarks();
            overlayContainer.updateBubblePin();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The filter action is consumed here and returns true. Every other item goes to the base
        // class, which decides the result.
        boolean skip = true;
        if (item.getItemId() == R.id.action_filter) {
            AnalyticsHelper.mapFilterStartTracker();
            Serializable filterList = (Serializable) getFilterable().getFilterList();
            Bundle b = new Bundle();
            if (filterList != null) {
                b.putSerializable("filterlist", filterList);
            }
            b.putSerializable("type", getTrackType());
            // The route is built from a template with this fragment's filter id. The bundle
            // carries the current filters and the track type to the filter screen.
            EventBus.getDefault().post(new RouterEvent(StringUtils.expand("filter?^1=^2", "filter", getFilterable().getFilterId()), this, b));
        } else {
            if (item.getItemId() == R.id.action_search) {
                AnalyticsHelper.searchPressedTracker(getTrackType());
            }
            skip = super.onOptionsItemSelected(item);
        }
        return skip;
    }

    /**
     * A search result behaves like a map tap, with the exhibitor id taken from the bundle or -1.
     * The map then switches to 2D with animation, moves to the object and highlights it.
     */
    @Override
    public void onGeoItemClick(final long geo_id, final Bundle bundle) {
        searchResultContainer.setVisibility(View.GONE);
        long exhibitor_id = -1;
        if (bundle != null) {
            exhibitor_id = bundle.getLong("id", -1);
        }
        onGeoIdTapped(geo_id, exhibitor_id);
        mapManager.set3DMode(false, true);
        mapManager.moveToObject(geo_id, true);
        mapManager.setObjectHighlighted(geo_id, true);
    }

    @Override
    public void trackItemClick(final TrackType trackType) {
        AnalyticsHelper.mapSearchDetailTracker(trackType);
    }

    @Override
    public List<IFilter> getFilterList() {
        return filterList;
    }

    /**
     * A flag is on when any item with its id is present, and missing ids mean off. Example: a list
     * holding only "show_events" gives 2D mode and one bookmark type. A null list turns everything
     * off and sends an empty type list.
     */
    @Override
    public void setFilterList(final List<IFilter> filterList) {
        this.filterList = filterList;
        boolean show3DMode = false;
        boolean showExhibitors = false;
        boolean showEvents = false;

        if (filterList != null) {
            for (IFilter filterItem : this.filterList) {
                Filter f = filterItem.getFilter();
                if (f.id.equals("3Dmode")) {
                    show3DMode = true;
                }
                if (f.id.equals("show_exhibitors")) {
                    showExhibitors = true;
                }
                if (f.id.equals("show_events")) {
                    showEvents = true;
                }
            }
        }

        ArrayList<String> types = new ArrayList<>();
        if (showExhibitors) {
            types.add("com.prisaza.dm.dmvenue.domain.Exhibitor");
        }
        if (showEvents) {
            types.add("com.prisaza.dm.dmvenue.domain.Talk");
        }

        AnalyticsHelper.mapFilterTracker(filterList);
        
        // restart bookmark loader with new types
        Bundle args = new Bundle();
        args.putStringArrayList("filter_map", types);
        // The bookmark loader reloads pins for the selected types, with the overlay as its
        // callback.
        getLoaderManager().restartLoader(R.id.loader_bookmark_list, args, overlayContainer);
        mapManager.set3DMode(show3DMode, true);
    }

    @Override
    public String getFilterId() {
        return "filter_map";
    }

    @Override
    public void setTrackType(final TrackType trackType) {
        this.trackType = trackType;
    }

    @Override
    public TrackType getTrackType() {
        return trackType;
    }

    /**
     * Forwards the new location only while the position overlay is shown. The button is shown at
     * the venue and removed from layout elsewhere.
     */
    @Override
    public void onLocationChanged(final Location newLocation) {
        if (showPosition) {
            overlayContainer.updatePosition(newLocation);
        }
        if (VenueStateManager.isAtVenue(this.getActivity())) {
            positionButton.setVisibility(View.VISIBLE);
        } else {
            positionButton.setVisibility(View.GONE);
        }
    }
}
