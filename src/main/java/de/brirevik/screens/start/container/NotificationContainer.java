/*
 * Banner on the start screen that shows the first pending notification banner from Config. show
 * reads the banner list, then uses a worker thread to init each banner's clazz and find the first
 * not-yet-shown one whose clazz reports isShown. The result is posted back through a Handler
 * created on the calling thread. Dismissing a banner records it in Config and runs show again, so
 * the next pending banner, if any, takes its place. The view stays hidden until a banner is found.
 */
package de.brirevik.screens.start.container;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.container.IContainer;
import de.brirevik.notification.banner.NotificationBanner;

import java.util.List;

public class NotificationContainer extends LinearLayout implements IContainer {

	@InjectView(R.id.container)
	public ViewGroup container;

	@InjectView(R.id.item_headline)
	public TextView itemHeadline;

	@InjectView(R.id.item_icon)
	public TextView itemIcon;

	@InjectView(R.id.item_subheadline)
	TextView itemSubheadline;

	@InjectView(R.id.item_close)
	TextView itemClose;

	private View.OnClickListener closeListener;
	private View.OnClickListener listener;

	private int position;

	public NotificationContainer(Context context) {
		super(context);
		init(context);
	}

	public NotificationContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NotificationContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.customview_notification_container, this, true);
		// Hidden until show finds a banner to display.
		setVisibility(GONE);
		ButterKnife.inject(this, root);
	}

	public boolean show() {
		// A null list leaves the view as it is and starts no thread.
		final List<NotificationBanner> bannerNotifications = Config.instance(getContext()).getNotificationBanners();
		if (bannerNotifications != null) {
			// Created on the calling thread so the posted runnables update views there. show must
			// therefore be called from a thread with a Looper, such as the UI thread.
			final Handler handler = new Handler();
			Thread thread = new Thread() {
				public void run() {
					for (final NotificationBanner banner : bannerNotifications) {
						if (banner.clazz != null) {
							// Every banner up to and including the displayed one is initialized,
							// even ones already shown.
							banner.clazz.init(getContext());
						}
						// The first match is displayed and the loop ends; e.g. with A already
						// shown, B whose clazz reports not shown, and C pending, C is displayed.
						if (!banner.alreadyShown && banner.clazz != null && banner.clazz.isShown()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									setHeadline(banner.clazz.getHeadline());
									setSubheadline(banner.clazz.getText());
									// Calls the overridden setOnClickListener, so this only stores
									// the listener that open calls for taps on the container.
									setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The banner hides only when the link handler returns
											// true.
											if (banner.clazz.onLinkClick()) {
												setVisibility(View.GONE);
											}
										}
									});
									itemIcon.setText(banner.iconText);
									// Replaces the close label's listener bound at injection.
									// Closing now marks this banner by key in Config and looks for
									// the next one.
									itemClose.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											Config.instance(getContext()).setBannerNotificationAlreadyShown(banner.key, true);
											performClose();
										}
									});
									setVisibility(View.VISIBLE);
								}
							});
							return;
						}
					}
					// Reached only when no banner qualified; hides the view.
					handler.post(new Runnable() {
						@Override
						public void run() {
							setVisibility(View.GONE);
						}
					});
				}
			};
			thread.start();
		}
		// Returns false in every case; the outcome is applied later through the handler.
		return false;
	}

	public void setHeadline(String headline) {
		itemHeadline.setText(headline);
	}

	public void setSubheadline(String subheadline) {
		itemSubheadline.setText(subheadline);
	}

	private void performClose() {
		// Re-running show picks the next pending banner or hides the view.
		show();
	}

	@OnClick(R.id.item_close)
	void close(View view) {
		if (closeListener != null) {
			closeListener.onClick(view);
		}
	}

	@OnClick(R.id.container)
	void open(View view) {
		if (listener != null) {
			listener.onClick(view);
		}
	}

	@Override
	public void start() {

	}

	//region IContainer
	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int compareTo(IContainer another) {
		// Ordered by position, like the other start-screen containers.
		int other = another.getPosition();
		return position < other ? -1 : (position == other ? 0 : 1);
	}

	/**
	 * Stores the listener instead of handing it to the View, so taps reach it only through open on
	 * the container area.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	//endregion

}
