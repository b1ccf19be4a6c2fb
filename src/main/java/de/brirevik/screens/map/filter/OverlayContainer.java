/*
 * Draws Android views over a projected 3D map as pins, each tagged with a geo id and a group id:
 * bookmark stars, a single booth bubble, route start and finish markers, a sample logo, and a user
 * position point with a spotlight. Bookmarked booths are fetched off the UI thread by
 * BookmarkListLoader, and onLoadFinished stores the result in bookmarkMap and draws it. The add
 * methods turn world coordinates into screen positions with one batched projection call and then
 * create child views. The update methods re-project the stored lists (bookmarkMap, bubbles, route)
 * and move the existing children, so a list must be added before it can be updated.
 */
package de.brirevik.screens.map.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.GeoPosition;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.map.MapManager;
import de.brirevik.map.MapWrapper.Vec3;
import de.brirevik.ui.BubbleView;
import de.brirevik.ui.ExhibitorLogoPinView;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.TextIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Helper class with all logic to interact with the MapLabelOverlayLayout (contains stars from bookmarks) and the map spotlight */
public class OverlayContainer implements LoaderManager.LoaderCallbacks<HashMap<Integer, List<Booth>>>, Trackable {
    /**
     * Group ids tag sets of overlay children, so that one removeChildGroup call drops a whole set,
     * such as all talk stars, without touching the others.
     */
    public static final long GROUP_BOOKMARK_EXHIBITOR = 1;
    public static final long GROUP_BOOKMARK_TALK = 2;
    public static final long GROUP_BUBBLE = 3;
    public static final long GROUP_LOGO = 4;
    public static final long GROUP_ROUTE_START = 5;
    public static final long GROUP_ROUTE_FINISH = 6;
    public static final long GROUP_POSITION = 7;
    /**
     * Result of the last loader delivery, keyed by Bookmark type number; it stays null until
     * onLoadFinished runs, and while it is null updateBookmarks does nothing.
     */
    private HashMap<Integer, List<Booth>> bookmarkMap;

    private MapManager mapManager;
    private Context context;
    private MapLabelOverlayLayout mapLabelOverlayLayout;
    /**
     * Map point id returned by createPoints for the position marker; -1 means no point exists, and
     * clearPosition then skips deletePoints.
     */
    private long pointId = -1;
    /**
     * Holds the current bubble booth, at most one because addBubblePin clears it before adding, so
     * updateBubblePin can re-project it.
     */
    private List<Booth> bubbles = new ArrayList<Booth>();
    /**
     * Start then destination, in that order; pins are only drawn when both were given, though a
     * single endpoint still stays stored here.
     */
    private List<GeoPosition> route = new ArrayList<GeoPosition>();
    private TrackType trackType;

    /**
     * Adds one star icon per booth, keyed by the booth's geo_id within groupId; a null list adds
     * nothing and skips updateChildren.
     */
    protected void addBookmarkPins(List<Booth> booths, int resId, long groupId) {
        if (booths != null) {
            final Resources r = context.getResources();

            Vec3[] src = new Vec3[booths.size()];

            int idx = 0;
            for (Booth booth : booths) {
                // World height is floor times level height plus 4, e.g. floor 2 with level height
                // 10 gives z = 24.
                src[idx++] = new Vec3(booth.x, booth.y, booth.floor * mapManager.getLevelHeight() + 4);
            }

            // The loop below reads the same array as its projected output, so this call must write
            // its results into src in place.
            mapManager.projectionPoints(src);

            idx = 0;
            for (Vec3 dst : src) {
                TextIcon icon = new TextIcon(context);
                icon.setBackgroundResource(resId);
                icon.setText(r.getString(R.string.map_bookmark_star));
                icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.pxFromDp(41, context));
                icon.setTextColor(r.getColor(R.color.identity));
                icon.setSingleLine(true);
                icon.setGravity(Gravity.BOTTOM | Gravity.END);
                icon.setPadding(ViewUtil.pxFromDp(10, context), ViewUtil.pxFromDp(5, context), ViewUtil.pxFromDp(1, context), ViewUtil
                        .pxFromDp(5, context));
                // idx walks booths in the same order src was filled, pairing each projected point
                // with its booth's geo_id.
                mapLabelOverlayLayout.addChild(icon, booths.get(idx++).geo_id, groupId, dst.getX(), dst.getY(), dst.getZ());

            }

            mapLabelOverlayLayout.updateChildren();
        }
    }

    /**
     * Moves existing children to freshly projected positions and creates no views; it mirrors
     * updatePins but takes GeoPosition instead of Booth.
     */
    protected void updateGeoPins(List<GeoPosition> booths, long groupId) {
        if (booths != null) {
            Vec3[] src = new Vec3[booths.size()];

            int idx = 0;
            for (GeoPosition booth : booths) {
                src[idx++] = new Vec3(booth.x, booth.y, booth.floor * mapManager.getLevelHeight() + 4);
            }

            mapManager.projectionPoints(src);
            idx = 0;
            for (Vec3 dst : src) {
                mapLabelOverlayLayout.updateChild(booths.get(idx++).geo_id, groupId, dst.getX(), dst.getY(), dst.getZ());
            }
            mapLabelOverlayLayout.updateChildren();
        }
    }

    protected void updatePins(List<Booth> booths, long groupId) {
        if (booths != null) {
            Vec3[] src = new Vec3[booths.size()];

            int idx = 0;
            for (Booth booth : booths) {
                src[idx++] = new Vec3(booth.x, booth.y, booth.floor * mapManager.getLevelHeight() + 4);
            }

            mapManager.projectionPoints(src);
            idx = 0;
            for (Vec3 dst : src) {
                mapLabelOverlayLayout.updateChild(booths.get(idx++).geo_id, groupId, dst.getX(), dst.getY(), dst.getZ());
            }
            mapLabelOverlayLayout.updateChildren();
        }
    }

    public OverlayContainer(Context context, MapManager mapManager, MapLabelOverlayLayout mapLabelOverlayLayout) {
        this.context = context;
        this.mapManager = mapManager;
        this.mapLabelOverlayLayout = mapLabelOverlayLayout;
    }

    /**
     * Converts the device location to map coordinates, creates one point at fixed height 11,
     * spotlights it with radius 30 and moves the camera onto it; a null location does nothing at
     * all.
     */
    public void showPosition(Location location, long preselectedBooth) {
        if (location != null) {
            double[] mapPos = CommonUtil.transformToMapCoordinates(location);
            float mapPosX = (float) mapPos[0];
            float mapPosY = (float) mapPos[1];

            Vec3 position = new Vec3(mapPosX, mapPosY, 11.0f);
            int levels[] = { 5 };
            int groups[] = { 101 };
            int subgroups[] = { 0 };

            List<Vec3> originalPoint = Arrays.asList(position);
            // The id is kept so clearPosition can delete this point; updatePosition clears first
            // so the previous id is not overwritten while its point still exists.
            pointId = mapManager.createPoints(levels, groups, subgroups, originalPoint);

            mapManager.setSpotLight(mapPosX, mapPosY, 30, context.getResources().getColor(R.color.identity_50));
            ArrayList<Long> ids = new ArrayList<Long>();
            ids.add(pointId);
            // -1 means no booth is preselected; otherwise the camera move frames both the position
            // point and that booth.
            if (preselectedBooth != -1) {
                ids.add(preselectedBooth);
            }
            // moveToObjects takes a primitive long[], so the boxed list is copied element by
            // element.
            long[] arrIds = new long[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                arrIds[i] = ids.get(i);
            }
            mapManager.moveToObjects(arrIds, true);
            AnalyticsHelper.mapPositionTracker(String.valueOf(mapPosX), String.valueOf(mapPosY));
        }
    }

    /**
     * With a null location this leaves the map with no position point and no spotlight, because
     * the clear still runs.
     */
    public void updatePosition(Location location) {
        clearPosition();
        showPosition(location, -1);
    }

    public void clearPosition() {
        if (pointId != -1) {
            mapManager.deletePoints(pointId);
            pointId = -1;
        }
        // Runs even when no point exists, so any spotlight is removed either way.
        mapManager.clearSpotLight();
    }

    /**
     * Here resId is a string resource used as the icon text, while the background drawable is
     * fixed, unlike the bookmark variant, where resId is the background.
     */
    protected void addRoutePins(List<GeoPosition> booths, int resId, long groupId) {
        if (booths != null) {

            Vec3[] src = new Vec3[booths.size()];

            int idx = 0;
            for (GeoPosition booth : booths) {
                src[idx++] = new Vec3(booth.x, booth.y, booth.floor * mapManager.getLevelHeight() + 4);
            }

            mapManager.projectionPoints(src);

            idx = 0;
            for (Vec3 dst : src) {
                TextIcon icon = new TextIcon(context);
                icon.setBackgroundResource(R.drawable.map_pin_cluster_small);
                icon.setText(resId);
                icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.pxFromDp(41, context));
                icon.setSingleLine(true);
                icon.setGravity(Gravity.CENTER);
                icon.setPadding(ViewUtil.pxFromDp(1, context), ViewUtil.pxFromDp(1, context), ViewUtil.pxFromDp(1, context), ViewUtil
                        .pxFromDp(10, context));
                mapLabelOverlayLayout.addChild(icon, booths.get(idx++).geo_id, groupId, dst.getX(), dst.getY(), dst.getZ());

            }

            mapLabelOverlayLayout.updateChildren();
        }
    }

    protected void showBubblePin(Booth booth) {
        if (booth != null) {
            BubbleView view = new BubbleView(context);
            view.setLocationText(booth.getBoothFullName());
            view.startNavigation.setTarget(booth, null);
            // Single-point projection returns the projected vector instead of filling an array.
            Vec3 dst = mapManager.projectionPoint(new Vec3(booth.x, booth.y, booth.floor * mapManager.getLevelHeight() + 4));
            // Depth is passed as 0 rather than the projected z used by the other pins.
            mapLabelOverlayLayout.addChild(view, booth.geo_id, GROUP_BUBBLE, dst.getX(), dst.getY(), 0);
            mapLabelOverlayLayout.updateChildren();
        }
    }

    /**
     * Places the logo at a fixed screen spot, centred horizontally and a quarter of the way down,
     * with no world projection and no stored list, so no update method moves it; booth must be
     * non-null.
     */
    protected void showSampleExhibitorLogo(Booth booth, Drawable logo) {
        ExhibitorLogoPinView view = new ExhibitorLogoPinView(context);
        // ViewGroup.LayoutParams sizes are in pixels, so this is 48 by 48 px, not dp.
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        view.setLogo(logo);
        Vec3 dst = new Vec3(mapLabelOverlayLayout.getWidth() / 2.0f, mapLabelOverlayLayout.getHeight() / 4.0f, 1);
        mapLabelOverlayLayout.addChild(view, booth.geo_id, GROUP_LOGO, dst.getX(), dst.getY(), dst.getZ());
        mapLabelOverlayLayout.updateChildren();
    }

    public static class BookmarkListLoader extends AsyncTaskLoader<HashMap<Integer, List<Booth>>> {
        public static final int ID = R.id.loader_bookmark_list;
        /**
         * Cache of the last delivered map; onStartLoading reuses it instead of loading again.
         */
        private HashMap<Integer, List<Booth>> bookmarkableBooths;
        private List<String> types;

        public BookmarkListLoader(Context context, List<String> types) {
            super(context);
            this.types = types;
        }

        @Override
        public HashMap<Integer, List<Booth>> loadInBackground() {
            return getBookmarkableBooths();
        }

        @Override
        protected void onStartLoading() {
            // The delivered result is cached in bookmarkableBooths, so a restart delivers no new
            // load once data exists.
            if (bookmarkableBooths == null) {
                forceLoad();
            }
        }

        @Override
        public void deliverResult(HashMap<Integer, List<Booth>> data) {
            bookmarkableBooths = data;
            super.deliverResult(data);
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Maps each requested type name to its type number and a booth list; duplicate names
         * overwrite the same key.
         */
        private HashMap<Integer, List<Booth>> getBookmarkableBooths() {
            HashMap<Integer, List<Booth>> bookmarkableBooths = new HashMap<Integer, List<Booth>>();
            for (String type : types) {
                int number = Bookmark.getTypeAsNumber(type);
                List<Booth> booth = null;

                // Only numbers 0 and 4 query the DAO; any other type keeps booth null, but it is
                // still stored under its number.
                switch (number) {
                case 0: // exhibitor
                    booth = BoothDAO.instance(getContext()).searchBookmarkExhibitorBooths();
                    break;
                case 4: // talk
                    booth = BoothDAO.instance(getContext()).searchBookmarkTalkBooths();
                    break;
                }
                bookmarkableBooths.put(number, booth);
            }
            return bookmarkableBooths;
        }

    }

    @Override
    public Loader<HashMap<Integer, List<Booth>>> onCreateLoader(int loaderId, Bundle args) {
        // Old stars are removed at once so stale pins are not shown while the new load runs; null
        // args give an empty type list and so an empty map.
        clearBookmarkPins();
        List<String> types = new ArrayList<String>();
        if (args != null) {
            types = args.getStringArrayList("filter_map");
        }
        return new BookmarkListLoader(context, types);
    }

    @Override
    public void onLoadFinished(Loader<HashMap<Integer, List<Booth>>> loader, HashMap<Integer, List<Booth>> data) {
        // The map is kept so updateBookmarks can later re-project the same booths without another
        // load.
        this.bookmarkMap = data;
        // remove group from overlay view
        mapLabelOverlayLayout.removeChildGroup(GROUP_BOOKMARK_EXHIBITOR);
        mapLabelOverlayLayout.removeChildGroup(GROUP_BOOKMARK_TALK);
        addBookmarkPins();
    }

    @Override
    public void onLoaderReset(Loader<HashMap<Integer, List<Booth>>> loader) {
    }

    /**
     * Looks up the exhibitor and talk lists by the type number of their class names; a missing key
     * or a null list draws nothing for that group.
     */
    private void addBookmarkPins() {
        mapLabelOverlayLayout.removeChildGroup(GROUP_BOOKMARK_EXHIBITOR);
        mapLabelOverlayLayout.removeChildGroup(GROUP_BOOKMARK_TALK);

        if (bookmarkMap != null) {
            List<Booth> exhibitor = bookmarkMap.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"));
            addBookmarkPins(exhibitor, R.drawable.pin_aussteller, GROUP_BOOKMARK_EXHIBITOR);

            List<Booth> talks = bookmarkMap.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Talk"));
            addBookmarkPins(talks, R.drawable.pin_veranstalter, GROUP_BOOKMARK_TALK);
        }
    }

    public void clearBookmarkPins() {
        mapLabelOverlayLayout.removeChildGroup(GROUP_BOOKMARK_EXHIBITOR);
        mapLabelOverlayLayout.removeChildGroup(GROUP_BOOKMARK_TALK);
    }

    /**
     * Moves existing stars without recreating them; call it after addBookmarkPins has created
     * them, otherwise there are no children to move.
     */
    public void updateBookmarks() {
        if (bookmarkMap != null) {
            List<Booth> exhibitor = bookmarkMap.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"));
            updatePins(exhibitor, GROUP_BOOKMARK_EXHIBITOR);

            List<Booth> talks = bookmarkMap.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Talk"));
            updatePins(talks, GROUP_BOOKMARK_TALK);
        }
    }

    public void clearBubblePin() {
        mapLabelOverlayLayout.removeChildGroup(GROUP_BUBBLE);
    }

    /**
     * Always removes the previous bubble first; a null booth leaves no bubble and an empty list.
     */
    public void addBubblePin(Booth booth) {
        clearBubblePin();
        bubbles.clear();
        if (booth != null) {
            bubbles.add(booth);
            showBubblePin(booth);
        }
    }

    public void updateBubblePin() {
        updatePins(bubbles, GROUP_BUBBLE);
    }

    public void clearRoutePins() {
        mapLabelOverlayLayout.removeChildGroup(GROUP_ROUTE_START);
        mapLabelOverlayLayout.removeChildGroup(GROUP_ROUTE_FINISH);
    }

    public void addRoutePins(GeoPosition start, GeoPosition destination) {
        clearRoutePins();
        route.clear();
        if (start != null) {
            route.add(start);
        }
        if (destination != null) {
            route.add(destination);
        }

        // Needs both endpoints: subList(0, 1) is the start and subList(1, 2) the destination, each
        // drawn in its own group with its own icon text.
        if (route.size() >= 2) {
            addRoutePins(route.subList(0, 1), R.string.map_route_start_icon, GROUP_ROUTE_START);
            addRoutePins(route.subList(1, 2), R.string.map_route_finish_icon, GROUP_ROUTE_FINISH);
        }
    }

    /**
     * Each group is refreshed from the full route list by geo id, so the same stored start and
     * destination serve both groups.
     */
    public void updateRoutePins() {
        updateGeoPins(route, GROUP_ROUTE_START);
        updateGeoPins(route, GROUP_ROUTE_FINISH);
    }

    @Override
    public void setTrackType(TrackType trackType) {
        this.trackType = trackType;

    }

    @Override
    public TrackType getTrackType() {

        return trackType;
    }

}
