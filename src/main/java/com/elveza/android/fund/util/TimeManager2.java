/*
 * Works out the current Hong Kong date and time, optionally corrected to a server clock, and uses
 * it to decide whether various exchanges are in session. setServerTime stores the server's date as
 * serverMillis and the clock difference as offsetMillis. Until resetTimeOffset turns the
 * correction off, the getNow* methods combine that stored date with the offset-corrected local
 * time of day. Index sessions come from parallel tables chosen per index by its daylight-saving
 * rule in isMarketOpen, and initSessionCache keeps that choice until clearSessionCache. The isCn*
 * and isMarketOpenNow methods instead read a JSON offset and trade-day flag from shared
 * preferences and check hours in the device's default time zone.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.elveza.android.fund.util.log.FundLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间管理类
 */
public class TimeManager2 {

	/**
	 * Midnight, Hong Kong time, of the date last passed to setServerTime. While offsetEnabled is
	 * set, the date parts and the weekday are taken from here rather than from the device clock.
	 */
	private static long serverMillis = 0;

	/**
	 * Server clock time minus device clock time in ms, both measured on the same Hong Kong date;
	 * it is added to the device time to get the server's time of day.
	 */
	private static long offsetMillis;

	/**
	 * 指数代码，下标与TRADE_DAY_RULES、INDEX_SESSIONS、INDEX_SESSIONS_ALT一一对应
	 */
	private final static String[] INDEX_CODES = { "HK", "DJIA", "NDX", "SP5I",
			"TSX", "BVSP", "HSI", "HSCEI", "HSAHP", "TWII", "N225", "NHI",
			"STI", "YNI", "MGI", "AUSI", "FCHI", "FTSE", "GDAXI", "AEX",
			"SSMI", "BELI", "UDI" };

	/**
	 * 夏令时规则：{开始月份, 第几个星期日, 结束月份, 第几个星期日}，0表示该月最后一个星期日；null表示不适用夏令时
	 */
	private static final byte[][] TRADE_DAY_RULES = {
		null,{3,2,11,1},{3,2,11,1},{3,2,11,1},{3,2,11,1},{10,3,2,2},
		null,null,null,null,null,
		null,null,null,null,{10,1,4,1},
		{3,0,10,0},{3,0,10,0},{3,0,10,0},{3,0,10,0},{3,0,10,0},
		{3,0,10,0},null
	};

	/**
	 * Per-index sessions as start/end HHmmss pairs, used when isMarketOpen reports the index
	 * inside its daylight-saving period. A session crossing midnight is split into a pair ending
	 * 235959 and one starting 000000, because isInTradingSession compares times within a single
	 * day.
	 */
	private static final String[][] INDEX_SESSIONS = {
		{ "093000","120000","130000","160000" },
		{ "213000","235959","000000","040000" },
		{ "213000","235959","000000","040000" },
		{ "213000","235959","000000","040000" },
		{ "213000","235959","000000","050000" },
		{ "210000","235959","000000","041000" },
		{ "100000","123000","143000","160000" },
		{ "100000","123000","143000","160000" },
		{ "100000","123000","143000","160000" },
		{ "090000","133000" },
		{ "080000","100000","113000","140000" },
		{ "080000","140000" },
		{ "090000","123000","140000","170000" },
		{ "103000","123000","150000","175000" },
		{ "080000","180000" },
		{ "075000","130000" },
		{ "150000","233000" },
		{ "150000","233000" },
		{ "150000","233000" },
		{ "150000","235959" },
		{ "150000","235959" },
		{ "150000","235959" },
		{ "060000","235959","000000","044500" }
	};

	/**
	 * Same layout as INDEX_SESSIONS, used outside the daylight-saving period; for example the
	 * second entry moves from 21:30–04:00 to 22:30–05:00.
	 */
	private static final String[][] INDEX_SESSIONS_ALT = {
		{ "093000","120000","130000","160000" },
		{ "223000","235959","000000","050000" },
		{ "223000","235959","000000","050000" },
		{ "223000","235959","000000","050000" },
		{ "223000","235959","000000","060000" },
		{ "220000","235959","000000","051000" },
		{ "100000","123000","143000","160000" },
		{ "100000","123000","143000","160000" },
		{ "100000","123000","143000","160000" },
		{ "090000","133000" },
		{ "080000","100000","113000","140000" },
		{ "080000","140000" },
		{ "090000","123000","140000","170000" },
		{ "103000","123000","150000","175000" },
		{ "080000","180000" },
		{ "085000","140000" },
		{ "160000","235959","000000","003000" },
		{ "160000","235959","000000","003000" },
		{ "160000","235959","000000","003000" },
		{ "160000","235959","000000","010000" },
		{ "160000","235959","000000","010000" },
		{ "160000","235959","000000","010000" },
		{ "060000","235959","000000","044500" }
	};

	/**
	 * Start/end pairs for isInTradingSession: 09:30–11:30 and 13:00–15:00.
	 */
	private static final String[] HK_SESSIONS = { "093000","113000","130000","150000" };

	private static final String[] HK_SESSIONS_ALT = { "091500","113000","130000","150000" };

	private static final String[] SZ_SESSIONS = { "093000","120000","130000","161000" };

	private static final String[] FUTURES_SESSIONS = { "213000","043000" };

	private static final String[] NIGHT_FUTURES_SESSIONS = { "103000","053000" };

	private static final String[] CN_SESSIONS = { "091500","120000","130000","161000" };

	/**
	 * Five boundaries rather than pairs, read only by getSessionStatus, which needs at least five
	 * entries.
	 */
	private static final String[] CN_SESSIONS_ALT = { "090000","093000","113000","130000","151000" };

	/**
	 * Maps symbol to session array; null until initSessionCache builds it and again after
	 * clearSessionCache; accessed under the class lock.
	 */
	private static HashMap<String, String[]> sessionCache;

	/**
	 * Set only by setServerTime and cleared by resetTimeOffset; while it is false, every getNow*
	 * method reads the device clock unchanged.
	 */
	private static boolean offsetEnabled = false;

	private static final String K_LINE_TAG = "KLine";

	/**
	 * Shared-preferences key for a JSON string whose "distance" field (ms added to the device
	 * clock) and "IsTradeDay" flag are read by the isCn* methods, isMarketOpenNow and
	 * getServerMillis.
	 */
	public final static String SERVER_TIME_KEY = "server_time_dis";

	/**
	 * 设置服务器时间
	 *
	 * @param date 服务器时间(日期部分) yyyyMMdd
	 * @param time 服务器时间(时间部分) hhmmss
	 */
	public static void setServerTime(int date, int time) {

		// The local Hong Kong time is read first, and its date is reused below so the offset is
		// measured on one shared date.
		Time hkTime = newHkTime();
		int[] tvals = splitDateTime(date, time);
		int day = tvals[2], month = tvals[1], year = tvals[0], second = tvals[5], minute = tvals[4], hour = tvals[3];

		Time t = new Time("Asia/Hong_Kong");

		// Time.set takes a zero-based month: date 20161128 gives day 28, month index 10, year
		// 2016, and serverMillis becomes midnight of that day.
		t.set(day, month - 1, year);

		serverMillis = t.toMillis(true);

		// The server's clock time is placed on today's local date, so the offset reflects only
		// time of day: local 10:00:00 and server 10:00:30 give offsetMillis 30000. Any date
		// difference is held in serverMillis instead.
		t.set(second, minute, hour, hkTime.monthDay, hkTime.month, hkTime.year);

		offsetMillis = t.toMillis(true) - hkTime.toMillis(true);
		offsetEnabled = true;

	}

	/**
	 * 数字日期和时间转成年月日时分秒
	 */
	public static int[] splitDateTime(int date, int time) {
		// 年月日时分秒
		return new int[] { date / 10000, (date / 100) % 100, date % 100,
				time / 10000, (time / 100) % 100, time % 100 };
	}

	/**
	 * 计算开始到结束之间包含的时间单位数（含首尾），最多返回limit
	 *
	 * @param begin
	 *            开始日期 yyyyMMdd
	 * @param end
	 *            结束日期 yyyyMMdd
	 * @param timeUnit
	 *            86400000 天
	 * @param limit
	 *            返回值上限
	 */
	public static int tradeDaysBetween(int begin, int end, int timeUnit,
									   int limit) {
		// %08d pads to at least eight digits, so only a value wider than eight digits or a
		// negative one fails the length test below and goes through
		// DisplayFormatUtil.packedIntToString; a plain yyyyMMdd gets a midnight time suffix.
		String beginTimeStr = String.format("%08d", Integer.valueOf(begin));
		String endTimeStr = String.format("%08d", Integer.valueOf(end));
		if (beginTimeStr.length() != 8)
			beginTimeStr = DisplayFormatUtil.packedIntToString(begin) + "00";
		else
			beginTimeStr += "000000";
		if (endTimeStr.length() != 8)
			endTimeStr = DisplayFormatUtil.packedIntToString(end) + "00";
		else
			endTimeStr += "000000";
		// The first eight characters are the date and the rest is the time, each split into fields
		// by splitDateTime.
		int[] beginTime = splitDateTime(
				Integer.valueOf(beginTimeStr.substring(0, 8)).intValue(),
				Integer.valueOf(beginTimeStr.substring(8)).intValue());
		int[] endTime = splitDateTime(Integer.valueOf(endTimeStr.substring(0, 8))
				.intValue(), Integer.valueOf(endTimeStr.substring(8)).intValue());
		Time tBegin = new Time("Asia/Hong_Kong");
		Time tEnd = new Time("Asia/Hong_Kong");
		tBegin.set(beginTime[5], beginTime[4], beginTime[3], beginTime[2],
				beginTime[1] - 1, beginTime[0]);
		tEnd.set(endTime[5], endTime[4], endTime[3], endTime[2], endTime[1] - 1,
				endTime[0]);
		// The count includes both ends: begin 20161128 and end 20161130 with a one-day unit give a
		// difference of 2 plus 1, so 3. Integer division drops any partial unit, and an end before
		// begin gives 0 or less.
		long dlt = (tEnd.toMillis(true) - tBegin.toMillis(true)) / timeUnit + 1;
		// The result is capped: any count not below limit returns limit.
		if (dlt < limit) {
			return (int) dlt;
		}
		return limit;
	}

	/**
	 * 获取当前日期时间
	 *
	 * @return yyyyMMdd'T'hhmmss
	 */
	public static String getNowDateTime() {

		Time hkTime = newHkTime();

		if (offsetEnabled) {

			// Only the time of day is taken from this offset-corrected instant.
			hkTime.set(hkTime.toMillis(true) + offsetMillis);

		}

		String dateString2445 = hkTime.format2445();

		// format2445 yields yyyyMMdd'T'HHmmss, so substring(8) keeps the 'T' and the time digits.
		String timeString = dateString2445.substring(8);

		if (offsetEnabled) {

			// With a server time set, the date part comes from the stored server date, independent
			// of the corrected time of day.
			hkTime.set(serverMillis);

		}

		dateString2445 = hkTime.format2445();

		String dateString = dateString2445.substring(0, 8);

		// For example, 20161128 joined with T154800 gives 20161128T154800.
		return dateString + timeString;
	}

	/**
	 * 创建当前香港时区时间
	 */
	public static Time newHkTime() {

		Time hkTime = new Time("Asia/Hong_Kong");

		hkTime.setToNow();

		return hkTime;
	}

	/**
	 * 获取当前时间
	 *
	 * @return HHmmss
	 */
	public static String getNowTime() {

		// Skips the eight date digits and the 'T', returning HHmmss.
		return getNowDateTime().substring(9);
	}

	/**
	 * 获取当前日期
	 *
	 * @return yyyyMMdd
	 */
	public static String getNowDate() {

		return getNowDateTime().substring(0, 8);
	}

	/**
	 * 获取当前日期
	 *
	 * @return yyyy/MM/dd
	 */
	public static String getTodayString() {

		Time hkTime = newHkTime();

		if (offsetEnabled) {

			hkTime.set(hkTime.toMillis(true) + offsetMillis);

		}

		// When offsetEnabled is set, the printed date comes from serverMillis; otherwise it is the
		// device's Hong Kong date.
		if (offsetEnabled) {

			hkTime.set(serverMillis);

		}

		return hkTime.format("%Y/%m/%d");
	}

	/**
	 * 返回当前日期时间
	 *
	 * @return yyyy/MM/dd HH:mm:ss
	 */
	public static String getNowDateTimeString() {

		Time hkTime = newHkTime();

		if (offsetEnabled) {

			hkTime.set(hkTime.toMillis(true) + offsetMillis);

		}

		String timeString = hkTime.format("%H:%M:%S");

		// As in getNowDateTime, the time of day comes from the corrected clock and the date from
		// serverMillis.
		if (offsetEnabled) {

			hkTime.set(serverMillis);

		}

		String dataString = hkTime.format("%Y/%m/%d");

		return dataString + " " + timeString;
	}

	/**
	 * 获取星期几（星期日： 0 、星期一： 1 、星期二： 2 、星期三： 3 、星期四： 4 、星期五： 5 、星期六：6）
	 */
	public static int getHkWeekday() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
		if (offsetEnabled) {

			c.setTimeInMillis(serverMillis);
		}
		// Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6. With
		// offsetEnabled set, this is the weekday of the stored server date.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 返回year年month月第week个星期日的日期（week<=0 表示该月最后一个星期日）
	 *
	 * @param year
	 *            年份
	 * @param month
	 *            一年中的第几月
	 * @param week
	 *            第几个星期日
	 * @return 返回年月日 yyyyMMdd
	 */
	public static String getWeekdayOfMonth(int year, byte month, byte week) {

		Calendar c = Calendar.getInstance();

		c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));

		// Only year, month and day are set; the time fields keep the current time, which does not
		// affect the day computed below.
		c.set(year, month - 1, 1);

		int retDay = 0;

		if (week > 0) {

			// A value of 0 means the 1st is a Sunday.
			int firstWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

			if (firstWeek == 0) {

				retDay = 1 + (week - 1) * 7;

			} else {

				// The first Sunday is day 8 - firstWeek. March 2016 starts on a Tuesday (2), so
				// week 2 gives 1 - 2 + 14 = 13.
				retDay = 1 - firstWeek + week * 7;
			}

		} else {

			int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);

			c.set(Calendar.DAY_OF_MONTH, lastDay);

			int lastWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

			// Steps back from the last day to its Sunday: October 2016 ends on a Monday (1), so 31
			// - 1 = 30.
			retDay = lastDay - lastWeek;
		}

		c.set(Calendar.DAY_OF_MONTH, retDay);

		Time t = new Time("Asia/Hong_Kong");

		// Calendar and Time both use zero-based months, so the month passes straight through; the
		// first eight characters of format2445 are yyyyMMdd.
		t.set(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c
				.get(Calendar.YEAR));

		String ret = t.format2445().substring(0, 8);

		return ret;
	}

	/**
	 * 当前日期是否处于指数所在市场的夏令时期间（无夏令时规则时返回true）
	 *
	 * @param index
	 *            INDEX_CODES里的索引值
	 */
	public static boolean isMarketOpen(int index) {

		Calendar c = Calendar.getInstance();

		c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));

		if (offsetEnabled) {

			c.setTimeInMillis(serverMillis);
		}

		// The year comes from the server date when one is set, otherwise from the device's Hong
		// Kong date.
		int year = c.get(Calendar.YEAR);

		// nowDate is compared as the number yyyyMMdd, which orders dates the same way as the
		// calendar.
		int nowDate = Integer.parseInt(getNowDateTime().substring(0, 8));

		byte[] rules = TRADE_DAY_RULES[index];
		// An index without a rule always counts as inside the period, so initSessionCache picks
		// INDEX_SESSIONS for it.
		if (rules == null) {

			return true;
		}
		// An end month before the start month means the period spans the new year, as with
		// {10,1,4,1}. The date then matches from the first Sunday of October to 31 December, or
		// from 1 January to the first Sunday of April.
		if (rules[2] < rules[0]) {

			if ((nowDate >= Integer.parseInt(getWeekdayOfMonth(year, rules[0], rules[1]))
					&& nowDate <= Integer.parseInt(String.valueOf(year) + "1231"))
					|| (nowDate >= Integer.parseInt(String.valueOf(year) + "0101")
					&& nowDate <= Integer.parseInt(getWeekdayOfMonth(year, rules[2], rules[3])))){

				return true;
			}

		} else {

			// Otherwise both bounds fall in the same year and are inclusive: for {3,2,11,1} in
			// 2016 that is 20160313 through 20161106.
			if (nowDate >= Integer.parseInt(getWeekdayOfMonth(year, rules[0], rules[1]))
					&& nowDate <= Integer.parseInt(getWeekdayOfMonth(year, rules[2], rules[3]))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前时间是否在交易时段内
	 *
	 * @param ss
	 *            交易时段
	 */
	public static boolean isInTradingSession(String[] ss) {

		// A null session list is treated as always trading.
		if (ss == null)
			return true;

		int nowTime = Integer.parseInt(getNowTime());

		// Entries are read as inclusive [start, end] pairs of HHmmss numbers, so a pair crossing
		// midnight has to be split in two.
		for (int i = 0; i < ss.length; i += 2) {

			if (nowTime >= Integer.parseInt(ss[i]) && nowTime <= Integer.parseInt(ss[i + 1])) {

				return true;
			}
		}
		return false;

	}

	/**
	 * 获取交易时段状态
	 *
	 * @param ss
	 *            交易时段
	 * @return 0 - 休市 1 - 开市 2 - 收市
	 */
	public static int getSessionStatus(String[] ss) {

		if (ss == null) {

			return 0;
		}

		int nowTime = Integer.parseInt(getNowTime());

		// Checks run in this order and read ss[0] to ss[4]. With CN_SESSIONS_ALT: 09:00 up to
		// 09:30 gives 1, 09:30–11:30 gives 0, 13:00–15:10 gives 0, just after 11:30 up to 13:00
		// gives 1, and anything else gives 2. At 113000 the second check matches first and returns
		// 0.
		if (nowTime >= Integer.parseInt(ss[0])
				&& nowTime < Integer.parseInt(ss[1])) {

			return 1;
		}

		if (nowTime >= Integer.parseInt(ss[1])
				&& nowTime <= Integer.parseInt(ss[2])) {

			return 0;
		}

		if (nowTime >= Integer.parseInt(ss[3])
				&& nowTime <= Integer.parseInt(ss[4])) {

			return 0;
		}


		if (nowTime > Integer.parseInt(ss[2])
				&& nowTime <= Integer.parseInt(ss[3])) {

			return 1;
		}
		return 2;

	}

	/**
	 * 判断指数是否正常交易
	 */
	public static boolean isIndexTrading(String symbol) {

		int weekday = getHkWeekday();

		// Sunday is closed, and so is Saturday from 06:00 on. Saturday before 06:00 still checks
		// the sessions, so the 000000–0x0000 parts of Friday night sessions can match.
		if ((weekday == 0)
				|| ((weekday == 6) && (Integer.parseInt(getNowTime().substring(0, 2)) >= 6))) {

			return false;
		}

		// An unknown symbol gets null from the cache, and isInTradingSession then returns true.
		return isInTradingSession(getSessions(symbol));
	}

	/**
	 * 判断港股市场是否开盘
	 */
	public static boolean isHkTrading() {

		int weekday = getHkWeekday();

		if ((weekday == 0) || (weekday == 6)) {

			return false;
		}

		return isInTradingSession(HK_SESSIONS);
	}

	/**
	 * 判断沪股市场是否开盘
	 */
	public static boolean isShTrading() {

		int weekday = getHkWeekday();
		if ((weekday == 0) || (weekday == 6)) {
			return false;
		}

		return isInTradingSession(HK_SESSIONS_ALT);
	}

	/**
	 * 判断A股，基金市场
	 */
	public static int getCnSessionStatus() {

		int weekday = getHkWeekday();

		if ((weekday == 0) || (weekday == 6)) {

			// Weekends return 2 directly, without reading the session table.
			return 2;
		}
		return getSessionStatus(CN_SESSIONS_ALT);
	}

	/**
	 * 判断深股市场是否开盘
	 */
	public static boolean isSzTrading() {

		int weekday = getHkWeekday();
		if ((weekday == 0) || (weekday == 6)) {
			return false;
		}

		return isInTradingSession(SZ_SESSIONS);
	}

	/**
	 * 判断A股，基金市场是否开盘
	 */
	public static boolean isCnStockOpen() {

		int weekday = getHkWeekday();
		if ((weekday == 0) || (weekday == 6)) {

			return false;
		}

		return isInTradingSession(CN_SESSIONS);
	}

	/**
	 * 判断国内市场是否开盘
	 */
	public static boolean isFuturesOpen() {

		int weekday = getHkWeekday();
		if ((weekday == 0) || (weekday == 6)) {

			return false;
		}

		return isInTradingSession(FUTURES_SESSIONS);
	}

	/**
	 * 判断国内夜市市场是否开盘
	 */
	public static boolean isNightFuturesOpen() {

		int weekday = getHkWeekday();
		if ((weekday == 0) || (weekday == 6)) {

			return false;
		}

		return isInTradingSession(NIGHT_FUTURES_SESSIONS);
	}

	/**
	 * 初始化时段缓存列表
	 */
	public static void initSessionCache() {
		synchronized (TimeManager2.class) {
			// The cache is built only once, so each index's daylight-saving choice is fixed when
			// it is built and changes only after clearSessionCache forces a rebuild.
			if (sessionCache != null) {
				return;
			}

			// 缓存指数交易时段
			sessionCache = new HashMap<String, String[]>();

			for (int i = 0; i < INDEX_CODES.length; i++) {
				if (isMarketOpen(i)) {

					sessionCache.put(INDEX_CODES[i], INDEX_SESSIONS[i]);
				} else {
					sessionCache.put(INDEX_CODES[i], INDEX_SESSIONS_ALT[i]);
				}
			}
		}
	}

	/**
	 * 比较两个日期之间有多少天
	 *
	 * @param beginDateStr yyyyMMdd
	 * @param viewDateStr yyyyMMdd
	 * @return 天数，解析失败返回0
	 */
	public static int daysBetween(String beginDateStr, String viewDateStr) {
		int result = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date beginDate;
			Date viewDate;

			beginDate = sdf.parse(beginDateStr);
			viewDate = sdf.parse(viewDateStr);

			Calendar cal = Calendar.getInstance();
			cal.setTime(beginDate);
			long time1 = cal.getTimeInMillis();

			cal.setTime(viewDate);
			long time2 = cal.getTimeInMillis();

			// The result is begin minus view, so it is negative when beginDateStr is the earlier
			// date: 20161128 against 20161130 gives -2.
			long between_days = (time1 - time2) / (1000 * 3600 * 24);
			result = (int) between_days;

			FundLogger.warn("TimeManager", "between_days " + between_days);
		} catch (Exception e) {
			// Any parse failure, including null input, is logged and returns 0, the same value as
			// equal dates.
			FundLogger.warn("TimeManager", "dateDiff error");
			return result;
		}

		return result;
	}

	/**
	 * 获取代码的交易时段列表
	 *
	 * @param symbol
	 *            指数代码，见INDEX_CODES
	 * @return 返回时段字符串数组{start, end}
	 */
	public static String[] getSessions(String symbol) {
		synchronized (TimeManager2.class) {
			// initSessionCache takes the same class lock, which Java lets the same thread enter
			// again, so the cache cannot be cleared between building it and reading it.
			initSessionCache();
			return sessionCache.get(symbol);
		}
	}

	/**
	 * 清除指数交易时段缓存
	 */
	public static void clearSessionCache() {
		synchronized (TimeManager2.class) {
			if (sessionCache != null) {
				sessionCache.clear();
				// Setting the field to null, not just clearing the map, is what makes
				// initSessionCache rebuild.
				sessionCache = null;
			}
		}
	}

	/**
	 * 重置时间偏移信息
	 */
	public static void resetTimeOffset() {
		// After this, the getNow* methods, getHkWeekday and isMarketOpen go back to the device
		// clock.
		offsetEnabled = false;
		offsetMillis = 0;
		serverMillis = 0;
	}


	/**
	 * 取得紧凑表示的日期和时间
	 * @return 日期和时间
	 * 格式是yyyyMMddHHmm（月份从1开始）
	 */
	public static String getCompactDateTime(){
		String nowDateTime = TimeManager2.getNowDateTime();

		// Length is measured before the 'T' is removed: 15 minus 3 gives 12, so 20161128T154800
		// becomes 201611281548 and the seconds are dropped.
		return nowDateTime.replace("T", "").substring(0,nowDateTime.length()-3);
	}
	/**
	 * 取得带分隔符的日期和时间
	 * @return 日期和时间
	 * 格式如("2016-11-28 15:48:00")
	 */
	public static String getDateTimeWithSeparators(){
		String nowDateTime = TimeManager2.getNowDateTime().replace("T", "");
		String year = nowDateTime.substring(0,4);
		String month = nowDateTime.substring(4,6);
		String day = nowDateTime.substring(6,8);
		String hour = nowDateTime.substring(8,10);
		String minute = nowDateTime.substring(10,12);
		// Once the 'T' is removed the string is yyyyMMddHHmmss, so the fields are cut at fixed
		// offsets.
		String seconds = nowDateTime.substring(12,nowDateTime.length());

		return year+"-"+month+"-"+day+" "+hour+":"+minute+":"+seconds;

	}
	/**
	 * 取得带分隔符的日期
	 * @return 日期
	 * 格式如("2016-01-01")
	 */
	public static String getDateString(){
		String nowDateTime = TimeManager2.getNowDateTime().replace("T", "");

		String year = nowDateTime.substring(0,4);

		String month = nowDateTime.substring(4,6);

		String day = nowDateTime.substring(6,8);

		return year+"-"+month+"-"+day;
	}
	/**
	 * 取得带分隔符的时间
	 * @return 时间
	 * 格式如("10:20:03")
	 */
	public static String getTimeString(){
		String nowDateTime = TimeManager2.getNowDateTime().replace("T", "");

		String hour = nowDateTime.substring(8,10);

		String minute = nowDateTime.substring(10,12);

		String seconds = nowDateTime.substring(12,nowDateTime.length());

		return hour+":"+minute+":"+seconds;
	}
	/**
	 * 判断国内股票基金是否在交易时间
	 */
	public static boolean isCnTradingNow(Context context) {
		SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();

		// The stored JSON supplies a clock correction "distance" in ms and an "IsTradeDay" flag. A
		// missing or empty value or a parse error leaves the offset at 0 and trade day true.
		String timeDisDataString = sharedPrefsHelper.getString(context, SERVER_TIME_KEY);
		Long timeDis = 0l;
		boolean isTradeDay = true;

		if (timeDisDataString != null && timeDisDataString.length() > 0) {

			try {

				JSONObject jsonObject = new JSONObject(timeDisDataString);

				timeDis = jsonObject.optLong("distance", 0);

				isTradeDay = jsonObject.optBoolean("IsTradeDay", true);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		Long serverTime = timeDis + System.currentTimeMillis();

		// Date.getHours and getMinutes use the device's default time zone, not Hong Kong time.
		Date date = new Date(serverTime);
		if (isTradeDay == false) {
			return false;
		}

		// Open from 09:15 through 15:59:59.
		if (date.getHours() == 9 && date.getMinutes() >= 15) {
			return true;
		}
		if (date.getHours() > 9 && date.getHours() < 16) {
			return true;
		}

		return false;
	}
	/**
	 * 判断国内股票是否在交易时间
	 */
	public static boolean isCnStockTradingNow(Context context) {
		SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();

		String timeDisDataString = sharedPrefsHelper.getString(context, SERVER_TIME_KEY);
		Long timeDis = 0l;
		boolean isTradeDay = true;

		if (timeDisDataString != null && timeDisDataString.length() > 0) {

			try {

				JSONObject jsonObject = new JSONObject(timeDisDataString);

				timeDis = jsonObject.optLong("distance", 0);

				isTradeDay = jsonObject.optBoolean("IsTradeDay", true);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		Long serverTime = timeDis + System.currentTimeMillis();

		Date date = new Date(serverTime);
		if (isTradeDay == false) {
			return false;
		}

		// Open from 09:30 through 14:59:59.
		if (date.getHours() == 9 && date.getMinutes() >= 30) {
			return true;
		}
		if (date.getHours() > 9 && date.getHours() < 15) {
			return true;
		}

		return false;
	}
	/**
	 * 判断国内期货是否在交易时间
	 */
	public static boolean isCnFuturesTradingNow(Context context) {
		SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();

		String timeDisDataString = sharedPrefsHelper.getString(context, SERVER_TIME_KEY);
		Long timeDis = 0l;
		boolean isTradeDay = true;

		if (timeDisDataString != null && timeDisDataString.length() > 0) {

			try {

				JSONObject jsonObject = new JSONObject(timeDisDataString);

				timeDis = jsonObject.optLong("distance", 0);

				isTradeDay = jsonObject.optBoolean("IsTradeDay", true);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		Long serverTime = timeDis + System.currentTimeMillis();

		Date date = new Date(serverTime);
		if (isTradeDay == false) {
			return false;
		}

		// Together with the next check, this covers hours 0 through 14, that is 00:00 to 14:59:59.
		if (date.getHours() == 0) {
			return true;
		}
		if (date.getHours() > 0 && date.getHours() < 15) {
			return true;
		}

		return false;
	}

	/**
	 * 判断只在当前日内交易的市场的开盘状态
	 * @param market CN、HK 或 USA
	 */
	public static boolean isMarketOpenNow(Context context,String market) {
		// market must be non-null; "CN" goes straight to isCnTradingNow, and other values read the
		// same stored offset as below.
		if(market.equals("CN")){
			return isCnTradingNow(context);
		}

		SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();

		String timeDisDataString = sharedPrefsHelper.getString(context, SERVER_TIME_KEY);
		Long timeDis = 0l;
		boolean isTradeDay = true;

		if (timeDisDataString != null && timeDisDataString.length() > 0) {

			try {

				JSONObject jsonObject = new JSONObject(timeDisDataString);

				timeDis = jsonObject.optLong("distance", 0);

				isTradeDay = jsonObject.optBoolean("IsTradeDay", true);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		Long serverTime = timeDis + System.currentTimeMillis();

		Date date = new Date(serverTime);
		if (isTradeDay == false) {
			return false;
		}

		if(market.equals("HK")){
			// HK counts as open from 09:30 through 15:59:59.
			if (date.getHours() == 9 && date.getMinutes() >= 30) {
				return true;
			}
			if (date.getHours() > 9 && date.getHours() < 16) {
				return true;
			}
		} else if(market.equals("USA")){
			// Index 1 carries the {3,2,11,1} rule. Inside that period the window is 21:30 to
			// 03:59:59, otherwise 22:30 to 04:59:59; the OR test lets the window wrap past
			// midnight.
			boolean summerTime = isMarketOpen(1);
			int Hours = summerTime ? 21:22;
			int HoursBefore = summerTime ? 4:5;
			if (date.getHours() == Hours && date.getMinutes() >= 30) {
				return true;
			}
			if (date.getHours() > Hours || date.getHours() < HoursBefore) {
				return true;
			}
		}

		// Any market other than CN, HK or USA returns false.
		return false;
	}
	/**
	 * 获取当前毫秒时间
	 */
	public static long getServerMillis(Context context) {
		SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();
		Long timeDis = 0l;
		String timeDisDataString = sharedPrefsHelper.getString(context, SERVER_TIME_KEY);

		if(timeDisDataString!=null && timeDisDataString.length()>0){
			try {

				JSONObject jsonObject = new JSONObject(timeDisDataString);

				timeDis = jsonObject.optLong("distance", 0);

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		// Unlike the trading checks, this ignores the IsTradeDay flag and applies only the
		// distance.
		Long serverTime = timeDis + System.currentTimeMillis();
		return serverTime;
	}

	/**
	 * 获取当前日期 时间
	 *
	 * @return 当前日期时间的Time对象
	 */
	public static Time getNowTimeObject() {

		Time hkTime = newHkTime();

		// Time.parse takes the yyyyMMdd'T'HHmmss string, so the result carries the corrected date
		// and time rather than the device time set above.
		hkTime.parse(getNowDateTime());

		return hkTime;
	}

	/**
	 * 判断输入日期是否与当前日期一致
	 * @param date yyyyMMdd
	 */
	public static boolean isSameDay(String date) throws Exception {
		FundLogger.debug("time", getNowDate());
		// Null or empty input returns false; otherwise the text is compared with getNowDate's
		// yyyyMMdd.
		if (!TextUtils.isEmpty(date) && date.equals(getNowDate())) {
			return true;
		} else {
			return false;
		}

	}
}
