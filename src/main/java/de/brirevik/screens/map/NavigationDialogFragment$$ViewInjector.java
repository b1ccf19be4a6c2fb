/*
 * Binds the views of an inflated navigation dialog layout to the matching fields of
 * NavigationDialogFragment and clears them again. inject must run once the layout exists, because
 * each lookup goes by id in that layout. reset drops the same nine references when the fragment no
 * longer needs its views.
 */
package de.brirevik.screens.map;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.map.container.SearchResultContainer;
import de.brirevik.ui.BaseToolbar;

public class NavigationDialogFragment$$ViewInjector
{
    /**
     * Each id is fetched with findRequiredView, which in ButterKnife throws when the id is absent,
     * so a layout missing any of these views fails here. The quoted field text only feeds that
     * error message. Each result is then cast to the field's declared type.
     */
    public static void inject(ButterKnife.Finder finder, final NavigationDialogFragment target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (BaseToolbar) view;
        view = finder.findRequiredView(source, R.id.map_loading, "field 'loadingTextView'");
        target.loadingTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.map_search_resultList, "field 'searchResultContainer'");
        target.searchResultContainer = (SearchResultContainer) view;
        view = finder.findRequiredView(source, R.id.route_start_point, "field 'routeStartHeadLineTextView'");
        target.routeStartHeadLineTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.route_start_topline_point, "field 'routeStartTopLineTextView'");
        target.routeStartTopLineTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.route_finish_point, "field 'routeFinishTextView'");
        target.routeFinishTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.search_bar, "field 'searchView'");
        target.searchView = (SearchView) view;
        // Stored as a plain View without a cast; it is the container the fragment shows and hides,
        // separate from the SearchView found under search_bar.
        view = finder.findRequiredView(source, R.id.search_view, "field 'search_view'");
        target.search_view = view;
        view = finder.findRequiredView(source, R.id.map_overlay_result, "field 'mapLabelOverlayLayout'");
        target.mapLabelOverlayLayout = (MapLabelOverlayLayout) view;
    }

    /**
     * Nulls every field that inject sets, so the fragment holds no views once reset runs.
     */
    public static void reset(NavigationDialogFragment target)
    {
        target.toolbar = null;
        target.loadingTextView = null;
        target.searchResultContainer = null;
        target.routeStartHeadLineTextView = null;
        target.routeStartTopLineTextView = null;
        target.routeFinishTextView = null;
        target.searchView = null;
        target.search_view = null;
        target.mapLabelOverlayLayout = null;
    }
}
