/*
 * Binds the section footer holder's headline and count text views from the given source after the
 * base holder's own views are bound. Reset clears both fields after the base holder's reset. Both
 * lookups use findOptionalView, so a layout without R.id.headline or R.id.count leaves the
 * matching field null.
 */
package de.brirevik.screens.dispatcher.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector;
import de.brirevik.cebit.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class ProgramSearchResults$BaseObjectListAdapter$SectionFooterViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSearchResults.BaseObjectListAdapter.SectionFooterViewHolder target, Object source) {
    BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.headline);
    target.itemHeadline = (TextView) view;
    view = finder.findOptionalView(source, R.id.count);
    target.itemCount = (TextView) view;
  }

  public static void reset(ProgramSearchResults.BaseObjectListAdapter.SectionFooterViewHolder target) {
    BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector.reset(target);
    target.itemHeadline = null;
    target.itemCount = null;
  }
}
