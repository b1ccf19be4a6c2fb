/*
 * Fills a ContactViewHolder's nine fields from one inflated contact row, and clears them again in
 * reset. Each lookup goes through findRequiredView, which throws when the id is missing and uses
 * the quoted field name in the error. contactView is kept as a plain View. Every other field is
 * cast to TextView, so a layout that puts another widget type under one of those ids fails with
 * ClassCastException during inject.
 */
package de.brirevik.screens.exhibitor.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ContactContainer$ContactViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactContainer.ContactViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_view, "field 'contactView'");
    // This field has no cast, so any view type in the layout is accepted for the card's outer
    // view.
    target.contactView = view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_name, "field 'contactName'");
    target.contactName = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_street, "field 'contactStreet'");
    target.contactStreet = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_zip_city, "field 'contactZipCity'");
    target.contactZipCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_country, "field 'contactCountry'");
    target.contactCountry = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_telephone_number, "field 'contactPhone'");
    target.contactPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_telephone_text, "field 'contactPhoneText'");
    target.contactPhoneText = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_website, "field 'contactWebsite'");
    target.contactWebsite = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_email, "field 'contactEmail'");
    target.contactEmail = (TextView) view;
  }

  public static void reset(ContactContainer.ContactViewHolder target) {
    // reset nulls all nine fields in the same order that inject assigned them.
    target.contactView = null;
    target.contactName = null;
    target.contactStreet = null;
    target.contactZipCity = null;
    target.contactCountry = null;
    target.contactPhone = null;
    target.contactPhoneText = null;
    target.contactWebsite = null;
    target.contactEmail = null;
  }
}
