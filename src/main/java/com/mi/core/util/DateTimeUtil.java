/*
 * Time helpers for a game day that may start at a configured hour rather than midnight, for
 * differences between instants, for formatting and parsing, and for offsets from now in epoch
 * seconds or milliseconds. The split hour is read once from the default.time.split config key,
 * defaulting to 0, and isToday(Date) uses it. Differences truncate toward zero, and the add
 * helpers count a month as 30 days and a year as 365.
 */
package com.mi.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

public class DateTimeUtil {
	
	static Logger log = Logger.getLogger(DateTimeUtil.class);

	public final static long ONE_DAY_TIME_MS =  24 * 60 * 60 * 1000;
	public final static long ONE_DAY_TIME_S =  24 * 60 * 60;
	public final static long ONE_HOUR_TIME_MS =  60 * 60 * 1000;
	public final static long ONE_HOUR_TIME_S =  60 * 60;
	public final static long ONE_MINUTE_TIME_MS = 60 * 1000;
	public final static long ONE_MINUTE_TIME_S = 60;
	public final static long ONE_SECOND_TIME_MS = 1000;
	public final static long ONE_SECOND_TIME_S = 1;
	
	/**
	 * Read once at class load; 0 means the game day starts at midnight.
	 */
	private static final int DEFAULT_TIME_SPLIT = ConfigUtil.getInt("default.time.split",0);
	
	/**
	 * Decides whether timestamp falls in the same game day as now, where a game day begins at
	 * startHour. With startHour 6, now 10:00 and a stamp at 05:00 the same date gives false. With
	 * now 03:00 and a stamp at 22:00 the day before (5 hours back) it gives true.
	 */
	public static boolean isToday(Date timestamp, int startHour){
		Calendar c = Calendar.getInstance();
		Date now = c.getTime();
		
		// A zero split reduces to a plain calendar-date comparison with the current time.
		if(startHour == 0){
			return isSameDay(timestamp, null);
		}
		
		int curhour = c.get(Calendar.HOUR_OF_DAY);
		
		if(isSameDay(timestamp, now)){ // 在同一天，则要判断当前时间是否大于切分时间
			c.setTime(timestamp);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// Same calendar date: a stamp before the split while now is past it belongs to the
			// previous game day. If both are before the split, or both after, it is today.
			if(curhour>=startHour && hour < startHour){
				return false;
			}else{
				return true;
			}
		}else if(curhour<startHour && getDiffHour(now, timestamp)<24){ // 当前时间小于切分时间，但小于一天，而且时间戳大于切分时间，则也是当天
			c.setTime(timestamp);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if(hour>=startHour){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isToday(Date timestamp){
		return isToday(timestamp, DEFAULT_TIME_SPLIT);
	}
	
	/**
	 * A null on either side stands for the current time; DateUtils compares era, year and day of
	 * year in the default time zone.
	 */
	public static boolean  isSameDay(Date date1, Date date2){
		if(date1 == null)
			date1 = new Date();
		
		if(date2 == null)
			date2 = new Date();
		
		return DateUtils.isSameDay(date1, date2);
	}
	
	public static boolean isSameDay(long time1, long time2){
		return DateUtils.isSameDay(new Date(time1), new Date(time2));
	}
	
	/**
	 * Whole days from date2 to date1, truncated toward zero: 47 hours gives 1 and -47 hours gives
	 * -1. Both null gives 0; a single null is replaced by now.
	 */
	public static int getDiffDay(Date date1, Date date2){
		if(date1 == null && date2 == null){
			return 0;
		}
		
		if(date1 == null)
			date1 = new Date();
		
		if(date2 == null)
			date2 = new Date();
		
		long time = date1.getTime()-date2.getTime();
		return (int)(time/ONE_DAY_TIME_MS);
	}
	
	public static int getDiffDay(long time1, long time2){
		long time = time1 - time2;
		return (int)(time/ONE_DAY_TIME_MS);
	}
	
	/**
	 * Same rules in hours; 90 minutes gives 1.
	 */
	public static int getDiffHour(Date date1, Date date2){
		if(date1 == null && date2 == null){
			return 0;
		}
		
		if(date1 == null)
			date1 = new Date();
		
		if(date2 == null)
			date2 = new Date();
		
		long time = date1.getTime()-date2.getTime();
		return (int)(time/ONE_HOUR_TIME_MS);
	}
	
	public static int getDiffHour(long time1, long time2){
		long time = time1-time2;
		return (int)(time/ONE_HOUR_TIME_MS);
	}
	
	public static int getDiffMinute(Date date1, Date date2){
		if(date1 == null && date2 == null){
			return 0;
		}
		
		if(date1 == null)
			date1 = new Date();
		
		if(date2 == null)
			date2 = new Date();
		
		long time = date1.getTime()-date2.getTime();
		return (int)(time/ONE_MINUTE_TIME_MS);
	}
	
	public static int getDiffMinute(long time1, long time2){
		long time = time1-time2;
		return (int)(time/ONE_MINUTE_TIME_MS);
	}
	
	public static int getDiffSecond(Date date1, Date date2){
		
		if(date1 == null && date2 == null){
			return 0;
		}
		
		if(date1 == null)
			date1 = new Date();
		
		if(date2 == null)
			date2 = new Date();
		
		long time = date1.getTime()-date2.getTime();
		return (int)(time/ONE_SECOND_TIME_MS);
	}
	
	/**
	 * Splits the hour difference into days and remaining hours: 50 hours gives {2, 2} and -50
	 * gives {-2, -2}. Both null gives {0, 0}.
	 */
	public static int[] getDiffDayHour(Date date1, Date date2){
		int[] dayHour = new int[2];
		
		if(date1 == null && date2 == null){
			return dayHour;
		}
		
		int hour = getDiffHour(date1, date2);
		
		dayHour[0] = hour/24;
		dayHour[1] = hour%24;
		
		return dayHour;
	}
	
	public static String getStringDate(Date date, String pattern) {
		// A null or empty pattern falls back to millisecond precision, and a null date means now.
		// A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
		if(pattern == null || "".equals(pattern)){
			pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		}
		if(date == null){
			date = new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	
	public static String getStringDate(long date, String pattern){
		return getStringDate(new Date(date), pattern);
	}
	
	public static String getStringDate(Date date){
		return getStringDate(date, null);
	}
	
	public static String getStringDate(long date){
		return getStringDate(new Date(date), null);
	}
	
	public static String getStringDate(String pattern){
		return getStringDate(null, pattern);
	}
	
	public static String getStringDate(){
		return getStringDate(null, null);
	}
	
	
	// 获取当前时间，秒为单位
	public static int getTime(){
		return (int)(System.currentTimeMillis()/1000);
	}
	
	/**
	 * Each int add helper returns the current epoch seconds plus an offset in seconds; for example
	 * addHour(2) is now + 7200.
	 */
	public static int addSecond(int second){
		return addTime(second);
	}
	
	public static int addMinute(int minute){
		int value = 60 * minute;
		return addTime(value);
	}
	
	public static int addHour(int hour){
		int value = 60 * 60 * hour;
		return addTime(value);
	}

	public static int addDay(int day){
		int value = 24 * 60 * 60 * day;
		return addTime(value);
	}

	public static int addWeek(int week){
		int value = 7 * 24 * 60 * 60 * week;
		return addTime(value);
	}
	
	public static int addMonth(int month){
		// The product is int arithmetic, so addMonth above 828 months or addYear above 68 years
		// overflows before it is added.
		int value = 30 * 24 * 60 * 60 * month;
		return addTime(value);
	}
	
	public static int addYear(int year){
		int value = 365 * 24 * 60 * 60 * year;
		return addTime(value);
	}
	
	public static int addTime(int value){
		return (int)(System.currentTimeMillis()/1000) + value;
	}
	
	// 获取当前时间，秒为单位
	public static int getSecondTime(){
		return (int)(System.currentTimeMillis()/1000);
	}
	
	// 获取当前时间，毫秒单位
	public static long getMillTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * The addMill helpers take an offset in seconds and return epoch milliseconds;
	 * addMillMinute(1) is now + 60000.
	 */
	public static long addMillSecond(int second){
		return addMillTime(second);
	}
	
	public static long addMillMinute(int minute){
		long value = 60 * minute;
		return addMillTime(value);
	}
	
	public static long addMillHour(int hour){
		long value = 60 * 60 * hour;
		return addMillTime(value);
	}

	public static long addMillDay(int day){
		long value = 24 * 60 * 60 * day;
		return addMillTime(value);
	}

	public static long addMillWeek(int week){
		long value = 7 * 24 * 60 * 60 * week;
		return addMillTime(value);
	}
	
	public static long addMillMonth(int month){
		long value = 30 * 24 * 60 * 60 * month;
		return addMillTime(value);
	}
	
	public static long addMillYear(int year){
		long value = 365 * 24 * 60 * 60 * year;
		// The multiplication is done in int and widened to long only afterwards, so it overflows
		// at the same counts as addYear.
		return addMillTime(value);
	}
	
	/**
	 * value is in seconds and is turned into milliseconds here.
	 */
	public static long addMillTime(long value){
		return System.currentTimeMillis() + value * 1000;
	}
	
	public static long getNanoTime(){
		return System.nanoTime();
	}
	
	
	/**
	 * Prints the current hour of day.
	 */
	public static void main(String[] args){
		
		long nowTime = System.currentTimeMillis();
		System.out.println(getHour(nowTime));
	}
	
	/**
	 * Maps Calendar's Sunday=1 through Saturday=7 onto Monday=1 through Sunday=7, so Sunday
	 * becomes 7 and Monday becomes 1.
	 */
	public static int getWeekDay(long time){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);

		int w = c.get(Calendar.DAY_OF_WEEK);
		
		if (w==1)
			w = 7;
		else
			w--;
		
 		return w; 
				
	}

	public static int getHour(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);

		int hour = c.get(Calendar.HOUR_OF_DAY);

		return hour;
	}
	
	public static Date getDate(){
		return new Date();
	}
	
	/**
	 * Picks a pattern by input length. Length 2 is seconds, 5 is mm:ss and 8 is HH:mm:ss, each
	 * filled in with today's leading fields. Lengths 10, 13, 16, 19 and 23 are prefixes of
	 * yyyy-MM-dd HH:mm:ss.SSS. For example "30" read at 14:05 becomes today 14:05:30. Null, empty
	 * input and any other length give null.
	 */
	public static Date getDate(String date){
		if(date == null || date.equals("")){
			return null;
		}else if(date.length() == 2 ){
			date = getStringDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:") + date;
			return getDate(date, "yyyy-MM-dd HH:mm:ss");
		}else if(date.length() == 5){
			date = getStringDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:") + date;
			return getDate(date, "yyyy-MM-dd HH:mm:ss");
		}else if(date.length() == 8){
			date = getStringDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd") +  " " + date;
			return getDate(date, "yyyy-MM-dd HH:mm:ss");
		}else if(date.length() == 10){
			return getDate(date, "yyyy-MM-dd");
		}else if(date.length() == 13){
			return getDate(date, "yyyy-MM-dd HH");
		}else if(date.length() == 16){
			return getDate(date, "yyyy-MM-dd HH:mm");
		}else if(date.length() == 19){
			return getDate(date, "yyyy-MM-dd HH:mm:ss");
		}else if(date.length() == 23){
			return getDate(date, "yyyy-MM-dd HH:mm:ss.SSS");
		}
		return null;
	}
	
	/**
	 * A parse failure prints its trace and returns null.
	 */
	public static Date getDate(String date, String pattern) {
		Date datetime = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			datetime = sdf.parse(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return datetime;
	}

	/**
	 * Same computation as getHour, but as an instance method.
	 */
	public int getHours(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);

		int hour = c.get(Calendar.HOUR_OF_DAY);

		return hour;
	}	
}
