/*
 * Root of published CMS content, holding the publish time and top-level pages; baseUrl lacks
 * @Expose.
 */
package de.brirevik.data.model.staticcontent;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CmsContent {

	public String baseUrl;

	@Expose
	public Date lastPublished;

	@Expose
	public List<Page> pages = new ArrayList<Page>();

}
