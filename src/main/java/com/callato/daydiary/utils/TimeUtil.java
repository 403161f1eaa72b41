package com.callato.daydiary.utils;

/**
 * Time text helpers.
 */
public class TimeUtil {

	/**
	 * Pads to two digits: 5 gives "05", 12 gives "12".
	 */
	public static String Timezerofill(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
