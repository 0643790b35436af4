package net.sf.synoria.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtil {
	/**
	 * These shared DateFormat instances are not thread-safe, and they use the default locale when
	 * the class loads.
	 */
	public static DateFormat dateTimeFormatShort = DateFormat
			.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	public static DateFormat timeFormatShort = DateFormat
			.getTimeInstance(DateFormat.SHORT);

	/**
	 * Shortly format a given date.
	 * <p>
	 * If it is in the same day it will be reported only time (<i>hour:minutes</i>
	 * ).
	 * </p>
	 * 
	 * @param date
	 *            the object to format
	 * @return a shorthand representation for given {@code date}
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			return "";
		}

		// The year and month are compared before the day, so the same day in another month or year
		// still shows the full date.
		Calendar letter = GregorianCalendar.getInstance();
		letter.setTime(date);
		Calendar today = GregorianCalendar.getInstance();
		boolean isSameYear = today.get(Calendar.YEAR) == letter
				.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear
				&& today.get(Calendar.MONTH) == letter.get(Calendar.MONTH);
		boolean isSameDay = isSameMonth
				&& today.get(Calendar.DAY_OF_MONTH) == letter
						.get(Calendar.DAY_OF_MONTH);
		return isSameDay ? timeFormatShort.format(date) : dateTimeFormatShort
				.format(date);
	}
}
