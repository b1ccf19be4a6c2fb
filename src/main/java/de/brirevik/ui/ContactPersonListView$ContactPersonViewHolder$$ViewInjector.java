/*
 * Fills the four TextView fields of a contact row holder from its inflated row view, and reset
 * clears them. The holder's constructor runs inject, and setContactInfo then writes the name,
 * phone and e-mail into these fields.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ContactPersonListView$ContactPersonViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.ContactPersonListView.ContactPersonViewHolder target, Object source
      ) {
    View view;
    // Each lookup passes a field description that the finder puts into its error when an id is
    // missing; every cast assumes that the id refers to a TextView.
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_person_name, "field 'personName'");
    target.personName = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_person_telephone_number, "field 'personPhone'");
    target.personPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_email, "field 'personEmail'");
    target.personEmail = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor_detail_contact_telephone_text, "field 'personPhoneText'");
    target.personPhoneText = (TextView) view;
  }

  public static void reset(de.brirevik.ui.ContactPersonListView.ContactPersonViewHolder target) {
    target.personName = null;
    target.personPhone = null;
    target.personEmail = null;
    target.personPhoneText = null;
  }
}
