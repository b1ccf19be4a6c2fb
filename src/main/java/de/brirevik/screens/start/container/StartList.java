/*
 * Vertical start screen whose modules come from configuration. A ContainerListLoader reads the
 * container list from Config off the main thread. onLoadFinished clears the view, puts a fresh
 * notification banner on top, and asks ContainerStatusMapper for one view per entry, adding each
 * at full width and calling its start. Venue state changes restart the loader through the parent
 * fragment, so setParentFragment must be called before those events can rebuild the list.
 */
package de.brirevik.screens.start.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.config.model.Container;
import de.brirevik.container.ContainerStatusMapper;
import de.brirevik.container.IContainer;
import de.brirevik.util.venuestate.events.LoginEvent;
import de.brirevik.util.venuestate.events.PlanningLevelEvent;
import de.brirevik.util.venuestate.events.VenuePhaseEvent;
import de.brirevik.util.venuestate.events.VenueStateEvent;

import java.util.List;

public class StartList extends LinearLayout implements LoaderManager.LoaderCallbacks<List<Container>> {

	private Context context;

	private Fragment parentFragment;

	/**
	 * Replaced on every rebuild; null until the first load finishes.
	 */
	private NotificationContainer notificationContainer;

	public StartList(Context context) {
		super(context);
		init(context);
	}

	public StartList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StartList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		this.context = context;
	}

	public Fragment getParentFragment() {
		return parentFragment;
	}

	public void setParentFragment(Fragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	//region Events
	public void onEvent(VenueStateEvent event) {
		// Other VenueStateEvent types are ignored.
		if (event instanceof LoginEvent || event instanceof PlanningLevelEvent || event instanceof VenuePhaseEvent) {
			// Without a parent fragment there is no loader manager to restart, so the event is
			// dropped.
			if(parentFragment != null) {
				// restartLoader rebuilds the list for the new state.
				parentFragment.getLoaderManager().restartLoader(R.id.loader_startlist, null, this);
			}
		}
	}
	//endregion

	//region LoaderCallbacks
	@Override
	public Loader<List<Container>> onCreateLoader(int i, Bundle bundle) {
		return new ContainerListLoader(getContext().getApplicationContext());
	}

	@Override
	public void onLoadFinished(Loader<List<Container>> containerListLoader, List<Container> containerList) {
		// Removing all views also drops the previous banner, which addNotificationBanner
		// recreates.
		removeAllViews();

		addNotificationBanner();

		ContainerStatusMapper containerStatusMapper = new ContainerStatusMapper(getContext());
		// Passes the context saved in init, not the application context the loader uses.
		List<IContainer> containerViews = containerStatusMapper.getContainerViews(containerList, context);
		// Views are added in the order the mapper returns, and each is started only after it is in
		// the hierarchy.
		for (IContainer containerView : containerViews) {
			((View)containerView).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
			        .WRAP_CONTENT));
			addView((View) containerView);
			// start lets each module begin its own loading; e.g. InfoContainer inits its loader
			// here.
			containerView.start();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Container>> containerListLoader) {

	}
	//endregion

	//region Notifications
	private void addNotificationBanner() {
		notificationContainer = new NotificationContainer(context);
		addView(notificationContainer);
		// The banner fills in asynchronously and stays hidden if none is pending.
		notificationContainer.show();
	}

	/**
	 * Does nothing before the first load has created the banner.
	 */
	public void showNotification() {
		if(notificationContainer != null){
			notificationContainer.show();
		}
	}
	//endregion

	public static class ContainerListLoader extends AsyncTaskLoader<List<Container>> {

		public static final int ID = 6;

		private List<Container> containers;

		public ContainerListLoader(Context context) {
			super(context);
		}

		@Override
		public List<Container> loadInBackground() {
			List<Container> containerList = Config.instance(getContext()).getStartScreenContainerList();
			return containerList;
		}

		@Override
		protected void onStartLoading() {
			if (containers == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			// Stopping cancels a load still in progress.
			cancelLoad();
		}

	}

}
