/*
 * Keeps a GregorianCalendar in the default time zone alongside the Timestamp millis, so the field
 * getters and setters work on local calendar fields. Time changes go through setTime, which also
 * moves the calendar. Field changes go through setCalendarTime, which copies the calendar's millis
 * back, so both stay on one instant. Formatting and parsing use clones from a static per-pattern
 * SimpleDateFormat cache. Static helpers build relative-time labels, day or second gaps and zodiac
 * names from these parts.
 */
package com.evsavo.util;

import android.annotation.SuppressLint;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 替代Date的操作类，做了部分功能
 * 
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateTime extends Timestamp 
{
	private static final long serialVersionUID = -1356090848890182218L;
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
	
	// Field initializers run after super(...) returns, so this replaces any calendar that setTime
	// built during superclass construction; that is why the long constructor calls setTime again
	// after super.
	private GregorianCalendar calendar = new GregorianCalendar(1970, 1, 1);
	
	// Months are 0-based, as in Calendar. The day is set after year and month while the calendar's
	// day is still 1, so a month change can't overflow. Month 1 with date 30 then rolls over to
	// the 1st or 2nd of March.
	public DateTime(int year, int month, int date, int hrs, int min, int sec)
	{
		super(0);
		this.setYear(year);
		this.setMonth(month);
		this.setDate(date);
		this.setHours(hrs);
		this.setMinutes(min);
		this.setSeconds(sec);
		this.setMillisecond(0);
	}
	
	public DateTime(long date)
	{
		super(date);
		this.setTime(date);
	}
	
	public DateTime(String pattern, String source) throws Exception
	{
		super(System.currentTimeMillis());
		SimpleDateFormat dateFormat = getDateFormat(pattern);
		setTime(dateFormat.parse(source).getTime());
	}
	
	public DateTime()
	{
		this(System.currentTimeMillis());
	}
	
	public DateTime(Date src)
	{
		this(src.getTime());
	}
	
	public DateTime(java.util.Date src)
	{
		this(src.getTime());
	}
	
	public DateTime(int year, int month, int date)
	{
		this(year, month, date, 0, 0, 0);
	}
	public DateTime(int year, int month, int date, int hrs, int min)
	{
		this(year, month, date, hrs, min, 0);
	}
	
	
	public int getYear()
	{
		return getCalendarTime(Calendar.YEAR);
	}
	public void setYear(int year)
	{
		setCalendarTime(Calendar.YEAR, year);
	}
	
	public int getMonth()
	{
		return getCalendarTime(Calendar.MONTH);
	}
	public void setMonth(int month)
	{
		setCalendarTime(Calendar.MONTH, month);
	}
	
	public int getDate()
	{
		return getCalendarTime(Calendar.DAY_OF_MONTH);
	}
	public void setDate(int date)
	{
		setCalendarTime(Calendar.DAY_OF_MONTH, date);
	}
	// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 for Sunday through 6 for
	// Saturday.
	public int getDay()
	{
		return getCalendarTime(Calendar.DAY_OF_WEEK)-1;
	}
	
	public int getHours()
	{
		return getCalendarTime(Calendar.HOUR_OF_DAY);
	}
	public void setHours(int hours)
	{
		setCalendarTime(Calendar.HOUR_OF_DAY, hours);
	}
	public int getMinutes()
	{
		return getCalendarTime(Calendar.MINUTE);
	}
	public void setMinutes(int minutes)
	{
		setCalendarTime(Calendar.MINUTE, minutes);
	}
	
	public int getSeconds()
	{
		return getCalendarTime(Calendar.SECOND);
	}
	public void setSeconds(int seconds)
	{
		setCalendarTime(Calendar.SECOND, seconds);
	}
	
	public int getMillisecond()
	{
		return getCalendarTime(Calendar.MILLISECOND);
	}
	public void setMillisecond(int millisecond)
	{
		setCalendarTime(Calendar.MILLISECOND, millisecond);
	}
	
	// Uses super.setTime so the calendar isn't reset from itself. The calendar is lenient by
	// default, so out-of-range values roll into the next field, which getAfterDate and
	// getBeforeDate rely on.
	public synchronized void setCalendarTime(int field, int value)
	{
		calendar.set(field, value);
		long time = calendar.getTime().getTime();
		super.setTime(time);
	}
	@Override
	public synchronized void setTime(long time)
	{
		super.setTime(time);
		if (calendar == null)
		{
			calendar = new GregorianCalendar(1970, 1, 1);
		}
		calendar.setTimeInMillis(time);
	}
	
	public synchronized int getCalendarTime(int field)
	{
		return calendar.get(field);
	}
	
	
	@Override
	public String toString()
	{
		return format("yyyy-MM-dd HH:mm:ss");
	}
	
	public String toDate()
	{
		return format("yyyy-MM-dd");
	}
	public Date toSqlDate()
	{
		return new Date(getTime());
	}
	// Formats to yyyy-MM-dd and parses that back, which gives the millis of local midnight on this
	// object's day.
	public long getDateTimeMillis()
	{
		return DateTime.parseDate(toDate()).getTime();
	}
	public String toTime()
	{
		return format("HH:mm:ss");		
	}

	public Time toSqlTime()
	{
		return new Time(getTime());
	}
	
	public String toWeek() {
		return format("EE");	
	}
	
	public String toMillisecond()
	{
		return format("yyyy-MM-dd HH:mm:ss:SSSS");		
	}	
	
	public Timestamp toTimestamp()
	{
		return new Timestamp(getTime());
	}
	
	
	public synchronized String format(String pattern)
	{
		SimpleDateFormat df = getDateFormat(pattern);
		return df.format(this);
	}
	
	public static DateTime parseDateTime(String source)
	{
		return parseDateTime("yyyy-MM-dd HH:mm:ss", source, null);
	}
	
	public static DateTime parseDate(String source)
	{
		return parseDateTime("yyyy-MM-dd", source, null);
	}
	
	public static DateTime parseTime(String source)
	{
		return parseDateTime("HH:mm:ss", source, null);
	}

	// Accepts anything whose String.valueOf is a decimal long; for example, Integer 5 becomes 5 ms
	// after the epoch. Null or non-numeric input gives null.
	public static DateTime parseLong(Object obj) {
		DateTime time = null;
		if(obj != null){
			try{
				Long l = Long.parseLong(String.valueOf(obj));
				time = new DateTime(l);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return time;
	}
	
	public static DateTime parseDateTime(String pattern, String source)
	{
		return parseDateTime(pattern, source, null);
	}
	
	// Any failure, from the pattern or from the parse, prints the stack trace and yields
	// defaultValue; the shorter overloads pass null for it.
	public static DateTime parseDateTime(String pattern, String source, DateTime defaultValue)
	{
		DateTime time = null;
		try {
			time = new DateTime(pattern, source);
		} catch(Exception ex)
		{
			ex.printStackTrace();
			time = defaultValue;
		}
		return time;
	}
	
	// Returns a clone of the cached formatter because SimpleDateFormat keeps mutable state, so
	// format and the parsing constructor never share an instance.
	private static synchronized SimpleDateFormat getDateFormat(String pattern)
	{
		SimpleDateFormat df = formatMap.get(pattern);
		if (df == null)
		{
			df = new SimpleDateFormat(pattern);
			formatMap.put(pattern, df);
		}
		return (SimpleDateFormat) df.clone();
	}

	/**
	 * 获取两个日期DATE之间的天数差
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @return 相差天数
	 */
	public static int getIntervalDays(DateTime startDay, DateTime endDay) {
		long sl = startDay.getDateTimeMillis();
		long el = endDay.getDateTimeMillis();
		long ei = el - sl;
		// Compares local midnights, so 23:59 to 00:01 the next day counts as 1. Any negative span
		// returns -1. The span is rounded to whole days, so 172800000 ms gives 2.
		return ei < 0 ? -1 : (int)((ei + 12 * 60 * 60 * 1000) / (24 * 60 * 60 * 1000));
	}

	/**
	 * 获取两个日期DATE之间的秒数差
	 * @param startDay 开始时间
	 * @param endDay 结束时间
	 * @return 相差秒数
	 */
	public static long getIntervalSecond(DateTime startDay, DateTime endDay) {
		long sl = startDay.getTime();
		long el = endDay.getTime();
		long ei = el - sl;
		return ei<0 ? -1: ei / 1000;
	}

	public DateTime getAfterDate(int days)
	{
		long millis = this.getTime();
		DateTime dst = new DateTime(millis);

		// Relies on lenient rollover: on the 30th of a 31-day month, adding 5 sets day 35, which
		// becomes the 4th of the next month.
		dst.setDate(this.getDate() + days);
		
		return dst;
	}
	
	public DateTime getBeforeDate(int days)
	{
		long millis = this.getTime();
		DateTime dst = new DateTime(millis);
		
		dst.setDate(this.getDate() - days);
		
		return dst;
	}
	
	public String getDesc()
	{
		return getDesc(false);
	}
	
	// Compares local day numbers. A gap of exactly one day gives a fixed label, and other gaps
	// give the count plus a suffix. On the same day, flg picks a zero-padded HH:mm clock time over
	// elapsed-time text.
	public String getDesc(boolean flg) {
    	
        long now = System.currentTimeMillis();
        // Days are counted from the epoch in local time, so the day boundary here is local midnight.
        long nowDay = (now + TimeZone.getDefault().getOffset(now)) / (1000*60*60*24);
        long day = (this.getTime() + TimeZone.getDefault().getOffset(this.getTime())) / (1000*60*60*24);
        
        String s;        

        if(nowDay != day)
        {
            long d = nowDay - day;
            
            if(d==1)
            	s = "昨天";
            else
	            s = d + "天前";
        }        
        else
        {
        	if(flg)
        	{
        		s = String.format("%02d:%02d", this.getHours(), this.getMinutes());
        	}
        	else
        	{
        		// Elapsed seconds are bucketed: up to 60 gets the one-minute label, up to 3600
        		// counts whole minutes (150 s gives 2), and anything longer counts whole hours
        		// (7300 s gives 2).
        		long s2 = (now - this.getTime()) / 1000;        	
	        	if(s2 <= 60)
	            	s = "1分钟内";
	        	else if(s2 <= 60*60)
	                s = (s2 / (60)) + "分钟前";
	            else
	                s = (s2 / (60*60)) + "小时前";
        	}
        }
        return s;
	
	}
	
	// Anything under 24 hours elapsed uses getDesc's minute and hour buckets, whatever the
	// calendar day. Older times show MM-dd HH:mm within the current year and yyyy-MM-dd otherwise.
	public String getShowDesc(){
		long now = System.currentTimeMillis();
		long timeInterval = now - this.getTime();
		String dis = "";
		if(timeInterval < 24 * 60 * 60 * 1000){
			long s2 = timeInterval / 1000;        	
        	if(s2 <= 60)
        		dis = "1分钟内";
        	else if(s2 <= 60*60)
        		dis = (s2 / (60)) + "分钟前";
            else
            	dis = (s2 / (60*60)) + "小时前";
		}else{
			DateTime curDateTime = new DateTime(now);
			boolean isSameYear = false;
			if(curDateTime.getYear() == this.getYear()){
				isSameYear = true;
			}
			if(isSameYear){
				dis = this.format("MM-dd HH:mm");
			}else{
				dis = this.format("yyyy-MM-dd");
			}
		}
		return dis;
	}
	
	public String getConstellation() {	
		int m = this.getMonth();
		int d = this.getDate();
		return getConstellation(m, d);
	}
	public static String getConstellation(int month, int day) {
		// Holds 13 two-character names with the first one repeated at the end, so December past
		// its split day reaches index 12.
		String constellation = "魔羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
		int[] stard = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21}; //两个星座分隔日
		// Past the split day the next sign applies. For example, month 0 with day 25 exceeds
		// stard[0] = 19, so month becomes 1 and substring(2, 4) is returned.
		if(day > stard[month]) {
			month = month + 1;
		}
		return constellation.substring(month * 2, month * 2 + 2) + "座";
	}
}
