/*
 * Static helpers that turn raw values into display strings, mostly for Chinese-language screens.
 * They shift an implied decimal point in integers, pad digits into hh:mm:ss, scale amounts into 亿
 * (10^8) or 万亿 (10^12) text, rewrite yyyy-MM-dd[ HH:mm:ss] strings as Chinese or relative dates,
 * and map a price change to an ARGB color. getDiffColor reuses getChangeColor, and
 * formatRelativeTime checks isLastYearOrEarlier before comparing against midnight. Date helpers
 * read the device clock and default time zone on each call, and most string helpers throw or fall
 * back when input lacks the expected layout.
 */
package com.elveza.android.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {

	public static String formatDecimalTruncated(int val, int decimal) {
		String s = String.valueOf(Math.abs(val));
		// Zeros are padded in before the sign is added, so at least one digit stays left of the
		// point.
		while (s.length() <= decimal) {
			s = "0" + s;
		}
		if (val < 0) {
			s = "-" + s;
		}
		// The last digit is left out of the fraction; for example, val=12345 and decimal=2 give
		// "123" + "." + "4" = "123.4".
		return s.substring(0, s.length() - decimal) + "." + s.substring(s.length() - decimal, s.length() - 1);
	}

	/**
	 * 返回指定位数的处理结果(四舍五入)
	 */
	public static String formatDecimalScaled(int val, int decimal, int scale) {
		String result = formatDecimal(val, decimal);
		// With two or fewer implied decimals the unrounded text is returned; otherwise, for
		// example, val=12345, decimal=3, scale=2 gives "12.345", rounded half up to "12.35".
		if (decimal <= 2) {
			return result;
		}
		BigDecimal bd = new BigDecimal(result);
		return bd.setScale(scale, BigDecimal.ROUND_HALF_UP) + "";
	}

	public static String formatDecimal(int val, int decimal) {
		String s = String.valueOf(Math.abs(val));
		// Padding runs while the length is at most decimal, so val=-5, decimal=2 becomes "005",
		// then "-005", and finally "-0.05".
		while (s.length() <= decimal) {
			s = "0" + s;
		}
		if (val < 0) {
			s = "-" + s;
		}
		return s.substring(0, s.length() - decimal) + "." + s.substring(s.length() - decimal);
	}

	public static String formatChineseDateTime(String dateTime) {
		// Expects "yyyy-MM-dd HH:mm:ss" and returns "yyyy年MM月dd日 HH:mm:ss"; input without a space
		// or two dashes throws ArrayIndexOutOfBoundsException.
		String[] t = dateTime.split(" ")[0].split("-");
		return t[0] + "年" + t[1] + "月" + t[2] + "日" + " " + dateTime.split(" ")[1];
	}

	public static String formatChineseDate(String dateTime) {
		String[] t = dateTime.split(" ")[0].split("-");
		return t[0] + "年" + t[1] + "月" + t[2] + "日";
	}

	/**
	 * formatTime:格式化时间<br/>
	 * 将去掉冒号的时间补足到6位，并加上冒号；时间不到6位时在前面补0
	 * 
	 * @param timeInt
	 * @return xx:xx:xx
	 */
	public final static String formatTime(int timeInt) {
		String time = String.valueOf(timeInt);
		// Short values are padded with leading zeros and long ones keep their first six digits, so
		// 93000 becomes "093000", then "09:30:00".
		if (time.length() < 6) {
			while (time.length() < 6) {
				time = "0" + time;
			}
		} else if (time.length() > 6) {
			time = time.substring(0, 6);
		}

		return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
	}

	public static int getDiffColor(int nowPrice, int prePrice) {
		// A zero on either side counts as no change, which gives the neutral color.
		if (nowPrice == 0 || prePrice == 0)
			return getChangeColor(0);
		return getChangeColor(nowPrice - prePrice);
	}

	public static String formatAmount(long amount) {
		// The value is multiplied by 10000 first, and the digit count of the result picks the
		// format.
		long amount_yuan = amount * 10000;
		int length = String.valueOf(amount_yuan).length();

		if (amount == 0) {
			return "—";
		} else if (length >= 13) {
			return new DecimalFormat("#0.00").format(amount_yuan / 1000000000000.0) + "万亿";
		} else if (length >= 11 && length < 13) {
			// For 11 or 12 digits the result is whole 亿, rounded half up on the next digit; for
			// example, 12350000000 gives 123 plus 1, so "124亿".
			long temp = (amount_yuan / 10000000) % 10;
			amount_yuan = (amount_yuan / 100000000) + (temp >= 5 ? 1 : 0);
			return amount_yuan + "亿";
		} else if (length >= 10 && length < 11) {
			// Ten digits show one decimal, so 1234560000 gives "12.3亿"; nine digits show two
			// decimals, and fewer digits show three.
			return new DecimalFormat("#0.0").format(amount_yuan / 100000000.0) + "亿";
		} else if (length >= 9 && length < 10) {
			return new DecimalFormat("#0.00").format(amount_yuan / 100000000.0) + "亿";
		} else {
			return new DecimalFormat("#0.000").format(amount_yuan / 100000000.0) + "亿";
		}
	}

	public static String formatAmountCompact(long amt) {
		long amount_yuan = amt * 10000;
		int length = String.valueOf(amount_yuan).length();

		// Same steps as formatAmount, except that zero or negative input gives the dash and every
		// value below ten digits shows two decimals.
		if (amt <= 0) {
			return "—";
		} else if (length >= 13) {
			return new DecimalFormat("#0.00").format(amount_yuan / 1000000000000.0) + "万亿";
		} else if (length >= 11 && length < 13) {
			long temp = (amount_yuan / 10000000) % 10;
			amount_yuan = (amount_yuan / 100000000) + (temp >= 5 ? 1 : 0);
			return amount_yuan + "亿";
		} else if (length >= 10 && length < 11) {
			return new DecimalFormat("#0.0").format(amount_yuan / 100000000.0) + "亿";
		} else {
			return new DecimalFormat("#0.00").format(amount_yuan / 100000000.0) + "亿";
		}
	}
	
	public static String formatAmountRaw(long amt) {
		// Same thresholds as formatAmountCompact, but the value is used as given, without the
		// 10000 multiplier.
		long amount_yuan = amt;
		int length = String.valueOf(amount_yuan).length();

		if (amt <= 0) {
			return "—";
		} else if (length >= 13) {
			return new DecimalFormat("#0.00").format(amount_yuan / 1000000000000.0) + "万亿";
		} else if (length >= 11 && length < 13) {
			long temp = (amount_yuan / 10000000) % 10;
			amount_yuan = (amount_yuan / 100000000) + (temp >= 5 ? 1 : 0);
			return amount_yuan + "亿";
		} else if (length >= 10 && length < 11) {
			return new DecimalFormat("#0.0").format(amount_yuan / 100000000.0) + "亿";
		} else {
			return new DecimalFormat("#0.00").format(amount_yuan / 100000000.0) + "亿";
		}
	}

	/**
	 * 根据时间是否是当天或昨天来决定显示形式：当天显示时分，昨天显示"昨天"，其余显示月-日
	 * 
	 * @param datetime
	 *            (2014-04-15 07:50:00)
	 * @return
	 */
	public static String formatDisplayDate(String datetime) {
		try {
			// Compares the yyyy-MM-dd prefix with today's and yesterday's dates and returns HH:mm,
			// "昨天", or MM-dd; a string too short to slice is returned unchanged.
			String parts = datetime.substring(0, 10);
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String yesterdayStr = sdf.format(calendar.getTime());

			Calendar today = Calendar.getInstance();
			SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
			String todayStr = todayFormat.format(today.getTime());

			if (todayStr.equals(parts)) {
				return datetime.substring(11, 16);
			} else if (yesterdayStr.equals(parts)) {
				return "昨天";
			} else {
				return datetime.substring(5, 10);
			}

		} catch (Exception e) {
			return datetime;
		}
	}

	public static String formatRelativeTime(String datetime) {

		try {
			// The parse below needs "yyyy-MM-dd HH:mm:ss", so input without seconds throws and is
			// returned unchanged.
			String parts = datetime.substring(0, 16);
			// 当天时间
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);

			// 上1分钟的时间
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, -1);

			// 上1小时的时间
			Calendar calendar2 = Calendar.getInstance();
			calendar2.add(Calendar.HOUR, -1);

			// 输入的时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(datetime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// 现在的时间
			Calendar cal2 = Calendar.getInstance();

			// 昨天零点
			Calendar yesterday = (Calendar) today.clone();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);

			// Earlier years return "yyyy-MM-dd HH:mm". Otherwise, any time at or after today's
			// midnight, including later dates this year, is shown as "今天 HH:mm", and time since
			// yesterday's midnight as "昨天 HH:mm". The rest show "MM-dd HH:mm".
			if (isLastYearOrEarlier(datetime)) {
				return parts;
			} else {
				// 今天
				if (date.compareTo(today.getTime()) >= 0) {

					return "今天 " + datetime.substring(11, 16);
				} else if (date.compareTo(yesterday.getTime()) >= 0) {
					return "昨天 " + datetime.substring(11, 16);
				} else {
					return parts.substring(5, 16);
				}
			}
		} catch (Exception e) {
			return datetime;
		}
	}

	/**
	 * 时间的年限是去年或者更前
	 * 
	 * @param datetime
	 * @return
	 */
	public static boolean isLastYearOrEarlier(String datetime) {
		String year = datetime.substring(0, 4);
		int yearInt = Integer.valueOf(year);

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);

		// True when the leading year is at most the current year minus one; a non-numeric prefix
		// throws NumberFormatException.
		return yearInt <= calendar.get(Calendar.YEAR);
	}

	/**
	 * 格式化日期为中文空格结尾的
	 * 
	 * @param datetime
	 * @return
	 */
	public static String formatChineseDatePrefix(String datetime) {
		// Expects the date alone as "yyyy-MM-dd"; a trailing time part would stay inside the day
		// piece.
		String[] t = datetime.split("-");
		return t[0] + "年" + t[1] + "月" + t[2] + "日" + " ";
	}

	// 格式化当前系统时间为 yyyy-MM-dd HH:mm:ss
	public static String getCurrentDateTime() {
		// 形成一个时间对象
		Date nowTime = new Date(System.currentTimeMillis());
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String retStrFormatNowDate = sdFormatter.format(nowTime);
		return retStrFormatNowDate;
	}

	/**
	 * @param dateTime
	 *            时间格式 yyyy-MM-dd HH:mm:ss
	 * @return String yyyy-MM-dd|MM-dd
	 */
	public static String formatDateOmitYear(String dateTime) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Years before the current one keep "yyyy-MM-dd"; the current or a later year gives
		// "MM-dd".
		if (Integer.parseInt(dateTime.substring(0, 4)) < year) {
			return dateTime.substring(0, 10);
		} else {
			return dateTime.substring(5, 10);
		}
	}

	public static int getChangeColor(int change) {
		int color = 0xffffffff;

		// Colors are ARGB: zero is opaque white, a rise is red, and a fall is green.
		if (change == 0) {
			color = 0xffffffff;
		} else if (change > 0) {
			color = 0xffff0000;
		} else {
			color = 0xff00cc00;
		}

		return color;
	}

}
