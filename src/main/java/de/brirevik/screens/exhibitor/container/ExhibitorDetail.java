/*
 * Shows an exhibitor's detail screen as a stack of child views filled from a background load. init
 * adds each section at a fixed child index, and onFinishInflate wraps the sections that need field
 * lookups in Butter Knife view holders. onCreateLoader gathers the exhibitor, its contact,
 * persons, booth, main exhibitor and two counts into one ExhibitorDetailObject. onLoadFinished
 * stores that object in exhibitorObject and hands its parts to the private setters, which show,
 * hide or fill each section. The stored object is read again later by click listeners and track
 * types, so it must be set before any of them run.
 */
package de.brirevik.screens.exhibitor.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.BaseAsyncTaskLoader;
import de.BookmarkHelper;
import de.greenrobot.event.EventBus;
import de.brirevik.BaseDetail;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.dao.ContactDAO;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.Contact;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.Person;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.Logs;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.map.MapWrapper;
import de.brirevik.router.RouterEvent;
import de.brirevik.services.image.PicassoHolder;
import de.brirevik.ui.BubbleView;
import de.brirevik.ui.ContactPersonListView;
import de.brirevik.ui.DetailFunctionView;
import de.brirevik.ui.ExpandableTextView;
import de.brirevik.ui.MarginView;
import de.brirevik.ui.SingleLineSingleLinkView;
import de.brirevik.ui.SingleLinkView;
import de.brirevik.ui.actionsheet.ActionSheet;
import de.brirevik.ui.actionsheet.ActionSheetFactory;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.StringUtils;
import de.brirevik.util.TextIcon;
import de.brirevik.util.ViewGroupUtils;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Controller for the detail view of an exhibitor
 */
public class ExhibitorDetail extends BaseDetail implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * the view indices of the detail view
     */
    private static final int DETAIL_TITLE = 0;
    /**
     * Child positions passed to addChildView in init and to getChildAt in onFinishInflate; each
     * holder is built from the child at its constant, so the constants must match the order in
     * which init adds the views.
     */
    private static final int DETAIL_FUNCTION = 1;
    private static final int CONTACT_PERSON = 2;
    private static final int DETAIL_CONTACT = 3;
    private static final int PROFILE = 4;
    private static final int MARGIN_ONE = 5;
    private static final int OTHER_EXHIBITOR = 6;
    private static final int EVENT_LINK = 7;
    private static final int MARGIN_TWO = 8;
    private static final int MAIN_EXHIBITOR = 9;

    /**
     * Result of the last finished load. setExhibitorHeader, the link setters and the contact click
     * listeners read the exhibitor id from it, so it is null until onLoadFinished has run.
     */
    private ExhibitorDetailObject exhibitorObject;
    /**
     * Kept as a field, unlike the first margin, because setOtherExhibitorsAndEventLink hides it
     * when neither link row above it is shown.
     */
    private MarginView marginTwo;

    /**
     * The detail view holder
     */
    private DetailTitleViewHolder detailTitleViewHolder;
    /**
     * Bound to the function bar child; setDetailFunction wires its bookmark icon and its more
     * icon.
     */
    private DetailFunctionView.DetailFunctionViewHolder detailFunctionViewHolder;
    /**
     * Custom view created in init and filled directly with the loaded persons, so it needs no view
     * holder.
     */
    private ContactPersonListView contactPersonView;
    private ContactViewHolder contactViewHolder;
    private DetailPropertiesViewHolder profileViewHolder;
    private MainExhibitorViewHolder mainExhibitorViewHolder;
    /**
     * Both link rows are reused on every load: setOtherExhibitorsAndEventLink sets their text,
     * count, target and borders, or hides a row when its count is zero.
     */
    private SingleLinkView otherExhibitorLink;
    private SingleLinkView eventLink;

    /**
     * Instantiates a new exhibitor detail.
     *
     * @param context the context
     */
    public ExhibitorDetail(Context context) {
        super(context);
    }

    public ExhibitorDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExhibitorDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        super.init();

        //add title part
        View detailTitleView = inflate(getContext(), R.layout.custom_exhibitor_detail_title_layout, null);
        // The title layout is inflated without a parent and placed at DETAIL_TITLE; its subviews
        // are bound later in onFinishInflate.
        addChildView(detailTitleView, DETAIL_TITLE);

        //add detail function bar
        DetailFunctionView detailfunctionView = new DetailFunctionView(getContext());
        addChildView(detailfunctionView, DETAIL_FUNCTION);

        //add contact person
        contactPersonView = new ContactPersonListView(getContext());
        addChildView(contactPersonView, CONTACT_PERSON);

        //add contact
        View contactView = inflate(getContext(), R.layout.custom_exhibitor_detail_contact_layout, null);
        addChildView(contactView, DETAIL_CONTACT);

        //add profile
        View profileView = inflate(getContext(), R.layout.custom_detail_properties_layout, null);
        addChildView(profileView, PROFILE);

        //add margin
        MarginView marginView = new MarginView(getContext());
        // Transparent spacer as wide as the parent and as tall as the medium margin dimension,
        // cast to int so any fraction of a pixel is dropped.
        marginView.setAttributeSet(R.color.transparent, ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
        addChildView(marginView, MARGIN_ONE);

        //add other exhibitor link
        otherExhibitorLink = new SingleLinkView(getContext(), R.layout.custom_detail_single_link_layout);
        // Both link rows start with a visible bottom border; setOtherExhibitorsAndEventLink may
        // change this on each load.
        otherExhibitorLink.setBottomBorderVisibility(View.VISIBLE);
        addChildView(otherExhibitorLink, OTHER_EXHIBITOR);

        //add event link
        eventLink = new SingleLinkView(getContext(), R.layout.custom_detail_single_link_layout);
        eventLink.setBottomBorderVisibility(View.VISIBLE);
        addChildView(eventLink, EVENT_LINK);

        //add margin
        marginTwo = new MarginView(getContext());
        marginTwo.setAttributeSet(R.color.transparent, ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.large_view_margin));
        addChildView(marginTwo, MARGIN_TWO);

        //add main exhibitor link
        View mainExhibitor = inflate(getContext(), R.layout.custom_exhibitor_detail_main_exhibitor_layout, null);
        // Last section; setMainExhibitor hides its container when no main exhibitor was found.
        addChildView(mainExhibitor, MAIN_EXHIBITOR);
    }

    @Override
    public void onFinishInflate() {
        // The holders below need the children that init added, looked up by the same index
        // constants. The contact person list and the margin and link rows get no holder because
        // fields already point at them.
        super.onFinishInflate();

        //get view holder pointers

        //title
        detailTitleViewHolder = new DetailTitleViewHolder(getChildAt(DETAIL_TITLE));

        //detail function
        detailFunctionViewHolder = new DetailFunctionView.DetailFunctionViewHolder(getChildAt(DETAIL_FUNCTION));

        //contact view
        contactViewHolder = new ContactViewHolder(getChildAt(DETAIL_CONTACT));

        //profile
        profileViewHolder = new DetailPropertiesViewHolder(getChildAt(PROFILE));

        //main exhibitor
        mainExhibitorViewHolder = new MainExhibitorViewHolder(getChildAt(MAIN_EXHIBITOR));
    }

    @Override
    public Loader<Object> onCreateLoader(int i, final Bundle bundle) {
        // The exhibitor id arrives as a string under the key id; Long.valueOf throws if it is
        // missing or not numeric, and this line runs outside the try block.
        final Long id = Long.valueOf(bundle.getString("id"));
        Loader loader = null;

        // If building the loader fails, the exception is only logged and null is returned to the
        // loader manager.
        try {
            loader = new BaseAsyncTaskLoader(getContext()) {
                @Override
                public Object loadInBackground() {
                    // The exhibitor, contact and person lookups below all use the bundle id and
                    // run even when no exhibitor is found.
                    ExhibitorDetailObject exhibitorDetailObject = new ExhibitorDetailObject();

                    //get the exhibitor object
                    exhibitorDetailObject.exhibitor = ExhibitorDAO.instance(getContext()).getExhibitor(id);

                    //get the contact object
                    exhibitorDetailObject.contact = ContactDAO.instance(getContext()).getContactByExhibitor(id);

                    //get the contact person
                    exhibitorDetailObject.persons = PersonDAO.instance(getContext()).getPersonByExhibitor(id);

                    //get the booth object
                    if (exhibitorDetailObject.exhibitor != null && exhibitorDetailObject.exhibitor.boothID != null) {
                        // The booth is fetched for any non-null booth id, including zero, while
                        // the main exhibitor lookup below also needs the id to be positive.
                        exhibitorDetailObject.booth = BoothDAO.instance(getContext()).getBooth(exhibitorDetailObject.exhibitor.boothID);
                    }

                    //get the main exhibitor
                    if (exhibitorDetailObject.exhibitor != null && exhibitorDetailObject.exhibitor.boothID != null && exhibitorDetailObject.exhibitor.boothID > 0) {
                        // Only a positive booth id leads to a main exhibitor query; when none is
                        // found, mainExhibitor stays null and setMainExhibitor hides its section.
                        exhibitorDetailObject.mainExhibitor = ExhibitorDAO.instance(getContext()).getMainExhibitor(id, exhibitorDetailObject.exhibitor.boothID);

                        //get the partner exhibitor count if this exhibitor holds the main booth
                        if (exhibitorDetailObject.exhibitor.mainBooth == 1) {
                            // The partner count is queried only when mainBooth is 1; otherwise the
                            // primitive field keeps its default 0, and the partner link is hidden.
                            exhibitorDetailObject.otherExhibitorCount = ExhibitorDAO.instance(getContext()).getPartnerExhibitorCount(id, exhibitorDetailObject.exhibitor.boothID);
                        }
                    }
                    // The event count is fetched for every id, whether or not an exhibitor was
                    // found.
                    exhibitorDetailObject.eventCount = EventDAO.instance(getContext()).getEventCountForExhibitor(id);

                    return exhibitorDetailObject;
                }
            };
        } catch (Exception ex) {
            Logs.e(ex);
        }

        return loader;
    }

    /**
     * show a bubble on the map with all info for this exhibitor
     *
     * @param edo exhibitordetailobject
     */
    protected void showMapBubble(ExhibitorDetailObject edo) {
        // Nothing happens without an overlay or an exhibitor; otherwise any earlier bubble is
        // removed, so only this exhibitor's bubble is shown.
        if (mapOverlayLayout != null && edo.exhibitor != null) {
            mapOverlayLayout.removeAllChildren();

            //create bubble view and fill it
            BubbleView bubbleView = new BubbleView(getContext());
            bubbleView.setLocationText(CommonUtil.createLocationText(edo.exhibitor.areaName, edo.exhibitor.poiName, getContext().getString(R.string.map_bubble_location_not_set)));
            // Navigation targets the loaded booth, which is null when the exhibitor has no booth
            // id.
            bubbleView.startNavigation.setTarget(edo.booth, new TrackType("exhibitor/", edo.exhibitor._id));

            //calculate offset on mapview
            MapWrapper.Vec3 pixelPos = new MapWrapper.Vec3((float) mapOverlayLayout.getWidth() / 2, (float) mapOverlayLayout.getHeight() / 2, 1);
            // The bubble sits at the centre of the overlay: a 1080 by 1920 overlay gives (540,
            // 960) with z 1. A missing booth id falls back to 1 as the id argument.
            mapOverlayLayout.addChild(bubbleView, edo.exhibitor.boothID == null ? 1L : edo.exhibitor.boothID.longValue(), 3L, pixelPos.getX(), pixelPos.getY(), pixelPos.getZ());
            mapOverlayLayout.updateChildren();
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> objectLoader, Object o) {
        // A null result or a missing exhibitor leaves every section as it was.
        if (o != null) {
            // The object is stored before the setters run because setExhibitorHeader and the link
            // setters read the exhibitor id from this field rather than from their arguments.
            exhibitorObject = (ExhibitorDetailObject) o;
            if (exhibitorObject.exhibitor != null) {
                //set the exhibitor title view
                setExhibitorHeader(exhibitorObject.exhibitor);

                //set the contact person
                contactPersonView.setTrackType(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId()));
                contactPersonView.setContactDetail(exhibitorObject.persons);

                //set the contact detail
                setExhibitorContactDetail(exhibitorObject.exhibitor, exhibitorObject.contact);

                //set the header again
                setExhibitorHeader(exhibitorObject.exhibitor);

                //set the exhibitor profile
                setExhibitorProfile(StringUtils.formatString(exhibitorObject.exhibitor.profile));

                //set detail functions
                setDetailFunction(exhibitorObject.exhibitor);

                //set main exhibitor
                setMainExhibitor(exhibitorObject.mainExhibitor);

                //show the bubble on the map
                showMapBubble(exhibitorObject);

                //set other exhibitor link and event link
                setOtherExhibitorsAndEventLink(exhibitorObject.exhibitor.getId(), exhibitorObject.otherExhibitorCount, exhibitorObject.eventCount);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> objectLoader) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * set the exhibitor contact detail block
     *
     * @param exhibitor the exhibitor
     * @param contactPerson    the contact object
     */
    private void setExhibitorContactDetail(Exhibitor exhibitor, Contact contactPerson) {
        // Counts the optional contact rows that are shown. The name row is always filled and is
        // not counted, so if no other row shows, the whole contact block is hidden.
        int visible = 0;

        //address
        contactViewHolder.contactName.setText(StringUtils.formatString(exhibitor.name));
        // Each helper's boolean result becomes 1 or 0 for the counter. The website below is stored
        // as the row's tag rather than its text, and the click listener in ContactViewHolder opens
        // it only if it is a valid URL.
        visible += ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactStreet, StringUtils.formatString(exhibitor.street) + " " + StringUtils.formatString(exhibitor.street_number), View.GONE) ? 1 : 0;
        visible += ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactZipCity, StringUtils.formatString(exhibitor.zip) + " " + StringUtils.formatString(exhibitor.city), View.GONE) ? 1 : 0;
        visible += ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactCountry, StringUtils.formatString(exhibitor.country), View.GONE) ? 1 : 0;

        //website
        visible += ViewGroupUtils.setTagWithVisibility(contactViewHolder.contactWebsite, StringUtils.formatString(exhibitor.url), View.GONE) ? 1 : 0;

        //phone
        if (contactPerson != null) {
            // Reached only with a contact object; without one, neither the phone number nor its
            // label is touched, so both keep their previous visibility.
            if (!ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactPhone, contactPerson.phone, View.GONE)) {
                contactViewHolder.contactPhoneText.setVisibility(View.GONE);
            } else {
                // A shown phone number counts toward the block and shows its label. The raw number
                // is also stored as the tag that the phone click listener reads.
                visible++;
                contactViewHolder.contactPhoneText.setVisibility(View.VISIBLE);
                //set ref to phone number
                contactViewHolder.contactPhone.setTag(contactPerson.phone);
            }
        }

        // With street, zip and city, country, website and phone counted, visible ranges from 0 to
        // 5; for example, only a country gives 1, and the block stays visible.
        if (visible != 0) {
            contactViewHolder.contactView.setVisibility(View.VISIBLE);
        } else {
            contactViewHolder.contactView.setVisibility(View.GONE);
        }
    }

    /**
     * set the exhibitor header part
     *
     * @param exhibitor the exhibitor
     */
    private void setExhibitorHeader(Exhibitor exhibitor) {

        //name, location and logo
        setTrackType(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId()));

        // The track type set just above reads exhibitorObject instead of the parameter, so this
        // method relies on onLoadFinished having stored the result first.
        detailTitleViewHolder.exhibitorName.setText(StringUtils.formatString(exhibitor.name));
        detailTitleViewHolder.exhibitorLocation.setText(CommonUtil.createLocationText(exhibitor.areaName, exhibitor.poiName, ""));

        // Called only for its side effect; its return value is not used.
        PicassoHolder.getInstance(getContext());
        // The logo loads asynchronously, center-cropped and resized to 64 dp on each side after
        // ViewUtil converts that to pixels.
        Picasso.with(getContext())
                .load(exhibitor.logo)
                .centerCrop()
                .resize(ViewUtil.pxFromDp(64, getContext()), ViewUtil.pxFromDp(64, getContext()))
                .into(detailTitleViewHolder.exhibitorLogo);

        //bookmark stuff
        BookmarkDAO.instance(getContext()).initBookmark(exhibitor);

        //hide the alarm icon and text
        detailTitleViewHolder.exhibitorAlarmIcon.setVisibility(View.INVISIBLE);
        // Both alarm views are reset to INVISIBLE, which keeps their space, before the check
        // below. A reload without an active reminder therefore does not leave an old alarm on
        // screen.
        detailTitleViewHolder.exhibitorAlarm.setVisibility(View.INVISIBLE);

        //now show the alarm icon and text if there is an alarm
        if (exhibitor.getBookmark() != null) {
            Bookmark bookmark = exhibitor.getBookmark();

            // The icon and text are shown only when a bookmark exists and its reminder is active.
            if (bookmark.isReminderActive()) {
                detailTitleViewHolder.exhibitorAlarmIcon.setVisibility(View.VISIBLE);
                detailTitleViewHolder.exhibitorAlarm.setVisibility(View.VISIBLE);
                // The alarm time in millis is formatted with the pattern from the
                // actionsheet_alert_date_format resource and the device's configured locale.
                detailTitleViewHolder.exhibitorAlarm.setText(DateUtil.convertMilisToDateTime(bookmark.alarm.getTime(), getContext().getResources().getString(R.string.actionsheet_alert_date_format), getResources().getConfiguration().locale));
            }
        }
    }

    /**
     * set the profile text of the exhibitor
     *
     * @param profile the profile
     */
    private void setExhibitorProfile(String profile) {
        // An empty or missing profile hides the whole profile section instead of showing a bare
        // header.
        if (!StringUtils.isEmpty(profile)) {
            // setContent also copies this view's current track type to the text view;
            // setExhibitorHeader has already set it earlier in onLoadFinished.
            profileViewHolder.setContent(R.string.exhibitor_detail_profile_header, StringUtils.formatString(profile));
            profileViewHolder.profileView.setVisibility(View.VISIBLE);
        } else {
            profileViewHolder.profileView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the other exhibitor and event link
     *
     * @param id                   the exhibitor id
     * @param otherExhibitorCount  how many other exhibitors at the same booth?
     * @param eventCount the event count
     */
    private void setOtherExhibitorsAndEventLink(long id, Long otherExhibitorCount, Long eventCount) {
        // Both counts are unboxed and compared with zero. The flags are reused below to pick
        // borders and to decide whether the margin is hidden.
        boolean otherExhibitorCountVisible = otherExhibitorCount > 0 ? true : false;
        boolean eventCountVisible = eventCount > 0 ? true : false;

         //other exhibitor link
        if (otherExhibitorCount > 0) {

            otherExhibitorLink.setTopBorderVisibility(View.VISIBLE);

            // When the event row is also shown, this row drops its bottom border and the event
            // row's top border separates the two; when alone, it keeps its own bottom border.
            if (eventCountVisible) {
                otherExhibitorLink.setBottomBorderVisibility(View.INVISIBLE);
            }
            else {
                otherExhibitorLink.setBottomBorderVisibility(View.VISIBLE);
            }

            // show the link including the count
            otherExhibitorLink.setVisibility(View.VISIBLE);
            otherExhibitorLink.setLinkText(R.string.exhibitor_detail_partner_exhibitors);
            otherExhibitorLink.setSingleLinkCount(String.valueOf(otherExhibitorCount));
            // expandTemplate replaces ^1 with the id, so id 42 gives the link
            // partner_exhibitors/42.
            otherExhibitorLink.setLink(TextUtils.expandTemplate("partner_exhibitors/^1", "" + id).toString());

            //ref to exhibitor-other-exhibitors
            otherExhibitorLink.setTrackType(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId(), 2));
        } else {
            // hide the link
            otherExhibitorLink.setVisibility(View.GONE);
        }

         //event link
        if (eventCount > 0) {
            // show the link including the count
            eventLink.setTopBorderVisibility(View.VISIBLE);
            // The event row always gets both borders and links to exhibitor_event/ followed by the
            // id, for example exhibitor_event/42.
            eventLink.setBottomBorderVisibility(View.VISIBLE);
            eventLink.setVisibility(View.VISIBLE);
            eventLink.setLinkText(R.string.exhibitor_detail_events);
            eventLink.setSingleLinkCount(String.valueOf(eventCount));
            eventLink.setLink("exhibitor_event/" + id);

            //ref to exhibitor-event
            eventLink.setTrackType(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId(), 3));
        } else {
            // hide the link
            eventLink.setVisibility(View.GONE);
        }

        // The second margin is hidden only when both rows are hidden; this method never makes it
        // visible again.
        if (!otherExhibitorCountVisible && !eventCountVisible ) {
            marginTwo.setVisibility(View.GONE);
        }
    }

    /**
     * set the main exhibitor if there is one
     *
     * @param mainExhibitor the exhibitor object of the main exhibitor
     */
    private void setMainExhibitor(Exhibitor mainExhibitor) {
        // A null main exhibitor, which includes every exhibitor without a positive booth id, hides
        // the whole section.
        if (mainExhibitor == null) {
            mainExhibitorViewHolder.mainExhibitorView.setVisibility(View.GONE);
        } else {
            mainExhibitorViewHolder.mainExhibitorView.setVisibility(View.VISIBLE);

            // fill in the values of the link view
            mainExhibitorViewHolder.mainExhibitorLink.setBottomBorderVisibility(View.VISIBLE);
            mainExhibitorViewHolder.mainExhibitorLink.setTopBorderVisibility(View.VISIBLE);
            mainExhibitorViewHolder.mainExhibitorTitle.setText(R.string.exhibitor_detail_main_exhibitor_header);
            mainExhibitorViewHolder.mainExhibitorLink.setLinkText(StringUtils.formatString(mainExhibitor.name));
            // The link points to the main exhibitor's own detail route, for example exhibitor/7
            // for id 7.
            mainExhibitorViewHolder.mainExhibitorLink.setLink(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(mainExhibitor.getId())).toString());

            //ref to exhibitor-main-exhibitor
            mainExhibitorViewHolder.mainExhibitorLink.setTrackType(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId(), 1));
        }
    }

    /**
     * Set the detail function bar of the view
     *
     * @param exhibitor the exhibitor object
     */
    private void setDetailFunction(final Exhibitor exhibitor) {
        // The type argument 3 matches the type value put into the note and alert bundles below.
        BookmarkHelper.setBookmarkIcon(3, detailFunctionViewHolder.functionBookmarkIcon, exhibitor, false, getContext());

        //now set the settings icon click
        detailFunctionViewHolder.functionMoreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap builds a new action sheet for this exhibitor and acts only after it is
                // dismissed, according to the id of the chosen action.
                final ActionSheet actionSheet = ActionSheetFactory.createActionSheet(getContext(), exhibitor, 1, null);
                actionSheet.setOnDismissListener(new ActionSheet.OnActionSheetDismissListener() {
                    @Override
                    public void onActionSheetDismissed(int actionId) {
                        switch (actionId) {
                            case R.id.action_share:
                                onShareClick(v, exhibitor);
                                break;
                            case R.id.action_note:
                                // Note and alert are routed through the event bus together with
                                // the parent fragment; without a parent fragment, the choice is
                                // ignored.
                                if (getParentFragment() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("com.prisaza.dm.dmvenue.domain.Exhibitor", exhibitor.getId());
                                    bundle.putInt("type", 3);
                                    EventBus.getDefault().post(new RouterEvent("note", getParentFragment(), bundle));
                                }
                                break;
                            case R.id.action_alert:
                                if (getParentFragment() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("com.prisaza.dm.dmvenue.domain.Exhibitor", exhibitor.getId());
                                    bundle.putInt("type", 3);
                                    EventBus.getDefault().post(new RouterEvent("alert", getParentFragment(), bundle));
                                }
                                break;
                            case R.id.action_calendar:
                                onCalendarClick(v, exhibitor);
                                break;
                            // Rerunning setDetailFunction refreshes the bookmark icon and the icon
                            // bar and sets a new click listener on the more icon.
                            case R.id.action_close:
                                //update the view after sheet has closed
                                setDetailFunction(exhibitor);
                                break;
                        }
                    }
                });
                actionSheet.show();
            }
        });

        // The title's visited and note icons follow the same bookmark as the function bar.
        setBookmarkIconBar(exhibitor.getBookmark());
    }

    /**
     * fire action Intent.ACTION_SEND to send message via android share function
     *
     * @param v         the clicked view
     * @param exhibitor the exhibitor object
     */
    private void onShareClick(View v, Exhibitor exhibitor) {
        // Plain-text send intent wrapped in the system chooser, so the user picks the receiving
        // app.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        //set subject
        intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_subject_exhibitor), exhibitor.name).toString());

        //set message text
        String link = getResources().getString(R.string.action_sheet_share_exhibitor_url, exhibitor.directLink);
        // The share url resource was formatted with the exhibitor's direct link; the message
        // template then takes the name as ^1 and that link as ^2.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_message_exhibitor), exhibitor.name, link).toString());

        getContext().startActivity(Intent.createChooser(intent, "Teilen über"));
    }

    /**
     * opens dialog where the user can create an appointment
     *
     * @param v         the clicked view
     * @param exhibitor the exhibitor object
     */
    private void onCalendarClick(View v, Exhibitor exhibitor) {
        // Opens the calendar's event editor with the fields below prefilled; the event is created
        // there, not here.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");

        Calendar calNow = Calendar.getInstance();
        Calendar calBegin = Calendar.getInstance();
        // Begin is the venue's start day with the current hour and minute; seconds and
        // milliseconds keep the start value's own.
        calBegin.setTime(Config.instance(getContext()).getSettings().venuePeriod.start);
        calBegin.set(Calendar.HOUR_OF_DAY, calNow.get(Calendar.HOUR_OF_DAY));
        calBegin.set(Calendar.MINUTE, calNow.get(Calendar.MINUTE));
        Calendar calEnd = (Calendar) calBegin.clone();
        // End is 15 minutes later. Calendar rolls minute overflow into the hour, so a begin of
        // 14:50 sets minute 65 and yields 15:05.
        calEnd.set(Calendar.MINUTE, calNow.get(Calendar.MINUTE) + 15);

        intent.putExtra(CalendarContract.Events.TITLE, exhibitor.name);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calBegin.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calEnd.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);

        // Builds area, comma, point of interest: "Hall 3" and "B12" give "Hall 3, B12 " with a
        // trailing space. With only one part there is no comma, and with neither the location
        // stays empty.
        String eventLocation = "";
        if (!TextUtils.isEmpty(exhibitor.areaName)) {
            eventLocation += exhibitor.areaName;
        }
        if (!TextUtils.isEmpty(exhibitor.areaName) && !TextUtils.isEmpty(exhibitor.poiName)) {
            eventLocation += ", ";
        }
        if (!TextUtils.isEmpty(exhibitor.poiName)) {
            eventLocation += exhibitor.poiName;
        }
        if (!TextUtils.isEmpty(eventLocation)) {
            eventLocation += " ";
        }

        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);

        getContext().startActivity(intent);
    }

    /**
     * sets visibility for the bookmark icons above the list
     *
     * @param bookmark the bookmark object
     */
    protected void setBookmarkIconBar(Bookmark bookmark) {
        // A null bookmark leaves both icons as they were.
        if (bookmark != null) {
            detailTitleViewHolder.eventVisitedIcon.setVisibility(bookmark.visited ? View.VISIBLE : View.GONE);
            detailTitleViewHolder.eventNoteIcon.setVisibility(!StringUtils.isEmpty(bookmark.text) ? View.VISIBLE : View.GONE);

            //set the right margin.
            if (detailTitleViewHolder.eventVisitedIcon.getVisibility() == View.VISIBLE && detailTitleViewHolder.eventNoteIcon.getVisibility() == View.VISIBLE) {
                // When both icons show, the note icon gets a negative left margin of 24 dp in
                // pixels, for example -48 at density 2, which shifts it left; otherwise the margin
                // is reset to zero.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) detailTitleViewHolder.eventNoteIcon.getLayoutParams();
                float scale = getContext().getResources().getDisplayMetrics().density;
                mlp.setMargins(-(int) (24 * scale), 0, 0, 0);
            } else {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) detailTitleViewHolder.eventNoteIcon.getLayoutParams();
                mlp.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Binds the title section's views through Butter Knife from the view given to the constructor.
     */
    class DetailTitleViewHolder {
        @InjectView(R.id.exhibitor_detail_title_text)
        TextView exhibitorName;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_title_location_text)
        TextView exhibitorLocation;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_title_iconbar_visited_icon)
        TextIcon eventVisitedIcon;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_title_iconbar_note_icon)
        TextIcon eventNoteIcon;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_title_alarm_text)
        TextView exhibitorAlarm;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_title_alarm_icon)
        TextIcon exhibitorAlarmIcon;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_title_logo)
        ImageView exhibitorLogo;

        public DetailTitleViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Besides binding the contact section, the constructor installs the website and phone click
     * listeners, which act only on tags set by setExhibitorContactDetail.
     */
    class ContactViewHolder {
        @InjectView(R.id.exhibitor_detail_contact_view)
        View contactView;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_name)
        TextView contactName;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_street)
        TextView contactStreet;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_zip_city)
        TextView contactZipCity;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_country)
        TextView contactCountry;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_telephone_number)
        TextView contactPhone;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_telephone_text)
        TextView contactPhoneText;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.exhibitor_detail_contact_website)
        TextView contactWebsite;

        public ContactViewHolder(View view) {
            ButterKnife.inject(this, view);

            //set onclick listener for the website
            contactWebsite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a String tag that is a valid URL is tracked and posted as a route; a
                    // tap on a row without a tag does nothing.
                    if (v.getTag() != null && v.getTag() instanceof String) {
                        String url = (String) v.getTag();

                        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                            AnalyticsHelper.detailWebsiteTrack(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId()));
                            EventBus.getDefault().post(new RouterEvent(url));
                        }
                    }
                }
            });

            //set onclick listener for the phone number
            contactPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored number is posted under the key tel: in the bundle, with tel: also
                    // used as the route name.
                    if (v.getTag() != null && v.getTag() instanceof String) {
                        String url = (String) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("tel:", url);
                        AnalyticsHelper.detailPhoneTrack(new TrackType("exhibitor/", exhibitorObject.exhibitor.getId()));
                        EventBus.getDefault().post(new RouterEvent("tel:", bundle));
                    }
                }
            });
        }
    }

    /**
     * Binds the profile section; setContent fills the header and the text and passes the track
     * type on.
     */
    class DetailPropertiesViewHolder {
        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.detail_description_view)
        View profileView;

        @InjectView(R.id.detail_description)
        ExpandableTextView detailDescription;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.detail_description_header)
        TextView detailDescriptionTitle;

        public DetailPropertiesViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public void setContent(int headerResource, String content) {
            detailDescriptionTitle.setText(headerResource);
            detailDescription.setText(content);
            detailDescription.setTrackType(getTrackType());
        }
    }

    /**
     * Binds the main exhibitor section that setMainExhibitor fills or hides.
     */
    class MainExhibitorViewHolder {
        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.main_exhibitor_view)
        View mainExhibitorView;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.main_exhibitor_header)
        TextView mainExhibitorTitle;

        @SuppressWarnings("UnusedDeclaration")
        @InjectView(R.id.main_exhibitor_link)
        SingleLineSingleLinkView mainExhibitorLink;

        public MainExhibitorViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Filled on the loader thread and read on the UI thread in onLoadFinished. Any reference may
     * be null when its lookup finds nothing or is skipped; the two counts are primitives and stay
     * 0 when not queried.
     */
    public class ExhibitorDetailObject {
        public Exhibitor exhibitor;
        public Booth booth;
        public Contact contact;
        public Iterator<Person> persons;
        public Exhibitor mainExhibitor;
        public long otherExhibitorCount;
        public long eventCount;
    }
}
