package de.brirevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.events.SearchEvent;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * List screen with the toolbar search and the filter action. The fragment is on the EventBus while
 * resumed, so subclasses receive their own onEvent methods in that time too.
 */
public abstract class BaseSearchListFragment extends BaseFragment {

	/**
	 * The current search, text under "search"; null until the first SearchEvent.
	 */
	protected Bundle search;
	protected Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	public void onEvent(SearchEvent event) {
		search = new Bundle();
		search.putString("search", event.getSearch());
		search(search);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
		// A search still set from before the view was rebuilt shows in the search field again.
		if (search != null && !TextUtils.isEmpty(search.getString("search"))) {
			MenuItem searchItem = menu.findItem(R.id.action_search);
			searchItem.expandActionView();
			((SearchView) searchItem.getActionView()).setQuery(search.getString("search"), false);
		}
	}

	/**
	 * The filter action opens the filter dialog for getFilterable()'s filter id with the current
	 * filters; screens without a filter id handle it themselves.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_filter && getFilterable().getFilterId() != null) {
			Serializable filterList = (Serializable) getFilterable().getFilterList();
			Bundle b = new Bundle();
			if (filterList != null) {
				b.putSerializable("filterlist", filterList);
			}
			b.putSerializable("type", getTrackable().getTrackType());
			EventBus.getDefault().post(new RouterEvent(StringUtils.expand("filter?^1=^2", "filter", getFilterable().getFilterId()), this, b));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The filter dialog answers with the chosen filters as a map under "filterlist"; they become
	 * the filter list and the list reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("filterlist")) {
			Map<String, IFilter> filters = (Map<String, IFilter>) data.getSerializableExtra("filterlist");
			getFilterable().setFilterList(new ArrayList<IFilter>(filters.values()));
			restartLoader(search);
		}
	}

	protected abstract void search(Bundle search);

	protected abstract Filterable getFilterable();

	protected abstract void restartLoader(Bundle bundle);

	protected abstract Trackable getTrackable();
}
