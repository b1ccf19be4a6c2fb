/*
 * Embeds a static map from the shared MapManager, with a label overlay on top whose taps route to
 * the full map screen. Construction sizes the map, a plain border view and the overlay from the
 * mapWidth and mapHeight attributes. init then asks the manager for a static map view whose load
 * callback runs onMapReady. While no camera state is saved, onMapReady centres the map on the
 * device location if it lies inside the map, otherwise on a fixed point, and saves the state. A
 * second later it restarts the bookmark loader so OverlayContainer can draw pins. releaseMapView
 * detaches the map view and clears the manager's listeners.
 */
package de.brirevik.screens.map.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisaza.dm.android.mapcore.MapViewState;

import de.greenrobot.event.EventBus;
import de.brirevik.cebit.R;
import de.brirevik.map.MapHolder;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.map.MapManager;
import de.brirevik.map.MapWrapper;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.map.MapFragment;
import de.brirevik.screens.map.filter.OverlayContainer;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.venuestate.VenueStateManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class NearbyMapView extends RelativeLayout {

    private MapManager mapManager;
    /**
     * Camera state saved by onMapReady; while it is null the camera gets centred.
     */
    private MapViewState mapViewState = null;
    private android.view.View mapView;
    MapLabelOverlayLayout mapLabelOverlayLayout;
    OverlayContainer overlayContainer;
    /**
     * -1 equals MATCH_PARENT, so without the attributes the map fills its parent.
     */
    private int mapHeight = -1;
    private int mapWidth = -1;

    public NearbyMapView(Context context) {
        super(context);
        init();
    }

    public NearbyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public NearbyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmallMapView);

        // mapHeight and mapWidth are read in dp; for example, 100
        // becomes 300 px at density 3.
        mapHeight = convertToPixel(a.getInt(R.styleable.SmallMapView_mapHeight, -1));
        mapWidth = convertToPixel(a.getInt(R.styleable.SmallMapView_mapWidth, -1));
        a.recycle();

        init();
    }

    private int convertToPixel(int dip) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged, so the -1 default still
        // means fill the parent; only other values are scaled from dp.
        if (dip != LayoutParams.MATCH_PARENT && dip != LayoutParams.WRAP_CONTENT) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
        }

        return dip;
    }

    protected void init() {
        setBackgroundResource(R.color.map_background);
        // Runs before the overlay is created so mapManager is set when the OverlayContainer below
        // is built.
        initMapView(this);
        mapLabelOverlayLayout = new MapLabelOverlayLayout(getContext());
        addView(mapLabelOverlayLayout, new LayoutParams(mapWidth, mapHeight));
        mapLabelOverlayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RouterEvent("map"));
            }
        });

        if (mapManager != null)
            overlayContainer = new OverlayContainer(getContext(), mapManager, mapLabelOverlayLayout);
    }

    protected android.view.View initMapView(ViewGroup rootLayout) {
        // The manager is shared through MapHolder and fetched only when this view has none yet.
        if (mapManager == null)
            mapManager = MapHolder.getMapManager(getContext());

        mapView = mapManager.getStaticMapView(new MapWrapper.SimpleMapLoadListener() {
            @Override
            public void onFinishLoad() {
                super.onFinishLoad();
                NearbyMapView.this.onMapReady();
            }
        });

        if (mapView != null) {
            // Reapplies any camera state saved earlier; on first creation it is still null.
            mapManager.setMapViewState(mapViewState);

            // add map container to view
            MapFragment.removeParentInView(mapView);

            mapView.setBackgroundColor(getResources().getColor(R.color.map_background));
            // Index 0 keeps the map beneath the border and the overlay added after it.
            rootLayout.addView(mapView, 0, new RelativeLayout.LayoutParams(mapWidth, mapHeight));
            android.view.View border = new android.view.View(getContext());
            rootLayout.addView(border, new RelativeLayout.LayoutParams(mapWidth, mapHeight));

        }
        return mapView;
    }

    protected void releaseMapView() {
        MapFragment.removeParentInView(mapView);
        if (mapManager != null) {
            // Clears the callbacks so the shared manager stops calling into this view.
            mapManager.setCameraListener(null);
            mapManager.setMapTapListener(null);
            mapManager.setMapLoadListener(null);
        }
    }

    @DebugLog
    protected void onMapReady() {
        // Returns early when there is no manager or no map view to position.
        if (mapManager == null || mapView == null)
            return;

        final float centre_x = (float) 555078.6;
        final float centre_y = (float) 5797401.5;
        final float centre_z = 1000;

        // Cases: with no saved state, a location inside the map moves the camera there, and a
        // location outside the map, one that cannot be converted, or no location at all moves it
        // to the fixed centre. A saved state leaves the camera as it is.
        if (mapViewState == null) {
            Location location = VenueStateManager.instance(getContext()).getCurrentLocation();
            if (location != null) {
                double[] pos = CommonUtil.transformToMapCoordinates(location);

                if (pos != null && pos.length >= 2) {
                    float posX = (float) pos[0];
                    float posY = (float) pos[1];
                    if (mapManager.checkPointInMap(posX, posY)) {
                        mapManager.moveToPosition(posX, posY, centre_z, false);
                    } else  {
                        mapManager.moveToPosition(centre_x, centre_y, centre_z, false);
                    }
                } else {
                    mapManager.moveToPosition(centre_x, centre_y, centre_z, false);
                }
            } else {
                mapManager.moveToPosition(centre_x, centre_y, centre_z, false);
            }
        }
        mapViewState = mapManager.getMapViewState(); // save map state

        // and pins of bookmarked exhibitors and events
        Context context = getContext();
        // Loaders need a FragmentActivity's LoaderManager, so pins are skipped in any other
        // context.
        if (context instanceof FragmentActivity) {
            ArrayList<String> types = new ArrayList<String>();
            types.add("com.prisaza.dm.dmvenue.domain.Exhibitor");
            types.add("com.prisaza.dm.dmvenue.domain.Talk");
            final Bundle args = new Bundle();
            args.putStringArrayList("filter_map", types);
            // Old pins go at once; new ones appear only when the restarted loader delivers its
            // data to overlayContainer.
            overlayContainer.clearBookmarkPins();
            final Context finalContext = context;
            // Restarts the loader one second later; restartLoader drops any running load with the
            // same id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) finalContext).getSupportLoaderManager().restartLoader(R.id.loader_bookmark_list, args, overlayContainer);
                }
            }, 1000);

        }
    }
}
