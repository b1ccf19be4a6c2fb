package de.brirevik.container;

import android.content.Context;

import de.brirevik.config.Settings;
import de.brirevik.config.model.Container;
import de.brirevik.data.model.Session;
import de.brirevik.data.util.Logs;
import de.brirevik.screens.start.container.InfoContainer;
import de.brirevik.screens.start.container.NearByContainer;
import de.brirevik.screens.start.container.StartScreenProgramDispatcherContainer;
import de.brirevik.screens.start.container.coming_next.ComingNextContainer;
import de.brirevik.screens.start.container.next_events.NextEventsContainer;
import de.brirevik.screens.start.container.statistic.StatisticContainer;
import de.brirevik.util.venuestate.VenueStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContainerStatusMapper
{
	public static final String TAG = "ContainerStatusMapper";

	private final Session session;
	private final Settings settings;


	public ContainerStatusMapper(Context context)
	{
		this.session = Session.instance(context);
		this.settings = Settings.instance();
	}

	/**
	 * Filters a List<Container> passed by parameter with the filter rules of isVisible() and creates the views
	 * of the visible containers, sorted by their position for the current venue phase.
	 *
	 * @param containerList
	 *            List<Container>
	 * @param activityContext
	 * @return the sorted list of container views, empty if containerList is null
	 */
	public List<IContainer> getContainerViews(List<Container> containerList, Context activityContext)
	{
        // The phase ordinal indexes orderByTime. With [3, 1, 2] and ordinal 1, the container gets
        // position 1.
        VenueStateManager.VenuePhase venueStatus = VenueStateManager.instance(activityContext).getVenuePhase();
		List<IContainer> containers = new ArrayList<IContainer>();
		if (containerList == null) {
			Logs.e(ContainerStatusMapper.TAG, "containerlist is null");
        }
		else {
			// Views are added in config order, and the stable sort below keeps that order among
			// equal positions.
			for (Container item : containerList) {
				if (isVisible(item, activityContext)) {
					// Names without a matching view yield null and are skipped.
					IContainer container = getContainerView(item.name, activityContext);
					if (container != null) {
						// A missing or shorter orderByTime leaves the view's initial position
						// untouched.
						if (container instanceof IContainer  &&  item.orderByTime != null  &&  item.orderByTime.size() > venueStatus.ordinal()) {
							Integer position = item.orderByTime.get(venueStatus.ordinal());
							container.setPosition(position);
						}
						containers.add(container);
					}
				}
			}

			// sort by position
			Collections.sort(containers);
		}
		return containers;
	}

	/**
	 * Filters a List<Container> passed by parameter with the filter rules of isVisible() and returns the name of the first visible container;
	 *
	 * @param containerList List<Container>
	 * @param activityContext
	 * @return the name of the first visible container, or null if none is visible
	 */
	public String getVisibleContainer(List<Container> containerList, Context activityContext)
	{
		String id = null;
		// Config order decides which visible container wins.
		for (Container item : containerList) {
			if (isVisible(item, activityContext)) {
				id = item.name;
				break;
			}
		}
		return id;
	}

	/**
	 * Returns an IContainer for a given container name. Returns null if there is no valid container for the name.
	 *
	 * @param containerName - the name of the container
	 * @param activityContext - a reference to the activity
	 * @return IContainer
	 */
	private IContainer getContainerView(String containerName, Context activityContext)
	{
		// Names are matched exactly and case-sensitively.
		if (containerName.equals("highlights"))
		{
            return new HighlightPager(activityContext);
		}
		else if(containerName.equals("program_dispatcher"))
		{
			return new StartScreenProgramDispatcherContainer(activityContext);
		}
		else if(containerName.equals("coming_next"))
		{
			return new ComingNextContainer(activityContext);
		}
		else if(containerName.equals("nearby"))
		{
			return new NearByContainer(activityContext);
		}
        else if(containerName.equals("next_events"))
        {
            return new NextEventsContainer(activityContext);
        }
        else if(containerName.equals("info"))
        {
            return new InfoContainer(activityContext);
        }
        else if(containerName.equals("statistic"))
        {
            return new StatisticContainer(activityContext);
        }
		else
		{
			return null;
		}
	}

	/**
	 * Checks whether all of the locally stored filter fields apply to the given parameter container.
	 *
	 * @param container
	 *            - Container
	 * @return true if all filter values of container are satisfied by the locally stored information
	 */
	public boolean isVisible(Container container, Context activityContext)
	{
		// Every filter must pass. Evaluation stops at the first failing one, so later state
		// lookups are skipped.
		return (checkTimeFilter(container, activityContext) &&
                checkLoginStatus(container, activityContext) &&
                checkPlanningLevel(container, activityContext) &&
                checkLocation(container, activityContext) &&
                checkConnectivity(container, activityContext) &&
                checkTicketStatus(container, activityContext) &&
				checkInitialStart(container, activityContext));
	}

	private boolean checkTimeFilter(Container container, Context activityContext)
	{
		// List filters: an empty list means no restriction; otherwise one entry must match the
		// current state, ignoring case.
		if (container.time != null && !container.time.isEmpty())
        {
		    for (String s : container.time)
            {
                if (Container.compare(s, VenueStateManager.instance(activityContext).getVenuePhase().toString()))
                {
                    return true;
                }
            }
		    return false;
		}
        return true;
	}

    private boolean checkLoginStatus(Container container, Context activityContext)
    {
        // Boolean filters: null means no restriction; otherwise the flag must equal the current
        // state.
        if (container.userLoggedIn == null) {
            return true;
        }
        else {
            return container.userLoggedIn.equals(VenueStateManager.instance(activityContext).isLoggedIn());
        }
    }

    private boolean checkPlanningLevel(Container container, Context activityContext)
    {
        if (container.planning != null && !container.planning.isEmpty())
        {
            for (String s : container.planning)
            {
                if (Container.compare(s, VenueStateManager.instance(activityContext).getPlanningLevel().toString()))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean checkLocation(Container container, Context activityContext)
    {
        if (container.location != null && !container.location.isEmpty())
        {
            for (String s : container.location)
            {
                if (Container.compare(s, VenueStateManager.instance(activityContext).getVenueRelativeLocation().toString()))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean checkConnectivity(Container container, Context activityContext)
    {
        if (container.connectivity != null && !container.connectivity.isEmpty())
        {
            for (String s : container.connectivity)
            {
                if (Container.compare(s, VenueStateManager.instance(activityContext).getConnectivityStatus().toString()))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean checkTicketStatus(Container container, Context activityContext)
    {
        if (container.ticketStatus == null) {
            return true;
        }
        else {
            return container.ticketStatus.equals(VenueStateManager.instance(activityContext).getTicketStatus());
        }
    }

    private boolean checkInitialStart(Container container, Context activityContext)
    {
        if (container.appStartCount == null) {
            return true;
        }
        else {
            return container.appStartCount.equals(VenueStateManager.instance(activityContext).isFirstAppStart());
        }
    }
}
