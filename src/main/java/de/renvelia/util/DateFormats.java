/*
 * Shared SimpleDateFormat patterns for times and dates, each built with the default locale and
 * held as a single static instance used by every caller.
 */
package de.renvelia.util;

import java.text.SimpleDateFormat;

public class DateFormats {
	public static final SimpleDateFormat FORMAT_HHMM = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat FORMAT_DDMMYY = new SimpleDateFormat("dd.MM.yy");
	public static final SimpleDateFormat FORMAT_DDMMYYYY = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * EE formats the short weekday name in the default locale.
	 */
	public static final SimpleDateFormat FORMAT_EEDDMM = new SimpleDateFormat("EE dd.MM.");
	public static final SimpleDateFormat FORMAT_EEDDMMYYYY = new SimpleDateFormat("EE dd.MM.yyyy");
	public static final SimpleDateFormat FORMAT_EEDDMMYY = new SimpleDateFormat("EE dd.MM.yy");
}
