/*
 * Dialog screen for editing the reminder alert of a bookmarked exhibitor or talk. onCreateView
 * wires the views and starts a loader that fetches the object and its bookmark. onLoadFinished
 * then fills the date, time, reminder option and active switch, either from a saved bundle or from
 * computed defaults. The user edits those values through the pickers, the option list and the
 * switch. applyChanges stores them through BookmarkHelper and reports RESULT_OK to the target
 * fragment, while cancel reports RESULT_CANCELED. isDirty compares the current values with the
 * recorded defaults to decide whether leaving needs a confirmation prompt.
 */
package de.brirevik.screens.bookmark;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.BookmarkHelper;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.Event;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.ui.BaseToolbar;
import de.brirevik.ui.DmagAlertDialog;
import de.brirevik.ui.OptionsView;
import de.brirevik.util.DrawableIcon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BookmarkAlertDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<BookmarkableDomainObject> {

	@InjectView(R.id.toolbar)
	BaseToolbar toolbar;
	
	@InjectView(R.id.alert_content)
	View contentView;

	@InjectView(R.id.alert_time_button)
	Button alertTimeButton; // opens a time picker and shows the picked time
	@InjectView(R.id.alert_date_button)
	Button alertDateButton; // opens a date picker and shows the picked date
	@InjectView(R.id.alert_active_switch)
	RelativeLayout alertActiveSwitchLayout;
	@InjectView(R.id.item_switch_title)
	TextView switchTitle;
	@InjectView(R.id.alert_reminder_section_header)
	LinearLayout reminderSectionHeader;
	@InjectView(R.id.item_header_headline)
	TextView itemHeaderHeadline;
	@InjectView(R.id.alert_reminder_list)
	LinearLayout alertReminderList;
	@InjectView(R.id.item_switch_switch)
	SwitchCompat activeSwitch;
	@InjectView(R.id.alert_headline)
	RelativeLayout alertHeadlineLayout;
	@InjectView(R.id.headline)
	TextView alertHeadline;
	
	protected java.text.DateFormat dateFormat;
	protected java.text.DateFormat timeFormat;
	/**
	 * Working copy of the alert time; null until onLoadFinished runs, and edited in place by the
	 * pickers.
	 */
	protected Calendar alertDate;

	/**
	 * View id of the checked reminder option, used as the key into offsetForReminder.
	 */
	protected int selectedReminder;
	protected Map<Integer, Long> offsetForReminder = new HashMap<>();
	protected Map<Long, Integer> reminderForOffset = new HashMap<>();

	protected BookmarkableDomainObject domainObject;
	/**
	 * Forwarded unchanged to BookmarkHelper.setAlert; 3 unless the arguments carry a "type" entry.
	 */
	private int actionCallerType = 3;

	/**
	 * Bundle held until onLoadFinished can restore from it, because the views are only filled once
	 * the loader delivers.
	 */
	private Bundle savedInstanceState;
	
	static final String STATE_ALERT_DATE = "alertDate";
    static final String STATE_REMINDER = "reminder";
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written before a load has set alertDate, so a bundle without STATE_ALERT_DATE
		// means there is nothing to restore.
		if (alertDate != null) {
			// Save the currently selected alert date and reminder
			outState.putLong(STATE_ALERT_DATE, alertDate.getTimeInMillis());
			outState.putInt(STATE_REMINDER, selectedReminder);
			// Keeps the bundle so a later onLoadFinished restores these values instead of
			// recomputing the defaults.
			savedInstanceState = outState;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a bundle written by onSaveInstanceState with an alert date is kept.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ALERT_DATE)) {
			this.savedInstanceState = savedInstanceState;
		}
		setStyle(STYLE_NO_FRAME, R.style.Theme_Dmag);
		dateFormat = new SimpleDateFormat(getActivity().getString(R.string.alert_date_format));
		timeFormat = new SimpleDateFormat(getActivity().getString(R.string.alert_time_format));

		// Reminder option view ids mapped to offsets in milliseconds; for example, the 15-minute
		// option maps to 900000.
		offsetForReminder.put(R.id.alert_reminder_event_begin, TimeUnit.MINUTES.toMillis(0));
		offsetForReminder.put(R.id.alert_reminder_5_minutes_before, TimeUnit.MINUTES.toMillis(5));
		offsetForReminder.put(R.id.alert_reminder_15_minutes_before, TimeUnit.MINUTES.toMillis(15));
		offsetForReminder.put(R.id.alert_reminder_30_minutes_before, TimeUnit.MINUTES.toMillis(30));
		offsetForReminder.put(R.id.alert_reminder_1_hour_before, TimeUnit.MINUTES.toMillis(60));

		
		// Inverse map from a stored offset back to its option id. All five offsets differ, so no
		// entry overwrites another.
		for (Map.Entry<Integer, Long> entry : offsetForReminder.entrySet()) {
			reminderForOffset.put(entry.getValue(), entry.getKey());
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the dialog fragment attaches the returned view itself.
		View root = inflater.inflate(R.layout.fragment_alert, container, false);

		ButterKnife.inject(this, root);


		DrawableIcon icon = addNavigationIcon();
		toolbar.setNavigationIcon(icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With unsaved edits a confirmation appears, where the negative button discards
				// through cancel and the positive one saves through applyChanges. Without edits
				// the dialog closes at once with RESULT_CANCELED.
				if (isDirty()) {
					DmagAlertDialog alertDialog = new DmagAlertDialog(getActivity()).setMessageText(getResources().getString(R.string.bookmark_note_dialog_back_message))
							.setNegativeButtonText(getResources().getString(R.string.bookmark_note_dialog_back_negative_button))
							.setPositiveButtonText(getResources().getString(R.string.bookmark_note_dialog_back_positive_button))
							.setNegativeButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									cancel();
								}
							}).setPositiveButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									applyChanges();
								}
							});

					alertDialog.show();
				} else {
					cancel();
				}
			}
		});
		
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Any menu item saves, and the returned true marks the click as handled.
				return applyChanges();
			}
		});
		
		toolbar.inflateMenu(R.menu.bookmark_dialog);
		toolbar.setTitle(getString(R.string.alert_title));
				
		switchTitle.setText(getActivity().getString(R.string.alert_active));
		itemHeaderHeadline.setText(getActivity().getString(R.string.alert_reminder_title));

		// The inputs stay disabled and the options hidden until the loaded state sets the switch.
		alertDateButton.setEnabled(false);
		alertTimeButton.setEnabled(false);
		alertReminderList.setVisibility(View.GONE);

		alertDateButton.setOnClickListener(onDateChanged);
		alertTimeButton.setOnClickListener(onTimeChanged);

		activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch can change before the load delivers, and setCheckedState reads
				// domainObject's bookmark type.
				if (domainObject != null) {
					setCheckedState();
				}
			}
		});

		// Makes the OptionsView children behave as a single-choice group. A click unchecks the
		// previous selection, records the clicked id and checks it, whatever the checked argument
		// says.
		for (int i = 0; i < alertReminderList.getChildCount(); i++) {
			View v = alertReminderList.getChildAt(i);
			if (v instanceof OptionsView) {
				((OptionsView) v).setCallback(new OptionsView.Callback() {

					@Override
					public void onClick(boolean checked) {
						((OptionsView) alertReminderList.findViewById(selectedReminder)).setChecked(false);
						selectedReminder = v.getId();
						((OptionsView) alertReminderList.findViewById(selectedReminder)).setChecked(true);
					}
				});
			}
		}
		
        // Fallback option (offset 0) for onLoadFinished when a stored offset matches none of the
        // options. It must be set before the loader delivers.
        defaultReminder = R.id.alert_reminder_event_begin;
		Bundle arguments = getArguments();

		// check if its a bookmarked company or a bookmarked talk
		if (arguments.containsKey("com.prisaza.dm.dmvenue.domain.Exhibitor")) {
			if (arguments.getLong("com.prisaza.dm.dmvenue.domain.Exhibitor") != 0L) {
				getLoaderManager().initLoader(R.id.loader_bookmark_dialog, arguments, this);
			}
		} else if (arguments.containsKey("com.prisaza.dm.dmvenue.domain.Talk")) {
			if (arguments.getLong("com.prisaza.dm.dmvenue.domain.Talk") != 0L) {
				getLoaderManager().initLoader(R.id.loader_bookmark_dialog, arguments, this);
			}
		}

		if (arguments != null && arguments.containsKey("type")) {
			setActionCallerType(arguments.getInt("type"));
		}
		
		return root;
	}

	/**
	 * Shows the reminder options only while the alert is active. For talks the date and time
	 * buttons stay disabled even when active, so a talk's date and time cannot be edited here.
	 */
	private void setCheckedState() {
		if (activeSwitch.isChecked()) {
			alertReminderList.setVisibility(View.VISIBLE);
			if (!domainObject.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Talk")) {
				alertDateButton.setEnabled(true);
				alertTimeButton.setEnabled(true);
			}
			
		} else {
			alertDateButton.setEnabled(false);
			alertTimeButton.setEnabled(false);
			alertReminderList.setVisibility(View.GONE);
		}
	}

	private DrawableIcon addNavigationIcon() {
		DrawableIcon icon = new DrawableIcon(getActivity());
		icon.setTextColor(getResources().getColor(R.color.white));
		icon.setText("X");
		icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.pxFromDp(7, getActivity()));
		return icon;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered in onResume because getDialog returns the dialog only once it exists. Acting
		// on the non-DOWN event gives one prompt per press.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					if (isDirty()) {
						DmagAlertDialog alertDialog = new DmagAlertDialog(getActivity()).setMessageText(getResources().getString(R.string.bookmark_note_dialog_back_message)).setNegativeButtonText(getResources().getString(R.string.bookmark_note_dialog_back_negative_button))
								.setPositiveButtonText(getResources().getString(R.string.bookmark_note_dialog_back_positive_button)).setNegativeButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										cancel();
									}
								}).setPositiveButtonClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										applyChanges();
									}
								});
						alertDialog.show();
						handled = true;
					}
				}
				// Returns false when nothing changed, so the dialog's own back handling closes it
				// without calling cancel and without a result to the target fragment.
				return handled;
			}
		});

	}

	@Override
	public Loader<BookmarkableDomainObject> onCreateLoader(final int id, final Bundle bundle) {
		return new BaseAsyncTaskLoader<BookmarkableDomainObject>(getActivity()) {

			@Override
			public BookmarkableDomainObject loadInBackground() {
				BookmarkableDomainObject object = null;
				
				// Loads the exhibitor or the event by its id, then initBookmark attaches the
				// bookmark data that onLoadFinished reads through getBookmark. It returns null if
				// neither id is nonzero.
				if (bundle.getLong("com.prisaza.dm.dmvenue.domain.Exhibitor") != 0L) {
					object = ExhibitorDAO.instance(getContext()).getExhibitor(bundle.getLong("com.prisaza.dm.dmvenue.domain.Exhibitor"));
					BookmarkDAO.instance(getContext()).initBookmark(object);
				} else if (bundle.getLong("com.prisaza.dm.dmvenue.domain.Talk") != 0L) {
					object = EventDAO.instance(getContext()).getEvent(bundle.getLong("com.prisaza.dm.dmvenue.domain.Talk"));
					BookmarkDAO.instance(getContext()).initBookmark(object);
				} 

				return object;
			}
		};
	}

	@Override
	public void onLoaderReset(Loader<BookmarkableDomainObject> loader) {
		// nothing to do
	}

	/**
	 * Values computed on the fresh path of onLoadFinished. isDirty compares against them, and the
	 * restore path leaves them unchanged.
	 */
	private Calendar defaultAlertDate;
	private int defaultReminder;
	private boolean defaultIsActive;

	@Override
	public void onLoadFinished(Loader<BookmarkableDomainObject> loader, BookmarkableDomainObject bookmarkableDomainObject) {
		
		domainObject = bookmarkableDomainObject;
		
		// The restore path takes the date and reminder from the bundle, then drops the bundle so
		// that a later delivery recomputes them. It does not set the switch.
		if (savedInstanceState != null) {
			alertDate = Calendar.getInstance();
			alertDate.setTimeInMillis(savedInstanceState.getLong(STATE_ALERT_DATE));
			selectedReminder = savedInstanceState.getInt(STATE_REMINDER);
			savedInstanceState = null;
			
		} else {
			defaultAlertDate = Calendar.getInstance();
			// An existing alarm supplies the time, the reminder option via its stored offset, and
			// the active flag.
			if (bookmarkableDomainObject.getBookmark() != null && bookmarkableDomainObject.getBookmark().alarm != null) {
	            defaultAlertDate.setTime(bookmarkableDomainObject.getBookmark().alarm);
	            // A stored offset that is not one of the five offsets above keeps the preset option.
	            Integer storedReminder = reminderForOffset.get(bookmarkableDomainObject.getBookmark().getReminderOffset());
	            defaultReminder = storedReminder != null ? storedReminder : defaultReminder;
	            defaultIsActive = bookmarkableDomainObject.getBookmark().isReminderActive();
			}
			else {
	            // A new talk alert starts at the event's start date.
	            if (bookmarkableDomainObject.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Talk")) {
	                defaultAlertDate.setTime(((Event) bookmarkableDomainObject).startDate);
	            }
	            else {
	            	// A new exhibitor alert uses the later of now and the venue start, at the
	            	// current hour plus one with minute 0. For example, at 14:20 before the venue
	            	// opens it becomes the venue start day at 15:00. At 23:xx the hour 24 rolls
	            	// over to 00:00 of the next day under Calendar's default lenient mode.
	            	Calendar venueStart = Calendar.getInstance();
	            	venueStart.setTime(Config.instance(getActivity()).getSettings().venuePeriod.start);
	            	
	                Calendar currentDate = Calendar.getInstance();
	                if (currentDate.before(venueStart)) {
	                	defaultAlertDate.setTime(venueStart.getTime());
	                } else {
	                	defaultAlertDate.setTime(currentDate.getTime());
	                }
	                defaultAlertDate.set(Calendar.HOUR_OF_DAY, currentDate.get(Calendar.HOUR_OF_DAY) + 1);
	                defaultAlertDate.set(Calendar.MINUTE, 0);
	            }
	            // A newly created alert starts switched on.
	            defaultIsActive = true;
			}
			
			// Fires the switch listener, which now passes its domainObject check and runs
			// setCheckedState.
			activeSwitch.setChecked(defaultIsActive);
			// Cloned so that picker edits to alertDate leave defaultAlertDate intact for isDirty.
			alertDate = (Calendar) defaultAlertDate.clone();
			selectedReminder = defaultReminder;
		}
		
		alertDateButton.setText(dateFormat.format(alertDate.getTime()));
		alertTimeButton.setText(timeFormat.format(alertDate.getTime()));

		String name = "";
		if (bookmarkableDomainObject.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Exhibitor")) {
			name = ((Exhibitor) bookmarkableDomainObject).shortName;
		}
		else if (bookmarkableDomainObject.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Talk")) {
			name = ((Event) bookmarkableDomainObject).name;
		}
		// expandTemplate puts the name into the ^1 placeholder of the header string. Types other
		// than exhibitor and talk get an empty name.
		alertHeadline.setText(TextUtils.expandTemplate(getResources().getString(R.string.alert_header), name));
		((OptionsView) alertReminderList.findViewById(selectedReminder)).setChecked(true);
		
		// Run here as well because the restore path never calls setChecked, so the listener would
		// not update the views.
		setCheckedState();
	}

	
	private boolean isDirty() {
		// Calendar.equals compares the instant and the calendar settings, so picking a different
		// time and then the original one again reads as clean.
		return (!alertDate.equals(defaultAlertDate) || activeSwitch.isChecked() != defaultIsActive || selectedReminder != defaultReminder);
	}

	protected View.OnClickListener onTimeChanged = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker opens at the current alert time, in 24-hour mode when the system setting
			// says so. Seconds and milliseconds of alertDate remain as they were.
			int hour = alertDate.get(Calendar.HOUR_OF_DAY);
			int minute = alertDate.get(Calendar.MINUTE);
			boolean is24HourMode = DateFormat.is24HourFormat(getActivity());
			TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					alertDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
					alertDate.set(Calendar.MINUTE, minute);
					alertTimeButton.setText(timeFormat.format(alertDate.getTime()));

				}
			}, hour, minute, is24HourMode);
			tpd.show();
		}
	};

	protected View.OnClickListener onDateChanged = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int year = alertDate.get(Calendar.YEAR);
			int month = alertDate.get(Calendar.MONTH);
			int day = alertDate.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Only year, month and day change, so the time of day is kept. The month is
					// zero-based, as both the picker and Calendar use it.
					alertDate.set(year, monthOfYear, dayOfMonth);
					alertDateButton.setText(dateFormat.format(alertDate.getTime()));

				}
			}, year, month, day);
			dpd.show();
		}
	};


	public void setActionCallerType(int actionType) {
		this.actionCallerType = actionType;
	}
	
	protected boolean applyChanges() {
		// The offset is the milliseconds of the selected option; a selectedReminder id not in the
		// map would yield null here.
		BookmarkHelper.setAlert(actionCallerType, getActivity(), domainObject, alertDate.getTime(), offsetForReminder.get(selectedReminder), activeSwitch.isChecked());
		
		NotificationUtils.triggerReminderUpdate(getActivity());

		Intent intent = new Intent();
		intent.putExtra("alert_dialog", "alert_dialog");
		// Requires that the caller set a target fragment; the extra lets it tell this result
		// apart.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		dismiss();
		return true;
	}
	
	protected void cancel() {
        // Reports the cancellation with no data, leaving the stored bookmark untouched.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        dismiss();
	}

}
