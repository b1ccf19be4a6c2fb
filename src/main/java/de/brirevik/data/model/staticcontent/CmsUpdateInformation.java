package de.brirevik.data.model.staticcontent;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * Summary of the remote CMS content; newer than the local CmsContent.lastPublished means update.
 */
public class CmsUpdateInformation {

	@Expose
	public Date lastPublished;
}
