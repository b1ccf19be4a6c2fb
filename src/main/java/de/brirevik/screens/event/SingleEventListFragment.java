/*
 * Shows one flat event list loaded from the fragment's arguments. When the arguments carry a
 * search term, the toolbar title names that term. onActivityCreated starts the loader with the
 * arguments. search and restartLoader both restart the same activity-scoped loader id with
 * whatever bundle they are given, so a later call replaces the list content.
 */
package de.brirevik.screens.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.screens.event.container.SingleEventList;

public class SingleEventListFragment extends BaseSearchListFragment {
	@InjectView(R.id.single_event_list_layout)
	SingleEventList eventList;
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The options menu is turned off for this screen.
		setHasOptionsMenu(false);

		// Inflate the layout for this fragment
		View root = inflateLayout(inflater, container, R.layout.fragment_single_event_list);
		
		return root;
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		
		// getArguments must not be null. The toolbar title is set in onResume, which follows.
		if(args.get("search") != null) {
			setHasOptionsMenu(false);
		}
		
		// The arguments themselves serve as the loader bundle, so any "search" term in them drives
		// the first load.
		restartLoader(args);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the title in onResume applies it again every time the fragment resumes.
		Bundle args = getArguments();
		// The "search" value must be a String, or the cast throws.
		if(args.get("search") != null) {
			// set toolbar title according to search term
			String search = (String) args.get("search");
			((IActivity)getActivity()).getToolbar().setTitle("\"" + search + "\" in Veranstaltungen");
		} else {
        ((IActivity)getActivity()).getToolbar().setTitle(R.string.event_list_title);
		}
	}
	
	@Override
	protected void search(Bundle b) {
		// Same id and manager as restartLoader, so a search replaces the current list rather than
		// adding a second one.
		getActivity().getSupportLoaderManager().restartLoader(R.id.loader_single_event_list, b, eventList);
	}
	@Override
	protected Filterable getFilterable() {
		return eventList;
	}
	
	@Override
	protected void restartLoader(Bundle bundle) {
		getActivity().getSupportLoaderManager().restartLoader(R.id.loader_single_event_list, bundle, eventList);
	}
    
	@Override
	protected Trackable getTrackable() {
		return eventList;
	}
}
