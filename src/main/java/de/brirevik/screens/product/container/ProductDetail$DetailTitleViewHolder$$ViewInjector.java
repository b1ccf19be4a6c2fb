/*
 * Binds the six views of ProductDetail.DetailTitleViewHolder: the name, category and company
 * labels, the photo and the two project-flag labels. Each id is required, and reset nulls all six
 * fields.
 */
package de.brirevik.screens.product.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ProductDetail$DetailTitleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductDetail.DetailTitleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_detail_title_name_text, "field 'productName'");
    target.productName = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_detail_title_category_text, "field 'productCategory'");
    target.productCategory = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_detail_title_company_text, "field 'productCompany'");
    target.productCompany = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_detail_title_photo, "field 'productPhoto'");
    target.productPhoto = (ImageView) view;
    // The two flag labels are bound like the others even though setContent may hide them, so the
    // layout must contain them as well.
    view = finder.findRequiredView(source, R.id.product_detail_title_fe_project, "field 'productFE'");
    target.productFE = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_detail_title_premier_project, "field 'productPremier'");
    target.productPremier = (TextView) view;
  }

  public static void reset(ProductDetail.DetailTitleViewHolder target) {
    target.productName = null;
    target.productCategory = null;
    target.productCompany = null;
    target.productPhoto = null;
    target.productFE = null;
    target.productPremier = null;
  }
}
