/*
 * Binds AdminUpdateFragment's two buttons and two view groups by resource id, casting each to its
 * field type, and reset sets all four fields back to null. Every lookup is required, so a layout
 * lacking any of these ids makes injection fail instead of leaving a field null.
 */
package de.brirevik.screens.admin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class AdminUpdateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.admin.AdminUpdateFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update, "field 'update'");
    target.update = (Button) view;
    view = finder.findRequiredView(source, R.id.sap, "field 'sap'");
    target.sap = (Button) view;
    view = finder.findRequiredView(source, R.id.admin_update_layout, "field 'layout'");
    target.layout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.admin_update_information, "field 'layoutUpdateInformation'");
    target.layoutUpdateInformation = (ViewGroup) view;
  }

  public static void reset(de.brirevik.screens.admin.AdminUpdateFragment target) {
    target.update = null;
    target.sap = null;
    target.layout = null;
    target.layoutUpdateInformation = null;
  }
}
