/*
 * A dialog with no title, a message and two buttons, set up through chained setters that return
 * the dialog. Each setter stores its value and also writes it to the view once the view is bound.
 * onCreate inflates the layout, binds the views and copies any stored text into them, so the
 * setters work before or after the dialog is shown. Button clicks go through onClick to the stored
 * listeners.
 */
package de.brirevik.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;

public class DmagAlertDialog extends Dialog implements View.OnClickListener {

	@InjectView(R.id.button_negative)
	TextView negativeButton;
	@InjectView(R.id.button_positive)
	TextView positiveButton;
	@InjectView(R.id.text)
	TextView text;

	private String messageText;
	private String negativeText;
	private String positiveText;
	private View.OnClickListener positiveButtonClickListener;
	private View.OnClickListener negativeButtonClickListener;

	public DmagAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, because the window rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customview_alert_dialog);

		ButterKnife.inject(this, this);

		// The null checks keep the layout's default texts for any value the caller never set.
		if (messageText != null) {
			text.setText(messageText);
		}
		if (negativeText != null) {
			negativeButton.setText(negativeText);
		}
		if (positiveText != null) {
			positiveButton.setText(positiveText);
		}

		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		// A touch outside the dialog leaves it open, so the buttons are the on-screen way to close
		// it.
		setCanceledOnTouchOutside(false);
	}

	public DmagAlertDialog setMessageText(String messageText) {
		if (text != null) {
			text.setText(messageText);
		}
		this.messageText = messageText;
		return this;
	}

	public DmagAlertDialog setNegativeButtonText(String negativeText) {
		if (negativeButton != null) {
			negativeButton.setText(negativeText);
		}

		this.negativeText = negativeText;
		return this;
	}

	public DmagAlertDialog setPositiveButtonText(String positiveButtonText) {
		if (positiveButton != null) {
			positiveButton.setText(positiveButtonText);
		}

		this.positiveText = positiveButtonText;
		return this;
	}

	public DmagAlertDialog setPositiveButtonClickListener(View.OnClickListener listener) {
		this.positiveButtonClickListener = listener;
		return this;
	}

	public DmagAlertDialog setNegativeButtonClickListener(View.OnClickListener listener) {
		this.negativeButtonClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// A button with no listener does nothing and the dialog stays open. If a listener is set,
		// it runs first and the dialog is dismissed afterwards.
		if (v == negativeButton) {
			if (negativeButtonClickListener != null) {
				negativeButtonClickListener.onClick(v);
				dismiss();
			}
		} else if (v == positiveButton) {
			if (positiveButtonClickListener != null) {
				positiveButtonClickListener.onClick(v);
				dismiss();
			}
		}
	}


}
