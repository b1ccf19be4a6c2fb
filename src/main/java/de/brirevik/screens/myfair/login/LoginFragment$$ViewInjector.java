/*
 * Binds the login dialog's views to the fields of LoginFragment and clears them again. inject
 * looks up each view by its resource id through the ButterKnife finder and casts it to the field's
 * type. reset sets the same fields back to null, so the fragment stops holding the views.
 * LoginFragment calls ButterKnife.inject in onCreateView right after inflating its layout, so the
 * views exist by then.
 */
package de.brirevik.screens.myfair.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextField;
import de.brirevik.util.TextIcon;

public class LoginFragment$$ViewInjector {
  /**
   * findRequiredView fails, citing the quoted field description, when an id is absent from source,
   * so a layout missing any of these fifteen ids stops injection. Each cast must match the view
   * class used in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.email_permanent_hint, "field 'emailHint'");
    target.emailHint = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.pwd_permanent_hint, "field 'pwdHint'");
    target.pwdHint = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.pwd_show_hide, "field 'pwdShowHide'");
    target.pwdShowHide = (TextIcon) view;
    // The text-field wrappers and the inner EditTexts are separate views: the fragment uses the
    // wrappers for focus and error styling, and the EditTexts for input.
    view = finder.findRequiredView(source, R.id.email_textfield, "field 'textFieldEmail'");
    target.textFieldEmail = (TextField) view;
    view = finder.findRequiredView(source, R.id.pwd_textfield, "field 'textFieldPwd'");
    target.textFieldPwd = (TextField) view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.pwd, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.pwd_forgot, "field 'forgotPassword'");
    target.forgotPassword = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_button_bar, "field 'loginButtonBar'");
    target.loginButtonBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.button_register, "field 'register'");
    target.register = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_login, "field 'login'");
    target.login = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_logging_in, "field 'loggingIn'");
    target.loggingIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_logged_in, "field 'loggedIn'");
    target.loggedIn = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.login_progress_overlay, "field 'progressOverlay'");
    target.progressOverlay = (RelativeLayout) view;
  }

  /**
   * Clears every field that inject set, in the same order, so none of the views outlive the layout
   * through this fragment.
   */
  public static void reset(LoginFragment target) {
    target.close = null;
    target.emailHint = null;
    target.pwdHint = null;
    target.pwdShowHide = null;
    target.textFieldEmail = null;
    target.textFieldPwd = null;
    target.email = null;
    target.password = null;
    target.forgotPassword = null;
    target.loginButtonBar = null;
    target.register = null;
    target.login = null;
    target.loggingIn = null;
    target.loggedIn = null;
    target.progressOverlay = null;
  }
}
