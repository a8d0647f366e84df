/*
 * Converts between Date objects, epoch milliseconds and formatted strings, and turns millisecond
 * durations into hour-and-minute text. Every conversion builds a new SimpleDateFormat from the
 * given pattern in the default locale and time zone. longToDate goes through a format-and-parse
 * round trip, so values come back cut to the pattern's precision. stringToLongDefault hides parse
 * failures by returning 0. The duration methods use integer arithmetic and do not touch time
 * zones.
 */
package com.elveza.android.gubainfo.qa.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QATimeUtil {

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * A date pattern whose literal unit words follow the hour and minute fields.
     */
    public static final String QA_DIFF_DATE_FORMAT = "HH小时mm分";

    /**
     * Date转成String
     */
    public static String dateToString(Date date,String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        String dateString = format.format(date);
        return dateString;
    }

    /**
     * Long转成String
     */
    public static String longToString(long date,String dateFormat) throws ParseException {
        // longToDate has already cut the value to the pattern, so formatting it again gives the
        // same text as formatting the raw value.
        Date dateDate = longToDate(date,dateFormat);
        return dateToString(dateDate,dateFormat);
    }

    /**
     * String转成Date
     */
    public static Date stringToDate(String dateString,String dateFormat) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        Date date = format.parse(dateString);
        return date;
    }

    /**
     * long日期转成Date
     */
    public static Date longToDate(long date,String dateFormat) throws ParseException {
        // The format-then-parse round trip drops whatever the pattern does not hold: with
        // DEFAULT_DATE_FORMAT, 90500 ms comes back as 90000.
        return stringToDate(dateToString(new Date(date),dateFormat),dateFormat);
    }

    /**
     * String转成long
     */
    public static long stringToLong(String dateString,String dateFormat) throws ParseException {
        Date date = stringToDate(dateString,dateFormat);
        if(date == null){
            return 0;
        }else{
            return dateToLong(date);
        }
    }

    /**
     * Date转成long
     */
    public static long dateToLong(Date date){
        return date.getTime();
    }

    /**
     * String转成long (默认)
     */
    public static long stringToLongDefault(String dateString){
        try {
            // Only ParseException is caught; an unparseable string yields 0, the same value as the
            // epoch itself.
            return stringToLong(dateString, DEFAULT_DATE_FORMAT);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Example: 5430000 ms gives 1 hour and 30.5 minutes, printed as "01小时30分"; seconds are dropped
     * and hours are not capped at 24.
     */
    public static String longToStringQADiff(long date){
        // Formats the duration as QA_DIFF_DATE_FORMAT would, but without time zone or 24-hour wrap.
        return String.format("%02d小时%02d分", date / (60 * 60 * 1000), date % (60 * 60 * 1000) / (60 * 1000));
    }

    /**
     * 将毫秒时长格式化为"x小时x分"
     */
    public static String formatDuring(long diff) {
        // Unlike longToStringQADiff, the numbers are not zero-padded: 3660000 ms gives "1小时1分".
        StringBuffer sb = new StringBuffer();
        long hours = diff / (60 * 60 * 1000);
        // Java division truncates toward zero, so a negative diff makes both parts negative, for
        // example -5400000 ms gives "-1小时-30分".
        long minutes = (diff % (60 * 60 * 1000) / (60 * 1000));
        sb.append(hours + "小时");
        sb.append(minutes + "分");
        return sb.toString();
    }

    /**
     * 计算两个日期之间的差距
     */
    public static String formatDuring(Date mBeginDate, Date mEndDate) {
        // When the end is before the begin, the difference is negative and is formatted as
        // described above.
        long diff = mEndDate.getTime() - mBeginDate.getTime();
        return formatDuring(diff);
    }

}
