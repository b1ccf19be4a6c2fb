/*
 * Runs the speaker list screen, switching between a plain list and a search results list.
 * onActivityCreated hands the list's filters to the search view and replays the search bundle held
 * in the field search. A filter result from another screen updates both views and searches again,
 * keeping the current search text. search picks where results go: a non-empty search string sends
 * them to the search view, and anything else reloads the plain list. The plain list also serves as
 * the filter source and the tracking target.
 */
package de.brirevik.screens.speaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.screens.speaker.container.SpeakerList;
import de.brirevik.screens.speaker.container.SpeakerListSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeakerListFragment extends BaseSearchListFragment {
    @InjectView(R.id.speaker_list)
    SpeakerList speakerList;
    @InjectView(R.id.speaker_list_search)
    SpeakerListSearch speakerListSearch;

    public SpeakerListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // speakerList and speakerListSearch are used right below, so they must already be bound
        // once the layout is inflated here.
        View view = inflateLayout(inflater, container, R.layout.fragment_speaker_list);
        // The lists route the filter dialog from their overflow chip with this fragment as caller.
        speakerList.setParentFragment(this);
        speakerListSearch.setParentFragment(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((IActivity) getActivity()).getToolbar().setTitle(R.string.speaker_list_title);

        // Search results are filtered with the same filter list that the plain list holds.
        speakerListSearch.setFilterList(getFilterable().getFilterList());
        search(search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if returning from filter
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("filterlist")) {
                // The extra arrives as a map keyed by string. Only its values are kept, in the
                // map's iteration order, as the one list both views share.
                Map<String, IFilter> resFilterlist = (Map<String, IFilter>) data.getSerializableExtra("filterlist");
                List<IFilter> filterlist = new ArrayList<IFilter>(resFilterlist.values());


                speakerList.setFilterList(filterlist);
                speakerListSearch.setFilterList(filterlist);

                Bundle b = new Bundle();
                b.putSerializable("filterlist", (Serializable) filterlist);

                // Carries the previous search text over so that applying filters keeps an active
                // search. With no stored bundle, the new bundle holds only the filters.
                if (search != null) {
                    b.putString("search", search.getString("search"));
                }
                search(b);
            }
        }
    }

    @Override
    protected void search(Bundle b) {

        // Example: a bundle with search "ab" shows the search view and loads into it. A null
        // bundle, an absent key or an empty string hides it and reloads the plain list, passing b
        // through as is, even when null.
        if (b != null && b.containsKey("search") && !TextUtils.isEmpty(b.getString("search"))) {
            speakerListSearch.setVisibility(View.VISIBLE);
            // Replaces any filterlist already in b with the list view's current filters. b itself
            // is changed, so the caller sees the new entry.
            Serializable filterlist = (Serializable) getFilterable().getFilterList();
            b.putSerializable("filterlist", filterlist);
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_speaker_list, b, speakerListSearch);
        } else {
            speakerListSearch.setVisibility(View.INVISIBLE);
            restartLoader(b);
        }
    }

    @Override
    protected Filterable getFilterable() {
        return speakerList;
    }

    @Override
    protected void restartLoader(Bundle bundle) {
        // Both branches use loader_speaker_list, so restarting one replaces the other's loader,
        // and only the last callback target receives results.
        getActivity().getSupportLoaderManager().restartLoader(R.id.loader_speaker_list, bundle, speakerList);
    }

    @Override
    protected Trackable getTrackable() {
        return speakerList;
    }

}
