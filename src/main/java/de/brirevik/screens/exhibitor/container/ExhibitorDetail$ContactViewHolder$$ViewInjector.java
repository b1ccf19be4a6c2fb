package de.brirevik.screens.exhibitor.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ExhibitorDetail$ContactViewHolder$$ViewInjector {

    /**
     * The View Holder's pointers are injected here.
     * DO NOT EDIT OR REMOVE!
     * Generated code from Butter Knife. Do not modify!
     */

    public static void reset(de.brirevik.screens.exhibitor.container.ExhibitorDetail.ContactViewHolder target) {
        target.contactView = null;
        target.contactName = null;
        target.contactStreet = null;
        target.contactZipCity = null;
        target.contactCountry = null;
        target.contactPhone = null;
        target.contactPhoneText = null;
        target.contactWebsite = null;
    }

    public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.exhibitor.container.ExhibitorDetail.ContactViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_view, "field 'contactView'");
        target.contactView = (View)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_name, "field 'contactName'");
        target.contactName = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_street, "field 'contactStreet'");
        target.contactStreet = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_zip_city, "field 'contactZipCity'");
        target.contactZipCity = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_country, "field 'contactCountry'");
        target.contactCountry = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_telephone_number, "field 'contactPhone'");
        target.contactPhone = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_telephone_text, "field 'contactPhoneText'");
        target.contactPhoneText = (TextView)view;
        view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_website, "field 'contactWebsite'");
        target.contactWebsite = (TextView)view;
    }
}
