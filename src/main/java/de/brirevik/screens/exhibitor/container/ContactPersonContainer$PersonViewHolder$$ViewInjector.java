/*
 * Binds the row views of a contact-person holder and clears them again. inject looks up each
 * required view in the source by its resource id and stores it, cast to TextView, in the matching
 * holder field. The description string passed with each lookup names that field in ButterKnife's
 * error when the view is absent. reset nulls the same seven fields.
 */
package de.brirevik.screens.exhibitor.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ContactPersonContainer$PersonViewHolder$$ViewInjector
{
    /**
     * The source is the inflated row that the holder's constructor hands to ButterKnife.inject.
     */
    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.exhibitor.container.ContactPersonContainer.PersonViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_person_name, "field 'personName'");
        target.personName = (TextView) view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_person_company, "field 'personCompany'");
        target.personCompany = (TextView) view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_person_telephone_number, "field 'personPhone'");
        target.personPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_telephone_text, "field 'personPhoneText'");
        target.personPhoneText = (TextView) view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_email, "field 'personEmail'");
        target.personEmail = (TextView) view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_website, "field 'personWebsite'");
        target.personWebsite = (TextView) view;
        // The separator stays a plain View with no cast, because the container only toggles its
        // visibility.
        view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
        target.separator = view;
    }

    /**
     * Clears every field that inject set, so the holder no longer references the row's views.
     */
    public static void reset(de.brirevik.screens.exhibitor.container.ContactPersonContainer.PersonViewHolder target)
    {
        target.personName = null;
        target.personCompany = null;
        target.personPhone = null;
        target.personPhoneText = null;
        target.personEmail = null;
        target.personWebsite = null;
        target.separator = null;
    }
}
