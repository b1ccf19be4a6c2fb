/*
 * Builds and fills the detail screen for a single event. init stacks the title, the function bar,
 * the properties area, the block-event link and four labeled containers, each container preceded
 * by a divider view. onFinishInflate binds view holders to the inflated layouts, and
 * setEventDetail writes an Event into them. Data arrives through the LoaderCallbacks: the loader
 * reads the event on a background thread, plus its booth when the event has a geoID, and
 * onLoadFinished renders the event and places a map bubble. Clicks leave the view either as
 * RouterEvent posts on the default EventBus or as started Android intents for sharing and calendar
 * entries.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.BookmarkHelper;
import de.greenrobot.event.EventBus;
import de.brirevik.BaseDetail;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.Event;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.map.MapWrapper;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.exhibitor.container.ContactContainer;
import de.brirevik.screens.exhibitor.container.ContactPersonContainer;
import de.brirevik.ui.BubbleView;
import de.brirevik.ui.DateTextView;
import de.brirevik.ui.DetailFunctionView;
import de.brirevik.ui.ExpandableTextView;
import de.brirevik.ui.HtmlTextView;
import de.brirevik.ui.LabeledContainer;
import de.brirevik.ui.LabeledTextView;
import de.brirevik.ui.SingleLinkView;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.ui.actionsheet.ActionSheet;
import de.brirevik.ui.actionsheet.ActionSheetFactory;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.StringUtils;
import de.brirevik.util.TextIcon;

import java.util.ArrayList;
import java.util.List;

public class EventDetail extends BaseDetail implements LoaderManager.LoaderCallbacks<Object> {

	/**
	 * Inflated title layout; init creates it, and onFinishInflate binds detailTitleViewHolder to
	 * this same instance.
	 */
	private View detailTitleView;
	private DetailTitleViewHolder detailTitleViewHolder;

	private View detailPropertiesView;
	private DetailPropertiesViewHolder detailPropertiesViewHolder;

	private DetailFunctionView detailFunctionView;
	private DetailFunctionView.DetailFunctionViewHolder detailFunctionViewHolder;

	/**
	 * Created and placed by init; setEventDetail never fills these containers.
	 */
	public SpeakerGallery speakerGallery;

	public PresenterContainer presenterContainer;
	public ContactPersonContainer contactPerson;
	public ContactContainer contact;

	/**
	 * Holds a SingleLinkView as child 0, which setEventDetail fetches by that index and casts.
	 */
	private LabeledContainer blockEvent;

	public EventDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EventDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventDetail(Context context) {
		super(context);
	}

	@Override
	public void init() {
		// addView appends, so any children the superclass adds come before the sections below, and
		// the call order here fixes the order of the sections.
		super.init();
		Context context = getContext();

		// Title View
		// ----------------------------------------------------------------------
		detailTitleView = inflate(context, R.layout.custom_event_detail_title_layout, null);
		addView(detailTitleView);

		// FunctionView
		// ----------------------------------------------------------------------
		detailFunctionView = new DetailFunctionView(context);
		addView(detailFunctionView);

		// Properties
		// ----------------------------------------------------------------------
		detailPropertiesView = inflate(context, R.layout.custom_event_detail_properties_layout, null);
		addView(detailPropertiesView);

		// Block event
		// ----------------------------------------------------------------------
		addView(getBlockEvent(context));

		// Speaker gallery
		// ----------------------------------------------------------------------
		// at first a divider to enhance readability
		View speakerMarginView = getMarginView(context);
		// Each divider is added just before its container and handed to that container's
		// addViewToHide, which pairs the two.
		addView(speakerMarginView);

		speakerGallery = new SpeakerGallery(context, false);
		speakerGallery.addViewToHide(speakerMarginView);
		addView(speakerGallery);

		// Presenter info
		// ----------------------------------------------------------------------
		// at first a divider to enhance readability
		View presenterMarginView = getMarginView(context);
		addView(presenterMarginView);

		presenterContainer = new PresenterContainer(context);
		presenterContainer.addViewToHide(presenterMarginView);
		addView(presenterContainer);

		// Contact info
		// ----------------------------------------------------------------------
		// at first a divider to enhance readability
		View contactPersonMarginView = getMarginView(context);
		addView(contactPersonMarginView);

		contactPerson = new ContactPersonContainer(context);
		contactPerson.setLabel(R.string.event_detail_contact_person_header);
		contactPerson.addViewToHide(contactPersonMarginView);
		addView(contactPerson);

		// Organizer info
		// ----------------------------------------------------------------------
		// at first a divider to enhance readability
		View organizerMarginView = getMarginView(context);
		addView(organizerMarginView);

		contact = new ContactContainer(context);
		contact.setLabel(R.string.event_detail_orgnaizer_header);
		contact.addViewToHide(organizerMarginView);
		addView(contact);
	}

	private View getBlockEvent(Context context) {
		blockEvent = new LabeledContainer(context);
		blockEvent.setLabel(R.string.event_detail_block_event_header);

		SingleLinkView link = new SingleLinkView(getContext(), R.layout.custom_detail_single_link_layout_nomargin);
		link.setBorderVisibility(0);

		// The link becomes the container's child at index 0, and setEventDetail casts getChild(0)
		// back to SingleLinkView, so nothing else may be placed ahead of it. pxFromDp turns 32dp
		// into pixels, for example 64 px at density 2.
		blockEvent.addChildView(link, 0, ViewUtil.pxFromDp(32, getContext()));

		return blockEvent;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Assumes init has already created detailTitleView, detailPropertiesView and
		// detailFunctionView, since the holders bind to those instances. setEventDetail reads
		// every holder, so it may only run after this point.
		detailTitleViewHolder = new DetailTitleViewHolder(detailTitleView);
		detailPropertiesViewHolder = new DetailPropertiesViewHolder(detailPropertiesView);
		detailFunctionViewHolder = new DetailFunctionView.DetailFunctionViewHolder(detailFunctionView);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, final Bundle args) {

		// args must carry the event id as a decimal string under "id", or Long.valueOf throws
		// NumberFormatException. The id is parsed before the switch, so this rule holds for any
		// loader id.
		final Long id_ = Long.valueOf(args.getString("id"));

		switch (id) {
			case R.id.loader_event_detail:
				return new BaseAsyncTaskLoader<Object>(getContext()) {
					@Override
					public Object loadInBackground() {
						EventDetailObject edo = new EventDetailObject();
						edo.event = EventDAO.instance(getContext()).getEventDetail(id_);

						// The booth lookup is skipped for events without a geoID, which leaves
						// edo.booth null; showMapBubble then sets the event itself as the
						// navigation target.
						if (edo.event.geoID != null) {
							edo.booth = BoothDAO.instance(getContext()).getBooth(edo.event.geoID);
						}

						return edo;
					}
				};
		}
		// Loader ids other than loader_event_detail get no loader.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// A null result, or one whose event is null, leaves the view as it was.
		if (data != null) {
			switch (loader.getId()) {
				case R.id.loader_event_detail:
					EventDetailObject edo = (EventDetailObject) data;
					if (edo.event != null) {
						setEventDetail(edo.event);
						showMapBubble(edo);
					}
					break;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	/**
	 * Does nothing when mapOverlayLayout, a field this class does not declare, is null. Otherwise
	 * it removes any earlier bubble and adds one that shows the location text and navigates to the
	 * loaded booth if there is one, else to the event.
	 */
	protected void showMapBubble(EventDetailObject edo) {
		if (mapOverlayLayout != null && edo.event != null) {
			mapOverlayLayout.removeAllChildren();

			BubbleView bubbleView = new BubbleView(getContext());

			bubbleView.setLocationText(CommonUtil.createLocationText(edo.event.areaName, edo.event.poiName,
					getContext().getString(R.string.map_bubble_location_not_set)));
			if (edo.booth != null) {
				bubbleView.startNavigation.setTarget(edo.booth, new TrackType("event/", edo.event._id));
			} else {
				bubbleView.startNavigation.setTarget(edo.event, new TrackType("event/", edo.event._id));
			}

			// Anchors the bubble at the overlay's centre: a 1080x600 overlay gives x=540 and
			// y=300, with z fixed at 1.
			MapWrapper.Vec3 pixelLocation = new MapWrapper.Vec3(mapOverlayLayout.getWidth()/2f, mapOverlayLayout.getHeight()/2f, 1);

			// An event without a geoID is added under the id 1 instead of its geoID.
			mapOverlayLayout.addChild(bubbleView, (edo.event.geoID == null) ? 1 : edo.event.geoID, 3, pixelLocation.getX(),
					pixelLocation.getY(), pixelLocation.getZ());

			mapOverlayLayout.updateChildren();
		}
	}

	/**
	 * Requires onFinishInflate to have bound the holders. It may run again for the same event, as
	 * it does when the action sheet is closed. The properties area and the title header are
	 * emptied before they are refilled, so repeated calls replace their views rather than stacking
	 * them.
	 */
	public void setEventDetail(final Event event) {
		// Title
		// ----------------------------------------------------------------------
		detailTitleViewHolder.eventDetailTitleText.setHtml(event.name);

		detailTitleViewHolder.eventDetailTitleDateText.setDates(event.startDate, event.startTimeValid, event.endDate,
				event.endTimeValid);
		detailTitleViewHolder.eventDetailTitleIntro.setText(event.subTitle);

		// Registration button
		// ----------------------------------------------------------------------
		if (event.registrationUrl != null && URLUtil.isValidUrl(event.registrationUrl)) {
			detailTitleViewHolder.eventDetailTitleRegister.setVisibility(View.VISIBLE);
			detailTitleViewHolder.eventDetailTitleRegister.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new RouterEvent(event.registrationUrl));
				}
			});
		}

		detailTitleViewHolder.eventDetailBlockEventSubtitle.setVisibility(event.isBlockEvent ? View.VISIBLE : View.GONE);

		addTitleHeader(event);

		// Icon Bar
		// ----------------------------------------------------------------------
		BookmarkDAO bookmarkDAO = BookmarkDAO.instance(getContext());
		// initBookmark runs before event.getBookmark() is read. setBookmarkIconBar leaves all
		// three icons as they were when the bookmark is null.
		bookmarkDAO.initBookmark(event);
		setBookmarkIconBar(event.getBookmark());

		// Properties
		// ----------------------------------------------------------------------
		detailPropertiesViewHolder.eventDetailProperties.removeAllViews();
		addProperties(event);

		// Appended after addProperties, so a non-empty description always sits below the details
		// panel.
		addDescription(event.getId(), event.description);

		BookmarkHelper.setBookmarkIcon(3, detailFunctionViewHolder.functionBookmarkIcon, event, false,
				getContext());
		detailFunctionViewHolder.functionMoreIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A new action sheet is built on each click, using the event as it was when
				// setEventDetail ran.
				ActionSheet actionSheet = ActionSheetFactory.createActionSheet(getContext(), event,
						event.isBlockEvent ? 2 : 4, null);

				actionSheet.setOnDismissListener(new ActionSheet.OnActionSheetDismissListener() {

					@Override
					public void onActionSheetDismissed(int action) {
						// The dismiss callback reports the chosen action. Alert and note are
						// routed only when a parent fragment exists, and both carry the event id
						// in a Bundle under the same fixed key.
						switch (action) {
							case R.id.action_calendar:
								onCalendarClick(v, event);
								break;
							case R.id.action_alert:
								if (getParentFragment() != null) {
									Bundle args = new Bundle();
									args.putLong("com.prisaza.dm.dmvenue.domain.Talk", event.getId());
									EventBus.getDefault().post(new RouterEvent("alert", getParentFragment(), args));
								}
								break;
							case R.id.action_note:
								if (getParentFragment() != null) {
									Bundle args = new Bundle();
									args.putLong("com.prisaza.dm.dmvenue.domain.Talk", event.getId());
									EventBus.getDefault().post(new RouterEvent("note", getParentFragment(), args));
								}
								break;
							case R.id.action_share:
								onShareClick(v, event);
								break;
							case R.id.action_close:
								// Closing runs setEventDetail again, so the bookmark state and
								// icon bar are read afresh; execution then falls into default,
								// which only breaks.
								setEventDetail(event);
							default:
								break;
						}
					}
				});
				actionSheet.show();
			}
		});

		// Block Event
		// ----------------------------------------------------------------------
		if (event.parent != null || event.countTalks > 0) {
			SingleLinkView link = (SingleLinkView) blockEvent.getChild(0);
			link.setTrackType(new TrackType("event/", event._id, 4));

			if (event.parent != null) {
				// expand fills the ^1 placeholder with the parent's id, for example 42 for a
				// parent whose _id is 42.
				link.setLink(StringUtils.expand("event/^1", String.valueOf(event.parent._id)));
				link.setLinkText(event.parent.name);
			} else {
				link.setLink(StringUtils.expand("event_by_blockevent/^1", String.valueOf(event._id)));
				link.setLinkText(getContext().getString(R.string.event_list_title));
				link.setSingleLinkCount(String.valueOf(event.countTalks));
			}
		} else {
			blockEvent.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a plain-text ACTION_SEND through a chooser. The share URL comes from legacyId split at
	 * '#', and only exactly two parts fill the URL resource: "12#34" gives "12" and "34". "12" and
	 * "12#" each yield one part, because Java's split drops trailing empty strings, and "a#b#c"
	 * yields three, so the message is expanded with an empty URL.
	 */
	private void onShareClick(View v, Event event) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String subject = TextUtils.expandTemplate(
				getResources().getString(R.string.action_sheet_share_subject_event),
				event.name).toString();

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String url = "";
		String[] parts = event.legacyId.split("#");
		if (parts.length == 2) {
			url = getResources().getString(R.string.action_sheet_share_event_url, parts[0], parts[1]);
		}

		intent.putExtra(Intent.EXTRA_TEXT,
				TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_message_event), url)
						.toString());
		getContext().startActivity(Intent.createChooser(intent, "Teilen \u00fcber"));
	}

	/**
	 * Opens an ACTION_EDIT screen for a new calendar entry, using the extra names the Android
	 * calendar editor reads. startDate and endDate must be non-null because getTime() is called on
	 * both.
	 */
	private void onCalendarClick(View v, Event event) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", event.name);

		intent.putExtra("beginTime", event.startDate.getTime());
		intent.putExtra("endTime", event.endDate.getTime());
		intent.putExtra("allDay", false);

		// Example: areaName "Hall 5" and poiName "B12" give "Hall 5, B12 ", area alone gives "Hall
		// 5 ", and neither gives "". A trailing space is added whenever the result is non-empty.
		String location = "";
		if (!TextUtils.isEmpty(event.areaName)) {
			location += event.areaName;
		}
		if (!TextUtils.isEmpty(event.areaName) && !TextUtils.isEmpty(event.poiName)) {
			location += ", ";
		}
		if (!TextUtils.isEmpty(event.poiName)) {
			location += event.poiName;
		}
		if (!TextUtils.isEmpty(location)) {
			location += " ";
		}

		intent.putExtra("eventLocation", location);

		getContext().startActivity(intent);
	}

	/**
	 * Clears the header first so repeated calls rebuild it. Labels keep a fixed order: track "cgc"
	 * with a required fee gives the cgc label and then "€", both in one ViewHeaderLabels. The
	 * location line is added when either name is non-null, with an empty fallback text.
	 */
	private void addTitleHeader(Event event) {
		detailTitleViewHolder.eventDetailTitleHeaderLayout.removeAllViews();

		final List<String> labels = new ArrayList<String>();
		if ("cgc".equals(event.track)) {
			labels.add(getContext().getString(R.string.event_label_cgc));
		}
		if (event.liveStream != null) {
			labels.add("Livestream");
		}
		if (event.feeRequired) {
			labels.add("\u20ac");
		}

		if (labels.size() > 0) {
			ViewHeaderLabels vhl = new ViewHeaderLabels(getContext());
			vhl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			vhl.setLabels(labels);

			detailTitleViewHolder.eventDetailTitleHeaderLayout.addView(vhl);
		}

		if (event.areaName != null || event.poiName != null) {
			TextView textView = new TextView(getContext());
			textView.setText(CommonUtil.createLocationText(event.areaName, event.poiName, ""));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(llp);

			detailTitleViewHolder.eventDetailTitleHeaderLayout.addView(textView);
		}
	}

	/**
	 * Shows the visited, note and alarm icons according to the bookmark's state. A visible icon is
	 * shifted 24dp left by a negative left margin when an earlier icon is visible: at density 2.0
	 * that is (int) -48f, or -48 px. The alarm icon checks both earlier icons, while the note icon
	 * checks only the visited one. Margins are changed only for visible icons, and nothing changes
	 * when the bookmark is null.
	 */
	protected void setBookmarkIconBar(Bookmark bookmark) {

		if (bookmark != null) {
			detailTitleViewHolder.eventVisitedIcon.setVisibility(bookmark.visited ? View.VISIBLE : View.GONE);

			detailTitleViewHolder.eventNoteIcon.setVisibility(StringUtils.isEmpty(bookmark.text) ? View.GONE : View.VISIBLE);

			detailTitleViewHolder.eventAlarmIcon.setVisibility(bookmark.isReminderActive() ? View.VISIBLE : View.GONE);

			if (detailTitleViewHolder.eventAlarmIcon.getVisibility() == View.VISIBLE) {

				if (detailTitleViewHolder.eventVisitedIcon.getVisibility() == View.VISIBLE
						|| detailTitleViewHolder.eventNoteIcon.getVisibility() == View.VISIBLE) {

					MarginLayoutParams mlp = (MarginLayoutParams) detailTitleViewHolder.eventAlarmIcon.getLayoutParams();
					float pixel = 24f * getContext().getResources().getDisplayMetrics().density;
					mlp.setMargins((int) -pixel, 0, 0, 0);
				} else {
					MarginLayoutParams mlp = (MarginLayoutParams) detailTitleViewHolder.eventAlarmIcon.getLayoutParams();
					mlp.setMargins(0, 0, 0, 0);
				}
			}
			if (detailTitleViewHolder.eventNoteIcon.getVisibility() == View.VISIBLE) {
				if (detailTitleViewHolder.eventVisitedIcon.getVisibility() == View.VISIBLE) {
					MarginLayoutParams mlp = (MarginLayoutParams) detailTitleViewHolder.eventNoteIcon.getLayoutParams();
					float pixel = 24f * getContext().getResources().getDisplayMetrics().density;
					mlp.setMargins((int) -pixel, 0, 0, 0);
				} else {
					MarginLayoutParams mlp = (MarginLayoutParams) detailTitleViewHolder.eventNoteIcon.getLayoutParams();
					mlp.setMargins(0, 0, 0, 0);
				}
			}
		}
	}

	/**
	 * getProperty yields null for each empty value, and that null is passed to addChildView as it
	 * is. The panel is attached only when hasContent reports content.
	 */
	private void addProperties(Event event) {

		LabeledContainer properties = new LabeledContainer(getContext());
		properties.setLabel(R.string.event_detail_details_header);

		properties.addChildView(getProperty(R.string.event_detail_details_language, event.language));
		properties.addChildView(getProperty(R.string.event_detail_details_translation, event.simultaneousTranslation));
		properties.addChildView(getProperty(R.string.event_detail_details_type, event.eventTypeName));
		// A null topic is turned into a null value, so no topic row is produced.
		properties.addChildView(getProperty(R.string.event_detail_details_topic, event.topic != null ? event.topic.label
				: null));

		if (properties.hasContent()) {
			detailPropertiesViewHolder.eventDetailProperties.addView(properties);
		}
	}

	/**
	 * Returns null for a null or empty value, since TextUtils.isEmpty covers both; otherwise it
	 * returns a LabeledTextView showing the label and the value.
	 */
	private View getProperty(int label, String property) {
		View view = null;
		if (!TextUtils.isEmpty(property)) {
			view = new LabeledTextView(getContext());
			((LabeledTextView) view).setLabel(label);
			((LabeledTextView) view).setText(property);
		}
		return view;
	}

	/**
	 * Nothing is added for a null or empty description; otherwise an ExpandableTextView tagged
	 * with the event's TrackType is appended to the properties area.
	 */
	private void addDescription(long id, String description) {
		if (!TextUtils.isEmpty(description)) {

			ExpandableTextView descriptionView = new ExpandableTextView(getContext(), -1);
			descriptionView.setLabel(R.string.event_detail_description_header);
			descriptionView.setText(description);
			descriptionView.setTrackType(new TrackType("event/", id));

			detailPropertiesViewHolder.eventDetailProperties.addView(descriptionView);
		}
	}

	/**
	 * The field is package-private so the injector class in this package can assign it;
	 * ButterKnife.inject in the constructor fills it from the given view.
	 */
	class DetailPropertiesViewHolder {

		@InjectView(R.id.custom_event_detail_properties)
		ViewGroup eventDetailProperties;

		public DetailPropertiesViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

	/**
	 * The fields are package-private so the injector class can assign them. The constructor's
	 * ButterKnife.inject fills all nine from the inflated title layout.
	 */
	class DetailTitleViewHolder {

		@InjectView(R.id.event_detail_title_text)
		HtmlTextView eventDetailTitleText;

		@InjectView(R.id.event_detail_title_iconbar_visited_icon)
		TextIcon eventVisitedIcon;

		@InjectView(R.id.event_detail_title_iconbar_note_icon)
		TextIcon eventNoteIcon;

		@InjectView(R.id.event_detail_title_iconbar_alarm_icon)
		TextIcon eventAlarmIcon;

		@InjectView(R.id.event_detail_title_date_text)
		DateTextView eventDetailTitleDateText;

		@InjectView(R.id.event_detail_block_event_subtitle)
		TextView eventDetailBlockEventSubtitle;

		@InjectView(R.id.event_detail_title_intro)
		TextView eventDetailTitleIntro;

		@InjectView(R.id.event_detail_title_header_layout)
		ViewGroup eventDetailTitleHeaderLayout;

		@InjectView(R.id.event_detail_title_register)
		TextView eventDetailTitleRegister;

		public DetailTitleViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

	/**
	 * Loader result: the event, plus a booth only when the event has a geoID and BoothDAO returns
	 * one.
	 */
	public class EventDetailObject {
		public Event event;
		public Booth booth;
	}
}
