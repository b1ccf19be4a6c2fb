/*
 * Puts the StatisticView on the start screen as a tile. start refreshes it through updateView, and
 * tiles are sorted by their stored position.
 */
package de.brirevik.screens.start.container.statistic;

import android.content.Context;

import de.brirevik.container.IContainer;
import de.brirevik.screens.myfair.container.statistic.StatisticView;

/**
 * Start screen tile "statistic": the My Fair statistics, refreshed when the tile starts.
 */
public class StatisticContainer extends StatisticView implements IContainer {

	private int position;

	public StatisticContainer(Context context) {
		super(context);
	}

	@Override
	public void start() {
		// Refreshes the statistics each time the start screen starts this tile.
		updateView();
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int compareTo(IContainer another) {
		// Ascending by position: for example, a tile at 2 compared with one at 5 gives -3 and
		// sorts first.
		return position - another.getPosition();
	}
}
