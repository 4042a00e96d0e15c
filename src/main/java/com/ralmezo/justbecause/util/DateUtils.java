package com.ralmezo.justbecause.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates exchanged with the server: ISO-8601 in UTC, e.g. "2015-03-06T19:00:00Z".
 */
public class DateUtils {

	private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private DateUtils() {
	}

	/**
	 * Returns null for a null or empty text and for a text not in the server's format.
	 */
	public static Date parseUtcFromDate(String utcDate) {
		if (utcDate == null || utcDate.isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(utcDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
