/*
 * Serves as both a Gson target for the ticket JSON feed and an ORMLite row of the ticket table.
 * Each field carries Expose, and the primary key is filled from the feed's registrationCode.
 */
package de.brirevik.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ticket")
public class Ticket {
	// property names have to match JSON feed
	@DatabaseField(columnName = "_id", id = true, unique = true)
	@Expose
	@SerializedName(value = "registrationCode")
	public String _id;
	@DatabaseField(columnName = "title")
	@Expose
	public String title;
	@DatabaseField(columnName = "type")
	@Expose
	public String type;
	@DatabaseField(columnName = "barcodeText")
	@Expose
	public String barcodeText;
	@DatabaseField(columnName = "barcodeTextFormatted")
	@Expose
	public String barcodeTextFormatted;
	@DatabaseField(columnName = "providerID")
	@Expose
	public String providerID;
	/**
	 * Gson runs the implicit no-argument constructor, so this default of false stays when the feed
	 * omits the field.
	 */
	@DatabaseField(columnName = "alreadyValid")
	@Expose
	public Boolean alreadyValid = false;
	/**
	 * Stored and exposed as a plain string.
	 */
	@DatabaseField(columnName = "richTicketLink")
	@Expose
	public String richTicketLink;
}
