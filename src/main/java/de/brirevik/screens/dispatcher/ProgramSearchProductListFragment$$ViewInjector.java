/*
 * Wires the product list view into ProgramSearchProductListFragment. inject first applies the base
 * search-list binding, then finds R.id.product_list in source and casts it to
 * ProgramSearchProductList. reset clears the base fields before setting productList to null.
 */
package de.brirevik.screens.dispatcher;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.dispatcher.container.ProgramSearchProductList;

public class ProgramSearchProductListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSearchProductListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // If the layout has no product_list view, this required lookup fails with "field
    // 'productList'" in its message.
    view = finder.findRequiredView(source, R.id.product_list, "field 'productList'");
    target.productList = (ProgramSearchProductList) view;
  }

  public static void reset(ProgramSearchProductListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.productList = null;
  }
}
