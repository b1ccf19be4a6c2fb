/*
 * Binds the product category list for ProgramSearchProductCategoryListFragment. inject fills the
 * inherited fields via the base binder, then finds R.id.product_category_list in source and casts
 * it to ProgramSearchProductCategoryList. reset reverses this, clearing base fields before nulling
 * productCategoryList.
 */
package de.brirevik.screens.dispatcher;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.dispatcher.container.ProgramSearchProductCategoryList;

public class ProgramSearchProductCategoryListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSearchProductCategoryListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // A layout without product_category_list makes this required lookup fail, naming the field in
    // the message.
    view = finder.findRequiredView(source, R.id.product_category_list, "field 'productCategoryList'");
    target.productCategoryList = (ProgramSearchProductCategoryList) view;
  }

  public static void reset(ProgramSearchProductCategoryListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.productCategoryList = null;
  }
}
