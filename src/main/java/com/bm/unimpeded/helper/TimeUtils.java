/*
 * Turns a millisecond count into whole seconds as text, dropping the remainder: 1999 gives "1".
 */
package com.bm.unimpeded.helper;

public class TimeUtils {

	/**
	 * 剩余毫秒数换算成整秒数
	 */
	public static String getSeconds(long millis) {
		return String.valueOf(millis / 1000);
	}
}
