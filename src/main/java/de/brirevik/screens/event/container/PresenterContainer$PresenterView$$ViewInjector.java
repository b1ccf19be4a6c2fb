/*
 * Binds the six PresenterView fields to their views by resource id inside a given source, and
 * clears them again on reset; PresenterView's constructor reaches it through ButterKnife.inject.
 */
package de.brirevik.screens.event.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class PresenterContainer$PresenterView$$ViewInjector {
    /**
     * findRequiredView throws when an id is missing from the source, with a message naming the
     * field. Each found view is cast to that field's declared type.
     */
    public static void inject(ButterKnife.Finder finder, de.brirevik.screens.event.container.PresenterContainer.PresenterView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.person_detail_name, "field 'personDetailName'");
        target.personDetailName = (TextView) view;
        view = finder.findRequiredView(source, R.id.person_detail_photo, "field 'personDetailPhoto'");
        target.personDetailPhoto = (ImageView) view;
        view = finder.findRequiredView(source, R.id.person_detail_position, "field 'personDetailPosition'");
        target.personDetailPosition = (TextView) view;
        view = finder.findRequiredView(source, R.id.person_detail_company, "field 'personDetailCompany'");
        target.personDetailCompany = (TextView) view;
        view = finder.findRequiredView(source, R.id.person_detail_topics, "field 'personDetailTopics'");
        target.personDetailTopics = (TextView) view;
        view = finder.findRequiredView(source, R.id.person_detail_vita, "field 'personDetailVita'");
        target.personDetailVita = (TextView) view;
    }

    /**
     * Nulling all six fields lets the holder drop its view references.
     */
    public static void reset(de.brirevik.screens.event.container.PresenterContainer.PresenterView target) {
        target.personDetailName = null;
        target.personDetailPhoto = null;
        target.personDetailPosition = null;
        target.personDetailCompany = null;
        target.personDetailTopics = null;
        target.personDetailVita = null;
    }
}
