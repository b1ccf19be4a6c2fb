/*
 * A labeled container that lists an event's exhibitors as contact cards and serves as the
 * callbacks for its own loader. onCreateLoader records a track type from the bundle and creates a
 * ContactLoader. onLoadFinished passes the result to setContact, which rebuilds the children as
 * one card per exhibitor that has a contact object. Each card shows address data and has website,
 * phone and mail actions; tapping one logs an analytics event and posts a RouterEvent on the
 * default EventBus. A link to the first exhibitor is also added. A null or empty result hides the
 * container and viewToHide.
 */
package de.brirevik.screens.exhibitor.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.LabeledContainer;
import de.brirevik.ui.SingleLinkView;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.StringUtils;
import de.brirevik.util.ViewGroupUtils;

import java.util.List;

public class ContactContainer extends LabeledContainer implements LoaderManager.LoaderCallbacks<List<Exhibitor>>, Trackable {

    /**
     * Set in onCreateLoader and read by the click listeners and the exhibitor link. It stays null
     * until a bundle carrying both "id" and "type" has been seen.
     */
    private TrackType trackType;

    public ContactContainer(Context context) {
        super(context);
        init();
    }

    public ContactContainer(Context context, boolean inflate) {
        super(context);
        if (inflate) {
            init();
        }
    }

    public ContactContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public Loader<List<Exhibitor>> onCreateLoader(int id, Bundle bundle) {
        // Both keys are required. With only one of them present, the previous trackType is kept
        // and no new TrackType is built.
        if (bundle != null && bundle.containsKey("id") && bundle.containsKey("type")) {
            setTrackType(new TrackType(bundle.getString("type"), new String[]{bundle.getString("id")}));
        }
        // loadInBackground calls containsKey on this bundle, so the bundle must be non-null.
        return new ContactLoader(getContext(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<Exhibitor>> loader, List<Exhibitor> data) {
        setContact(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Exhibitor>> loader) {

    }

    public void setContact(final List<Exhibitor> exhibitors) {
        // Any non-empty list shows the container and viewToHide, even if no exhibitor in it has a
        // contact object and so no card is added.
        if (exhibitors != null && !exhibitors.isEmpty()) {

            // Old children are removed first, so a reload replaces the cards instead of appending
            // to them.
            container.removeAllViews();
            setVisibility(VISIBLE);
            if (viewToHide != null) {
                viewToHide.setVisibility(VISIBLE);
            }
            for (final Exhibitor exhibitor : exhibitors) {

                final View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_contact_detail_layout, this, false);
                ContactViewHolder contactViewHolder = new ContactViewHolder(view);

                contactViewHolder.contactName.setText(StringUtils.formatString(exhibitor.shortName));
                ViewGroupUtils.setHTML(contactViewHolder.contactStreet, new String[]{exhibitor.street, exhibitor.street_number});
                ViewGroupUtils.setHTML(contactViewHolder.contactZipCity, new String[]{exhibitor.zip, exhibitor.city});
                ViewGroupUtils.setHTML(contactViewHolder.contactCountry, StringUtils.formatString(exhibitor.country));

                if (URLUtil.isValidUrl(exhibitor.url)) {
                    contactViewHolder.contactWebsite.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.detailWebsiteTrack(trackType);
                            EventBus.getDefault().post(new RouterEvent(exhibitor.url));
                        }
                    });
                    contactViewHolder.contactWebsite.setVisibility(VISIBLE);
                } else {
                    contactViewHolder.contactWebsite.setVisibility(GONE);
                }

                if (exhibitor.contact != null) {
                    // setHTML's boolean result drives the phone row. When it returns false, the
                    // label is hidden and no click listener is attached.
                    if (!ViewGroupUtils.setHTML(contactViewHolder.contactPhone, exhibitor.contact.phone)) {
                        contactViewHolder.contactPhoneText.setVisibility(GONE);
                    } else {
                        contactViewHolder.contactPhoneText.setVisibility(VISIBLE);
                        contactViewHolder.contactPhone.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.detailPhoneTrack(trackType);
                                // The phone number is read from the exhibitor at click time, not
                                // when the card is built.
                                EventBus.getDefault().post(new RouterEvent("tel:", CommonUtil.bundle("tel:", exhibitor.contact.phone)));
                            }
                        });
                    }

                    // An empty or null address hides the email row. Otherwise the row keeps its
                    // visibility from the layout and gets a click listener.
                    if (TextUtils.isEmpty(exhibitor.contact.email)) {
                        contactViewHolder.contactEmail.setVisibility(GONE);
                    } else {
                        contactViewHolder.contactEmail.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.detailMailTrack(trackType);
                                // The address is bundled under Intent.EXTRA_EMAIL, the standard
                                // key for recipient addresses.
                                EventBus.getDefault().post(new RouterEvent("mail:", CommonUtil.bundle(Intent.EXTRA_EMAIL, exhibitor.contact.email)));
                            }
                        });
                    }
                    // The card is added only inside the contact check. An exhibitor without a
                    // contact still has its name and address views filled, but its card is never
                    // attached.
                    addChildView(view);
                }
            }
            // This runs once per load, after all cards are built. get(0) inside it cannot fail
            // here, because this branch only runs on a non-empty list.
            addExhibitorLink(exhibitors);

        } else {
            setVisibility(GONE);
            if (viewToHide != null) {
                viewToHide.setVisibility(GONE);
            }
        }
    }

    private void addExhibitorLink(List<Exhibitor> exhibitors) {
        SingleLinkView exhibitorLink = new SingleLinkView(getContext(), R.layout.custom_detail_single_link_layout_nomargin);
        // expandTemplate replaces ^1 with the first exhibitor's id; for example, id 42 gives
        // "exhibitor/42".
        exhibitorLink.setContent(R.string.event_detail_exhibitor_header, TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitors.get(0).getId())).toString());
        exhibitorLink.setBorderVisibility(VISIBLE);

        addChildView(exhibitorLink, 0, 0);

        // The link receives trackType as onCreateLoader recorded it, or null if no matching bundle
        // was seen.
        exhibitorLink.setTrackType(trackType);
    }

    @Override
    public void setTrackType(TrackType trackType) {
        this.trackType = trackType;
        // Sets linkType to 0 on the passed object itself, so the caller's TrackType is changed
        // too. A null argument throws NullPointerException.
        this.trackType.linkType = 0;
    }

    @Override
    public TrackType getTrackType() {
        return trackType;
    }

    /**
     * Loads the exhibitor list on a background thread. The "event/" type returns the exhibitors of
     * the event given by "id". Any other type, or a missing "type", returns null, which setContact
     * treats like an empty list and hides the container.
     */
    public static class ContactLoader extends BaseAsyncTaskLoader<List<Exhibitor>> {

        private final Bundle bundle;

        public ContactLoader(Context context, Bundle filter) {
            super(context);
            bundle = filter;
        }

        @Override
        public List<Exhibitor> loadInBackground() {
            if (bundle.containsKey("type")) {
                // The value stored under "type" must be non-null, because switching on a null
                // String throws NullPointerException.
                switch (bundle.getString("type")) {
                    case "event/":
                        return ExhibitorDAO.instance(getContext()).getExhibitorsByEvent(bundle.getString("id"));
                }
            }
            return null;
        }
    }

    /**
     * A non-static inner class holding the views of one contact card. Its constructor binds them
     * at once through ButterKnife.inject, so every field can be used right after construction.
     */
    class ContactViewHolder {

        @InjectView(R.id.exhibitor_detail_contact_name)
        TextView contactName;
        @InjectView(R.id.exhibitor_detail_contact_street)
        TextView contactStreet;
        @InjectView(R.id.exhibitor_detail_contact_zip_city)
        TextView contactZipCity;
        @InjectView(R.id.exhibitor_detail_contact_country)
        TextView contactCountry;

        @InjectView(R.id.exhibitor_detail_contact_telephone_number)
        TextView contactPhone;
        @InjectView(R.id.exhibitor_detail_contact_telephone_text)
        TextView contactPhoneText;
        @InjectView(R.id.exhibitor_detail_contact_website)
        TextView contactWebsite;
        @InjectView(R.id.exhibitor_detail_contact_email)
        TextView contactEmail;
        @InjectView(R.id.exhibitor_detail_contact_view)
        View contactView;

        public ContactViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
