/*
 * Binds the map fragment's view fields to views looked up in a layout, and clears them again. Both
 * directions run the parent fragment's binding first, so inherited fields are handled before this
 * class's own.
 */
package de.brirevik.screens.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.map.container.BoothResultContainer;
import de.brirevik.screens.map.container.SearchResultContainer;

public class MapFragment$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails with the quoted field description instead of
   * leaving a field null. The cast after each lookup throws if the layout puts a different view
   * type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final MapFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.map_loading, "field 'loadingTextView'");
    target.loadingTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.map_search_resultList, "field 'searchResultContainer'");
    target.searchResultContainer = (SearchResultContainer) view;
    view = finder.findRequiredView(source, R.id.map_booth_result, "field 'boothResultContainer'");
    target.boothResultContainer = (BoothResultContainer) view;
    view = finder.findRequiredView(source, R.id.map_overlay_result, "field 'mapLabelOverlayLayout'");
    target.mapLabelOverlayLayout = (MapLabelOverlayLayout) view;
    view = finder.findRequiredView(source, R.id.list_button, "field 'listButton'");
    target.listButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.position_button, "field 'positionButton'");
    target.positionButton = (ImageView) view;
  }

  /**
   * Nulls every bound field, the inherited ones included, so the fragment keeps no reference to
   * views from a layout it no longer shows.
   */
  public static void reset(MapFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.loadingTextView = null;
    target.searchResultContainer = null;
    target.boothResultContainer = null;
    target.mapLabelOverlayLayout = null;
    target.listButton = null;
    target.positionButton = null;
  }
}
