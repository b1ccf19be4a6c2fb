/*
 * Fills the ticket area with one of two placeholder layouts, chosen by whether VenueStateManager
 * reports a logged-in user. Every constructor runs init, which sizes the view to the screen height
 * left after the action bar, the pager header and the status bar, then calls updateView.
 * updateView clears the children, inflates the matching layout and rebinds the fields. It then
 * wires either a tappable '+' that opens the ticket registration page or a login link.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.LoginUtil;
import de.brirevik.util.venuestate.VenueStateManager;

public class EmptyTicketView extends RelativeLayout {

	/**
	 * Both fields are optional, so binding does not fail when the inflated layout lacks the id;
	 * the field is then null.
	 */
	@InjectView(R.id.ticket_empty_message_two) @Optional TextView addTicketLink;
	@InjectView(R.id.ticket_login_text) @Optional TextView login;

	private static final String PLUS = "+";

	public EmptyTicketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmptyTicketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmptyTicketView(Context context) {
		super(context);
		init();
	}

	/**
	 * Safe to call repeatedly: removeAllViews drops the previous layout before inflating, so
	 * children never stack, and each inject call rebinds both fields to the new views.
	 */
	public void updateView(){
		removeAllViews();
		if(VenueStateManager.instance(getContext()).isLoggedIn()){
			LayoutInflater.from(getContext()).inflate(R.layout.custom_empty_ticket_view, this);
			ButterKnife.inject(this, this);
			setAddTicketView();
		}else{
			LayoutInflater.from(getContext()).inflate(R.layout.custom_empty_ticket_not_login_view, this);
			ButterKnife.inject(this,this);
			// Requires the logged-out layout to contain ticket_login_text; otherwise login is null
			// at this point.
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsHelper.myFairLoginTracker("TicketListFragment");
					LoginUtil.login(getContext());
				}
			});
		}
		postInvalidate();
	}

	/**
	 * Height example: a 1080x1920 display with a 168 px action bar, a 120 px pager header and a 72
	 * px status bar leaves 1920-168-120-72 = 1560 px, while the width stays the full 1080.
	 */
	protected void init(){
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		TypedValue tv = new TypedValue();
		// If the theme does not resolve an action bar size, no action bar height is subtracted.
		if(getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			height = height - TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		height = height - (int)getContext().getResources().getDimension(R.dimen.view_pager_header_height);
		height = height - getStatusBarHeight();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		setLayoutParams(layoutParams);
		setBackgroundColor(getContext().getResources().getColor(R.color.clouds));
		invalidate();
		updateView();
	}

	/**
	 * Only the first '+' is styled: in "Tap + to add", indexOf gives 4, so the spans cover 4..5
	 * and draw that one character 1.5 times larger in the identity color. A message without '+'
	 * keeps the layout's own text.
	 */
	private void setAddTicketView(){
		String message = getContext().getString(R.string.ticket_empty_subheader_message);

		if(message.contains(PLUS)){
		    int position = message.indexOf(PLUS);
		    SpannableString ss = new SpannableString(message);
		    ClickableSpan clickableSpan = new ClickableSpan() {
		        @Override
		        public void onClick(View textView) {

		                Bundle b = new Bundle();
		                b.putString("webview_url", EmptyTicketView.this.getResources().getString(R.string.url_ticket_register));
		                b.putString("webview_content_type", "staticpage");
		                b.putString("webview_title", getContext().getString(R.string.REG));
		                EventBus.getDefault().post(new RouterEvent("webview_modal", b));

		        }
		    };
		    ss.setSpan(clickableSpan, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    ss.setSpan(new RelativeSizeSpan(1.5F), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.identity)), position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    addTicketLink.setText(ss);
		    // LinkMovementMethod is what lets the ClickableSpan receive taps.
		    addTicketLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public int getStatusBarHeight() {
			int result = 0;
			// getIdentifier returns 0 when no such dimen exists, so the height then falls back to
			// 0.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
					result = getResources().getDimensionPixelSize(resourceId);
			}
			return result;
	}
}
