/*
 * Start-screen module for nearby content. It has a header, a right action that posts the "map"
 * route, and a map layout inflated into the content area. It takes part in ordering through
 * IContainer, and its start does nothing.
 */
package de.brirevik.screens.start.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.brirevik.cebit.R;
import de.brirevik.container.IContainer;
import de.brirevik.router.RouterEvent;

public class NearByContainer extends ModulContainer implements IContainer {

	private int position;

	public NearByContainer(Context context) {
		super(context);
		init();
	}

	public NearByContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NearByContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs after the ModulContainer constructor, so container and toplineRightContainer are
	 * already bound.
	 */
	public void init() {
		setTopline(R.string.start_screen_nearby_header);
		setToplineRight(R.string.start_screen_nearby_button_show_map);
		// The whole right container is the click target, not just its text.
		toplineRightContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RouterEvent("map"));
			}
		});

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attach set to true, so the map layout is added straight into container.
		inflater.inflate(R.layout.customview_nearby_map, container, true);

	}

	@Override
	public void start() {

	}

	//region IContainer
	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int compareTo(IContainer another) {
		// Lower position sorts first.
		return this.position - another.getPosition();
	}

	@Override
	public int getPosition() {
		return position;
	}
	//endregion
}
