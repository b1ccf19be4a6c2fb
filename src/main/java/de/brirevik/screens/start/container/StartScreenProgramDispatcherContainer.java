/*
 * Start-screen module that shows a ProgramDispatcher under a program header, with a right action
 * that posts the "dispatcher" route. The dispatcher view is created once in init and placed as the
 * module's content. start hands it to the hosting activity as the callbacks of its own loader.
 * Position drives ordering through IContainer.
 */
package de.brirevik.screens.start.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.container.IContainer;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.dispatcher.container.ProgramDispatcher;

public class StartScreenProgramDispatcherContainer extends ModulContainer implements IContainer {

	private int position;

	private ProgramDispatcher programDispatcher;

	public StartScreenProgramDispatcherContainer(Context context) {
		super(context);
		init();
	}

	public StartScreenProgramDispatcherContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StartScreenProgramDispatcherContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setTopline(R.string.start_screen_program_header);

		setToplineRight(R.string.start_screen_program_button_show_program);
		toplineRightContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RouterEvent("dispatcher"));
			}
		});

		programDispatcher = new ProgramDispatcher(getContext(), 1);
		// setContent clears the content area first, so the dispatcher is its only child.
		setContent(programDispatcher);
	}

	/**
	 * Casts without a check, so the hosting context must implement IActivity; InfoContainer
	 * instead skips loading when it does not.
	 */
	@Override
	public void start() {
		((IActivity)getContext()).initLoader(R.id.loader_program_dispatcher_start_screen, null, programDispatcher, false);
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
