/*
 * Presents product search results and accepts filter changes from a returning activity.
 * ProgramSearchProductList serves as the filter source, trackable and loader callbacks. When a
 * "search" argument exists, onActivityCreated sets a products results title, hides the options
 * menu and calls restartLoader. onActivityResult replaces the list's filters from a "filterlist"
 * extra and restarts the same loader with null args.
 */
package de.brirevik.screens.dispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.screens.dispatcher.container.ProgramSearchProductList;

import java.util.ArrayList;
import java.util.Map;

public class ProgramSearchProductListFragment extends BaseSearchListFragment {
   @InjectView(R.id.product_list)    ProgramSearchProductList productList;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View root = inflateLayout(inflater, container, R.layout.fragment_program_search_product_list);

      return root;
   }

   @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // if we have a search-string, we've landed here while performing a search.
      // so we have to update the UI.
      Bundle args = getArguments();
      // getArguments() must be set for this fragment, as it is dereferenced directly; with no
      // "search" value nothing is loaded here.
      if (args.get("search") != null) {
         // The query replaces ^1 in the products results string, e.g. "sensor" appears in that
         // slot of the toolbar title.
         String search = (String)args.get("search");
         ((IActivity)getActivity()).getToolbar().setTitle(TextUtils.expandTemplate(getString(R.string.program_search_results_in_products), search));
         setHasOptionsMenu(false);
         restartLoader(args);
      }
   }

   @Override protected void search(Bundle b) {
      // empty.
   }

   @Override protected Filterable getFilterable() {
      return productList;
   }

   @Override protected void restartLoader(Bundle bundle) {
      // The loader bundle is taken from getArguments(), so the creation-time arguments, including
      // "search", reach productList's onCreateLoader.
      getActivity().getSupportLoaderManager().restartLoader(R.id.loader_program_search_product_list, getArguments(), productList);
   }

   @Override protected Trackable getTrackable() {
      return productList;
   }

   /**
    * Results are accepted whatever their requestCode or resultCode, as long as the Intent holds
    * "filterlist".
    */
   @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (data != null && data.hasExtra("filterlist")) {
         // The serialized extra is a map of filters keyed by string; its keys are dropped and only
         // the values are kept.
         Map<String, IFilter> map = (Map<String, IFilter>)data.getSerializableExtra("filterlist");
         // A fresh ArrayList of the map's values becomes the filter list the product loader uses
         // next.
         productList.setFilterList(new ArrayList<>(map.values()));
         // This call passes null as loader args rather than going through restartLoader, so the
         // reload is driven by the filters just set.
         getActivity().getSupportLoaderManager().restartLoader(R.id.loader_program_search_product_list, null, productList);
      }
   }
}
