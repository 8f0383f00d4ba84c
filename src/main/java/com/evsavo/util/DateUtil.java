/*
 * Static helpers that format the current time and normalise date strings. Each call builds its own
 * SimpleDateFormat, so no formatter state is shared.
 */
package com.evsavo.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * 获取当前时间，格式为yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String getTodaySec() {
		SimpleDateFormat df_t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return df_t.format(new Date());

	}

	/**
	 * 获取当前时间，格式为"yyyy年MM月dd日 HH:mm:ss"
	 */
	public static String getTodayString() {
		SimpleDateFormat df_t = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return df_t.format(new Date());
	}

	/**
	 * 转换为yyyy-MM-dd HH:mm:ss.SSS格式，解析失败时原样返回
	 * 
	 * @param time
	 * @return String
	 */
	public static String formatQueryTime(String time) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			SimpleDateFormat dateFormat2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			// Parses and reformats with the same pattern, so lenient parsing rewrites out-of-range
			// fields; for example, 61 seconds becomes the next minute plus 1. Any failure returns
			// the input unchanged.
			time = dateFormat2.format(dateFormat.parse(time));
		} catch (Exception e) {
			return time;
		}
		return time;
	}

	/**
	 * 转换为2010-08-15格式
	 * 
	 * @param dateStr
	 * @return String
	 */
	public static String getShortDate(String dateStr) {
		String date = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// parse(String) needs only a matching prefix, so trailing text such as a time part is
			// dropped.
			date = dateFormat.format(dateFormat.parse(dateStr));
		} catch (Exception e) {
			return "";
		}
		return date;
	}

	/**
	 * 将yyyy-MM-dd格式的日期与今天比较，解析失败返回-1
	 * 
	 * @param dateStr
	 * @return compareTo的结果
	 */
	public static int companyToDay(String dateStr) {
		int day = -1;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date thatDay = dateFormat.parse(dateStr);
			// Formatting now and parsing it back gives today's local midnight, so any date string
			// for today yields 0.
			Date toDay = dateFormat.parse(dateFormat.format(new Date()));
			day = thatDay.compareTo(toDay);
		} catch (Exception e) {
			return -1;
		}
		return day;
	}
}
