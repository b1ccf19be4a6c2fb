/*
 * Binds the message text and both button views of DmagAlertDialog, and reset nulls all three
 * fields. DmagAlertDialog.onCreate calls inject after setContentView, so the ids are found in the
 * dialog's content view.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class DmagAlertDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.DmagAlertDialog target, Object source
      ) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_negative, "field 'negativeButton'");
    target.negativeButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_positive, "field 'positiveButton'");
    target.positiveButton = (TextView) view;
  }

  /**
   * After reset, the dialog's text setters see null fields and only store their values.
   */
  public static void reset(de.brirevik.ui.DmagAlertDialog target) {
    target.text = null;
    target.negativeButton = null;
    target.positiveButton = null;
  }
}
