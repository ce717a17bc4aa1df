/*
 * Compares two Dates by calendar fields after turning each into a Calendar in the default time
 * zone and locale. The same pair of instants can therefore be the same day on one device and
 * different days on another.
 */
package de.renvelia.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar comparisons of two dates in the device's time zone.
 */
public class DateUtil {

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = toCalendar(date1);
		Calendar cal2 = toCalendar(date2);
		// Both fields must match: day 100 of two different years differs only in YEAR, so it is
		// not the same day.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameYear(Date date1, Date date2) {
		return toCalendar(date1).get(Calendar.YEAR) == toCalendar(date2).get(Calendar.YEAR);
	}

	private static Calendar toCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
}
