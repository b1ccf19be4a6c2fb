/*
 * Binds productList for ProductListFragment after the BaseSearchListFragment binder fills the
 * inherited fields. reset follows the same order, base first, then clears productList.
 */
package de.brirevik.screens.product;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.product.container.ProductList;

public class ProductListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.productList, "field 'productList'");
    target.productList = (ProductList) view;
  }

  public static void reset(ProductListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.productList = null;
  }
}
