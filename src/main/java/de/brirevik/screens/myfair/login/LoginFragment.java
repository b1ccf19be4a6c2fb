/*
 * Shows a frameless login dialog that checks an e-mail and a password, sends them to the venue
 * REST service and shows progress through three button states. A login tap checks both fields,
 * builds a basic-auth token, locks the dialog and calls the service asynchronously. On success, a
 * worker thread runs the post-login step and posts the outcome to the main thread; on failure, an
 * error snack is shown. Close, forgot-password and register each dismiss the dialog, and the last
 * two open a web page through an EventBus router event.
 */
package de.brirevik.screens.myfair.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.bookmark.MyVenueRestClient;
import de.brirevik.cebit.R;
import de.brirevik.data.model.User;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.snackbar.SnackBar;
import de.brirevik.util.LoginUtil;
import de.brirevik.util.TextField;
import de.brirevik.util.TextIcon;
import de.brirevik.util.venuestate.VenueStateManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Drives setLoginState: LOGGED_OUT shows the login and register buttons, LOGGING_IN a busy
     * label, and LOGGED_IN a confirmation icon.
     */
    private enum LOGIN_STATE {
        LOGGED_OUT,
        LOGGING_IN,
        LOGGED_IN
    }

    @InjectView(R.id.close)
    TextIcon close;
    @InjectView(R.id.email_permanent_hint)
    TextIcon emailHint;
    @InjectView(R.id.pwd_permanent_hint)
    TextIcon pwdHint;
    @InjectView(R.id.pwd_show_hide)
    TextIcon pwdShowHide;
    @InjectView(R.id.email_textfield)
    TextField textFieldEmail;
    @InjectView(R.id.pwd_textfield)
    TextField textFieldPwd;
    @InjectView(R.id.email)
    EditText email;
    @InjectView(R.id.pwd)
    EditText password;
    @InjectView(R.id.pwd_forgot)
    TextView forgotPassword;
    @InjectView(R.id.login_button_bar)
    LinearLayout loginButtonBar;
    @InjectView(R.id.button_register)
    TextView register;
    @InjectView(R.id.button_login)
    TextView login;
    @InjectView(R.id.button_logging_in)
    TextView loggingIn;
    @InjectView(R.id.button_logged_in)
    TextIcon loggedIn;
    @InjectView(R.id.login_progress_overlay)
    RelativeLayout progressOverlay;
    /**
     * Texts for the show/hide toggle, read in onCreate; onClick compares the toggle's current text
     * with pwdShow to decide which way to switch.
     */
    String pwdShow;
    String pwdHide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dmag);
        pwdShow = getString(R.string.login_show_pwd);
        pwdHide = getString(R.string.login_hide_pwd);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keeps the keyboard hidden when the dialog opens, and pans the window instead of resizing
        // it when the keyboard appears.
        getDialog().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View loginfragmentView = inflater.inflate(R.layout.custom_login,
                container);
        // Views must be bound here, before any of the field accesses below, because every listener
        // and state call depends on them.
        ButterKnife.inject(this, loginfragmentView);

        // Password input types switch the field to a monospace face; setting the default again
        // keeps it matching the e-mail field.
        password.setTypeface(Typeface.DEFAULT);

        // The dialog always opens logged out, with both text fields in their normal style.
        setLoginState(LOGIN_STATE.LOGGED_OUT);

        textFieldEmail.setState(TextField.TEXT_FIELD_STATE.NORMAL);
        textFieldPwd.setState(TextField.TEXT_FIELD_STATE.NORMAL);

        close.setOnClickListener(this);
        pwdShowHide.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        email.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, clearing focus triggers onFocusChange, which gives the password field
                // its valid or error style, and the keyboard is toggled away. Returning false lets
                // the default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    password.clearFocus();
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.toggleSoftInputFromWindow(password.getWindowToken(), 0, 0);
                }
                return false;
            }
        });
        return loginfragmentView;
    }

    @Override
    public void onClick(View view) {
        // Close reports RESULT_OK with no data to the target fragment, if one was set, before
        // dismissing.
        if (view == close) {
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
            this.dismiss();
        } else if (view == pwdShowHide) {
            // Changing the input type moves the cursor, so the selection end is saved first and
            // restored afterwards. If the toggle reads pwdShow, the password is hidden at the
            // moment.
            if (pwdShowHide.getText().equals(pwdShow)) {
                int sel = password.getSelectionEnd();
                password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                pwdShowHide.setText(pwdHide);
                password.setSelection(sel);
            } else {
                int sel = password.getSelectionEnd();
                password.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Back in password mode, the default typeface is set again for the same reason as
                // in onCreateView.
                password.setTypeface(Typeface.DEFAULT);
                pwdShowHide.setText(pwdShow);
                password.setSelection(sel);
            }
        } else if (view == forgotPassword) {
            // Forgot password and register both close the dialog and post a webview_modal router
            // event. The event carries the page URL, a staticpage content type and a title, and
            // the event's subscriber opens the page.
            this.dismiss();
            Bundle b = new Bundle();
            b.putString("webview_url", this.getResources().getString(R.string.url_forgot_password));
            b.putString("webview_content_type", "staticpage");
            b.putString("webview_title", getActivity().getString(R.string.login_forgot_password));
            EventBus.getDefault().post(new RouterEvent("webview_modal", b));
        } else if (view == login) {
            onLoginbuttonClicked();
        } else if (view == register) {

            this.dismiss();
            Bundle b = new Bundle();
            b.putString("webview_url", this.getResources().getString(R.string.url_register));
            b.putString("webview_content_type", "staticpage");
            b.putString("webview_title", getActivity().getString(R.string.REG));
            EventBus.getDefault().post(new RouterEvent("webview_modal", b));

        }
    }

    /**
     * Checks both fields, then either starts the asynchronous login or shows a red snack for three
     * seconds naming the invalid field or fields.
     */
    private void onLoginbuttonClicked() {
        boolean emailValid = isEmailValid();
        boolean pwdValid = isPwdValid();
        boolean fieldsValid = emailValid && pwdValid;

        if (fieldsValid) {
            setLoginState(LOGIN_STATE.LOGGING_IN);

            final String userName = email.getText().toString();
            final String password = this.password.getText().toString();
            // The service call takes a basic-auth token built from the typed e-mail and password.
            String token = MyVenueRestClient.getBasicAuthToken(userName, password);

            // While the request runs, the dialog cannot be cancelled and the overlay covers it;
            // both callbacks below undo this.
            setCancelable(false);
            progressOverlay.setVisibility(View.VISIBLE);

            MyVenueRestClient.instance().getService()
                    .login(token, new Callback<User>() {

                        @Override
                        public void success(User user, Response response) {
                            // Created inside the callback, so it is bound to the looper of the
                            // thread that delivers the result; Retrofit on Android delivers on the
                            // main thread. The post-login outcome is posted through it.
                            final Handler mainThreadHandler = new Handler();

                            // LoginUtil.onLoginSuccessful runs off the main thread with the typed
                            // credentials and the activity; its boolean result decides whether the
                            // success path or the failure path is posted.
                            new Thread("Post-Login-Thread") {
                                @Override
                                public void run() {
                                    super.run();

                                    if (LoginUtil.onLoginSuccessful(userName, password, getActivity()))
                                        onPostLoginActionSuccessful(mainThreadHandler);
                                    else
                                        onPostLoginActionFailed(mainThreadHandler);

                                    // This code runs on the worker thread, so posting through the
                                    // overlay view puts the hide and re-enable step on the main
                                    // thread.
                                    progressOverlay.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressOverlay.setVisibility(View.GONE);
                                            setCancelable(true);
                                        }
                                    });
                                }
                            }.start();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                            progressOverlay.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressOverlay.setVisibility(View.GONE);
                                    setCancelable(true);
                                }
                            });

                            // A 401 response means the credentials were rejected and gets its own
                            // message. A null error, a missing response (as with a network error)
                            // or any other status gets the general error.
                            if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401)
                                SnackBar.showMultiLineSnack(getActivity().getString(R.string.login_failed_credentials_incorrect),
                                        getActivity(), 3000L, R.color.pure_red);
                            else
                                showGeneralErrorMessage();

                            // Restores the login buttons and the editable fields, so the user can
                            // try again.
                            setLoginState(LOGIN_STATE.LOGGED_OUT);
                        }
                    });
        } else {

            // Only one snack is shown: a two-line one when both fields fail, otherwise a single
            // line for the field that failed.
            if (!emailValid && !pwdValid) {
                SnackBar.show2LineSnack(getActivity().getString(R.string.login_failed_email_invalid),
                        getActivity().getString(R.string.login_failed_pwd_invalid), getActivity(), 3000L, R.color.pure_red);
            } else if (!emailValid) {
                SnackBar.showSingleLineSnack(getActivity().getString(R.string.login_failed_email_invalid),
                        getActivity(), 3000L, R.color.pure_red);
            } else if (!pwdValid) {
                SnackBar.showSingleLineSnack(getActivity().getString(R.string.login_failed_pwd_invalid),
                        getActivity(), 3000L, R.color.pure_red);
            }
        }
    }

    /**
     * The service accepted the credentials but the post-login step failed; on the main thread, the
     * general error is shown and the dialog returns to the logged-out state.
     */
    private void onPostLoginActionFailed(Handler mainThreadHandler) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showGeneralErrorMessage();
                setLoginState(LOGIN_STATE.LOGGED_OUT);
            }
        });
    }

    /**
     * On the main thread, the venue state manager refreshes its login state and the logged-in icon
     * is shown. The dialog dismisses itself 2000 ms later, so the confirmation stays visible
     * briefly.
     */
    private void onPostLoginActionSuccessful(Handler mainThreadHandler) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                VenueStateManager.instance(getActivity()).updateLoginState();
                setLoginState(LOGIN_STATE.LOGGED_IN);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 2000);
            }
        });
    }

    private void showGeneralErrorMessage() {
        SnackBar.showMultiLineSnack(getActivity().getString(R.string.login_failed_general_error), getActivity(), 3000L, R.color.pure_red);
    }

    /**
     * Gaining focus gives a field its focused style; losing focus checks the field and picks the
     * normal or the error style.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == email) {
            if (hasFocus) {
                textFieldEmail.setState(TextField.TEXT_FIELD_STATE.FOCUSED);
            } else if (isEmailValid()) {
                textFieldEmail.setState(TextField.TEXT_FIELD_STATE.NORMAL);
            } else {
                textFieldEmail.setState(TextField.TEXT_FIELD_STATE.ERROR);
            }
        } else if (view == password) {
            if (hasFocus) {
                textFieldPwd.setState(TextField.TEXT_FIELD_STATE.FOCUSED);
            } else if (isPwdValid()) {
                textFieldPwd.setState(TextField.TEXT_FIELD_STATE.NORMAL);
            } else {
                textFieldPwd.setState(TextField.TEXT_FIELD_STATE.ERROR);
            }
        }
    }

    /**
     * In each state exactly one of the button bar, the busy label and the logged-in icon is
     * visible, and the text fields are editable with dark text only when logged out.
     */
    private void setLoginState(LOGIN_STATE state) {
        switch (state) {
            case LOGGED_OUT:
                loginButtonBar.setVisibility(View.VISIBLE);
                loggingIn.setVisibility(View.GONE);
                loggedIn.setVisibility(View.GONE);
                email.setEnabled(true);
                password.setEnabled(true);
                email.setTextColor(getResources().getColor(R.color.nearly_black));
                password.setTextColor(getResources().getColor(R.color.nearly_black));
                break;
            case LOGGING_IN:
                loginButtonBar.setVisibility(View.GONE);
                loggingIn.setVisibility(View.VISIBLE);
                loggedIn.setVisibility(View.GONE);
                email.setEnabled(false);
                password.setEnabled(false);
                email.setTextColor(getResources().getColor(R.color.silver));
                password.setTextColor(getResources().getColor(R.color.silver));
                break;
            case LOGGED_IN:
                loginButtonBar.setVisibility(View.GONE);
                loggingIn.setVisibility(View.GONE);
                loggedIn.setVisibility(View.VISIBLE);
                email.setEnabled(false);
                password.setEnabled(false);
                email.setTextColor(getResources().getColor(R.color.silver));
                password.setTextColor(getResources().getColor(R.color.silver));
                break;
        }
    }

    /**
     * An e-mail must be non-empty and match the platform's EMAIL_ADDRESS pattern.
     */
    public boolean isEmailValid() {
        CharSequence text = email.getText();
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * No length or content rule applies: any non-empty text passes.
     */
    public boolean isPwdValid() {
        return !TextUtils.isEmpty(password.getText());
    }


}
