/*
 * Binds the speaker list for ProgramSearchSpeakerListFragment. inject delegates inherited fields
 * to the base binder, then finds R.id.speaker_list in source and casts it to
 * ProgramSearchSpeakerList. reset clears the base fields and then nulls speakerList.
 */
package de.brirevik.screens.dispatcher;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.dispatcher.container.ProgramSearchSpeakerList;

public class ProgramSearchSpeakerListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSearchSpeakerListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // This fails, naming field 'speakerList', when the layout lacks speaker_list; a view of
    // another type fails at the cast.
    view = finder.findRequiredView(source, R.id.speaker_list, "field 'speakerList'");
    target.speakerList = (ProgramSearchSpeakerList) view;
  }

  public static void reset(ProgramSearchSpeakerListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.speakerList = null;
  }
}
