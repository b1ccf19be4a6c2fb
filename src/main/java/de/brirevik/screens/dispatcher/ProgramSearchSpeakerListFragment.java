/*
 * Lists speakers found by a search. The ProgramSearchSpeakerList view supplies filtering, tracking
 * and the loader callbacks. onCreateView inflates the speaker layout via the base helper.
 * onActivityCreated looks for a "search" argument; if found, it titles the toolbar with the query,
 * removes the options menu and restarts the speaker loader with the arguments.
 */
package de.brirevik.screens.dispatcher;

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
import de.brirevik.screens.dispatcher.container.ProgramSearchSpeakerList;

public class ProgramSearchSpeakerListFragment extends BaseSearchListFragment {
   @InjectView(R.id.speaker_list)     ProgramSearchSpeakerList speakerList;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View root = inflateLayout(inflater, container, R.layout.fragment_program_search_speaker_list);

      return root;
   }

   @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // if we have a search-string, we've landed here while performing a search.
      // so we have to update the UI.
      Bundle args = getArguments();
      // A fragment created without arguments would fail here, since the bundle is read unchecked;
      // a missing "search" means no load.
      if (args.get("search") != null) {
         // expandTemplate swaps ^1 in the speakers results string for the query, so "design" lands
         // in that place.
         String search = (String)args.get("search");
         ((IActivity)getActivity()).getToolbar().setTitle(TextUtils.expandTemplate(getString(R.string.program_search_results_in_speakers), search));
         setHasOptionsMenu(false);
         // The whole arguments bundle is forwarded, letting speakerList read the query when it
         // creates its loader.
         restartLoader(args);
      }
   }

   @Override protected void search(Bundle b) {
      // empty.
   }

   @Override protected Filterable getFilterable() {
      return speakerList;
   }

   @Override protected void restartLoader(Bundle bundle) {
      // The fixed loader id makes a repeated search replace the prior speaker load instead of
      // running alongside it.
      getActivity().getSupportLoaderManager().restartLoader(R.id.loader_program_search_speaker_list, bundle, speakerList);
   }

   @Override protected Trackable getTrackable() {
      return speakerList;
   }
}
