package de.brirevik.notification.banner;

import android.content.Context;
import android.view.View;

/**
 * Interface wich each banner notification object must implement.
 */
public interface IBannerNotificationHandler
{

	/**
	 * Called with a Context; what an implementation does with it is defined by each handler.
	 */
	void init(Context context);
	
	boolean isShown();
	
	String getText();
	
	String getHeadline();
	
	/**
	 * Each handler supplies its own reaction to closing the banner.
	 */
	View.OnClickListener getOnCloseClickListener();
	
	boolean onLinkClick();
	
}
