package com.callato.daydiary.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Input checks and the date texts of the forms ("yyyy-MM-dd", "HH:mm").
 */
public class StringUtils {

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobile(String value) {
		return value != null && value.matches("1[3-9]\\d{9}");
	}

	/**
	 * A password of 6 to 16 letters or digits.
	 */
	public static boolean isPswd(String value) {
		return value != null && value.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * Now.
	 */
	public static Date getLocalDate() {
		return new Date(System.currentTimeMillis());
	}

	public static String sqlDate2ymdString(java.util.Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String sqlDate2hmString(java.util.Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * Midnight of the day in "yyyy-MM-dd" (single-digit month or day also read); null if unreadable.
	 */
	public static Date stringymd2Date(String value) {
		return parse("yyyy-MM-dd", value);
	}

	/**
	 * The minute in "yyyy-MM-dd H:m"; null if unreadable.
	 */
	public static Date stringymdhm2Date(String value) {
		return parse("yyyy-MM-dd H:m", value);
	}

	private static Date parse(String pattern, String value) {
		try {
			return new Date(new SimpleDateFormat(pattern, Locale.CHINA).parse(value).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * {year, month counted from 0, day of month}, as DatePickerDialog takes them.
	 */
	public static int[] sqlDate2Array(java.util.Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * "yyyy-MM-dd" of n days before today.
	 */
	public static String getLastDay(int n) {
		return dayFromToday(-n);
	}

	/**
	 * "yyyy-MM-dd" of n days after today.
	 */
	public static String getNextDay(int n) {
		return dayFromToday(n);
	}

	private static String dayFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return sqlDate2ymdString(c.getTime());
	}

	public static boolean isSameDay(java.util.Date d1, java.util.Date d2) {
		return sqlDate2ymdString(d1).equals(sqlDate2ymdString(d2));
	}
}
