package de.brirevik.data.model.staticcontent;

import java.util.Date;
import java.util.Map;

/**
 * Update state kept in the writable "update_config" location.
 */
public class UpdateConfig {

	public boolean downloadAvailable;

	public boolean updateAvailable;

	public Date lastUpdateCheck;

	public Date lastSuccessfulUpdate;

	public Date lastSuccessfulDownload;

	/**
	 * Download size in bytes by task name, from the last update check.
	 */
	public Map<String, Long> updateInformation;

	/**
	 * Null means the default interval of one hour.
	 */
	public Long updateSearchIntervallInSec;
}
