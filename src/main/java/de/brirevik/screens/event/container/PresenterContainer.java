/*
 * Lists the moderators of a talk inside a labeled container. The loader reads the talk's "id"
 * string from its arguments and asks PersonDAO for that talk's persons with the "moderation" role.
 * onLoadFinished inflates one person layout per result and fills it through a PresenterView
 * holder. A null or empty result hides both this container and viewToHide.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.Person;
import de.brirevik.ui.LabeledContainer;
import de.brirevik.util.ViewGroupUtils;

import java.util.List;

public class PresenterContainer extends LabeledContainer implements LoaderManager.LoaderCallbacks<List<Person>>{

    public PresenterContainer(Context context) {
        super(context);
    }

    public PresenterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresenterContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context,attrs);

    }

    @Override
    public Loader<List<Person>> onCreateLoader(int i, Bundle bundle) {
        return new BaseAsyncTaskLoader<List<Person>>(getContext()) {

            @Override
            public List<Person> loadInBackground() {
                // The id must be a numeric string or Long.valueOf throws NumberFormatException.
                // The round trip normalizes it, so "007" is queried as "7".
                final long id = Long.valueOf(bundle.getString("id"));
                final List<Person> res = PersonDAO.instance(getContext()).getPersonsByTalk(String.valueOf(id), "moderation");
                return res;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Person>> listLoader, List<Person> personList) {
        // Null and empty results are treated alike: nothing to show, so both views go away.
        if (personList == null || personList.isEmpty()) {
            setVisibility(GONE);
            if(viewToHide != null){
                viewToHide.setVisibility(GONE);
            }
        } else {
            // Old rows are removed first so repeated loads do not stack duplicates.
            container.removeAllViews();
            setVisibility(VISIBLE);
            if(viewToHide != null){
                viewToHide.setVisibility(VISIBLE);
            }
            setLabel(R.string.event_detail_hosts_header, 14, getContext().getResources().getColor(R.color.asbestos));
            underline.setVisibility(VISIBLE);
            for (Person person : personList) {
                // Inflated against this for layout params but not attached; the row is added to
                // the inner container instead.
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_person_detail_layout, this, false);
                final PresenterView presenterView = new PresenterView(view);
                presenterView.bind(person);
                container.addView(view);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Person>> listLoader) {
    }

    /**
     * Holds the six injected views of one person row; bind fills them and returns the holder for
     * chaining.
     */
    class PresenterView {

        @InjectView(R.id.person_detail_name) TextView personDetailName;
        @InjectView(R.id.person_detail_photo) ImageView personDetailPhoto;
        @InjectView(R.id.person_detail_position) TextView personDetailPosition;
        @InjectView(R.id.person_detail_company) TextView personDetailCompany;
        @InjectView(R.id.person_detail_topics) TextView personDetailTopics;
        @InjectView(R.id.person_detail_vita) TextView personDetailVita;

        public PresenterView(View view) {
            ButterKnife.inject(this,view);
        }

        public PresenterView bind(Person person) {
            // The name view gets first and last name together as one array.
            ViewGroupUtils.setHTML(personDetailName, new String[]{person.firstName, person.lastName});
            ViewGroupUtils.setHTML(personDetailPosition,person.position);
            ViewGroupUtils.setHTML(personDetailCompany,person.company);
            ViewGroupUtils.setHTML(personDetailTopics,person.topics);
            ViewGroupUtils.setHTML(personDetailVita,person.vita);
            return this;
        }
    }
}
