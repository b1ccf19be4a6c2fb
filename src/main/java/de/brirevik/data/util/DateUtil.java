/*
 * Static helpers that build, shift, compare and format dates, using the device default time zone
 * and locale unless a locale is passed. Database strings come from the shared formatters below,
 * and day bounds are given both as such strings and as Date pairs.
 */
package de.brirevik.data.util;

import android.util.Pair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

	/**
	 * Month is printed as passed, so unlike getDate a month of 1 prints as 01; seconds are always
	 * 00.
	 */
	public static final String DATETIME_FORMAT = "%04d-%02d-%02d %02d:%02d:00";
	public static final DateFormat DATABASE_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat DATABASE_DATE = new SimpleDateFormat("yyyy-MM-dd");
	public static final DateFormat DATABASE_DATETIME_DAY_BEGIN = new SimpleDateFormat(
			"yyyy-MM-dd 00:00:00");
	/**
	 * Digits and colons are literal text in a SimpleDateFormat pattern, so each day maps to its
	 * date followed by 24:00:00 as the exclusive end bound.
	 */
	public static final DateFormat DATABASE_DATETIME_DAY_END = new SimpleDateFormat(
			"yyyy-MM-dd 24:00:00");

	public static final DateFormat time = DateFormat.getTimeInstance(SimpleDateFormat.SHORT);

	/**
	 * GregorianCalendar takes a zero-based month, so 0 means January; the time falls in the
	 * default zone.
	 */
	public static final Date getDate(int year, int month, int day, int hour, int minute) {
		GregorianCalendar c = new GregorianCalendar(year, month, day, hour, minute);
		return c.getTime();
	}

	public static final long getEpoch(int year, int month, int day, int hour, int minute) {
		GregorianCalendar c = new GregorianCalendar(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	public static final String getDatetimeString(int year, int month, int day, int hour, int minute) {
		String dateString = String.format(DATETIME_FORMAT, year, month, day, hour, minute);
		return dateString;
	}

	public static final Date addDays(Date date, int days) {
		return addTime(date, Calendar.DATE, days);
	}

	public static final Calendar addDaysToCalendar(Date date, int days) {
		return addTimeToCalendar(date, Calendar.DATE, days);
	}

	public static final Date addHours(Date date, int hours) {
		return addTime(date, Calendar.HOUR, hours);
	}

	private static Date addTime(Date date, int field, int value) {
		Calendar c = addTimeToCalendar(date, field, value);
		return c.getTime();
	}

	/**
	 * Calendar.add carries overflow into larger fields, so adding 1 day to the last day of a month
	 * lands on the first of the next.
	 */
	private static Calendar addTimeToCalendar(Date date, int field, int value) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		c.add(field, value);
		return c;
	}

	public static int getDatePart(Date date, int datePart) {
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		return c.get(datePart);
	}

	public static final boolean isAfterOrEqual(Date date, Date dateToCompare) {
		return date.after(dateToCompare) || date.equals(dateToCompare);
	}

	public static final String getTime(Date date) {
		return time.format(date);
	}

	public static final Pair<String, String> getStartAndEndOfDayAsDatabaseString(Date date) {
		String begin = DATABASE_DATETIME_DAY_BEGIN.format(date);
		String end = DATABASE_DATETIME_DAY_END.format(date);
		return new Pair<String, String>(begin, end);
	}

	public static final Pair<Date, Date> getStartEndOfDay(Date date) {
		Calendar begin = new GregorianCalendar();
		begin.setTime(date);
		begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);

		Calendar end = new GregorianCalendar();
		end.setTime(date);
		// Hour 24 is accepted by the lenient calendar and rolls to midnight of the next day,
		// giving an exclusive end bound.
		end.set(Calendar.HOUR_OF_DAY, 24);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);

		return new Pair<Date, Date>(begin.getTime(), end.getTime());
	}

	public static int differenceInDays(Date date1, Date date2) {
		long diff = date2.getTime() - date1.getTime();
		// Integer division truncates toward zero before rounding, so 47 hours gives 1 and minus 47
		// hours gives -1.
		long datediff = diff / (24 * 60 * 60 * 1000);
		return Math.round(datediff);
	}

	public static String convertMilisToDateTime(long milis, String format, Locale loc) {
		DateFormat f = new SimpleDateFormat(format, loc);
		Calendar cal = Calendar.getInstance(loc);
		cal.setTimeInMillis(milis);
		return f.format(cal.getTime());
	}
	
	public static boolean isSameDay(Date d1, Date d2) {
        if (d1 != null && d2 != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            // Days are compared by their yyyyMMdd text in the default zone, so 00:01 and 23:59 of
            // one day match.
            return fmt.format(d1).equals(fmt.format(d2));
        } else {
            return false;
        }
    }

}
