/*
 * Maps rows of the persons table: name, company, address, contact data and an exhibitor_id link.
 * Several fields use other column names: photo reads image_uri, vita reads description and topics
 * reads receiver.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "persons")
public class Person extends BaseObject {
	@DatabaseField(columnName = "_id", id = true)
	public long _id;
	@DatabaseField(columnName = "salutation")
	public String salutation;
	@DatabaseField(columnName = "firstname")
	public String firstName;
	@DatabaseField(columnName = "lastname")
	public String lastName;
	@DatabaseField(columnName = "company")
	public String company;
	@DatabaseField(columnName = "position")
	public String position;
	@DatabaseField(columnName = "url")
	public String url;
	@DatabaseField(columnName = "city")
	public String city;
	@DatabaseField(columnName = "zip")
	public String zip;
	@DatabaseField(columnName = "country")
	public String country;
	@DatabaseField(columnName = "street")
	public String street;
	@DatabaseField(columnName = "street_number")
	public String streetNumber;
	@DatabaseField(columnName = "image_uri")
	public String photo;
	@DatabaseField(columnName = "description")
	public String vita;

	@DatabaseField(columnName = "phone")
	public String phone;
	@DatabaseField(columnName = "email")
	public String email;

	@DatabaseField(columnName = "exhibitor_id")
	public String exhibitorID;

	@DatabaseField(columnName = "title")
	public String title;
	
	/**
	 * topic has no column; only the second constructor sets it, and ORMLite never stores it.
	 */
	public String topic;
	@DatabaseField(columnName = "receiver")
	public String topics;

	public Person() {
	}

	/**
	 * The id is unboxed, so null throws NullPointerException; the persisted fields not passed in
	 * stay null.
	 */
	public Person(Long id, String salutation, String firstname, String lastname, String company,
			String position, String topic) {
		this._id = id;
		this.salutation = salutation;
		this.firstName = firstname;
		this.lastName = lastname;
		this.company = company;
		this.position = position;
		this.topic = topic;
	}
}
