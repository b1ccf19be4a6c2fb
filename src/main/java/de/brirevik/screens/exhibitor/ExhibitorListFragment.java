/*
 * Lists exhibitors with a text search and a filter dialog, using two views on one screen.
 * exhibitorList shows the plain list and also supplies the active filters and tracking;
 * exhibitorListSearch shows search results. search() picks which view receives the loader. An
 * absent or empty "search" string hides the search view and reloads the plain list. Any other text
 * shows the search view and loads into it, with the list's current filters added. Filters chosen
 * in the dialog come back through onActivityResult, are pushed to both views, and start a new
 * search that keeps the last query.
 */
package de.brirevik.screens.exhibitor;

import android.app.Activity;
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
import de.brirevik.screens.exhibitor.container.ExhibitorList;
import de.brirevik.screens.exhibitor.container.ExhibitorListSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExhibitorListFragment extends BaseSearchListFragment {

    @InjectView(R.id.exhibitorList)
    ExhibitorList exhibitorList;
    @InjectView(R.id.exhibitor_list_search)
    ExhibitorListSearch exhibitorListSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base onCreateView is discarded. This fragment inflates its own
        // layout and returns that instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflateLayout(inflater, container, R.layout.fragment_exhibitor_list);
        // The lists route the filter dialog from their overflow chip with this fragment as caller.
        exhibitorList.setParentFragment(this);
        exhibitorListSearch.setParentFragment(this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IActivity) getActivity()).getToolbar().setTitle(R.string.exhibitor_list_title);

        // Seeds the search view with the list's current filters before the first search. This runs
        // here, after onCreateView, because both injected views must already exist.
        exhibitorListSearch.setFilterList(getFilterable().getFilterList());
        // search is the inherited bundle. When it is null or holds no query text, this call
        // reloads the plain list.
        search(search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("filterlist")) {
                    // This is an unchecked cast of the serializable extra to a string-keyed map.
                    // Only its values become the new filter list; the keys are dropped, and the
                    // order follows the map's values().
                    Map<String, IFilter> map = (Map<String, IFilter>) data.getSerializableExtra("filterlist");
                    // Copying into an ArrayList gives a Serializable list, which the cast when the
                    // bundle is built relies on.
                    List<IFilter> filterList = new ArrayList<>(map.values());

                    exhibitorList.setFilterList(filterList);
                    exhibitorListSearch.setFilterList(filterList);

                    // A fresh bundle replaces the old search arguments, so only the filter list
                    // and the previous query carry over. For example, an earlier search for
                    // "robot" is repeated with the new filters. With no earlier query, the plain
                    // list is reloaded with the filters instead.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("filterlist", (Serializable) filterList);
                    if (search != null) {
                        bundle.putString("search", search.getString("search"));
                    }
                    search(bundle);
                }
            }
        }
    }

    @Override
    protected void search(Bundle b) {
        // For example, b = {"search": ""} counts as empty: the search view is hidden and the plain
        // list reloads with b, which may also be null.
        if (b == null || !b.containsKey("search") || TextUtils.isEmpty(b.getString("search"))) {
            exhibitorListSearch.setVisibility(View.INVISIBLE);
            restartLoader(b);
        }
        else {
            exhibitorListSearch.setVisibility(View.VISIBLE);
            // The filters are read back from exhibitorList at call time and written into the
            // caller's bundle, overwriting any "filterlist" it already holds. After
            // onActivityResult these match, because both views received the same list just before.
            Serializable filterList = (Serializable) getFilterable().getFilterList();
            b.putSerializable("filterlist", filterList);
            // Both branches restart the same loader id on the activity's loader manager. Switching
            // between plain and search mode therefore replaces the other view's loader instead of
            // running both.
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_exhibitor_list, b, exhibitorListSearch);
        }
    }

    @Override
    protected Filterable getFilterable() {
        return exhibitorList;
    }

    @Override
    protected void restartLoader(Bundle bundle) {
        // This uses the activity's loader manager rather than the fragment's, so the loader under
        // this id lives at activity scope.
        getActivity().getSupportLoaderManager().restartLoader(R.id.loader_exhibitor_list, bundle, exhibitorList);
    }

    @Override
    protected Trackable getTrackable() {
        return exhibitorList;
    }

}
