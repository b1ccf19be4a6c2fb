/*
 * Shows one Dispatcher's section header. The view inflates the header layout into itself and binds
 * the headline, and setContent copies the section text and tries the style as a text appearance
 * resource. With the boolean constructor and false, inflation waits for the first setContent call.
 */
package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.brirevik.cebit.R;

public class DispatcherHeader extends RelativeLayout {

  @InjectView(R.id.item_dispacher_header_headline)
  TextView dispatcherHeaderText;

  Dispatcher mDispatcher;

  /**
   * True by default because every other constructor inflates at once; only the deferred path sets
   * it false.
   */
  private boolean inflated = true;

  public DispatcherHeader(Context context) {
    super(context);
    init();
  }

  public DispatcherHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DispatcherHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }


  public DispatcherHeader(Context context, boolean inflate) {
    super(context);
    if (inflate) {
      init();
    } else {
      inflated = false;
    }
  }


  public void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.item_dispatcher_header, this);
    ButterKnife.inject(this, this);
  }


  public void setContent(Dispatcher dispatcher) {
    if (!inflated) {
      init();
      inflated = true;
    }

    this.mDispatcher = dispatcher;

    dispatcherHeaderText.setText(dispatcher.sectionHeader);
    // The style string must parse as an integer resource id; null or non-numeric text throws, and
    // the current appearance stays.
    try {
      dispatcherHeaderText.setTextAppearance(getContext(),
              Integer.parseInt(dispatcher.sectionHeaderStyle));
    } catch(Exception e) {
      // style is not valid
    }
  }

  @OnClick(R.id.item_dispatcher_header)
  public void onLinkClicked(View view) {

  }

}
