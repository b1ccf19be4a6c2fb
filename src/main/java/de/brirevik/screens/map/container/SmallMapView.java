/*
 * Shows a small static map and centres it on the booth or stored coordinates of an event, product
 * or exhibitor found by a background loader. The map-load callback (onMapReady) and the loader
 * result (onLoadFinished, through moveMap) can arrive in either order. Three flags let whichever
 * comes second run the one move, and mapMoveDone stops a repeat. The loader also records a track
 * type, which a transparent overlay reads when tapped to open the full map at the loaded geo id.
 * attachMapView re-adds the map view, and releaseMapView detaches it and clears the manager's
 * listeners.
 */
package de.brirevik.screens.map.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisaza.dm.android.mapcore.MapViewState;

import de.BaseAsyncTaskLoader;
import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.GeoPosition;
import de.brirevik.data.model.Product;
import de.brirevik.data.util.Logs;
import de.brirevik.map.MapHolder;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.map.MapManager;
import de.brirevik.map.MapWrapper;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.map.MapFragment;

public class SmallMapView extends RelativeLayout implements LoaderManager.LoaderCallbacks<Object>, Trackable {
    /**
     * Stays -1 until a position is loaded, so a tap before that posts the route "map/-1".
     */
    private long                         geo_id      = -1;
    private float                        geo_x       = 0;
    private float                        geo_y       = 0;
    private View                         mapView;
    private MapManager                   mapManager;
    private MapViewState                 mapViewState = null;
    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, used unchanged as the map view's layout size,
     * so by default the map fills this layout.
     */
    private int                          mapHeight    = -1;
    private int                          mapWidth     = -1;
    /**
     * Scale passed to moveToPositionAtScale on every move.
     */
    private float                        scaleLevel   = 6.6f;
    /**
     * geoIdDone means a position has arrived, mapViewDone means the map finished loading, and
     * mapMoveDone means the move already ran; a move needs the first two true and the third false.
     */
    private boolean                      geoIdDone    = false;
    private boolean                      mapViewDone  = false;
    private boolean                      mapMoveDone  = false;
    private MapLabelOverlayLayout        mapOverlayLayout;
    /**
     * Volatile because loaders write it from a worker thread while the click listener reads it on
     * the UI thread.
     */
    private volatile TrackType           trackType;


    /**
     * Skips attribute loading, so width and height stay -1 and the map fills the parent.
     */
    public SmallMapView(Context context) {
        super(context);
        init();
    }

    public SmallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SmallMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmallMapView);
        mapHeight = convertToPixel(a.getInt(R.styleable.SmallMapView_mapHeight, -1));
        mapWidth = convertToPixel(a.getInt(R.styleable.SmallMapView_mapWidth, -1));
        a.recycle();
        init();
    }

    /**
     * Treats the value as dp, since unit 1 is COMPLEX_UNIT_DIP: 100 at density 2.0 gives 200 px.
     * -1 and -2 pass through so the layout constants survive.
     */
    private int convertToPixel(int value) {
        if ((value != -1) && (value != -2)) value = (int) TypedValue.applyDimension(1, value, getResources().getDisplayMetrics());
        return value;
    }

    /**
     * Keeps geoIdDone and the loaded position, so only the map half of the handshake starts over.
     */
    public void attachMapView() {
        mapViewDone = false;
        mapMoveDone = false;
        initMapView(this);
    }

    protected void init() {
        setBackgroundResource(R.color.map_background);

        geoIdDone = false;
        mapViewDone = false;
        mapMoveDone = false;
        
        initMapView(this);

        // The overlay is added only when a map view was obtained.
        if (mapView != null) {
            // transparent overlay that opens the full map when tapped
            View clickArea = new View(getContext());
            clickArea.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the volatile field once, so the analytics call, the null check and
                    // both puts see the same value.
                    TrackType currentTrackType = trackType;
                    AnalyticsHelper.detailMapTrack(currentTrackType);
                    Bundle mapArgs = new Bundle();
                    if (currentTrackType != null) {
                        mapArgs.putString("booth_type", currentTrackType.type);
                        mapArgs.putString("booth_type_id", currentTrackType.id);
                    }
                    // For example, geo_id 42 gives the route "map/42".
                    EventBus.getDefault().post(new RouterEvent("map/" + geo_id, mapArgs));
                }
            });
            // Added after the map view, which sits at index 0, so the overlay lies on top and
            // takes every tap.
            addView(clickArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Gets the manager once, then asks for a static map view whose load listener calls onMapReady.
     * A saved state is applied before the view is inserted at index 0, under any other children.
     */
    protected View initMapView(ViewGroup root) {
        if (mapManager == null) {
            mapManager = MapHolder.getMapManager(getContext());
        }
        mapView = mapManager.getStaticMapView(new MapWrapper.SimpleMapLoadListener() {
            @Override
            public void onFinishLoad() {
                super.onFinishLoad();
                SmallMapView.this.onMapReady();
            }
        });
        if (mapView != null) {
            mapManager.setMapViewState(mapViewState);
            // Called before addView, which throws IllegalStateException when the child still has a
            // parent.
            MapFragment.removeParentInView(mapView);
            mapView.setBackgroundColor(getResources().getColor(R.color.map_background));
            root.addView(mapView, 0, new LayoutParams(mapWidth, mapHeight));
        }
        return mapView;
    }

    /**
     * With the listeners cleared, the manager holds no callbacks into this view.
     */
    protected void releaseMapView() {
        MapFragment.removeParentInView(mapView);
        if (mapManager != null) {
            mapManager.setCameraListener(null);
            mapManager.setMapTapListener(null);
            mapManager.setMapLoadListener(null);
        }
    }

    /**
     * args must hold "id" as a numeric string; otherwise Long.valueOf throws
     * NumberFormatException, and null args throws NullPointerException. Any id other than the
     * event or product loader builds the exhibitor loader.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        
        // Cleared so a position from an earlier load cannot trigger a move before the new result
        // arrives.
        geoIdDone = false;
        
        switch (id) {
        case R.id.loader_event_detail_map:
            final Long id_event = Long.valueOf(args.getString("id"));
            return new BaseAsyncTaskLoader<Object>(getContext()) {

                @Override
                public Object loadInBackground() {
                    Event obj = EventDAO.instance(getContext()).getEvent(id_event);
                    if (obj != null) {
                        // Set on the loader's worker thread, before any position is known.
                        SmallMapView.this.setTrackType(new TrackType("event/", obj.getId()));
                        if (obj.geoID != null) {
                            long roundGeoID = obj.geoID;

                            // The booth's position comes first, and the event's own x and y are
                            // used only when no booth matches its geo id.
                            Booth booth = BoothDAO.instance(getContext()).getBooth(roundGeoID);                            
                            if (booth != null) {                                
                                return new GeoPosition(booth.geo_id, booth.x, booth.y);
                            } else {
                                try {
                                    float x = Float.valueOf(obj.x);
                                    float y = Float.valueOf(obj.y);

                                    return new GeoPosition(obj.geoID, x, y);
                                } catch (NumberFormatException ex) {
                                    return null;
                                }
                            }
                        }
                    }

                    return null;
                }
            };
        case R.id.loader_product_detail_map:
            final Long id_product = Long.valueOf(args.getString("id"));
            return new BaseAsyncTaskLoader<Object>(getContext()) {

                @Override
                public Object loadInBackground() {
                    // The path runs product to exhibitor to booth, with no coordinate fallback; a
                    // missing link at any step gives null.
                    Product iProduct = ProductDAO.instance(getContext()).getProduct(id_product);
                    if (iProduct == null) {
                        return null;
                    }
                    SmallMapView.this.setTrackType(new TrackType("product/", iProduct.getId()));
                    Exhibitor iExhibitor = ExhibitorDAO.instance(getContext()).getExhibitor(Long.valueOf(iProduct.exhibitorID));
                    if (iExhibitor != null) {
                        if (iExhibitor.boothID != null) {
                            long roundGeoID = iExhibitor.boothID;
                            Booth booth = BoothDAO.instance(getContext()).getBooth(roundGeoID);
                            if (booth != null) {                                
                                return new GeoPosition(booth.geo_id, booth.x, booth.y);
                            }
                        }
                    }

                    return null;
                }
            };

        default:
            // The exhibitor's booth is looked up through boothID; there are no coordinates of its
            // own to fall back on.
            final Long id_exhibitor = Long.valueOf(args.getString("id"));
            return new BaseAsyncTaskLoader<Object>(getContext()) {

                @Override
                public Object loadInBackground() {
                    Exhibitor obj = ExhibitorDAO.instance(getContext()).getExhibitor(id_exhibitor);
                    if (obj != null) {
                        SmallMapView.this.setTrackType(new TrackType("exhibitor/", obj.getId()));
                        if (obj.boothID != null) {
                            long roundGeoID = obj.boothID;
                            Booth booth = BoothDAO.instance(getContext()).getBooth(roundGeoID);                            
                            if (booth != null) {                                
                                return new GeoPosition(booth.geo_id, booth.x, booth.y);
                            }
                        }
                    }
                    return null;
                }
            };
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // instanceof already rejects null. Results from loader ids other than the three listed are
        // dropped.
        if (data != null && data instanceof GeoPosition) {
            switch (loader.getId()) {
            case R.id.loader_event_detail_map:
                moveMap((GeoPosition) data);
                break;
            case R.id.loader_exhibitor_detail_map:
                moveMap((GeoPosition) data);
                break;
            case R.id.loader_product_detail_map:
                moveMap((GeoPosition) data);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * Runs from the map-load listener. mapViewDone is set only while no state has been saved;
     * after the first call the manager's state is stored and initMapView reapplies it.
     */
    protected void onMapReady() {
        if (mapViewState == null) {
            mapViewDone = true;
            Logs.d("Geo_ID1  = " + this.geo_id + " " + mapViewDone + " " + geoIdDone);
            if ((mapViewDone==true) && (geoIdDone==true) && (mapMoveDone==false)) {
            	mapMoveDone = true;
                Logs.d("Geo_ID2  = " + this.geo_id + " " + mapViewDone + " " + geoIdDone);
                // run() is called directly, so the move happens on the calling thread.
                new MapMoving(geo_id, geo_x, geo_y).run();
            }

        }
        mapViewState = mapManager.getMapViewState();
    }

    /**
     * Holds a snapshot of the position taken when it was created, so later changes to the outer
     * fields do not affect it.
     */
    private class MapMoving implements Runnable {
        long geo_id = -1;
        float x;
        float y;

        public MapMoving(long geo_id, float x, float y) {
            this.geo_id = geo_id;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            // Does nothing when the manager or map view is missing.
            if (mapManager != null && mapView != null) {
                mapManager.moveToPositionAtScale(x, y, scaleLevel, false);
            }
        }

    }

    private void moveMap(GeoPosition position) {
        if (position != null) {
            moveMap(position.geo_id, position.x, position.y);
        }
    }
    
    /**
     * Stores the position and marks it arrived. If the map is already loaded, it moves now;
     * otherwise onMapReady moves it once loading finishes.
     */
    private void moveMap(long Geo_ID, float x, float y) {

        this.geo_id = Geo_ID;
        this.geo_x = x;
        this.geo_y = y;
        geoIdDone = true;
        
        Logs.d("Geo_ID3  = " + this.geo_id + " " + mapViewDone + " " + geoIdDone);

        
        if ((mapViewDone==true) && (geoIdDone==true) && (mapMoveDone==false)) {
        	mapMoveDone = true;
            Logs.d("Geo_ID4  = " + this.geo_id + " " + mapViewDone + " " + geoIdDone);
            new MapMoving(geo_id, geo_x, geo_y).run();
        }
        
    }

	/**
	 * Called from loader worker threads as well as possibly from callers.
	 */
	@Override
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	@Override
	public TrackType getTrackType() {
		return trackType;
	}


}
