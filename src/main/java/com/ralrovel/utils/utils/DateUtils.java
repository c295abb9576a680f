/*
 * Formats the current time as text in two patterns, with and without seconds. Each call builds its
 * own SimpleDateFormat, so no formatter is shared between callers.
 */
package com.ralrovel.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm（与服务器返回的时间格式相同，可直接比较）
	 */
	public static String getNowStringDate2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
