/*
 * Shows one speaker's details as a fixed stack of child views, filled from a Person loaded in the
 * background. init adds eight children at fixed indices, and onFinishInflate wraps three of them
 * in view holders. The loader reads the id from its arguments, fetches the person through
 * PersonDAO and pushes it into every section. Sections without data are hidden. The track type,
 * set first from the speaker's name, is passed on to the links and the description.
 */
package de.brirevik.screens.speaker.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.BaseAsyncTaskLoader;
import de.brirevik.BaseDetail;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.Person;
import de.brirevik.data.util.Logs;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.services.image.PicassoHolder;
import de.brirevik.ui.ExpandableTextView;
import de.brirevik.ui.MarginView;
import de.brirevik.ui.SingleLinkView;
import de.brirevik.util.StringUtils;
import de.brirevik.util.ViewGroupUtils;

public class SpeakerDetail extends BaseDetail implements LoaderManager.LoaderCallbacks<Object> {

    private Person person;

    /**
     * These indices are used by init when adding children and by onFinishInflate with getChildAt,
     * so they must match the order of the addChildView calls, 0 to 7.
     */
    private static final int DETAIL_TITLE = 0;
    private static final int DETAIL_CONTACT = 1;
    private static final int MARGIN_ONE = 2;
    private static final int EXHIBITOR_LINK = 3;
    private static final int MARGIN_TWO = 4;
    private static final int SPEAKER_PROFILE = 5;
    private static final int EVENT_LINK = 6;
    private static final int MARGIN_THREE = 7;
    private DetailTitleViewHolder detailTitleViewHolder;
    private ContactViewHolder contactViewHolder;
    private ProfileViewHolder profileViewHolder;
    private MarginView marginOne;
    private MarginView marginTwo;
    private MarginView marginThree;
    private SingleLinkView eventLinkView;
    private SingleLinkView exhibitorLinkView;


    public SpeakerDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpeakerDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerDetail(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        View detailTitle = inflate(getContext(), R.layout.custom_speaker_detail_title_layout, null);
        addChildView(detailTitle, DETAIL_TITLE);

        View contactTitleView = inflate(getContext(), R.layout.custom_speaker_detail_contact_layout, null);
        addChildView(contactTitleView, DETAIL_CONTACT);

        marginOne = new MarginView(getContext());
        // Each margin is a transparent spacer sized by the medium_view_margin dimension, truncated
        // from float to int.
        marginOne.setAttributeSet(R.color.transparent, -1, (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
        addChildView(marginOne, MARGIN_ONE);

        // The exhibitor link and the margin after it are shown or hidden together later by
        // setExhibitorLinkView.
        exhibitorLinkView = new SingleLinkView(getContext());
        addChildView(exhibitorLinkView, EXHIBITOR_LINK);

        marginTwo = new MarginView(getContext());
        marginTwo.setAttributeSet(R.color.transparent, -1, (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
        addChildView(marginTwo, MARGIN_TWO);

        View speakerProfileView = inflate(getContext(), R.layout.custom_detail_properties_layout, null);
        addChildView(speakerProfileView, SPEAKER_PROFILE);

        eventLinkView = new SingleLinkView(getContext());
        addChildView(eventLinkView, EVENT_LINK);

        marginThree = new MarginView(getContext());
        marginThree.setAttributeSet(R.color.transparent, -1, (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
        addChildView(marginThree, MARGIN_THREE);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // getChildAt uses the index constants, so this relies on init having added every child in
        // constant order before this runs.
        contactViewHolder = new ContactViewHolder(getChildAt(DETAIL_CONTACT));
        detailTitleViewHolder = new DetailTitleViewHolder(getChildAt(DETAIL_TITLE));
        profileViewHolder = new ProfileViewHolder(getChildAt(SPEAKER_PROFILE));
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The id arrives as a string. An absent or non-numeric value makes Long.valueOf throw
        // NumberFormatException before any loader is built.
        final Long personID = Long.valueOf(args.getString("id"));

        BaseAsyncTaskLoader<Object> bal = null;
        // Only exceptions from building the loader are caught; they are logged and null is
        // returned. The DAO call runs later, inside loadInBackground.
        try {
            bal = new BaseAsyncTaskLoader<Object>(getContext()) {
                @Override
                public Object loadInBackground() {
                    // Runs on the loader's background thread. Whatever the DAO returns goes to
                    // onLoadFinished.
                    Person person = PersonDAO.instance(getContext()).getPerson(personID);
                    return person;
                }
            };
        } catch (Exception e) {
            Logs.e(e);
        }
        return bal;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Only a Person updates the views; any other result leaves the earlier content in place.
        if (data != null && data instanceof Person) {
            person = (Person) data;
            setSpeakerDetail(person);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    private void setSpeakerDetail(Person p) {
        // Set before any other step, because setEventLink, setExhibitorLinkView and the profile
        // holder build their track types from getTrackType().
        setTrackType(new TrackType("speaker/", new String[]{StringUtils.formatString(p.firstName), StringUtils.formatString(p.lastName)}));

        ViewGroupUtils.setNameToView(detailTitleViewHolder.speakerName, StringUtils.formatString(p.salutation), StringUtils.formatString(p.firstName), StringUtils.formatString(p.lastName));

        detailTitleViewHolder.speakerField.setText(StringUtils.formatString(p.topics));

        ViewGroupUtils.setNameToView(", ", detailTitleViewHolder.speakerPosition, StringUtils.formatString(p.position), StringUtils.formatString(p.company));

        // Example: a non-empty photo URL shows the photo view and loads it center-cropped at 80 by
        // 80 dp, converted to pixels. A null or empty value sets GONE, so the view takes no space.
        if (!TextUtils.isEmpty(p.photo)) {
            detailTitleViewHolder.speakerPhoto.setVisibility(VISIBLE);
            PicassoHolder.getInstance(getContext());
            Picasso.with(getContext())
                    .load(p.photo)
                    .centerCrop()
                    .resize(ViewUtil.pxFromDp(80, getContext()), ViewUtil.pxFromDp(80, getContext()))
                    .into(detailTitleViewHolder.speakerPhoto);
        } else {
            detailTitleViewHolder.speakerPhoto.setVisibility(GONE);
        }
        setContactDetailView(p);
        setSpeakerProfile(p.vita);
        setEventLink(p._id);
        setExhibitorLinkView(p.exhibitorID);
    }

    private void setEventLink(long speakerID) {

        eventLinkView.setBorderVisibility(VISIBLE);
        eventLinkView.setLinkText(R.string.speaker_detail_events_header);
        // Example: speaker id 42 gives the link speaker_event/42.
        eventLinkView.setLink("speaker_event/" + speakerID);
        eventLinkView.setTrackType(new TrackType(getTrackType(), 3));
    }

    private void setContactDetailView(Person p) {

        // counter counts how many of the street, zip/city, country and website rows
        // setTextWithVisibility reports as set; the company row is not counted.
        int counter = 0;
        contactViewHolder.contactName.setText(StringUtils.formatString(p.company));

        counter = ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactStreet, StringUtils.formatString(p.street) + " " + StringUtils.formatString(p.streetNumber), GONE) ? counter + 1 : counter;

        counter = ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactZipCity, StringUtils.formatString(p.zip) + " " + StringUtils.formatString(p.city), GONE) ? counter + 1 : counter;

        counter = ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactCountry, StringUtils.formatString(p.country), GONE) ? counter + 1 : counter;

        counter = ViewGroupUtils.setTextWithVisibility(contactViewHolder.contactWebsite, StringUtils.formatString(p.url), GONE) ? counter + 1 : counter;

        // Example: a speaker with only a country gives counter 1, and the block shows. With none
        // of the four rows reported, counter is 0 and the whole block hides even though a company
        // name was set.
        if (counter != 0)
            contactViewHolder.contactView.setVisibility(VISIBLE);
        else
            contactViewHolder.contactView.setVisibility(GONE);
    }

    private void setExhibitorLinkView(String exhibitorID) {

        // With an exhibitor id, the margin and the link are both shown, and expandTemplate
        // replaces ^1, so id 7 gives exhibitor/7. Otherwise both are hidden together.
        if (!StringUtils.isEmpty(exhibitorID)) {
            marginTwo.setVisibility(VISIBLE);
            exhibitorLinkView.setVisibility(VISIBLE);
            exhibitorLinkView.setLinkText(R.string.general_text_corporate_profile);
            exhibitorLinkView.setLink(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitorID)).toString());
            exhibitorLinkView.setTrackType(new TrackType(getTrackType(), 0));
        } else {
            exhibitorLinkView.setVisibility(GONE);
            marginTwo.setVisibility(GONE);
        }
    }

    private void setSpeakerProfile(String profile) {
        // A non-empty vita fills the header and body and shows the block. Otherwise the whole
        // block is hidden.
        if (!StringUtils.isEmpty(profile)) {
            profileViewHolder.setContent(R.string.event_detail_profile_title, StringUtils.formatString(profile));
            profileViewHolder.profileView.setVisibility(VISIBLE);
        } else {
            profileViewHolder.profileView.setVisibility(GONE);
        }

    }

    class DetailTitleViewHolder {
        @InjectView(R.id.speaker_detail_title_name_text)
        TextView speakerName;
        @InjectView(R.id.speaker_detail_title_field_text)
        TextView speakerField;
        @InjectView(R.id.speaker_detail_title_position_text)
        TextView speakerPosition;
        @InjectView(R.id.speaker_detail_title_photo)
        ImageView speakerPhoto;

        public DetailTitleViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    class ProfileViewHolder {
        @InjectView(R.id.detail_description)
        ExpandableTextView detailDescription;

        @InjectView(R.id.detail_description_header)
        TextView detailDescriptionTitle;

        @InjectView(R.id.detail_description_view)
        View profileView;

        public ProfileViewHolder(View view) {
            ButterKnife.inject(this, view);
            // getContext() here is the enclosing SpeakerDetail's, reached through the outer
            // instance. The 10 dp extra spacing is set once, when the holder is built.
            detailDescription.setLineSpacingExtra(ViewUtil.pxFromDp(10, getContext()));
        }

        public void setContent(int detailDescriptionTitle, String text) {

            this.detailDescriptionTitle.setText(detailDescriptionTitle);
            detailDescription.setText(text);
            // The track type is read at call time, so the description gets the speaker's track
            // type only because setSpeakerDetail sets it before calling setSpeakerProfile.
            detailDescription.setTrackType(getTrackType());
        }

    }

    class ContactViewHolder {

        /**
         * The container whose visibility setContactDetailView toggles; the TextViews below are its
         * rows.
         */
        @InjectView(R.id.speaker_detail_contact_view)
        View contactView;

        @InjectView(R.id.speaker_detail_contact_name)
        TextView contactName;

        @InjectView(R.id.speaker_detail_contact_street)
        TextView contactStreet;

        @InjectView(R.id.speaker_detail_contact_zip_city)
        TextView contactZipCity;

        @InjectView(R.id.speaker_detail_contact_country)
        TextView contactCountry;

        @InjectView(R.id.speaker_detail_contact_website_text)
        TextView contactWebsite;

        public ContactViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
