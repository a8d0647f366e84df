/*
 * Turns post time strings into short display text. getTime parses a "yyyy-mm-dd hh:mm:ss" string
 * into a Timestamp. It returns "" when parsing fails; otherwise it formats the time, keeping the
 * year only when it differs from the current year given by TimeManager. getTimeDay cuts the month
 * and day out of the raw string without parsing it.
 */
package com.elveza.android.gubainfo.util;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeManager;

import java.sql.Timestamp;
import java.util.Calendar;

public class GubaTimeFormat {

	public static String getTime(String mTimeStr) {
		Timestamp postTs = parseTimestamp(mTimeStr);
		return GubaTimeFormat.getTimeDesc(postTs);

	}

	public static String getTimeDay(String mTimeStr) {
		if(StringUtil.isBlank(mTimeStr)){
			return "";
		}
		// Takes the part before the first space and drops its first five characters, so
		// "yyyy-MM-dd hh:mm:ss" gives "MM-dd".
		return mTimeStr.split(" ")[0].substring(5);

	}

	// "yyyy-mm-dd hh:mm:ss"
	private static String getTimeDesc(Timestamp postTs) {
		String descList = "";

		if (postTs == null) {
			return descList;
		}

		Long timeGap = (TimeManager.getTime().toMillis(true) - postTs
				.getTime()) / 60000L;

		if (timeGap < 1L) {
			timeGap = 1L; // 一分钟
		}

		if (timeGap < 60L) {
			// 一小时
		}
		Long hourDiff = timeGap.longValue() / 60;
		if (hourDiff < 12) {
			// 一天
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(TimeManager.getTime().toMillis(true));

		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f". Cutting at the last colon drops the
		// seconds; starting at 2 keeps a two-digit year, and starting at 5 drops the year.
		if ((postTs.getYear() + 1900) != calendar.get(Calendar.YEAR)) {

			descList = postTs.toString().substring(2,
					postTs.toString().lastIndexOf(":"));

		} else {

			descList = postTs.toString().substring(5,
					postTs.toString().lastIndexOf(":"));
		}

		return descList;

	}

	private final static Timestamp parseTimestamp(String timestampStr) {

		Timestamp ts = null;

		try {
			// valueOf throws on a null or badly formatted string; any exception leaves ts null,
			// which getTimeDesc turns into "".
			ts = Timestamp.valueOf(timestampStr);
		} catch (Exception e) {
		}
		return ts;
	}

}
