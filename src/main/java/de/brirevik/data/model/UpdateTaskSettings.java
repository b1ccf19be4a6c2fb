package de.brirevik.data.model;

import java.util.Map;

/**
 * Settings of one update task, read from JSON. For the databases baseUrl is a FileService
 * location name, for web content it is a URL.
 */
public class UpdateTaskSettings {

	public String version;
	public String baseUrl;
	public String file;
	public String path;
	public String informationUrl;
	public String remoteUrl;
	public Map<String, String> additionalProperties;
}
