/*
 * Binds AdminInfoFragment's database version text view by resource id and casts it to TextView,
 * and reset clears the field again; a missing view makes the required lookup fail.
 */
package de.brirevik.screens.admin;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class AdminInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.admin.AdminInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.admin_info_database_version, "field 'adminInfoDatabaseVersion'");
    target.adminInfoDatabaseVersion = (TextView) view;
  }

  public static void reset(de.brirevik.screens.admin.AdminInfoFragment target) {
    target.adminInfoDatabaseVersion = null;
  }
}
