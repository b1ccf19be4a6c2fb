/*
 * A RelativeLayout row that inflates a layout into itself, item_button unless another id is given.
 * It binds the headline and border views with ButterKnife and starts with both borders hidden.
 * Every constructor ends in init, which subclasses override to choose another layout before
 * calling super.init.
 */
package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;

public class ButtonView extends RelativeLayout {

  @InjectView(R.id.item_headline) public TextView headline;

  @InjectView(R.id.item_border_top) public View topLine;
  @InjectView(R.id.item_border_bottom) public View bottomLine;

  /**
   * The initializer runs before any constructor body, so both the two-argument constructor and a
   * subclass init can still replace it before inflation.
   */
  protected int layoutId = R.layout.item_button;

  public ButtonView(Context context) {
    super(context);
    init();
  }

  public ButtonView(Context context, int layoutId) {
    super(context);
    this.layoutId = layoutId;
    init();
  }

  public ButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ButtonView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  protected void init() {
    // Inflating with this as root attaches the views as children, which the ButterKnife lookup
    // below needs in order to find them.
    LayoutInflater.from(getContext()).inflate(layoutId, this);

    ButterKnife.inject(this, this);

    setTopBorderVisibility(View.GONE);
    setBottomBorderVisibility(View.GONE);
  }

  public void setClickListener(OnClickListener clickListener) {
    setOnClickListener(clickListener);
  }

  public void setHeadline(String text) {
    headline.setText(text);
  }

  public void setBottomBorderVisibility(int visibility) {
    bottomLine.setVisibility(visibility);
  }

  public void setTopBorderVisibility(int visibility) {
    topLine.setVisibility(visibility);
  }
}
