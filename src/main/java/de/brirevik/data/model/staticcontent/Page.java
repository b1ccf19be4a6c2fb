/*
 * One node of a CMS page tree that nests child pages in pages; baseUrl alone lacks @Expose, so
 * Gson skips it when requiring that annotation.
 */
package de.brirevik.data.model.staticcontent;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Page {

	@Expose
	public String id;

	@Expose
	public String name;

	@Expose
	public String teaser;

	@Expose
	public String type;

	@Expose
	public String uuid;

	@Expose
	public String css;

	@Expose
	public Title title;

	@Expose
	public Copy copy;

	@Expose
	public Content content;

	@Expose
	public Link link;

	@Expose
	public List<Page> pages;
	
	public String baseUrl;

}
