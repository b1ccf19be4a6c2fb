/*
 * Shows an exhibitor list in a map context and starts loading it once the activity exists.
 * search() and restartLoader() both restart the same loader with the fragment's own arguments. The
 * bundle passed to either of them does not change what loads. The map list serves as both the
 * filter source and the tracking target.
 */
package de.brirevik.screens.exhibitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.screens.exhibitor.container.MapExhibitorList;

public class MapExhibitorListFragment extends BaseSearchListFragment {

    @InjectView(R.id.exhibitorList)
    MapExhibitorList exhibitorList;

    @Override
    protected void search(Bundle b) {
        restartLoader(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike ExhibitorListFragment, this method does not call the base onCreateView before
        // inflating its layout.
        View root = inflateLayout(inflater, container, R.layout.fragment_map_exhibitor_list);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inherited search bundle is passed in here, but restartLoader hands the loader
        // getArguments() instead.
        restartLoader(search);
        ((IActivity) getActivity()).getToolbar().setTitle(R.string.exhibitor_list_title);
    }

    @Override
    protected Filterable getFilterable() {
        return exhibitorList;
    }

    @Override
    protected void restartLoader(Bundle bundle) {
        // This uses the fragment's own loader manager, whereas ExhibitorListFragment uses the
        // activity's, so the two fragments do not share a loader under this id.
        getLoaderManager().restartLoader(R.id.loader_exhibitor_list, getArguments(), exhibitorList);
    }

    @Override
    protected Trackable getTrackable() {
        return exhibitorList;
    }

}
