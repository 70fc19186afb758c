/*
 * Formats a millisecond epoch time as a date-and-time string in the device's default time zone;
 * for example, 0 gives 1970-01-01 08:00:00 on a UTC+8 device.
 */
package com.ralnelor.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 定位相关的工具
 */
public class AMapUtil {

	/**
	 * 毫秒时间转成 yyyy-MM-dd HH:mm:ss
	 */
	public static String convertToTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
