package de.brirevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.model.Person;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.StringUtils;
import de.brirevik.util.ViewGroupUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Dynamic projection of persons, based on the given input
 */
public class ContactPersonListView extends LinearLayout implements Trackable {

	@InjectView(R.id.person_list_view)
	LinearLayout parentLayout;
	@InjectView(R.id.person_list_view_header)
	TextView headerView;
	/**
	 * Maps each inflated person row to its holder. It is emptied together with the layout whenever
	 * a new list is set.
	 */
	private Map<View, ContactPersonViewHolder> viewMap = new HashMap<View, ContactPersonListView.ContactPersonViewHolder>();

	/**
	 * Copied into each holder when its row is created, so it must be set before setContactDetail
	 * for those rows to get it.
	 */
	private TrackType trackType;

	/**
	 * View constructor. For example:
	 * <p/>
	 * new ContactPersonListView(context)
	 *
	 * @param context Your android application context
	 */
	public ContactPersonListView(final Context context) {
		super(context);
		init();
	}

	/**
	 * View constructor. For example:
	 * <p/>
	 * new ContactPersonListView(context, attributeSet)
	 *
	 * @param context      Your android application context
	 * @param attributeSet A set of attributes, such as styles
	 */
	public ContactPersonListView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}

	/**
	 * View constructor. For example:
	 * <p/>
	 * new ContactPersonListView(context, attributeSet, defStyle)
	 *
	 * @param context      Your android application context
	 * @param attributeSet A set of attributes, such as styles
	 * @param defStyle     The default style that controls this view
	 */
	public ContactPersonListView(final Context context, final AttributeSet attributeSet, final int defStyle) {
		super(context, attributeSet, defStyle);
		init();
	}

	/**
	 * Inflates into this view first, because injection looks up person_list_view and
	 * person_list_view_header among the inflated children and throws if either is absent.
	 */
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.custom_person_list_layout, this);
		ButterKnife.inject(this, this);
	}

	/**
	 * Sets the string as title
	 *
	 * @param headline the string you want to be displayed over the list
	 */
	public void setTitle(String headline) {
		headerView.setText(headline);
	}

	/**
	 * Sets the string resource as title.
	 *
	 * @param headlineId resource id
	 */
	public void setTitle(int headlineId) {
		// An unknown resource id makes getString throw Resources.NotFoundException.
		headerView.setText(getContext().getString(headlineId));
	}

	/**
	 * Sets the persons shown in the list, sorted by last name.
	 * Warning: it removes all views and adds the new ones. Expensive operation
	 *
	 * @param persons your persons you want to be displayed in the list
	 */
	public void setContactDetail(final Iterator<Person> persons) {

		// clean up the views and the map. Expensive operation but needed to adjust properly to a new entry list
		parentLayout.removeAllViews();
		viewMap.clear();

		// A null iterator or a zero count hides the whole view, header included. The old rows have
		// already been removed by then.
		if (persons != null) {
			int numberOfContacts = DAOHelper.instance(getContext()).getCount(persons);
			if (numberOfContacts > 0) {
				final LinkedList<Person> sortedContactList = new LinkedList<Person>();
				while (persons.hasNext()) sortedContactList.add(persons.next());

				// sort by last name, a missing last name compares as equal
				Collections.sort(sortedContactList, new Comparator<Person>() {
					@Override
					public int compare(final Person lhs, final Person rhs) {
						if (lhs.lastName != null && rhs.lastName != null) {
							return lhs.lastName.compareToIgnoreCase(rhs.lastName);
						}
						return 0;
					}
				});

				// add to the layout
				for (Person contactPerson : sortedContactList) {
					addContactView(contactPerson);
					// The map grows by one per row, so it equals the count only after the last
					// row. Every row except the last gets a separator below it; for three persons:
					// row, line, row, line, row.
					if (viewMap.size() != numberOfContacts) {
						addSeparator();
					}
				}

				setVisibility(VISIBLE);
			} else {
				setVisibility(GONE);
			}
		} else {
			setVisibility(GONE);
		}
	}

	private void addContactView(final Person contactPerson) {
		View view = inflate(getContext(), R.layout.item_contact_person, null);
		parentLayout.addView(view);

		ContactPersonViewHolder contactPersonViewHolder = new ContactPersonViewHolder(view);
		// The track type is read only at this moment, so a later setTrackType on the list does not
		// reach this holder.
		contactPersonViewHolder.setTrackType(trackType);
		contactPersonViewHolder.setContactInfo(contactPerson);

		viewMap.put(view, contactPersonViewHolder);
	}

	private void addSeparator() {
		MarginView lineView = new MarginView(getContext());
		lineView.setAttributeSet(R.color.silver_50, -1,
				(int) getContext().getResources().getDimension(R.dimen.line_margin));
		// Margins of 24 on every side of the separator line.
		lineView.setMargins(24, 24, 24, 24);
		parentLayout.addView(lineView);
	}

	/**
	 * Sets tracking type for contact persons added afterwards
	 *
	 * @param trackType {@link TrackType}
	 */
	@Override
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	@Override
	public TrackType getTrackType() {
		return trackType;
	}

	/**
	 * Binds one item_contact_person row to a Person and posts taps on its phone and email fields
	 * as router events on the event bus.
	 */
	public static class ContactPersonViewHolder implements Trackable {

		private TrackType trackType;

		@InjectView(R.id.exhibitor_detail_contact_person_name)
		TextView personName;
		@InjectView(R.id.exhibitor_detail_contact_person_telephone_number)
		TextView personPhone;
		@InjectView(R.id.exhibitor_detail_contact_email)
		TextView personEmail;
		@InjectView(R.id.exhibitor_detail_contact_telephone_text)
		TextView personPhoneText;

		public ContactPersonViewHolder(View customView) {
			ButterKnife.inject(this, customView);
		}

		public void setContactInfo(final Person contactPerson) {
			ViewGroupUtils.setNameToView(personName,
					StringUtils.formatString(contactPerson.firstName),
					StringUtils.formatString(contactPerson.lastName));

			ViewGroupUtils.setTagWithVisibility(personEmail,
					StringUtils.formatString(contactPerson.email), View.GONE);

			// The tag keeps the unformatted phone number, which the click handler sends, while the
			// text shows the formatted one. Each row is inflated fresh, so if no phone is shown
			// the tag stays null and a tap does nothing.
			if (ViewGroupUtils.setTextWithVisibility(personPhone, StringUtils.formatString(contactPerson.phone), View.GONE)) {
				personPhoneText.setVisibility(VISIBLE);
				personPhone.setTag(contactPerson.phone);
			} else {
				personPhoneText.setVisibility(View.GONE);
			}

			personPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Only a String tag triggers tracking and the "tel:" route. The number travels
					// under the bundle key "tel:".
					if (v.getTag() != null && v.getTag() instanceof String) {

						AnalyticsHelper.detailPhoneTrack(trackType);

						String phoneNumber = (String) v.getTag();
						final Bundle args = new Bundle();
						args.putString("tel:", phoneNumber);
						EventBus.getDefault().post(new RouterEvent("tel:", args));
					}
				}
			});

			personEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing, non-String or empty tag does nothing. Otherwise the address is
					// passed under Intent.EXTRA_EMAIL with the "mail:" route.
					if (v.getTag() != null && v.getTag() instanceof String) {
						final String mail = (String) v.getTag();
						if (!TextUtils.isEmpty(mail)) {
							AnalyticsHelper.detailMailTrack(trackType);

							Bundle arguments = new Bundle();
							arguments.putString(android.content.Intent.EXTRA_EMAIL, mail);
							EventBus.getDefault().post(new RouterEvent("mail:", arguments));
						}
					}
				}
			});
		}

		/**
		 * Sets tracking type for this contact person
		 *
		 * @param trackType {@link TrackType}
		 */
		@Override
		public void setTrackType(final TrackType trackType) {
			this.trackType = trackType;
		}

		@Override
		public TrackType getTrackType() {
			return trackType;
		}
	}
}
