/*
 * Runs the full-screen filter editor. It sets up a toolbar with a close icon and an apply action,
 * and hands the filter config id and track type from its arguments to the FilterContainer. It then
 * fills the container's filter map from saved state, or else from the "filterlist" argument,
 * before restarting the container's loader. Edited single filters come back through
 * onActivityResult and replace the map entry with the same id. Closing and applying both report to
 * the target fragment, so a target fragment must be set. Arguments must be present, because
 * getArguments() is read without a null check.
 */
package de.brirevik.screens.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.ui.BaseToolbar;
import de.brirevik.util.DrawableIcon;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Dialog to configure the list of filters
 */
public class FilterDialogFragment extends DialogFragment {

    @InjectView(R.id.filter_container)
    FilterContainer filterContainer;

    @InjectView(R.id.toolbar)
    BaseToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME drops the dialog's own frame and title, so the layout with its toolbar
        // fills the window under the given theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dmag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter, container, false);
        ButterKnife.inject(this, root);

        toolbar.inflateMenu(R.menu.filter_apply);
        toolbar.setTitle(getString(R.string.filter_title));
        DrawableIcon icon = addNavigationIcon();
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing reports result code 0, which equals Activity.RESULT_CANCELED, with no
                // data, so the target receives no filter list.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, null);
                dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Every menu item applies the filters, since the listener does not check which
                // item was clicked; applyFilter returns true, which marks the click as handled.
                return applyFilter();
            }
        });

        Bundle arguments = getArguments();

        // Both keys are optional; without them the container keeps its own config id and track
        // type.
        if (arguments.containsKey("filter")) {
            filterContainer.setFilterConfigId(arguments.getString("filter"));
        }

        if (arguments.containsKey("type")) {
            TrackType trackType = (TrackType) arguments.getSerializable("type");
            filterContainer.setTrackType(trackType);
        }

        return root;
    }

    /**
     * Sends the container's current filter list under "filterlist" with RESULT_OK to the target
     * fragment, then closes. The cast to Serializable throws ClassCastException if the list object
     * is not serializable at runtime.
     */
    private boolean applyFilter() {
        Intent intent = new Intent();
        intent.putExtra("filterlist", (Serializable) filterContainer.getFilterList());
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();

        return true;
    }

    private DrawableIcon addNavigationIcon() {
        DrawableIcon icon = new DrawableIcon(getActivity());
        icon.setTextColor(getResources().getColor(R.color.white));
        icon.setText("X");
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.pxFromDp(7, getActivity()));
        return icon;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The edited map is saved so that onActivityCreated can restore it after recreation
        // instead of rebuilding it from the arguments.
        if (filterContainer.getFilterList() != null) {
            outState.putSerializable("filterlist", (Serializable) filterContainer.getFilterList());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        filterContainer.setCaller(this);

        // Saved state wins over the arguments: after recreation the map holds the user's edits,
        // while the arguments still hold the list first passed in. The saved value is a Map keyed
        // by filter id, whereas the argument under the same key is a List.
        if (savedInstanceState != null && savedInstanceState.containsKey("filterlist")) {
            filterContainer.setFilterList((Map<String, IFilter>) savedInstanceState.get("filterlist"));
        } else {
            Bundle arguments = getArguments();

            if (arguments.containsKey("filterlist")) {
                List<IFilter> filterList = (List<IFilter>) arguments.getSerializable("filterlist");

                // Each argument filter is stored as its duplicate() result, keyed by
                // getFilter().id; if two filters share an id, only the later one remains.
                for (IFilter filter : filterList) {
                    IFilter clonedFilter = filter.duplicate();
                    filterContainer.getFilterList().put(clonedFilter.getFilter().id, clonedFilter);
                }
            }
        }
        // Restarting rather than initialising the loader makes the container reload even when a
        // loader with this id already exists, so the list reflects the map just filled.
        getActivity().getSupportLoaderManager().restartLoader(R.id.loader_filter_container, null, filterContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result with a "filter" extra changes anything, as
        // FilterListDialogFragment sends when the user navigates back. The returned filter
        // overwrites the entry with its id, and the container is reloaded.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("filter")) {
            IFilter filter = (IFilter) data.getSerializableExtra("filter");

            filterContainer.getFilterList().put(filter.getFilter().id, filter);
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_filter_container, null, filterContainer);
        }
    }
}
