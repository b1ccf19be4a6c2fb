/*
 * Lists products with search and filtering by overriding hooks of BaseSearchListFragment. The
 * injected ProductList answers search, getFilterable and getTrackable, and it is the callbacks for
 * loader_product_list on the activity's loader manager. That loader is restarted when the activity
 * is created, on each search with the search bundle, and with null arguments when the filter
 * screen returns a selection. The filter menu action posts a router event rather than opening a
 * screen directly.
 */
package de.brirevik.screens.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.product.container.ProductList;
import de.brirevik.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class ProductListFragment extends BaseSearchListFragment {

	// product list
	@InjectView(R.id.productList) ProductList productList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// inflate view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflateLayout(inflater, container, R.layout.fragment_product_list);
		return root;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The search field belongs to the base class; this override ignores it and reloads with
		// the fragment's own arguments.
		restartLoader(search);

		// set content
		((IActivity) getActivity()).getToolbar().setTitle(R.string.list_view_section_header_products);
	}

	@Override
	protected void search(Bundle args) {
		// Because the activity's loader manager is used, restarting this id replaces any earlier
		// query for loader_product_list in that activity.
		getActivity().getSupportLoaderManager().restartLoader(R.id.loader_product_list, args, productList);
	}

	@Override
	protected Filterable getFilterable() {
		return productList;
	}
	
	// restart loader
	
	@Override
	protected void restartLoader(Bundle bundle) {
		// The bundle parameter is not used; the list always reloads with getArguments().
		getActivity().getSupportLoaderManager().restartLoader(R.id.loader_product_list, getArguments(), productList);
	}
	
	@Override
	protected Trackable getTrackable() {
		return productList;
	}
	
	// actions done by overlay windows
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The filter screen returns a map of selected filters; only its values are kept, copied
		// into a new list.
		if (data != null && data.hasExtra("filterlist")) {
			@SuppressWarnings("unchecked")
			Map<String, IFilter> selFilter = (Map<String, IFilter>) data.getSerializableExtra("filterlist");
			productList.setFilterList(new ArrayList<IFilter>(selFilter.values()));
			// Null arguments mean the reload depends on the filter list set on productList just
			// above, not on a bundle.
			getActivity().getSupportLoaderManager().restartLoader(R.id.loader_product_list, null, productList);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_filter) {
			// The route is built from a template with two placeholders and posted on the default
			// EventBus.
			EventBus.getDefault().post(new RouterEvent(StringUtils.expand("filter?^1=^2", "filter", "filter_product")));
		}

		// The superclass still gets every item, including the filter action.
		return super.onOptionsItemSelected(item);
	}
}
