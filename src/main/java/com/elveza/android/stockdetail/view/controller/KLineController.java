/*
 * Static helpers for K-line series whose bars are int arrays with the bar time at index 0: week
 * and month tests on yyyyMMdd dates, alignment of one series against a reference series, merging
 * today's bars into history, cycle lengths and time-value packing. mergeKData ties them together:
 * for types up to 7 it splices today's bars in by time, while for weekly (8) and monthly (9) types
 * it asks isSameWeek or isSameMonth whether today's bar folds into the last history bar or is
 * appended as a new one. Dates are parsed and read in the Asia/Hong_Kong zone, and no state is
 * kept between calls.
 */
package com.elveza.android.stockdetail.view.controller;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.stock.bean.Stock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 周期数据合并类
 */
public class KLineController {

    public KLineController() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 判断两个交易日期是不是一周
     */
    public static boolean isSameWeek(int time1, int time2) {
        // Expects yyyyMMdd integers: the first four digits stay as the year, while month and day
        // are reparsed to drop leading zeros, so month 03 and day 07 become "yyyy-3-7", which the
        // lenient default SimpleDateFormat still parses. Values shorter than eight digits throw
        // StringIndexOutOfBoundsException.
        String date1Str = Integer.toString(time1);
        String date2Str = Integer.toString(time2);
        StringBuilder date1StrBuilder = new StringBuilder(date1Str.substring(0, 1 + 3));
        date1StrBuilder.append("-");
        date1StrBuilder.append(Integer.parseInt(date1Str.substring(4, 4 + 2)));
        date1StrBuilder.append("-");
        date1StrBuilder.append(Integer.parseInt(date1Str.substring(6, 6 + 2)));
        StringBuilder date2StrBuilder = new StringBuilder(date2Str.substring(0, 1 + 3));
        date2StrBuilder.append("-");
        date2StrBuilder.append(Integer.parseInt(date2Str.substring(4, 4 + 2)));
        date2StrBuilder.append("-");
        date2StrBuilder.append(Integer.parseInt(date2Str.substring(6, 6 + 2)));
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing and the Calendars below use the same zone, so each date lands on local midnight
        // and its fields read back unchanged.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        try {
            date1 = sdf.parse(date1StrBuilder.toString());
            date2 = sdf.parse(date2StrBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        // Calendar.getInstance uses the default locale's first day of week and minimal days in
        // first week, so WEEK_OF_YEAR, and with it the result here, follows the device locale.
        Calendar cal1 = Calendar.getInstance(tz);
        Calendar cal2 = Calendar.getInstance(tz);
        cal1.setTime(date1);
        cal2.setTime(date2);
        int yearOffset = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        if (yearOffset == 0) {
            return cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR);
        } else if (yearOffset == 1) { // 处理跨年
            if (cal2.get(Calendar.MONTH) == 11) { //date2是12月
                return cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR);
            }
            return false;
        } else if (yearOffset == -1) {// 处理跨年
            if (cal1.get(Calendar.MONTH) == 11) { //date1是12月
                return cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR);
            }
            return false;
        }
        // Dates two or more years apart are never in the same week.
        return false;
    }

    /**
     * 判断两个交易日期是不是一月
     */
    public static boolean isSameMonth(int time1, int time2) {
        String date1Str = Integer.toString(time1);
        String date2Str = Integer.toString(time2);
        StringBuilder date1StrBuilder = new StringBuilder(date1Str.substring(0, 1 + 3));
        date1StrBuilder.append("-");
        date1StrBuilder.append(Integer.parseInt(date1Str.substring(4, 4 + 2)));
        date1StrBuilder.append("-");
        date1StrBuilder.append(Integer.parseInt(date1Str.substring(6, 6 + 2)));
        StringBuilder date2StrBuilder = new StringBuilder(date2Str.substring(0, 1 + 3));
        date2StrBuilder.append("-");
        date2StrBuilder.append(Integer.parseInt(date2Str.substring(4, 4 + 2)));
        date2StrBuilder.append("-");
        date2StrBuilder.append(Integer.parseInt(date2Str.substring(6, 6 + 2)));
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        try {
            date1 = sdf.parse(date1StrBuilder.toString());
            date2 = sdf.parse(date2StrBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        Calendar cal1 = Calendar.getInstance(tz);
        Calendar cal2 = Calendar.getInstance(tz);
        cal1.setTime(date1);
        cal2.setTime(date2);
        // Same parsing as isSameWeek; months only match within one year, so any year difference
        // returns false.
        int yearOffset = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        if (yearOffset == 0) {
            return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        } else if (yearOffset == 1) { // 处理跨年
            return false;
        } else if (yearOffset == -1) {// 处理跨年
            return false;
        }
        return false;
    }

    /**
     * 使用原始数据补齐当前数据，返回与当前数据数量相同的数据点
     *
     * @param curData KLine的数据
     * @param originData 原始K线数据
     * @param type 当前K线类型
     * @return 新的curData，已经过补齐处理
     */
    public static int[][] patchData(int[][] curData, int[][] originData, byte type) {
        // Walks curData in order with one cursor into originData, assuming both ascend by time: an
        // equal origin time takes that origin row itself, a smaller one slides the cursor forward,
        // and a larger one or an exhausted origin pads with a row of zeros holding only the time.
        // Example: cur times [1,2,3] and origin times [1,3] give origin row 1, padded [2,0] and
        // origin row 3.
        int length = curData.length;
        int dataLength = originData.length;
        int[][] resultData = new int[length][];
        int index = 0;//originData中待匹配的位置
        for (int i = 0; i < length; i++) {
            int time = curData[i][0];
            if (index < dataLength) {
                int originTime = originData[index][0];
                if (originTime == time) {
                    resultData[i] = originData[index];
                    index++;
                    continue;
                } else if (originTime < time) {//说明origin比curData先行
                    // Sliding stops at the last origin row or at the first time not below the
                    // current one; the cursor then stays on that larger row so a later curData
                    // time can still match it.
                    while (index < dataLength - 1) {//向后滑动查找
                        index++;
                        int originTime_new = originData[index][0];
                        if (originTime_new == time) {
                            resultData[i] = originData[index];
                            index++;
                            break;
                        }
                        originTime = originTime_new;
                        if (originTime >= time) {//滑动到比time大的数字时跳出向后移动循环
                            break;
                        }
                    }
                    // A still-null slot means sliding found no equal time, so control falls
                    // through to padding.
                    if (resultData[i] != null) {
                        continue;
                    }
                }
            }
            //直接补齐
            int[] lastData;
            // Padding rows are 5 ints for type 4, 3 for type 3 and 2 otherwise, all zero except
            // the time.
            switch (type) {
                case 4:
                    lastData = new int[5];
                    break;
                case 3:
                    lastData = new int[3];
                    break;
                default:
                    lastData = new int[2];
                    break;
            }
            lastData[0] = time;
            resultData[i] = lastData;
        }
        return resultData;
    }

    /**
     * 把today折算进uData中并返回新的全量K线数据
     *
     * @return 将today和uData合并后的KLine数据
     */
    public static int[][] mergeKData(int[][] uData, int[][] today, int type) {
        // A null uData returns today as given and a null today returns uData unchanged; neither is
        // copied.
        int[][] newData = today;
        if (uData == null) {
            return newData;
        }
        if (today == null) {
            return uData;
        }
        int todayLegth = today.length;
        int length = uData.length;
        if (type <= 7) {
            // Searches from the end for the last history bar at or before today's first time;
            // history after it is dropped, and a bar with exactly that time is dropped too so
            // today's bar replaces it. Example: history times [10,20,30] and today [30,40] give
            // index 2, isNeedEliminate true and the result [10,20,30 from today,40]. If every
            // history bar is later, index stays -1 and today is returned alone.
            int index = -1;
            for (int i = length - 1; i >= 0; i--) {
                Logger2.debug("SendKLine", "historyData[index][0] = " + uData[i][0] + " , todayData[0][0] = " + today[0][0]);
                if (uData[i][0] <= today[0][0]) {
                    index = i;
                    break;
                }
            }
            Logger2.debug("SendKLine", "find index = " + index);
            if (index >= 0) {
                boolean isNeedEliminate = uData[index][0] == today[0][0];
                int[][] newFullData = new int[index + (isNeedEliminate ? 0 : 1) + todayLegth][];
                System.arraycopy(uData, 0, newFullData, 0, index + (isNeedEliminate ? 0 : 1));
                System.arraycopy(today, 0, newFullData, index + (isNeedEliminate ? 0 : 1), today.length);
                newData = newFullData;
            }
            return newData;
        }
        switch (type) {
            case 8:
                // Needs a non-empty uData and rows of at least 8 ints. Rows are cloned so the fold
                // below leaves uData's own rows untouched.
                if (isSameWeek(uData[length - 1][0], today[0][0])) {
                    int[][] newFullData = new int[length][];
                    for (int i = 0; i < length; i++) {
                        newFullData[i] = uData[i].clone();
                    }
                    // When the last bar already carries today's time it is returned as it is, so
                    // the same day's columns 5 to 7 are not added twice. Otherwise the bar takes
                    // today's time and close, keeps its open, and widens its high and low.
                    if (newFullData[length - 1][0] != today[0][0]) {
                        newFullData[length - 1][0] = today[0][0];//0 time
                        newFullData[length - 1][1] = newFullData[length - 1][1];//1 开盘
                        newFullData[length - 1][2] = Math.max(newFullData[length - 1][2], today[0][2]);//2 最高
                        newFullData[length - 1][3] = Math.min(newFullData[length - 1][3], today[0][3]);//3 最低
                        newFullData[length - 1][4] = today[0][4];//4 收盘
                        // Columns 5, 6 and 7 accumulate.
                        newFullData[length - 1][5] += today[0][5];
                        newFullData[length - 1][6] += today[0][6];
                        newFullData[length - 1][7] += today[0][7];
                    }
                    newData = newFullData;
                } else {
                    //计算新加数据，并添加
                    int[][] newFullData = new int[length + 1][];
                    System.arraycopy(uData, 0, newFullData, 0, length);
                    System.arraycopy(today, 0, newFullData, length, todayLegth);
                    newData = newFullData;
                }
                break;
            case 9:
                // Monthly bars follow the weekly logic, with isSameMonth deciding whether today
                // folds into the last bar.
                if (isSameMonth(uData[length - 1][0], today[0][0])) {
                    int[][] newFullData = new int[length][];
                    for (int i = 0; i < length; i++) {
                        newFullData[i] = uData[i].clone();
                    }
                    if (newFullData[length - 1][0] != today[0][0]) {
                        newFullData[length - 1][0] = today[0][0];//0 time
                        newFullData[length - 1][1] = newFullData[length - 1][1];//1 开盘
                        newFullData[length - 1][2] = Math.max(newFullData[length - 1][2], today[0][2]);//2 最高
                        newFullData[length - 1][3] = Math.min(newFullData[length - 1][3], today[0][3]);//3 最低
                        newFullData[length - 1][4] = today[0][4];//4 收盘
                        newFullData[length - 1][5] += today[0][5];
                        newFullData[length - 1][6] += today[0][6];
                        newFullData[length - 1][7] += today[0][7];
                    }
                    newData = newFullData;
                } else {
                    //计算新加数据，并添加
                    int[][] newFullData = new int[length + 1][];
                    System.arraycopy(uData, 0, newFullData, 0, length);
                    System.arraycopy(today, 0, newFullData, length, todayLegth);
                    newData = newFullData;
                }
                break;
            default:
                // Types above 9 produce null rather than either input.
                newData = null;
                break;
        }
        return newData;
    }

    /**
     * 返回K线间隔（毫秒）
     */
    public static int computeCycleLength(byte type) {
        // Types 1 to 7 map to 1, 5, 15, 30, 60 and 120 minutes and one day in milliseconds, the
        // largest being 86,400,000, which fits in an int; any other type returns -1.
        int result = -1;
        switch (type) {
            case 1:
                result = 60 * 1000;
                break;
            case 2:
                result = 5 * 60 * 1000;
                break;
            case 3:
                result = 15 * 60 * 1000;
                break;
            case 4:
                result = 30 * 60 * 1000;
                break;
            case 5:
                result = 60 * 60 * 1000;
                break;
            case 6:
                result = 120 * 60 * 1000;
                break;
            case 7:
                result = 24 * 60 * 60 * 1000;
                break;
        }
        return result;
    }

    /**
     * 将时间字符串转换为K线时间值
     */
    public static int computeTime(byte type, String time) {
        int result = 0;
        // Expects a "yyyyMMdd-HHmmss" layout with the hour at positions 9 to 10 and the minute at
        // 11 to 12. All five fields are parsed before the switch, so a string without the time
        // part throws even for types 7 to 9.
        int year = Integer.parseInt(time.substring(0, 4));
        int month = Integer.parseInt(time.substring(4, 6));
        int day = Integer.parseInt(time.substring(6, 8));
        int hour = Integer.parseInt(time.substring(9, 11));
        int minute = Integer.parseInt(time.substring(11, 13));
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6://传入时间YYYYMMDD-HHMMSS，只需要截取年月日时分
                result = 0;
                // Packs the fields from the top down: 12 bits of year, 4 of month, 5 of day, 5 of
                // hour and 6 of minute, 32 bits in all, so comparing two results as numbers
                // follows their time order. Example: month 3, day 7, hour 9 and minute 30 fill the
                // low 20 bits with ((3<<5|7)<<5|9)<<6|30 = 211550.
                result |= (year & 0xFFF);
                result <<= 4;
                result |= (month & 0xF);
                result <<= 5;
                result |= (day & 0x1F);
                result <<= 5;
                result |= (hour & 0x1F);
                result <<= 6;
                result |= (minute & 0x3F);
                break;
            case 7:
            case 8:
            case 9:
                // Daily, weekly and monthly types keep the yyyyMMdd digits as an int, the form
                // that isSameWeek and isSameMonth parse.
                result = Integer.parseInt(time.substring(0, 8));
                break;
        }
        return result;
    }

    public static boolean checkHasMoneyIndex(String code) {
        // True for three fixed index codes and for any code that Stock.isAShare or Stock.isBanKuai
        // accepts; a null code throws.
        return code.equals("SH000001") || code.equals("SZ399001") || code.equals("SH000300") || Stock.isAShare(code)
                || Stock.isBanKuai(code);
    }
}
