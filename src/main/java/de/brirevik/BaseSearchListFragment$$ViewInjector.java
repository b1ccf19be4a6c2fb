package de.brirevik;

import butterknife.ButterKnife;

/**
 * BaseSearchListFragment binds no views of its own; subclass injectors call these first.
 */
public class BaseSearchListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseSearchListFragment target, Object source) {
  }

  public static void reset(BaseSearchListFragment target) {
  }
}
