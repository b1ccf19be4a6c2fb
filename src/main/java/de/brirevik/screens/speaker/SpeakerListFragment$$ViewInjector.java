/*
 * Binds the speaker list and its search results view into a SpeakerListFragment and clears them
 * again. It delegates to the base search list injector first, so the inherited fields are handled
 * before these two.
 */
package de.brirevik.screens.speaker;

import android.view.View;

import butterknife.ButterKnife;

public class SpeakerListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.speaker.SpeakerListFragment target, Object source) {
    de.brirevik.BaseSearchListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_list, "field 'speakerList'");
    target.speakerList = (de.brirevik.screens.speaker.container.SpeakerList) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.speaker_list_search, "field 'speakerListSearch'");
    target.speakerListSearch = (de.brirevik.screens.speaker.container.SpeakerListSearch) view;
  }

  /**
   * Mirrors inject: the base fields are cleared first, then both list fields are set to null.
   */
  public static void reset(de.brirevik.screens.speaker.SpeakerListFragment target) {
    de.brirevik.BaseSearchListFragment$$ViewInjector.reset(target);

    target.speakerList = null;
    target.speakerListSearch = null;
  }
}
