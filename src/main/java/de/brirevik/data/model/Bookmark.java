/*
 * Holds a bookmark on a talk, session, product, exhibitor, speaker or app event. ORMLite stores
 * it, and its @Expose fields go to and from JSON through Gson. A bookmark is identified by its
 * type string plus _id, which both equals and hashCode use. status marks it as added or deleted,
 * and alarm together with reminderOffset gives the reminder time.
 */
package de.brirevik.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Bookmark {

	@Expose
	@DatabaseField(columnName = "text")
	public String text;
	@Expose
	@DatabaseField(columnName = "reminderActive")
	public boolean reminderActive;
	@Expose
	@DatabaseField(columnName = "reminderOffset")
	public long reminderOffset;
	@Expose
	@DatabaseField(columnName = "label")
	public String label;
	@Expose
	@DatabaseField(columnName = "visited")
	public boolean visited;
	@Expose
	@SerializedName("value")
	@DatabaseField(columnName = "legacyid")
	public String legacyId;

	@Expose
	@DatabaseField(columnName = "status")
	public String status = STATUS_ADDED;

	@DatabaseField(columnName = "alreadySynchronized")
	public boolean alreadySynchronized = false;

	@Expose
	@SerializedName(value = "alertDate")
	@DatabaseField(columnName = "alarm")
	public Date alarm = null;

	@Expose
	@DatabaseField(columnName = "type")
	public String type;
	@Expose
	@SerializedName("id")
	@DatabaseField(columnName = "_id", id = true)
	public long _id;

	public boolean isReminderActive() {
		return reminderActive;
	}

	public static final int ALL = -1;

	public static final int EXHIBITOR_TYPE_NUMBER = 0;
	public static final String EXHIBITOR_TYPE = "com.prisaza.dm.dmvenue.domain.Exhibitor";
	public static final int PRODUCT_TYPE_NUMBER = 1;
	public static final String PRODUCT_TYPE = "com.prisaza.dm.dmvenue.domain.Product";
	public static final int SESSION_TYPE_NUMBER = 5;
	public static final String SESSION_TYPE = "com.prisaza.dm.dmvenue.domain.Session";
	public static final int SPEAKER_TYPE_NUMBER = 6;
	public static final String SPEAKER_TYPE = "com.prisaza.dm.dmvenue.domain.Speaker";
	public static final int TALK_TYPE_NUMBER = 4;
	public static final String TALK_TYPE = "com.prisaza.dm.dmvenue.domain.Talk";
	public static final int APP_EVENT_TYPE_NUMBER = 10;
	public static final String APP_EVENT_TYPE = "com.prisaza.dm.dmvenue.domain.AppEvent";

	public static final String STATUS_DELETED = "deleted";
	public static final String STATUS_ADDED = "added";

	/**
	 * Maps a type string to its number. Any string not matched, including null and SPEAKER_TYPE
	 * itself, falls through to SPEAKER_TYPE_NUMBER (6).
	 */
	public static int getTypeAsNumber(String type) {
		if (Bookmark.TALK_TYPE.equals(type)) {
			return Bookmark.TALK_TYPE_NUMBER;
		} else if (Bookmark.SESSION_TYPE.equals(type)) {
			return Bookmark.SESSION_TYPE_NUMBER;
		} else if (Bookmark.PRODUCT_TYPE.equals(type)) {
			return Bookmark.PRODUCT_TYPE_NUMBER;
		} else if (Bookmark.EXHIBITOR_TYPE.equals(type)) {
			return Bookmark.EXHIBITOR_TYPE_NUMBER;
		} else if (Bookmark.APP_EVENT_TYPE.equals(type)) {
			return Bookmark.APP_EVENT_TYPE_NUMBER;
		} else {
			return Bookmark.SPEAKER_TYPE_NUMBER;
		}
	}

	public Bookmark() {

	}

	/**
	 * The id is unboxed, so a null id throws NullPointerException.
	 */
	public Bookmark(Long id, String type) {
		this.status = Bookmark.STATUS_ADDED;
		this.type = type;
		this._id = id;
	}

	public long getReminderOffset() {
		return reminderOffset;
	}

	/**
	 * Equal only when the classes match exactly and both type and _id match; this.type must be
	 * non-null.
	 */
	@Override
	public boolean equals(Object comparedWithObject) {

		if (comparedWithObject == null
				|| comparedWithObject.getClass() != this.getClass())
			return false;

		Bookmark b = (Bookmark) comparedWithObject;

		if (this.type.equals(b.type) && this._id == b._id)
			return true;
		else
			return false;
	}

	/**
	 * Example: a type hash h and _id 5 give (h + 21) * 7 + 5, since a Long's hash folds its high
	 * and low 32 bits together. Like equals, this needs a non-null type.
	 */
	@Override
	public int hashCode() {
		int result = 0;

		result += type.hashCode() + 21;
		result *= 7;
		result += Long.valueOf(_id).hashCode();
		return result;
	}

	@Override
	public String toString() {
		return this.getClass().getName() + " label:" + label + " type:" + type
				+ " objectId:" + _id;
	}

	/**
	 * Falls back to the current time when no alarm is set.
	 */
	public Date getStartTime() {
		return alarm != null ? alarm : new Date();
	}

	/**
	 * Example: an alarm at 10:00 with an offset of 900000 ms gives 09:45. With no alarm but a
	 * nonzero offset, the offset is subtracted from now; with neither, now is returned.
	 */
	public Date getReminderTime() {

		if (alarm != null || reminderOffset != 0l) {

			Date finalDate = new Date(getStartTime().getTime()
					- getReminderOffset());

			return finalDate;
		}
		return new Date();
	}
}
