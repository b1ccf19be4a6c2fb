/*
 * A ButtonView row that inflates button_table_view and shows only its bottom border. It adds an
 * optional text icon and a setter for the headline colour.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.InjectView;
import butterknife.Optional;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class ButtonTableView extends ButtonView {

  @InjectView(R.id.item_icon) @Optional
  public TextIcon icon;

  public ButtonTableView(Context context) {
    super(context);
  }

  public ButtonTableView(Context context, int layoutId) {
    super(context);
  }

  public ButtonTableView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ButtonTableView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void init() {
    // Must be set before super.init, which inflates layoutId. This override already runs from
    // ButtonView's constructor, after ButtonView's field initializer has run.
    layoutId = R.layout.button_table_view;
    super.init();
    setTopBorderVisibility(View.GONE);
    setBottomBorderVisibility(View.VISIBLE);
  }

  /**
   * icon is optional, so a layout without item_icon leaves it null and these setters throw a
   * NullPointerException.
   */
  public void setTextIcon(String text) {
    icon.setText(text);
  }

  public void setTextIcon(String text, int color) {
    icon.setText(text);
    icon.setTextColor(color);
  }

  public void setHeadlineColor(int color) {
    headline.setTextColor(color);
  }
}
