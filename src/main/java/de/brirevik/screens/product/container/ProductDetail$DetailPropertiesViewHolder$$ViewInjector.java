/*
 * Binds the description text and its header for ProductDetail.DetailPropertiesViewHolder from the
 * properties layout; reset nulls both fields. The holder's constructor and setContent dereference
 * both fields, so both ids must exist in that layout.
 */
package de.brirevik.screens.product.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.ExpandableTextView;

public class ProductDetail$DetailPropertiesViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductDetail.DetailPropertiesViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_description, "field 'detailDescription'");
    target.detailDescription = (ExpandableTextView) view;
    view = finder.findRequiredView(source, R.id.detail_description_header, "field 'detailDescriptionTitle'");
    target.detailDescriptionTitle = (TextView) view;
  }

  public static void reset(ProductDetail.DetailPropertiesViewHolder target) {
    target.detailDescription = null;
    target.detailDescriptionTitle = null;
  }
}
