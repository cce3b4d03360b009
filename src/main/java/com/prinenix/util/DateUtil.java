/*
 * Converts between Dates and integer local day numbers counted from the epoch, and formats those
 * days as strings. Every method that calls setTime reuses the single static _calendar, so its
 * result depends on calls not overlapping. Going from date to day uses the zone offset for that
 * instant, including summer time. Going back uses only rawOffset.
 */
package com.prinenix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	
	private static Calendar _calendar = Calendar.getInstance();
	
	// 将每天是多少毫秒算出来,24*60*60*1000
	private static long MSEC_EVERYDAY = 86400000;
	
	// 本地时区相对UTC的偏移毫秒数
	private static int rawOffset = TimeZone.getDefault().getRawOffset();
	
	// 将日期转换为对应的天数(按当日的偏移, 含夏令时)
	public static int dateToDay(Date theDate) {
		// Example in UTC+8: time 57,600,000 ms gives (57,600,000 + 28,800,000) / 86,400,000 = day
		// 1.
		return (int) ((theDate.getTime() + _calendar.getTimeZone().getOffset(theDate.getTime())) / MSEC_EVERYDAY);
	}
	
	// 将日期转换为时间戳
	public static long dateToTime(Date theDate) {
		// The Date passes through the calendar and comes back with the same millisecond value.
		_calendar.setTime(theDate);
		return _calendar.getTime().getTime();
	}
	
	// 将day的形式转换为对应的日期(当地时间的零点)
	public static Date dayToDate(int day) {
		// MSEC_EVERYDAY is a long, so the multiplication does not overflow int; for day 1 in UTC+8
		// the result is 86,400,000 − 28,800,000 = 57,600,000, which is local midnight.
		return new Date(day * MSEC_EVERYDAY - rawOffset);
	}
	
	public static int toDay() {
		return dateToDay(new Date());
	}
	
	// 某天的年月日
	public static String getYMD(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		// The month and day are zero-padded, because the int 0 concatenates as "0", but year % 100
		// is not, so a year ending in 05 prints as "5".
		return _calendar.get(Calendar.YEAR) % 100 + "/"
				+ (_calendar.get(Calendar.MONTH) + 1 > 9 ? "" : 0)
				+ (_calendar.get(Calendar.MONTH) + 1) + "/"
				+ (_calendar.get(Calendar.DAY_OF_MONTH) > 9 ? "" : 0)
				+ _calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	// 某天的年月
	public static String getYM(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		return _calendar.get(Calendar.YEAR) + "/"
				+ (_calendar.get(Calendar.MONTH) + 1 > 9 ? "" : 0)
				+ (_calendar.get(Calendar.MONTH) + 1);
	}
	
	// 某天的月和日
	public static String getMD(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		return (_calendar.get(Calendar.MONTH) + 1 > 9 ? "" : "0")
				+ (_calendar.get(Calendar.MONTH) + 1) + "/"
				+ (_calendar.get(Calendar.DAY_OF_MONTH) > 9 ? "" : 0)
				+ _calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	// 某一天对应月的第一天
	public static int getMonthFirstDay(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		// The result is the day number of the first of that month.
		_calendar.set(Calendar.DAY_OF_MONTH, 1);
		return dateToDay(_calendar.getTime());
	}
	
	public static int getYear(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		return _calendar.get(Calendar.YEAR);
	}
	
	public static int getMonth(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		// Calendar.MONTH is zero-based, so January returns 0.
		return _calendar.get(Calendar.MONTH);
	}
	
	// 以两天的偏移计算自纪元起的周序号
	public static int getWeek(int theDay) {
		_calendar.setTime(dayToDate(theDay));
		// This works out to (day − 2) / 7 with truncation: day 9 gives 1, day 8 gives 0, and days
		// 0 and 1 also give 0.
		return (int) ((_calendar.getTime().getTime() + rawOffset - 172800000) / 604800000);
	}
	
	public static String getDataString() {
		// Uses the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

}
