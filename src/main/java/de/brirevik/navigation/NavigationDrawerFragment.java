/*
 * Shows a NavigationList inside a DrawerLayout and connects it to the toolbar through an
 * ActionBarDrawerToggle. The list is created in onCreateView and filled by a loader that
 * onActivityCreated starts through the activity. The activity must call setUp before an item is
 * tapped or a menu item is chosen, because drawerLayout, fragmentContainerView and drawerToggle
 * stay null until then. The EventBus subscription lasts from onCreate to onDestroy.
 */
package de.brirevik.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;

/**
 * Drawer with the navigation list from config "navigation". A tapped item closes the drawer, and a
 * posted NavigationEvent moves the highlight.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationList.NavigationListCallbacks {

	private NavigationList navigationList;
	private DrawerLayout drawerLayout;
	private View fragmentContainerView;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the subscription outlives any
		// single view of the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		navigationList = new NavigationList(getActivity());
		navigationList.setBackgroundResource(R.color.white);
		// Taps on list items come back through these callbacks to onNavigationItemSelected.
		navigationList.adapter.setCallbacks(this);
		return navigationList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The loader is started only once the activity exists, and navigationList, which
		// onCreateView has already built, is handed to it.
		super.onActivityCreated(savedInstanceState);
		// The home button reaches the drawer toggle through onOptionsItemSelected.
		setHasOptionsMenu(true);
		((IActivity) getActivity()).initLoader(NavigationList.NavigationListLoader.ID, null, navigationList, false);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * fragmentId is the id of this fragment's view inside drawerLayout.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		// Looked up in the activity rather than in this fragment's view, because closeDrawer needs
		// the drawer child of drawerLayout.
		this.fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		// As a drawer listener, the toggle updates its icon while the drawer opens and closes.
		drawerLayout.addDrawerListener(drawerToggle);
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return drawerToggle;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home item and opens or closes the drawer, and any other item
		// falls through to the default handling.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onNavigationItemSelected(int position) {
		drawerLayout.closeDrawer(fragmentContainerView);
	}

	public void onEvent(NavigationEvent event) {
		// The event's itemID selects which list entry is highlighted.
		navigationList.setHighlight(event.itemID);
	}
}
