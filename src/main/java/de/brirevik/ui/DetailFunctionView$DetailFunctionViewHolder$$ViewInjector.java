/*
 * Binds the bookmark icon and the "more" icon of a DetailFunctionViewHolder from a row view, and
 * reset releases both fields.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class DetailFunctionView$DetailFunctionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.DetailFunctionView.DetailFunctionViewHolder target, Object source
      ) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_function_icon, "field 'functionBookmarkIcon'");
    target.functionBookmarkIcon = (TextView) view;
    // The second id is cast to TextIcon, so the layout must declare that view with this class or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.detail_function_more_icon, "field 'functionMoreIcon'");
    target.functionMoreIcon = (TextIcon) view;
  }

  public static void reset(de.brirevik.ui.DetailFunctionView.DetailFunctionViewHolder target) {
    target.functionBookmarkIcon = null;
    target.functionMoreIcon = null;
  }
}
