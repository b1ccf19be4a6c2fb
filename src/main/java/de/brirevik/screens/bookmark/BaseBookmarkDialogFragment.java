/*
 * Base for frameless bookmark dialogs. The subclass sets layoutId before the view is created.
 * onCreateView inflates that layout, binds the toolbar and wires its controls. The "X" navigation
 * button cancels by reporting RESULT_CANCELED to the target fragment and dismissing. A toolbar
 * menu click is handled by the subclass's applyChanges.
 */
package de.brirevik.screens.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.ui.BaseToolbar;
import de.brirevik.util.DrawableIcon;

public abstract class BaseBookmarkDialogFragment extends DialogFragment
{
	protected long targetObjectId;

	/**
	 * Must hold a layout containing R.id.toolbar before onCreateView runs; inflation and injection
	 * both depend on it.
	 */
	protected int layoutId;

	/**
	 * Stays null until onCreateView copies in the fragment arguments.
	 */
	protected Bundle arguments;

	@InjectView(R.id.toolbar)
	BaseToolbar toolbar;

	protected int actionCallerType = 3;

	public void setActionCallerType(int actionCallerType)
	{
		this.actionCallerType = actionCallerType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The style must be set here, before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dmag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(layoutId, container, false);
		// Injection must come before any toolbar call, because toolbar stays null until then.
		ButterKnife.inject(this, view);

		DrawableIcon navigationIcon = addNavigationIcon();
		toolbar.setNavigationIcon(navigationIcon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
			}
		});

		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// The returned value tells the Toolbar whether the click was handled.
				return applyChanges();
			}
		});

		arguments = getArguments();
		return view;
	}

	// Builds the white "X" close icon shown as toolbar navigation
	private DrawableIcon addNavigationIcon()
	{
		DrawableIcon navigationIcon = new DrawableIcon(getActivity());
		navigationIcon.setTextColor(getResources().getColor(R.color.white));
		navigationIcon.setText("X");
		navigationIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.pxFromDp(7, getActivity()));
		return navigationIcon;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	protected void cancel()
	{
		// Requires a target fragment set through setTargetFragment; the target is notified before
		// the dialog closes.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
		dismiss();
	}

	/**
	 * Applies the edits; returns true when the menu click is consumed.
	 */
	protected abstract boolean applyChanges();

}
