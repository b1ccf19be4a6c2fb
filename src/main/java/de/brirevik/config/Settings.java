/*
 * Holds the settings that Config parses from the "settings" JSON, along with defaults set in field
 * initializers and the constructor. Bookmark and ticket sections come only from JSON and stay null
 * when absent.
 */
package de.brirevik.config;

import android.location.Location;

import de.brirevik.data.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Settings {

	private static Settings instance;
	
	public String scheme = "dmagcebit";

	public List<String> dates;
	public Period venuePeriod = new Period();
	public BookmarkSettings bookmarkSettings;
	public TicketSettings ticketSettings;

	public Settings() {
		venuePeriod.start = DateUtil.getDate(2015, 2, 16, 0, 0);
		venuePeriod.end = DateUtil.getDate(2015, 2, 20, 0, 0);
	}

	public static Settings instance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	/**
	 * Fills dates on first call with one database-format string per day from start to end
	 * inclusive. For example, start and end four days apart give days = 4 and five strings. A
	 * dates list already loaded from JSON is returned unchanged.
	 */
	public ArrayList<String> getVenueStrings() {
		if (dates == null) {
			dates = new ArrayList<String>();

			Date from = venuePeriod.start;
			Date to = venuePeriod.end;

			int days = DateUtil.differenceInDays(from, to);
			for (int i = 0; i <= days; i++) {
				Date formatDay = DateUtil.addDays(from, i);
				dates.add(DateUtil.DATABASE_DATE.format(formatDay.getTime()));
			}
		}
		return (ArrayList<String>) dates;
	}

	public Location getVenueLocation() {
		// Builds a new Location with fixed coordinates on every call.
		Location l = new Location("fake");
		l.setLatitude(52.326108);
		l.setLongitude(9.810062);
		return l;
	}

	public class TicketSettings {
		public String ticketListUrl;
		public String baseUrl;
		public String ticketDownloadPath;
		public String passbookDownloadPath;
		public String ticketDownloadLocation;
		public String passbookDownloadLocation;
		public String testURL;
		public String ticketFileExtension;
		public String passbookFileExtension;
   }

	public class BookmarkSettings {
		/**
		 * Passed to every BookmarkDAO call in the sync path to choose which bookmarks take part.
		 * Defaults to an empty list.
		 */
		public List<String> bookmarksToSynchronized = new ArrayList<String>();
	}

	public class Period {
		public Date start;
		public Date end;

		// days after the end that still belong to the after-show period
		int afterShowPeriod = 30;

		/**
		 * Adds afterShowPeriod days to end, so an end date gives end plus 30 days. end must be set
		 * before this is called.
		 */
		public Date getEndOfAfterShowDate() {
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(end);
			calendar.add(Calendar.DATE, afterShowPeriod);
			return calendar.getTime();
		}

	}

}
