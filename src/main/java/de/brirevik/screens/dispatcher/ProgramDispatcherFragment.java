/*
 * Builds a page from a layout holding two views: a ProgramDispatcher that a loader fills and a
 * ProgramSearchResults list used while a search is typed. onActivityCreated sets the toolbar
 * title, restarts the dispatcher's loader and replays the current search state through search.
 * search shows the results view only for a non-empty "search" string and then restarts the search
 * loader with that bundle. The results view is the Filterable the base class works with, and the
 * dispatcher is the Trackable.
 */
package de.brirevik.screens.dispatcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.screens.dispatcher.container.ProgramDispatcher;
import de.brirevik.screens.dispatcher.container.ProgramSearchResults;

/**
 * Route "dispatcher": the sections of config programdispatcher; while a search is typed, the
 * cross-type search preview instead.
 */
public class ProgramDispatcherFragment extends BaseSearchListFragment {

	private ProgramDispatcher dispatcher;
	private ProgramSearchResults results;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflateLayout(inflater, container, R.layout.fragment_program_dispatcher);
		dispatcher = (ProgramDispatcher) root.findViewById(R.id.program_dispatcher);
		results = (ProgramSearchResults) root.findViewById(R.id.program_search_results);
		// Gives the results view a reference to the fragment that hosts it.
		results.parentFragment = this;
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((IActivity) getActivity()).getToolbar().setTitle(R.string.start_screen_program_header);
		// The dispatcher view is itself the loader callback, so it receives the loaded sections.
		getLoaderManager().restartLoader(R.id.loader_program_dispatcher, null, dispatcher);
		// search is a field of the base class, so the results view's visibility matches whatever
		// search state the base class holds when the activity is created.
		search(search);
	}

	/**
	 * The page has no filter: the search menu's filter action is left out.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.removeItem(R.id.action_filter);
	}

	@Override
	protected void search(Bundle b) {
		// A null bundle, a missing key and an empty string all count as not searching.
		boolean searching = b != null && !TextUtils.isEmpty(b.getString("search"));
		// INVISIBLE rather than GONE keeps the view's layout space. When not searching, no loader
		// restart happens and the hidden view keeps its old rows.
		results.setVisibility(searching ? View.VISIBLE : View.INVISIBLE);
		if (searching) {
			restartLoader(b);
		}
	}

	@Override
	protected Filterable getFilterable() {
		return results;
	}

	@Override
	protected void restartLoader(Bundle bundle) {
		getLoaderManager().restartLoader(R.id.loader_program_search_list, bundle, results);
	}

	@Override
	protected Trackable getTrackable() {
		return dispatcher;
	}
}
