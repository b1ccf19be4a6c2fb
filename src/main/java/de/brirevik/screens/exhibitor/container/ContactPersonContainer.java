/*
 * Shows the contact persons of one item as a labelled block that is filled through a
 * LoaderManager. onCreateLoader records the tracking type from the loader bundle and builds a
 * ContactLoader, which queries persons on a background thread. onLoadFinished hands the result to
 * setContactPerson. setContactPerson rebuilds one inflated row per person and links the website,
 * phone and email clicks to an analytics call and a RouterEvent on the EventBus. It hides the
 * whole block, and viewToHide with it, when there is nobody to show. The trackType stored by the
 * loader callback is read later inside those click handlers.
 */
package de.brirevik.screens.exhibitor.container;

import android.content.Context;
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
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.Person;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.LabeledContainer;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.ViewGroupUtils;

import java.util.List;

public class ContactPersonContainer extends LabeledContainer implements LoaderManager.LoaderCallbacks<List<Person>>, Trackable
{
    /**
     * Set in onCreateLoader or through setTrackType and passed to every analytics call in the
     * click handlers. It stays null if neither has run yet.
     */
    private TrackType trackType;

    public ContactPersonContainer(Context context)
    {
        super(context);
        init();
    }

    /**
     * With inflate false, init is skipped and no header label is set.
     */
    public ContactPersonContainer(Context context, boolean inflate)
    {
        super(context);
        if(inflate)
        {
            init();
        }
    }

    public ContactPersonContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ContactPersonContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setLabel(R.string.exhibitor_detail_contact_person_header);
    }

    @Override
    public void setTrackType(TrackType type)
    {
        trackType = type;
    }

    @Override
    public TrackType getTrackType()
    {
        return trackType;
    }

    @Override
    public Loader<List<Person>> onCreateLoader(int id, Bundle bundle)
    {
        // Both keys must be present, otherwise any earlier trackType is kept.
        if(bundle != null && bundle.containsKey("id") && bundle.containsKey("type")) {
            setTrackType(new TrackType(bundle.getString("type"), bundle.getString("id")));
        }
        // The loader keeps this same bundle and reads its "type" and "id" keys in
        // loadInBackground.
        return new ContactLoader(this.getContext(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<Person>> listLoader, List<Person> persons)
    {
        setContactPerson(persons);
    }

    /**
     * Nothing is cleared here, so the rows from the last result stay on screen.
     */
    @Override
    public void onLoaderReset(Loader<List<Person>> listLoader)
    {

    }

    public void setContactPerson(final List<Person> contactPerson)
    {
        // A null list and an empty list take the same path and hide the block.
        if(contactPerson!=null && !contactPerson.isEmpty()) {
            // Old rows are removed first, so a repeated load replaces the persons instead of
            // appending them.
            container.removeAllViews();
            setVisibility(VISIBLE);
            if(viewToHide!=null){
                viewToHide.setVisibility(VISIBLE);
            }
            // Declared outside the loop so that afterwards it still refers to the last person's
            // row.
            PersonViewHolder holder = null;
            for (final Person person : contactPerson) {
                // Inflated with this as the parent for layout params but not attached.
                // addChildView adds the row afterwards.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_contact_person_detail_layout, this, false);
                holder = new PersonViewHolder(v);
                ViewGroupUtils.setHTML(holder.personName, person.firstName, person.lastName);
                ViewGroupUtils.setHTML(holder.personCompany, person.company);
                // URLUtil.isValidUrl needs a recognised scheme prefix. A null url or a bare host
                // name fails the check, and the website view is then hidden and gets no listener.
                if(URLUtil.isValidUrl(person.url)) {
                    holder.personWebsite.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            AnalyticsHelper.detailWebsiteTrack(trackType);
                            EventBus.getDefault().post(new RouterEvent(person.url));
                        }
                    });
                    holder.personWebsite.setVisibility(View.VISIBLE);
                }
                else {
                    holder.personWebsite.setVisibility(View.GONE);
                }
                // The boolean from ViewGroupUtils.setHTML decides this branch. On false, only the
                // label personPhoneText is hidden and personPhone gets no click listener.
                if(!ViewGroupUtils.setHTML(holder.personPhone, person.phone)){
                    holder.personPhoneText.setVisibility(View.GONE);
                }
                else{
                    holder.personPhoneText.setVisibility(View.VISIBLE);
                    holder.personPhone.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            AnalyticsHelper.detailPhoneTrack(trackType);
                            // Routed as "tel:", with the raw phone string in a bundle under the
                            // key "tel:".
                            EventBus.getDefault().post(new RouterEvent("tel:", CommonUtil.bundle("tel:", person.phone)));
                        }
                    });
                }
                // Null or empty email hides the view. Otherwise the view keeps the visibility it
                // has in the layout.
                if (TextUtils.isEmpty(person.email)) {
                    holder.personEmail.setVisibility(View.GONE);
                }
                else {
                    holder.personEmail.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            AnalyticsHelper.detailMailTrack(trackType);
                            // The key string is the value of Intent.EXTRA_EMAIL, and the address
                            // goes in the bundle under it.
                            EventBus.getDefault().post(new RouterEvent("mail:", CommonUtil.bundle("android.intent.extra.EMAIL", person.email)));
                        }
                    });
                }
                addChildView(v);
            }
            // The last row's separator is hidden so that no divider trails the list. holder is
            // non-null here because the list had at least one person.
            if(holder!=null) {
                holder.separator.setVisibility(GONE);
            }
        }
        else{
            // Only visibility changes here. Rows from an earlier result are not removed.
            setVisibility(GONE);
            if(viewToHide!=null){
                viewToHide.setVisibility(GONE);
            }
        }
    }

    class PersonViewHolder
    {
        @InjectView(R.id.exhibitor_detail_contact_person_name)
        TextView personName;
        @InjectView(R.id.exhibitor_detail_contact_person_company)
        TextView personCompany;
        @InjectView(R.id.exhibitor_detail_contact_person_telephone_number)
        TextView personPhone;
        @InjectView(R.id.exhibitor_detail_contact_telephone_text)
        TextView personPhoneText;
        @InjectView(R.id.exhibitor_detail_contact_email)
        TextView personEmail;
        @InjectView(R.id.exhibitor_detail_contact_website)
        TextView personWebsite;
        @InjectView(R.id.separator)
        View separator;

        public PersonViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Background loader for the contact persons. It keeps the bundle it was created with and reads
     * it on every load.
     */
    public static class ContactLoader extends BaseAsyncTaskLoader<List<Person>>
    {
        private final Bundle bundle;
        public ContactLoader(Context context, Bundle filter)
        {
            super(context);
            bundle = filter;
        }

        @Override
        public List<Person> loadInBackground()
        {
            // Only the "event/" type yields persons: those linked to the talk with the bundle's id
            // in the "contactPerson" role. Any other or missing type returns null, which
            // setContactPerson treats as nothing to show.
            if(bundle.containsKey("type")) {
                switch(bundle.getString("type")){
                    case "event/":
                        return PersonDAO.instance(getContext()).getPersonsByTalk(bundle.getString("id"), "contactPerson");
                }
            }
            return null;
        }
    }
}
