/*
 * Formats dates for display and computes day and week boundaries. It turns "yyyy-MM-dd HH:mm:ss"
 * strings or epoch milliseconds into relative Chinese labels (刚刚, 分钟前, 昨天, weekday names), fixed
 * patterns or duration strings. It also returns the last millisecond of a day or of a Monday-first
 * week. The relative formatters compare the time against midnight boundaries or field values taken
 * from a Calendar at the moment of the call, so results depend on the clock and on the Calendar's
 * time zone. The static SimpleDateFormat fields are shared by every caller, and the private
 * constructor keeps the class from being instantiated.
 */
package com.elveza.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期时间格式化辅助类
 */
public class DateUtil
{
	/**
	 * 86,400,000 ms. It is public so callers can reuse it, and DAY_MILLIS below holds the same
	 * value.
	 */
	public static final long	ONE_DAY_MILLIS			= 24 * 60 * 60 * 1000L;	// 一天的毫秒数
	private static final long	ONE_MINUTE_MILLIS		= 60000L;				// 一分钟的时间(ms)
	private static final long	ONE_HOUR_MILLIS			= 3600000L;				// 一小时的时间(ms)
	/**
	 * Alias used as the day divisor in formatDateGap.
	 */
	private static final long	DAY_MILLIS				= ONE_DAY_MILLIS;		// 一天的时间(ms)
	/** 完整的时间格式（年、月、日、时、分、秒） */
	public static final SimpleDateFormat DATE_TIME_FORMAT 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 完整的日期格式（年、月、日） */
	public static final SimpleDateFormat DATE_FORMAT 	= new SimpleDateFormat("yyyy-MM-dd");
	/** 不完整的日期格式（月＋日） */
	public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
	/** 时间段格式（时、分、秒） */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	/** 时间段格式（时、分） */
	public static final SimpleDateFormat HOUR_MINUTE_FORMAT				= new SimpleDateFormat("HH:mm");
	/** 年、月、日、时、分 */
	public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** 年、月、日 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	static {
		// Only TIME_FORMAT is moved to GMT, so formatHms and formatEpochSeconds read their
		// argument as elapsed time: 3,661,000 gives "01:01:01" whatever the device zone. The other
		// shared formats keep the default zone.
		TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}

	/**
	 * 时间格式化为：
	 * - 今天：13:28
	 * - 昨天：昨天 13:28
	 * - 一周以内：星期一 13:28
	 * - 更早：2010-08-30 13:28
	 */
	public static String formatSmartTime(String time) {
		// A null string gives an empty label rather than a parse error.
		if (time == null)
			return "";

		try
		{
			// A new parser is built for each call and reads the string in the default zone. A
			// string not in this pattern throws ParseException, and the catch at the end turns
			// that into an empty string.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			// now first supplies the current year, month and day for each boundary, and is later
			// reused to hold the parsed time.
			Calendar now = Calendar.getInstance();

			// 今天的开始时间
			Calendar todayBegin = Calendar.getInstance();
			// Copies today's date and zeroes every clock field, giving local midnight at the start
			// of today.
			todayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
			todayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
			todayBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
			todayBegin.set(Calendar.HOUR_OF_DAY, 0);
			todayBegin.set(Calendar.MINUTE, 0);
			todayBegin.set(Calendar.SECOND, 0);
			todayBegin.set(Calendar.MILLISECOND, 0);
			// 昨天的开始时间
			Calendar yesterdayBegin = Calendar.getInstance();
			yesterdayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
			yesterdayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
			// On the 1st this sets day 0, which a lenient Calendar (the default) rolls back to the
			// last day of the previous month.
			yesterdayBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 1);
			yesterdayBegin.set(Calendar.HOUR_OF_DAY, 0);
			yesterdayBegin.set(Calendar.MINUTE, 0);
			yesterdayBegin.set(Calendar.SECOND, 0);
			yesterdayBegin.set(Calendar.MILLISECOND, 0);
			// 一周的开始时间
			Calendar weekBegin = Calendar.getInstance();
			weekBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
			weekBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
			// Seven days back. On the 3rd this sets day -4, which the lenient Calendar turns into
			// a date in the previous month. Times from this midnight up to yesterday's midnight
			// get a weekday label.
			weekBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 7);
			weekBegin.set(Calendar.HOUR_OF_DAY, 0);
			weekBegin.set(Calendar.MINUTE, 0);
			weekBegin.set(Calendar.SECOND, 0);
			weekBegin.set(Calendar.MILLISECOND, 0);

			// From here now holds the parsed time. All three boundaries were already fixed from
			// the real current time, so this order matters.
			now.setTime(date);
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
			String newTime = "";
			// Any time from midnight on passes this check, including future times, and is shown as
			// HH:mm.
			if (!now.before(todayBegin))
			{
				// 今天
				newTime = formatTime.format(date);
			} else if (now.before(todayBegin) && !now.before(yesterdayBegin))
			{
				// 昨天
				newTime = "昨天" + " " + formatTime.format(date);
			} else if (now.before(yesterdayBegin) && !now.before(weekBegin))
			{
				// 一周内
				int nDay = getWeekdayIndex(time);
				// getWeekdayIndex parses the same string again with a date-only pattern and
				// returns 1 for Monday through 7 for Sunday.
				String weekday = "";

				switch (nDay)
				{
					case 1:
						weekday = "星期一";
						break;
					case 2:
						weekday = "星期二";
						break;
					case 3:
						weekday = "星期三";
						break;
					case 4:
						weekday = "星期四";
						break;
					case 5:
						weekday = "星期五";
						break;
					case 6:
						weekday = "星期六";
						break;
					case 7:
						weekday = "星期日";
						break;
					default:
						break;
				}
				newTime = weekday + " " + formatTime.format(date);
			} else
			{
				// 一周外
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Older than seven days: full date plus hour and minute.
				newTime = formater.format(date);
			}
			return newTime;
		} catch (Exception e) {
			// A parse failure or any other exception is printed, and the label is empty.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 时间格式化为：
	 * - 今天：13:28
	 * - 昨天：昨天
	 * - 更早：2010-08-30 13:28
	 */
	public static String formatTodayOrYesterday(long millis) {
		// -1 is the one value treated as no time. Any other value, including 0, is formatted as an
		// epoch instant in the default zone.
		if (millis == -1) {
			return "";
		}

		try
		{
			Date date = new Date(millis);
			Calendar now = Calendar.getInstance();

			// 今天的开始时间
			Calendar todayBegin = Calendar.getInstance();
			todayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
			todayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
			todayBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
			todayBegin.set(Calendar.HOUR_OF_DAY, 0);
			todayBegin.set(Calendar.MINUTE, 0);
			todayBegin.set(Calendar.SECOND, 0);
			todayBegin.set(Calendar.MILLISECOND, 0);

			// 昨天的开始时间
			Calendar yesterdayBegin = Calendar.getInstance();
			yesterdayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
			yesterdayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
			yesterdayBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - 1);
			yesterdayBegin.set(Calendar.HOUR_OF_DAY, 0);
			yesterdayBegin.set(Calendar.MINUTE, 0);
			yesterdayBegin.set(Calendar.SECOND, 0);
			yesterdayBegin.set(Calendar.MILLISECOND, 0);


			now.setTime(date);
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
			String newTime = "";
			// Same boundary test as formatSmartTime, but yesterday shows only 昨天 without the time.
			// There is no weekday band, so anything before yesterday's midnight gets the full date
			// and time.
			if (!now.before(todayBegin))
			{
				// 今天
				newTime = formatTime.format(date);
			} else if (now.before(todayBegin) && !now.before(yesterdayBegin))
			{
				// 昨天
				newTime = "昨天";
			} else
			{
				// 更早
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				newTime = formater.format(date);
			}
			return newTime;
		} catch (Exception e) {
			// Any exception is printed and gives an empty label.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 时间格式化 为：
	 * - 今天：13:28
	 * - 其他时间：2010-08-20
	 */
	public static String formatDateOrTime(String time) {
		if (time == null)
			return "";

		try
		{
			// Parsing failures, like a null input, end in an empty string.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			Calendar now = Calendar.getInstance();

			// 今天的开始时间
			Calendar todayBegin = Calendar.getInstance();
			todayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
			todayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
			todayBegin.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
			todayBegin.set(Calendar.HOUR_OF_DAY, 0);
			todayBegin.set(Calendar.MINUTE, 0);
			todayBegin.set(Calendar.SECOND, 0);
			todayBegin.set(Calendar.MILLISECOND, 0);

			now.setTime(date);
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
			String newTime = "";
			// Only today is set apart. Yesterday at 23:59 comes back as a plain date such as
			// "2010-08-29", with no time.
			if (!now.before(todayBegin))
			{
				// 今天
				newTime = formatTime.format(date);
			} else
			{
				// 今天之前
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				newTime = formater.format(date);
			}
			return newTime;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 将毫秒时长格式化为 [天:][时:]分:秒 的形式
	 * @param endAt 时长(ms)
	 * @return
	 */
	public static String formatDuration(long endAt) {
		// These boxed Integers are unboxed in the arithmetic. MILLIS_IN_DAY is 86,400,000, which
		// fits an int, and each product with a long count is computed as long.
		Integer MILLIS_IN_SECOND = 1000;
		Integer SECONDS_IN_MINUTE = 60;
		Integer MINUTES_IN_HOUR = 60;
		Integer HOURS_IN_DAY = 24;

        Integer MILLIS_IN_MINUTE = SECONDS_IN_MINUTE * MILLIS_IN_SECOND;
        Integer MILLIS_IN_HOUR = MINUTES_IN_HOUR * MILLIS_IN_MINUTE;
        Integer MILLIS_IN_DAY = HOURS_IN_DAY * MILLIS_IN_HOUR;
        
        long alldiff=endAt;
        // Splits off whole days, then hours, minutes and seconds from what is left, and drops any
        // remaining milliseconds. Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second,
        // giving "01:01:01:01". 61,000 ms gives "01:01".
        long days=alldiff/MILLIS_IN_DAY;
        long hours=(alldiff-MILLIS_IN_DAY*days)/MILLIS_IN_HOUR;
        long minutes=(alldiff-MILLIS_IN_DAY*days-MILLIS_IN_HOUR*hours)/MILLIS_IN_MINUTE;
        long seconds=(alldiff-MILLIS_IN_DAY*days-MILLIS_IN_HOUR*hours-MILLIS_IN_MINUTE*minutes)/MILLIS_IN_SECOND;

        StringBuffer result = new StringBuffer ();
        // The days segment is written only when positive, the hours segment when positive or after
        // days. Minutes and seconds are always written.
        if (days>0){
        	// padTwoDigits only pads values below 10, so a count above 99 prints with all its
        	// digits.
        	result.append(padTwoDigits((int)days)+":");
        }
        
        if (hours>0 || days>0){
        	result.append(padTwoDigits((int)hours)+":");
        }
        
        result.append(padTwoDigits((int)minutes)+":");
        result.append(padTwoDigits((int)seconds));
        return result.toString();        
    }
	
	/**
	 * Adds one leading zero below 10: 7 gives "07" and 12 gives "12".
	 */
	private static String padTwoDigits(int number) {
		if (number<10)
			return "0"+number;
		return String.valueOf(number); 
	}
	
	public static String formatMinuteSecond(long endAt) {
		// This reads minutes and seconds of the value in GMT. Whole hours are
		// dropped, so 3,661,000 ms gives "01:01".
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return format.format(new Date(endAt));
	}
	
    private DateUtil()
    {
        // Throwing makes even a reflective construction fail, since all members are static.
        throw new AssertionError();
    }

    /**
     * 将格式为：yyyy-MM-dd HH:mm:ss
     * 转变为: HH:mm
     * @param dateString
     * @return HH:mm
     */
    public static String formatToHourMinute(String dateString) {
    	try {
    		// A string that doesn't parse is printed and returned unchanged instead of an HH:mm
    		// value.
    		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
			SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
			String newTime = formater.format(date);
			return newTime;
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	return dateString;
    }
    
    /**
     * 根据时间戳和格式化方式返回对应的日期字符串
     *
     * @param timeStamp 时间戳
     * @param sdf       格式化方式
     * @return 格式化后的日期字符串
     */
    public static String formatMillis(long timeStamp, SimpleDateFormat sdf)
    {
        // Uses whatever time zone sdf carries. Passing TIME_FORMAT renders in GMT, and the other
        // shared formats render in the default zone.
        return sdf.format(new Date(timeStamp));
    }

    /**
     * 根据时间戳返回格式为 yyyy-MM-dd HH:mm:ss 的日期字符串
     *
     * @param timeStamp 时间戳
     * @return 格式化后的日期字符串
     */
    public static String formatDateTime(long timeStamp)
    {
        // Uses the shared DATE_TIME_FORMAT in the default zone.
        return formatMillis(timeStamp, DATE_TIME_FORMAT);
    }

    /**
     * 获取当前时间戳
     *
     * @return 当前时间戳
     */
    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前日期的字符串，格式为：yyyy-MM-dd HH:mm:ss
     *
     * @return 当前日期字符串
     */
    public static String nowDateTime()
    {
        return formatDateTime(currentTimeMillis());
    }

    /**
     * 格式化当前日期
     *
     * @param sdf 格式化
     * @return 格式化后的当前日期字符串
     */
    public static String formatNow(SimpleDateFormat sdf)
    {
        return formatMillis(currentTimeMillis(), sdf);
    }

    /**
     * 格式化毫秒为对应时间字符串
     * @param millis
     * @return
     */
    public static String formatChineseRelative(long millis) {
    	// Zero or negative times give an empty label.
    	if (millis <= 0) {
			return "";
		}
    	
    	// Both the current time and the target are split into fields in GMT+8, so day and hour
    	// comparisons follow that zone whatever the device setting is. Dates returned through
    	// formatMillis use the shared formats' own zone.
    	Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
    	int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DATE);
		int nowHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);
		
		// The same Calendar is reused: the current-time fields are all read before setTimeInMillis
		// replaces the time.
		calendar.setTimeInMillis(millis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		// A different year always gives the full date, even for a time a few minutes earlier
		// across New Year.
		if ((nowYear != year) ) {
			return formatMillis(millis, DATE_FORMAT);
		} else {
			if ((nowMonth == month)) {
				// s is the day difference within the same month. s == 1 gives 昨天, s <= 0 (today,
				// or a later day this month) goes to the minute and hour branch, and 2 or more
				// gives MM-dd.
				int s = nowDay - day;
				if (s <= 1){
					if (s == 1) {
						return "昨天";
					}else {
						// Minutes elapsed within the day are used. 09:59 seen at 10:01 gives
						// "2分钟前".
						int minutesAgo = (nowHourOfDay - hourOfDay) * 60 + (nowMinute - minute);
						if (nowHourOfDay > hourOfDay) {						
							if (minutesAgo < 60) {
								return minutesAgo + "分钟前";
							}
							// Whole hours by integer division: 125 minutes gives "2小时前".
							return (minutesAgo / 60) + "小时前";
						}else if (nowMinute > minute) {
							return (nowMinute - minute) + "分钟前";
						}else {
							// The same minute, or a later time of day, gives 刚刚.
							return "刚刚";
						}
					}
				}else {
					return formatMillis(millis, MONTH_DAY_FORMAT);
				}
			} else {
				// A different month in the same year gives MM-dd, also for the previous calendar
				// day, as when the target is the 31st and today is the 1st.
				return formatMillis(millis, MONTH_DAY_FORMAT);
			}
		}
    }
    
    /**
     * 格式化为相对时间，如X分钟前、X小时前、X天前
     * @param millis
     * @return
     */
    public static String formatFriendlyTime(long millis) {
    	if (millis <= 0) {
    		return "";
    	}
    	
    	// Calendar fields are taken in GMT+8, as in formatChineseRelative, while the elapsed time
    	// below is zone-independent.
    	Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
    	int nowYear = calendar.get(Calendar.YEAR);
    	int nowDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    	int nowHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    	int nowMinute = calendar.get(Calendar.MINUTE);
    	
    	calendar.setTimeInMillis(millis);
    	int year = calendar.get(Calendar.YEAR);
    	int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    	int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    	int minute = calendar.get(Calendar.MINUTE);
    	
    	// time is the real elapsed milliseconds. A time in the future makes it negative and gives
    	// the full date.
    	long time = System.currentTimeMillis() - millis;
    	if (time < 0) {
			return formatMillis(millis, DATE_FORMAT);
		}
    	
    	// The full date is used only when the year differs and more than 30 days (2,592,000,000
    	// ms, kept in long by the l suffix) have passed.
    	if ((nowYear != year) && (time >  30*24*60*60*1000l)) {
    		return formatMillis(millis, DATE_FORMAT);
    	} else {
    		// This is a day-of-year difference. Across a year boundary it is negative, so it
    		// passes this check and the branch below falls back on elapsed time.
    		if (nowDayOfYear - dayOfYear <= 30) {
    			// The day branch is taken for a time earlier today or for one at least 24 hours
    			// old. A time yesterday that is less than 24 hours old goes to the else branch and
    			// is shown in minutes or hours.
    			if ((nowYear == year && nowDayOfYear == dayOfYear) || time >= 24*60*60*1000l) {
    				// 天
    				if (nowYear != year) {
						// Across years, days come from elapsed milliseconds: 36 hours gives "1天前".
						return (time / (24*60*60*1000l)) + "天前";
					} else if (nowDayOfYear != dayOfYear) {
						// Within one year this counts calendar days. At 00:30, a time 25 hours
						// earlier falls two days back and reads "2天前".
						return (nowDayOfYear - dayOfYear) + "天前";
					} else if (time >= 60*60*1000l) {
						// Earlier today: hours, then minutes by elapsed time, and 刚刚 under one
						// minute.
						return (time / (60*60*1000l)) + "小时前";
					} else if (time >= 60*1000l) {
						return (time / (60*1000l)) + "分钟前";
					} else {
						return "刚刚";
					}    			
				} else {
					// Yesterday but less than 24 hours old: 59 minutes gives "59分钟前", and 90
					// minutes gives "1小时前".
					if (time < 60*60*1000l) {
	    				// 小于1小时的显示为X分钟前
	    				return (time / (60*1000l)) + "分钟前";
	    			} else {
	    				// 大于1小时的显示为X小时前
	    				return (time / (60*60*1000l)) + "小时前";
	    			}
				}
    		} else {
    			// A different year gives the full date; otherwise month and day only.
    			if (nowYear != year) {
        			return formatMillis(millis, DATE_FORMAT);
        		}
    			
        		return formatMillis(millis, MONTH_DAY_FORMAT);
    		}
    	}

    }

    /**
     * 判断两个时间之间的时差是否为超过五分钟
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isOverFiveMinutes(long time1, long time2) {
    	// The check is directional. It is true only when time1 is more than 300,000 ms after
    	// time2, so exactly five minutes, or a time2 later than time1, gives false.
    	return (time1 - time2) > 5 * 60 * 1000l;
    }
    
    /**
     * 格式化为形如XX:XX:XX的时间格式
     * @param timeMillis
     * @return
     */
    public static String formatHms(long timeMillis) {
        // SimpleDateFormat.format accepts the boxed long as epoch milliseconds. Because
        // TIME_FORMAT is in GMT, 3,600,000 gives "01:00:00", and hours wrap after a day:
        // 90,000,000 ms also gives "01:00:00".
        return TIME_FORMAT.format(timeMillis);
    }
    
    /**
     * 将以秒为单位的时间转换成： XX:XX:XX的形式
     * @param timeS
     * @return
     */
    public static String formatEpochSeconds(long timeS) {
        // Seconds are turned into milliseconds: 3,661 gives "01:01:01".
        return formatHms(timeS * 1000);
    }

    public static String formatHourMinute(long timeS) {
    	try {
    		// Formats the value as epoch milliseconds in the default zone. If formatting throws,
    		// the number itself comes back as text.
    		return HOUR_MINUTE_FORMAT.format(timeS);
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    	return timeS+"";
    }
    
    public static String formatMonthDayTime(long timeS) {
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
    		// Formats the value as epoch milliseconds in the default zone, with a new formatter on
    		// each call.
    		return formatter.format(timeS);
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    	return timeS+"";
    }
    
    /**
     * 获取两个给定日期之间的时间间隔，默认返回格式为X个月
     * @param begin
     * @param end
     * @return
     */
    public static String formatDateGap(String begin, String end) {
    	
    	Date beginDate = null;
    	Date endDate = null;
		try {
			// Both strings are read as yyyy-MM-dd in DATE_FORMAT's default zone, so each becomes
			// local midnight of its day.
			beginDate = DATE_FORMAT.parse(begin);
			endDate = DATE_FORMAT.parse(end);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
    	
    	
    	GregorianCalendar gc = new GregorianCalendar();  
    	GregorianCalendar gc1 = new GregorianCalendar();
    	gc.setTime(beginDate);
    	gc1.setTime(endDate);
    	// The absolute gap between the two dates. Long division truncates
    	// to whole days before widening.
    	double betweenYear = Math.abs(gc.getTimeInMillis()-gc1.getTimeInMillis())/(DAY_MILLIS);
    	
    	// 400 days gives round(400/365*10)/10 = 1.1年. 60 days gives 2.0月. 30 days or fewer
    	// gives "1月".
    	if (betweenYear > 365) {
    		return (Math.round(betweenYear/365*10)/10.0)+"年";
    	}
    	if (betweenYear > 30) {
    		return (Math.round(betweenYear/30*10)/10.0)+"月";
    	}
    	return "1月"; 
    }
    
    /**
     * 判断两个时间间隔是否超过1分钟
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isOverOneMinuteApart(String time1, String time2) {
		// Fractions of a second are dropped before subtracting. The result is true only if time1
		// is more than 60 seconds after time2, and unparseable input gives false.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date t1 = fmt.parse(time1);
			Date t2 = fmt.parse(time2);
			long diff =  t1.getTime()/1000 - t2.getTime()/1000;
			if (diff > 60) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * 获取星期几的数字（周一为1，周日为7）
     * @param date
     * @return
     * @throws Exception
     */
    public static int getWeekdayIndex(final String date) throws Exception
    {
        // A ParseException from this pattern goes to the caller. DateFormat.parse(String) reads
        // only the leading yyyy-MM-dd, so a full date-time string is accepted.
        final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar wk = Calendar.getInstance();
        wk.setTime(fmt.parse(date));
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 maps Monday to 1 and
        // Saturday to 6, and Sunday is sent to 7 instead of 0.
        return wk.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? wk.get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }
    
    /**
     * 返回今天的日期
     * @return
     */
    public static String todayDate(){
        Date dt = new Date();
        // Today's date in the default zone, using the shared DATE_FORMAT.
        return DATE_FORMAT.format(dt);
    }
    
    /**
     * 返回这周的最后一天
     * @return
     */
    public static long endOfThisWeek(){
        Calendar c = Calendar.getInstance();
        // Weeks start on Monday, and Monday of today's week is chosen. Adding 6 days
        // below then reaches Sunday 23:59:59.999.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        //the last day of this week is Sunday
        c.add(Calendar.DAY_OF_WEEK, 6);
        return c.getTime().getTime();
    }
    
    /**
     * 返回下周的最后一天
     * @return
     */
    public static long endOfNextWeek(){
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        //the last day of this week is Sunday
        c.add(Calendar.DAY_OF_WEEK, 6);
        // After reaching this week's Sunday, one WEEK_OF_MONTH step adds seven days, giving next
        // Sunday's last millisecond.
        c.add(Calendar.WEEK_OF_MONTH, 1);
        return c.getTime().getTime();
    }
    
    /**
     * 返回今天的最后时刻
     * @return
     */
    public static long endOfToday(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        // Today at 23:59:59.999 in the default zone.
        return c.getTime().getTime();
    }

    /**
     * 返回指定时间所在周（以周一为起始）的周日的最后一毫秒
     * 
     * @param ms 指定时间
     * @return 该周周日的最后一毫秒
     */
    public static long endOfWeekOf(long ms){
        Calendar c = Calendar.getInstance();
        // Same steps as endOfThisWeek, but starting from ms. A Sunday input stays in the week that
        // ends on that Sunday, because a Monday-first week puts Sunday last.
        c.setTimeInMillis(ms);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        //the last day of this week is Sunday
        c.add(Calendar.DAY_OF_WEEK, 6);
        return c.getTime().getTime();
    }

    /**
     * 返回指定时间下一周（以周一为起始）的周日的最后一毫秒
     * 
     * @param ms 指定时间
     * @return
     */
    public static long endOfNextWeekOf(long ms){
        Calendar c = Calendar.getInstance();
        // The result of endOfWeekOf plus seven days.
        c.setTimeInMillis(ms);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        //the last day of this week is Sunday
        c.add(Calendar.DAY_OF_WEEK, 6);
        c.add(Calendar.WEEK_OF_MONTH, 1);
        return c.getTime().getTime();
    }

    /**
     * 指定date的最后一毫秒
     * @param day
     * @return
     */
    public static long endOfDayOf(long day) {
        Calendar c = Calendar.getInstance();
        // Keeps the date of day in the default zone and moves to its last millisecond.
        c.setTimeInMillis(day);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime().getTime();
    }

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time in the given format; a time that does not parse comes back as
	 * it was.
	 */
	public static String formatTime(String time, SimpleDateFormat format) {
		// Null comes back as null, whereas formatSmartTime returns an empty string.
		if (time == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return format.format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/** The current year, "yyyy". */
	public static String currentYear() {
		// The year in the default zone, from a new Calendar on each call.
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}
}
