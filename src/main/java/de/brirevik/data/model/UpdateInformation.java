package de.brirevik.data.model;

/**
 * Remote versions read from an update property list (UpdatePListService), one key per field.
 */
public class UpdateInformation {

	public int dbVersion;
	public int dbMinVersion;
	public String dbSchemaVersion;
	public int mapVersion;
	public int mapStyleVersion;
	public int staticContentVersion;
}
