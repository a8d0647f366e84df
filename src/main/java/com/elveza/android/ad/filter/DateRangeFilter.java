/*
 * Keeps items whose current time lies strictly between their start and end. Each bound may be
 * epoch seconds or a "yyyy-MM-dd HH:mm" string read in GMT+08:00. A missing or unparseable bound
 * leaves that side open, so an item with neither bound always passes.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.ListFilter;
import com.elveza.android.ad.TimeRanged;
import com.elveza.android.util.CollectionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateRangeFilter<T extends TimeRanged> implements ListFilter<T> {

    private static final String TAG = DateRangeFilter.class.getSimpleName();
    private static final SimpleDateFormat DATE_FORMAT;

    static {
        // Dates are read in a fixed GMT+08:00 zone, independent of the device's zone.
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    public List<T> apply(List<T> items) {
        if (!CollectionUtil.isEmpty(items)) {
            List<T> temp = new ArrayList<>();
            for (T item : items) {
                String start = item.getStartTime();
                String end = item.getEndTime();

                if (isWithinRange(start, end)) {
                    temp.add(item);
                }
            }

            items = temp;
        }

        return items;
    }

    /**
     * items is the start string and items1 the end string; the defaults 0 and Long.MAX_VALUE leave
     * a missing side open.
     */
    private boolean isWithinRange(String items, String items1) {
        long startTime = 0L;
        long endTime = Long.MAX_VALUE;

        if (!TextUtils.isEmpty(items)) {
            try {
                // Numeric strings are seconds, so "120" becomes 120000 ms; a non-numeric string
                // falls through to date parsing.
                startTime = Long.parseLong(items) * 1000L;
            } catch (NumberFormatException e) {
                startTime = parseTimeMillis(items, 0L);
            }
        }

        if (!TextUtils.isEmpty(items1)) {
            try {
                endTime = Long.parseLong(items1) * 1000L;
            } catch (NumberFormatException e) {
                endTime = parseTimeMillis(items1, Long.MAX_VALUE);
            }
        }

        long now = System.currentTimeMillis();
        // Both bounds are exclusive: an item whose start equals now in milliseconds is not yet
        // shown.
        return now > startTime && now < endTime;
    }

    /**
     * Returns def for an empty string or a failed parse, so a bad date acts like a missing bound.
     */
    public static long parseTimeMillis(String timeStr, long def) {
        long time = def;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                //把需要转换的时间字符串根据指定的格式即可转换成Date对象
                Date date = DATE_FORMAT.parse(timeStr);
                //根据Date对象转换成毫秒数
                time = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

}
