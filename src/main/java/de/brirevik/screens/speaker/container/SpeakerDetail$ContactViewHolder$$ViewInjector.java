/*
 * Binds and clears the six views of the speaker contact block in a
 * SpeakerDetail.ContactViewHolder. inject looks up each id in source as a required view, keeps the
 * container as a plain View and casts the five text rows to TextView. reset sets every field to
 * null.
 */
package de.brirevik.screens.speaker.container;

import android.view.View;

import butterknife.ButterKnife;

public class SpeakerDetail$ContactViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.speaker.container.SpeakerDetail.ContactViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the given field description when an id is not found in source,
    // so the contact layout must contain all six ids.
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_contact_view, "field 'contactView'");
    target.contactView = view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_contact_name, "field 'contactName'");
    target.contactName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_contact_street, "field 'contactStreet'");
    target.contactStreet = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_contact_zip_city, "field 'contactZipCity'");
    target.contactZipCity = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_contact_country, "field 'contactCountry'");
    target.contactCountry = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_detail_contact_website_text, "field 'contactWebsite'");
    target.contactWebsite = (android.widget.TextView) view;
  }

  public static void reset(de.brirevik.screens.speaker.container.SpeakerDetail.ContactViewHolder target) {
    target.contactView = null;
    target.contactName = null;
    target.contactStreet = null;
    target.contactZipCity = null;
    target.contactCountry = null;
    target.contactWebsite = null;
  }
}
