package de.brirevik.notification.banner;

import com.google.gson.annotations.Expose;

/**
 * Entity for representing data of a {@link NotificationBanner}
 * 
 * NOTE: fields of this class directly map to the Json data object!
 * 
 */
public class NotificationBanner
{

	@Expose
	public String		key;
	@Expose
	public boolean		alreadyShown;
	@Expose
	public String		handler;
	@Expose
	public String		iconText;

	public IBannerNotificationHandler	clazz;

}
