/*
 * Shows the choices of one filter, passed as the "filter" argument, in a FilterSelectionContainer.
 * When the user navigates back, it returns that filter with its chosen values to the target
 * fragment. The filter is handed to the container in onCreateView and may be replaced from saved
 * state in onActivityCreated. Only after that is the container's loader restarted, so loading
 * reads the filter that is finally in place.
 */
package de.brirevik.screens.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.ui.BaseToolbar;

/**
 * Shows a list of possible selections for the selected filter.
 */
public class FilterListDialogFragment extends DialogFragment {

    @InjectView(R.id.filter_list)
    FilterSelectionContainer filterSelectionContainer;

    @InjectView(R.id.toolbar)
    BaseToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dmag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_list, container, false);
        ButterKnife.inject(this, root);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        IFilter filter = (IFilter) getArguments().getSerializable("filter");
        toolbar.setTitle(filter.getFilter().label);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        if (!getArguments().containsKey("filter")) {
            throw new IllegalArgumentException("Extra " + "filter" + " missing in " + getClass().getName());
        }
        filterSelectionContainer.setFilter(filter);
        return root;
    }

    private void backPressed() {

        // getFilter() also writes the adapter's current selections into the filter, so the extra
        // carries the user's choices. With no filter set, back navigation neither reports nor
        // dismisses.
        if (filterSelectionContainer.getFilter() != null) {
            Intent intent = new Intent();
            intent.putExtra("filter", filterSelectionContainer.getFilter());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving through getFilter() keeps the selections made so far across recreation.
        if (filterSelectionContainer.getFilter() != null) {
            outState.putSerializable("filter", filterSelectionContainer.getFilter());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved filter replaces the argument filter set in onCreateView, since it carries the
        // selections made before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("filter")) {
            filterSelectionContainer.setFilter((IFilter) savedInstanceState.get("filter"));
        }
        // The loader id loader_filter_list keeps this loader apart from the filter container's
        // loader in the same activity's LoaderManager.
        getActivity().getSupportLoaderManager().restartLoader(R.id.loader_filter_list, null, filterSelectionContainer);
    }
}
