/*
 * Static helpers that keep per-stock lookup maps and reshape K-line bar arrays, where each bar is
 * a numeric row whose element 0 is a time key. Two class-wide caches map a stock key string, such
 * as the one built by getStockKey, to an Integer-keyed map of records, and are read and filled
 * under the class lock. The align methods line up a bar array against a reference list of times,
 * the merge and append methods splice fresh bars onto existing ones, and mergeTimes unions two
 * time lists. For cycles longer than a day the splice instead folds new data into the last bar
 * whenever isSameWeek, isSameMonth, isSameSeason or isSameYear report one period. toTimeKey turns
 * a time string into an int key, while getCycleMillis, getKlineWidth and getMinuteIndex turn a
 * cycle, a level and a clock time into plain numbers.
 */
package com.elveza.android.stockdetail.index;

import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Function: 处理K线数据的工具类.
 */
public class KLineDataUtil {

    /**
     * Per-stock cache of Integer-keyed RZRQInfo maps; no method in this class removes entries, so
     * it grows for the life of the class.
     */
    private static HashMap<String, HashMap<Integer, RZRQInfo>> rzrqCache = new HashMap<String, HashMap<Integer, RZRQInfo>>();

    /**
     * Same layout as rzrqCache but holding HoldingRecord maps; it is filled only through
     * getDetailMap and setDetailMap.
     */
    private static HashMap<String, HashMap<Integer, HoldingRecord>> detailCache = new HashMap<String, HashMap<Integer, HoldingRecord>>();


    /**
     * Returns the cached map for the key, first storing a new empty map when none exists, so the
     * result is never null and repeated calls for one key return the same map instance. Callers
     * that add to the returned map therefore update the cache directly. Holding the class lock
     * makes the check and the insert one step, so two threads cannot each install a separate empty
     * map for the same key.
     */
    public static synchronized HashMap<Integer, RZRQInfo> getRzrqMap(String stockKey) {
        if (rzrqCache.get(stockKey) == null) {
            setRzrqMap(stockKey, new HashMap<Integer, RZRQInfo>());
        }
        return rzrqCache.get(stockKey);
    }

    /**
     * Stores or replaces the map for the key; a null map is ignored, which keeps null values out
     * of the cache and preserves getRzrqMap's non-null result.
     */
    public static synchronized void setRzrqMap(String stockKey, HashMap<Integer, RZRQInfo> rzrqs) {
        if (rzrqs != null) {
            rzrqCache.put(stockKey, rzrqs);
        }
    }

    /**
     * Works like getRzrqMap for the HoldingRecord cache: lazily creates an empty map, returns that
     * same instance afterwards and never returns null.
     */
    public static synchronized HashMap<Integer, HoldingRecord> getDetailMap(String stockKey) {
        if (detailCache.get(stockKey) == null) {
            setDetailMap(stockKey, new HashMap<Integer, HoldingRecord>());
        }
        return detailCache.get(stockKey);
    }

    /**
     * Null maps are ignored here too, so an existing entry is kept rather than cleared.
     */
    public static synchronized void setDetailMap(String stockKey, HashMap<Integer, HoldingRecord> detailMap) {
        if (detailMap != null) {
            detailCache.put(stockKey, detailMap);
        }
    }

    /**
     * 生成hash表的key
     *
     * @param stock 股票
     */
    public static String getStockKey(Stock stock) {
        // When the stock is flagged by isToWindowsServer the key is the market id derived from the
        // stock number, an underscore, then the code; otherwise the stock number alone is the key.
        // A null stock throws a NullPointerException on the first call.
        return stock.isToWindowsServer() ? StockCodeUtil.getMarketId(stock.getStockNum())
                + "_" + stock.getCode() : stock.getStockNum();
    }
    
    /**
     * Only block codes, as judged by StockCodeUtil.isBlockCode on the stock number, are rewritten;
     * the first branch handles codes starting with BI and the nested check adds the BK prefix to
     * any other block code that lacks it.
     */
    public static String getBoardCode(Stock stock){
        //板块代码统一用BK开头：BI开头的替换成BK，其余的补上BK前缀
        if( StockCodeUtil.isBlockCode(stock.getStockNum()) 
                && stock.getCode().startsWith("BI") ){
            // String.replace acts on every occurrence of BI, not only the leading one, so BI12
            // becomes BK12.
            return stock.getCode().replace("BI", "BK");
        }else{
            if( StockCodeUtil.isBlockCode(stock.getStockNum()) 
                    && !stock.getCode().startsWith("BK") ){
                return "BK"+stock.getCode();
            }
        }
        // Reached for non-block stocks and for block codes that already start with BK, which come
        // back unchanged.
        return stock.getCode();
    }

    /**
     * 判断两个日期是否为同一周的日期
     *
     * @param time1 日期1
     * @param time2 日期2
     * @return true：同一周，false：不是同一周
     */
    public static boolean isSameWeek(int time1, int time2) {
        // Dates arrive as yyyyMMdd integers, for example 20240315. The method parses both into
        // Calendars in the Asia/Hong_Kong zone and compares WEEK_OF_YEAR, with extra handling when
        // the two dates fall in consecutive years.
        String strTime1 = Integer.toString(time1);
        String strTime2 = Integer.toString(time2);
        boolean rtn = true;
        // Values with fewer than eight digits are not parsed as dates; they count as the same week
        // only when equal, so 0 and 0 give true while 0 and 20240315 give false.
        if (strTime1.length() < 8 || strTime2.length() < 8) {
            if (time1 != time2) {
                rtn = false;
            }
            return rtn;
        }
        // 转成yyyy-M-d格式的日期字符串
        strTime1 = strTime1.substring(0, 4) + "-"
                + Integer.parseInt(strTime1.substring(4, 6)) + "-"
                + Integer.parseInt(strTime1.substring(6, 8));
        strTime2 = strTime2.substring(0, 4) + "-"
                + Integer.parseInt(strTime2.substring(4, 6)) + "-"
                + Integer.parseInt(strTime2.substring(6, 8));
        // The string is rebuilt as yyyy-M-d, for instance 2024-3-5, and parsed with the yyyy-MM-dd
        // pattern, which accepts one-digit month and day because the hyphens separate the fields.
        // Only the first eight digits are read, and SimpleDateFormat is lenient by default, so an
        // impossible day such as 20240231 rolls over into March.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(strTime1);
            date2 = sdf.parse(strTime2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Week boundaries follow the default locale's first day of week and minimal days in the
        // first week, so WEEK_OF_YEAR, and with it the result, can vary with the device locale.
        Calendar calFirst = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Calendar calSecond = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        calFirst.setTime(date1);
        calSecond.setTime(date2);
        // 相邻两年时，只有12月和次年1月的日期可能在同一周
        int yearL = calFirst.get(Calendar.YEAR) - calSecond.get(Calendar.YEAR);
        // Within one year the dates match when WEEK_OF_YEAR is equal; 20240311 and 20240315 fall
        // in one week and give true.
        if (yearL == 0) {
            if (calFirst.get(Calendar.WEEK_OF_YEAR) != calSecond
                    .get(Calendar.WEEK_OF_YEAR)) {
                rtn = false;
            }
        } else if (yearL == 1) {
            // Across a year boundary only a January date paired with a December date of the
            // previous year can share a week, and Calendar reports week 1 for a late-December date
            // that falls in the new year's first week. With Sunday-first weeks and one minimal
            // day, 20200102 and 20191230 both give week 1 and return true; any other month pairing
            // returns false.
            if (calFirst.get(Calendar.MONTH) == Calendar.JANUARY
                    && calSecond.get(Calendar.MONTH) == Calendar.DECEMBER) {
                if (calFirst.get(Calendar.WEEK_OF_YEAR) != calSecond
                        .get(Calendar.WEEK_OF_YEAR)) {
                    rtn = false;
                }
            } else {
                rtn = false;
            }
        } else if (yearL == -1) {
            // Mirror of the branch above with the arguments swapped, so this case does not depend
            // on argument order.
            if (calSecond.get(Calendar.MONTH) == Calendar.JANUARY
                    && calFirst.get(Calendar.MONTH) == Calendar.DECEMBER) {
                if (calFirst.get(Calendar.WEEK_OF_YEAR) != calSecond
                        .get(Calendar.WEEK_OF_YEAR)) {
                    rtn = false;
                }
            } else {
                rtn = false;
            }
        } else {
            // Dates two or more years apart can never share a week.
            rtn = false;
        }
        return rtn;   
    }

    /**
     * 判断两个日期是否为同一月的日期
     *
     * @param time1 日期1
     * @param time2 日期2
     * @return true：同一月，false：不是同一月
     */
    public static boolean isSameMonth(int time1, int time2) {
        // Uses the same eight-digit check and parsing as isSameWeek; shorter values match only
        // when equal.
        String strTime1 = Integer.toString(time1);
        String strTime2 = Integer.toString(time2);
        boolean rtn = true;
        if (strTime1.length() < 8 || strTime2.length() < 8) {
            if (time1 != time2) {
                rtn = false;
            }
            return rtn;
        }
        // 转成yyyy-M-d格式的日期字符串
        strTime1 = strTime1.substring(0, 4) + "-"
                + Integer.parseInt(strTime1.substring(4, 6)) + "-"
                + Integer.parseInt(strTime1.substring(6, 8));
        strTime2 = strTime2.substring(0, 4) + "-"
                + Integer.parseInt(strTime2.substring(4, 6)) + "-"
                + Integer.parseInt(strTime2.substring(6, 8));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(strTime1);
            date2 = sdf.parse(strTime2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calFirst = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Calendar calSecond = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        calFirst.setTime(date1);
        calSecond.setTime(date2);
        int year = calFirst.get(Calendar.YEAR) - calSecond.get(Calendar.YEAR);
        // 如果不是0，则不是一年，但是月可能是一样的，所以也要判断一下
        int month = calFirst.get(Calendar.MONTH) - calSecond.get(Calendar.MONTH);
        // Both the year and the Calendar month must match: 20230315 and 20240301 share the month
        // but differ in year, so the result is false.
        if (year != 0 || month != 0) {
            rtn = false;
        }
        return rtn;
    }

    /**
     * 判断两个日期是否为同一季度的日期
     *
     * @param time1 日期1
     * @param time2 日期2
     * @return true：同一季度，false：不是同一季度
     */
    public static boolean isSameSeason(int time1, int time2) {

        // Same parsing path as isSameMonth, but compares quarters from toQuarter instead of
        // months.
        String strTime1 = Integer.toString(time1);
        String strTime2 = Integer.toString(time2);
        boolean rtn = true;
        if (strTime1.length() < 8 || strTime2.length() < 8) {
            if (time1 != time2) {
                rtn = false;
            }
            return rtn;
        }
        // 转成yyyy-M-d格式的日期字符串
        strTime1 = strTime1.substring(0, 4) + "-"
                + Integer.parseInt(strTime1.substring(4, 6)) + "-"
                + Integer.parseInt(strTime1.substring(6, 8));
        strTime2 = strTime2.substring(0, 4) + "-"
                + Integer.parseInt(strTime2.substring(4, 6)) + "-"
                + Integer.parseInt(strTime2.substring(6, 8));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(strTime1);
            date2 = sdf.parse(strTime2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calFirst = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Calendar calSecond = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        calFirst.setTime(date1);
        calSecond.setTime(date2);
        int yyear = calFirst.get(Calendar.YEAR) - calSecond.get(Calendar.YEAR);
        // 如果不是0，则不是一年，但是季度可能是一样的，所以也要判断一下
        int qquarter = toQuarter(calFirst.get(Calendar.MONTH))
                - toQuarter(calSecond.get(Calendar.MONTH));
        // 20240115 and 20240331 map to quarter 1 in the same year and give true; 20240331 and
        // 20240401 give quarters 1 and 2 and return false.
        if (yyear != 0 || qquarter != 0) {
            rtn = false;
        }
        return rtn;

    }

    /**
     * Maps zero-based Calendar month constants to quarters 1 to 4; any value outside JANUARY to
     * DECEMBER yields -1.
     */
    private static int toQuarter(int month) {
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.FEBRUARY:
            case Calendar.MARCH:
                return 1;
            case Calendar.APRIL:
            case Calendar.MAY:
            case Calendar.JUNE:
                return 2;
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.SEPTEMBER:
                return 3;
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
            case Calendar.DECEMBER:
                return 4;
            default:
                return -1;
        }

    }

    /**
     * 判断两个日期是否为同一年的日期
     *
     * @param time1 日期1
     * @param time2 日期2
     * @return true：同一年，false：不是同一年
     */
    public static boolean isSameYear(int time1, int time2) {
        // Only the Calendar year is compared after the usual eight-digit check and parse, so
        // 20240101 and 20241231 return true.
        String strTime1 = Integer.toString(time1);
        String strTime2 = Integer.toString(time2);
        boolean rtn = true;
        if (strTime1.length() < 8 || strTime2.length() < 8) {
            if (time1 != time2) {
                rtn = false;
            }
            return rtn;
        }

        // 转成yyyy-M-d格式的日期字符串
        strTime1 = strTime1.substring(0, 4) + "-"
                + Integer.parseInt(strTime1.substring(4, 6)) + "-"
                + Integer.parseInt(strTime1.substring(6, 8));
        strTime2 = strTime2.substring(0, 4) + "-"
                + Integer.parseInt(strTime2.substring(4, 6)) + "-"
                + Integer.parseInt(strTime2.substring(6, 8));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(strTime1);
            date2 = sdf.parse(strTime2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calFirst = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        Calendar calSecond = Calendar
                .getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        calFirst.setTime(date1);
        calSecond.setTime(date2);
        int year = calFirst.get(Calendar.YEAR) - calSecond.get(Calendar.YEAR);
        if (year != 0) {
            rtn = false;
        }
        return rtn;
    }

    /**
     * Function: 对给出的数据进行前排填充补充空缺数据，使最终的两种输入数据结果可以一一对应
     *
     * @param times 主要数据,一维选代表timekey、二维选代表数据值
     * @param bars  对应的数据,一维选代表timeket、二维选代表数据值
     * @param type  数据类型,决定补充的空缺数据的长度
     */
    public static int[][] alignIntBars(long[][] times, int[][] bars, byte type) {
        //按照time的排序重新整理bars，缺少的数据补上只含时间的占位数据或者null
        int timeLen = times.length;
        // Produces one entry per row of times, in times order, walking bars with a single cursor
        // that never moves backwards, so both arrays are expected ascending by element 0. A time
        // with a matching bar gets that bar row itself, not a copy, and bars passed over without a
        // match are dropped. A time with no match gets a zero-filled placeholder holding only the
        // time, sized by type: 5, 3, or 2 for any other value.
        int barLen = bars.length;
        int[][] newBars = new int[timeLen][];
        int barIndex = 0;
        for (int timeIndex = 0; timeIndex < timeLen; timeIndex++) {
            long[] timeItem = times[timeIndex];
            if (barIndex < barLen) {
                int[] barItem = bars[barIndex];
                if (barItem[0] == timeItem[0]) {
                    barIndex++;
                    newBars[timeIndex] = barItem;
                    continue;
                } else if (barItem[0] < timeItem[0]) {
                    //向后查找时间相同的数据，找到末尾还没有则填null
                    while (true) {
                        // This scan stops at the first later bar and writes a placeholder, leaving
                        // that bar for the next time. Null appears only when bars run out. Example:
                        // times [2,3] with bars [1,3] give [placeholder 2, bar 3].
                        barIndex += 1;
                        // After the scan runs past the last bar, barIndex stays at bars.length, so
                        // every later time takes the placeholder path below. Example: times [2,3]
                        // with bars [1] give [null, placeholder 3].
                        if (barIndex >= bars.length) {
                            newBars[timeIndex] = null;
                            break;
                        }
                        barItem = bars[barIndex];
                        // Bars passed over on the way are skipped for good: times [5] with bars
                        // [1,2,5] skip 1 and 2 and take bar 5.
                        if (barItem[0] == timeItem[0]) {
                            barIndex += 1;
                            newBars[timeIndex] = barItem;
                            break;
                        }
                        if (barItem[0] > timeItem[0]) {
                            newBars[timeIndex] = new int[type == 5 ? 5 : (type == 3 ? 3 : 2)];
                            // The cast keeps only the low 32 bits of the long time key.
                            newBars[timeIndex][0] = (int) timeItem[0];
                            break;
                        }
                    }
                    continue;
                }
                //else若当前barItem大于time，则什么都不做，制造空值
            }
            // Reached when the current bar is later than the time or all bars are used; that bar
            // stays unconsumed for the next time. Example: times [1,2] with bars [2] give
            // [placeholder 1, bar 2].
            int[] tmpData;
            if (type == 5) {
                tmpData = new int[5];
            } else if( type==3 ){
                tmpData = new int[3];
            } else {
                tmpData = new int[2];
            }
            tmpData[0] = (int) timeItem[0];
            newBars[timeIndex] = tmpData;
        }
        return newBars;
    }

    /**
     * Function: 对给出的数据进行前排填充补充空缺数据，使最终的两种输入数据结果可以一一对应
     *
     * @param times 主要数据,一维选代表timekey、二维选代表数据值
     * @param bars  对应的数据,一维选代表timeket、二维选代表数据值
     * @param type  数据类型,决定补充的空缺数据的长度
     */
    public static long[][] alignLongBars(long[][] times, long[][] bars, byte type) {
        //按照time的排序重新整理bars，缺少的数据补上只含时间的占位数据或者null
        int timeLen = times.length;
        // Long-valued counterpart of alignIntBars with the same cursor walk, sharing of matched
        // rows, null when the scan runs out and placeholder sizes 5, 3 or 2 chosen by type; here
        // the time is copied without narrowing.
        int barLen = bars.length;
        long[][] newBars = new long[timeLen][];
        int barIndex = 0;
        for (int timeIndex = 0; timeIndex < timeLen; timeIndex++) {
            long[] timeItem = times[timeIndex];
            if (barIndex < barLen) {
                long[] barItem = bars[barIndex];
                if (barItem[0] == timeItem[0]) {
                    barIndex++;
                    newBars[timeIndex] = barItem;
                    continue;
                } else if (barItem[0] < timeItem[0]) {
                    //向后查找时间相同的数据，遇到更大的时间则补占位数据
                    while (true) {
                        // As in alignIntBars, the scan stops at the first later bar and writes a
                        // placeholder, leaving that bar for the next time. Example: times [2,3]
                        // with bars [1,3] give [placeholder 2, bar 3]. Null appears only when bars
                        // run out.
                        barIndex += 1;
                        if (barIndex >= bars.length) {
                            newBars[timeIndex] = null;
                            break;
                        }
                        barItem = bars[barIndex];
                        if (barItem[0] == timeItem[0]) {
                            barIndex += 1;
                            newBars[timeIndex] = barItem;
                            break;
                        }
                        if (barItem[0] > timeItem[0]) {
                            long[] tmpData;
                            if (type == 5) {
                                tmpData = new long[5];
                            } else if( type==3 ){
                                tmpData = new long[3];
                            } else {
                                tmpData = new long[2];
                            }
                            tmpData[0] = timeItem[0];
                            newBars[timeIndex] = tmpData;
                            break;
                        }
                    }
                    continue;
                }
                //else若当前barItem大于time，则什么都不做，制造空值
            }
            long[] tmpData;
            if (type == 5) {
                tmpData = new long[5];
            } else if( type==3 ){
                tmpData = new long[3];
            } else {
                tmpData = new long[2];
            }
            tmpData[0] = timeItem[0];
            newBars[timeIndex] = tmpData;
        }
        return newBars;
    }

    /**
     * Function: 合并K线数据
     *
     * @param oldBars                 原来的数据
     * @param newBars                 修改或者添加的数据
     * @param type                    当前的周期
     */
    public static long[][] mergeLongBars(long[][] oldBars, long[][] newBars, KlineCycleType type) {
        // Null on either side returns the other array unchanged. Otherwise both arrays must be
        // non-empty, since the code reads oldBars[oldlen - 1] and newBars[0] without checks.
        // Cycles whose toValue exceeds DAY's go through the period switch below; DAY and finer
        // cycles splice by time key in the else branch.
        if (oldBars == null) {
            return newBars;
        }
        if (newBars == null) {
            return oldBars;
        }
        long[][] rtnBar = newBars;  //返回值初始化，找不到插入位置时直接返回新数据
        int newlen = newBars.length;
        int oldlen = oldBars.length;
        int index;
        if (type.toValue().shortValue() > KlineCycleType.DAY.toValue().shortValue()) {
            switch (type) {
                case WEEK:
                    // When the last old bar and the first new bar fall in one week, the result is
                    // a copy of oldBars with every row cloned, so the caller's rows are not
                    // modified, and only its last row is updated.
                    if (isSameWeek((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        //如果在同一个周期中，就要更新oldbar数组的最后一个数据
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        // If the time keys are already equal the copy is returned without applying
                        // newBars. Otherwise the last row takes the new time and is folded field
                        // by field, which needs rows of at least 12 elements on both sides.
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            rtnBar[oldlen - 1][1] = rtnBar[oldlen - 1][1];
                            // Index 1 keeps the old value, 2 keeps the larger and 3 the smaller of
                            // the two rows, 4 and 8 to 10 take the new value, and 5 to 7 and 11
                            // are added. Example: old [20240311, 10, 12, 9, 11, 100, ...] with new
                            // [20240315, 11, 13, 10, 12, 50, ...] becomes [20240315, 10, 13, 9,
                            // 12, 150, ...].
                            rtnBar[oldlen - 1][2] = Math.max(rtnBar[oldlen - 1][2], newBars[0][2]);
                            rtnBar[oldlen - 1][3] = Math.min(rtnBar[oldlen - 1][3], newBars[0][3]);
                            rtnBar[oldlen - 1][4] = newBars[0][4];
                            rtnBar[oldlen - 1][5] += newBars[0][5];
                            rtnBar[oldlen - 1][6] += newBars[0][6];
                            rtnBar[oldlen - 1][7] += newBars[0][7];
                            rtnBar[oldlen - 1][8] = newBars[0][8];
                            rtnBar[oldlen - 1][9] = newBars[0][9];
                            rtnBar[oldlen - 1][10] = newBars[0][10];
                            rtnBar[oldlen - 1][11] += newBars[0][11];
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        // The result has room for exactly one appended row, so newBars must hold a
                        // single row on this path. Unlike the same-period path, old rows are
                        // shared here rather than cloned.
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                // MONTH, SEASON and YEAR repeat the week logic, with isSameMonth, isSameSeason and
                // isSameYear as the period test.
                case MONTH:
                    if (isSameMonth((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            rtnBar[oldlen - 1][1] = rtnBar[oldlen - 1][1];
                            rtnBar[oldlen - 1][2] = Math.max(rtnBar[oldlen - 1][2], newBars[0][2]);
                            rtnBar[oldlen - 1][3] = Math.min(rtnBar[oldlen - 1][3], newBars[0][3]);
                            rtnBar[oldlen - 1][4] = newBars[0][4];
                            rtnBar[oldlen - 1][5] += newBars[0][5];
                            rtnBar[oldlen - 1][6] += newBars[0][6];
                            rtnBar[oldlen - 1][7] += newBars[0][7];
                            rtnBar[oldlen - 1][8] = newBars[0][8];
                            rtnBar[oldlen - 1][9] = newBars[0][9];
                            rtnBar[oldlen - 1][10] = newBars[0][10];
                            rtnBar[oldlen - 1][11] += newBars[0][11];
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case SEASON:
                    if (isSameSeason((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            rtnBar[oldlen - 1][1] = rtnBar[oldlen - 1][1];
                            rtnBar[oldlen - 1][2] = Math.max(rtnBar[oldlen - 1][2], newBars[0][2]);
                            rtnBar[oldlen - 1][3] = Math.min(rtnBar[oldlen - 1][3], newBars[0][3]);
                            rtnBar[oldlen - 1][4] = newBars[0][4];
                            rtnBar[oldlen - 1][5] += newBars[0][5];
                            rtnBar[oldlen - 1][6] += newBars[0][6];
                            rtnBar[oldlen - 1][7] += newBars[0][7];
                            rtnBar[oldlen - 1][8] = newBars[0][8];
                            rtnBar[oldlen - 1][9] = newBars[0][9];
                            rtnBar[oldlen - 1][10] = newBars[0][10];
                            rtnBar[oldlen - 1][11] += newBars[0][11];
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case YEAR:
                    if (isSameYear((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            rtnBar[oldlen - 1][1] = rtnBar[oldlen - 1][1];
                            rtnBar[oldlen - 1][2] = Math.max(rtnBar[oldlen - 1][2], newBars[0][2]);
                            rtnBar[oldlen - 1][3] = Math.min(rtnBar[oldlen - 1][3], newBars[0][3]);
                            rtnBar[oldlen - 1][4] = newBars[0][4];
                            rtnBar[oldlen - 1][5] += newBars[0][5];
                            rtnBar[oldlen - 1][6] += newBars[0][6];
                            rtnBar[oldlen - 1][7] += newBars[0][7];
                            rtnBar[oldlen - 1][8] = newBars[0][8];
                            rtnBar[oldlen - 1][9] = newBars[0][9];
                            rtnBar[oldlen - 1][10] = newBars[0][10];
                            rtnBar[oldlen - 1][11] += newBars[0][11];
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                default:
                    // Any other cycle ranked above DAY by toValue yields null, so callers must be
                    // ready for a null result.
                    rtnBar = null;
                    break;
            }
        } else {
            // Searches from the end for the last old bar whose time is at or before the first new
            // bar; index ends at -1 when every old bar is later, and rtnBar then keeps its initial
            // value newBars.
            for (index = oldlen - 1; index >= 0; index--) {
                if (oldBars[index][0] <= newBars[0][0]) {
                    break;
                }
            }
            if (index >= 0) {
                // A strictly earlier match keeps old bars 0 to index and appends all new bars; an
                // equal time keeps only the bars before index, so the new bar replaces it. Old
                // keys [1,3,5] with new [4,6] give [1,3,4,6], dropping 5; old [1,2,3,4] with new
                // [3,5] give [1,2,3,5].
                if (oldBars[index][0] != newBars[0][0]) {
                    rtnBar = new long[newlen + index + 1][];
                    System.arraycopy(oldBars, 0, rtnBar, 0, index + 1);
                    System.arraycopy(newBars, 0, rtnBar, index + 1, newBars.length);

                } else {
                    rtnBar = new long[newlen + index + 0][];
                    System.arraycopy(oldBars, 0, rtnBar, 0, index + 0);
                    System.arraycopy(newBars, 0, rtnBar, index + 0, newBars.length);
                }
            }
        }

        return rtnBar;
    }

    /**
     * Function: 合并K线数据
     *
     * @param oldBars                 原来的数据
     * @param newBars                 修改或者添加的数据
     * @param type                    当前的周期
     */
    public static int[][] mergeIntBars(int[][] oldBars, int[][] newBars, KlineCycleType type) {
        // Same contract as mergeLongBars for int rows: null sides pass through, both arrays must
        // otherwise be non-empty, cycles above DAY fold or append by period, and DAY or finer
        // cycles splice by time key. Only the folding of a same-period bar differs.
        if (oldBars == null) {
            return newBars;
        }
        if (newBars == null) {
            return oldBars;
        }
        int[][] rtnBar = newBars;
        int newlen = newBars.length;
        int oldlen = oldBars.length;
        int compare;
        int index;
        if (type.toValue().shortValue() > KlineCycleType.DAY.toValue().shortValue()) {
            switch (type) {
                case WEEK:
                    if (isSameWeek(oldBars[oldlen - 1][0], newBars[0][0])) {
                        //如果在同一个周期中，就要更新oldbar数组的最后一个数据
                        rtnBar = new int[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            // Every field after the time is summed, bounded by the old row's
                            // length, so the new row must be at least as long. Example: old
                            // [20240311, 5, 7] with new [20240315, 2, 3] becomes [20240315, 7,
                            // 10].
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new int[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case MONTH:
                    if (isSameMonth(oldBars[oldlen - 1][0], newBars[0][0])) {
                        rtnBar = new int[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new int[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case SEASON:
                    if (isSameSeason(oldBars[oldlen - 1][0], newBars[0][0])) {
                        rtnBar = new int[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new int[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case YEAR:
                    if (isSameYear(oldBars[oldlen - 1][0], newBars[0][0])) {
                        rtnBar = new int[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new int[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                default:
                    rtnBar = null;
                    break;
            }
        } else {
            for (index = oldlen - 1; index >= 0; index--) {
                if (oldBars[index][0] <= newBars[0][0]) {
                    break;
                }
            }
            if (index >= 0) {
                // compare is 1 when the found old bar is strictly earlier, so it is kept, and 0
                // when its time equals the new first bar, so it is replaced. Old keys [1,3,5] with
                // new [3,4] give index 1, compare 0 and the result [1,3,4].
                compare = oldBars[index][0] != newBars[0][0] ? 1 : 0;
                rtnBar = new int[newlen + index + compare][];
                System.arraycopy(oldBars, 0, rtnBar, 0, index + compare);
                System.arraycopy(newBars, 0, rtnBar, index + compare, newBars.length);
            }
        }

        return rtnBar;
    }

    /**
     * Function: 追加K线数据
     *
     * @param oldBars                 原来的数据
     * @param newBars                 修改或者添加的数据
     * @param type                    当前的周期
     */
    public static long[][] appendLongBars(long[][] oldBars, long[][] newBars, KlineCycleType type) {
        // Long-row counterpart of mergeIntBars: the same null pass-through, period switch and key
        // splice, and a same-period fold that sums every field after the time rather than applying
        // mergeLongBars' max, min and replace rules.
        if (oldBars == null) {
            return newBars;
        }
        if (newBars == null) {
            return oldBars;
        }
        long[][] rtnBar = newBars;  //返回值初始化，找不到插入位置时直接返回新数据
        int newlen = newBars.length;
        int oldlen = oldBars.length;
        int compare;
        int index;
        if (type.toValue().shortValue() > KlineCycleType.DAY.toValue().shortValue()) {
            switch (type) {
                case WEEK:
                    if (isSameWeek((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        //如果在同一个周期中，就要更新oldbar数组的最后一个数据
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            // Summing over the old row length means the new first row must be at
                            // least as long; for example [20240311, 4] folded with [20240315, 6]
                            // in one week gives [20240315, 10].
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case MONTH:
                    if (isSameMonth((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case SEASON:
                    if (isSameSeason((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                case YEAR:
                    if (isSameYear((int) oldBars[oldlen - 1][0], (int) newBars[0][0])) {
                        rtnBar = new long[oldlen][];
                        for (int i = 0; i < oldlen; i++) {
                            rtnBar[i] = oldBars[i].clone();
                        }
                        if (rtnBar[oldlen - 1][0] != newBars[0][0]) {
                            rtnBar[oldlen - 1][0] = newBars[0][0]; //改时间
                            for (int i = 1; i < rtnBar[oldlen - 1].length; i++) {
                                rtnBar[oldlen - 1][i] += newBars[0][i];
                            }
                        }
                    } else {
                        //如果当前传进来的数据跟最后一条数据不在同一周期，则直接加入到数组的最后
                        rtnBar = new long[oldlen + 1][];
                        System.arraycopy(oldBars, 0, rtnBar, 0, oldlen);
                        System.arraycopy(newBars, 0, rtnBar, oldlen, newlen);
                    }
                    break;
                default:
                    rtnBar = null;
                    break;
            }
        } else {
            for (index = oldlen - 1; index >= 0; index--) {
                if (oldBars[index][0] <= newBars[0][0]) {
                    break;
                }
            }
            if (index >= 0) {
                // Same index and compare rule as mergeIntBars; when no old bar is at or before the
                // new first time, newBars is returned as is.
                compare = oldBars[index][0] != newBars[0][0] ? 1 : 0;
                rtnBar = new long[newlen + index + compare][];
                System.arraycopy(oldBars, 0, rtnBar, 0, index + compare);
                System.arraycopy(newBars, 0, rtnBar, index + compare, newBars.length);
            }
        }

        return rtnBar;
    }

    /**
     * 按时间合并两组数据，时间相同时取otherTime中的数据
     */
    public static long[][] mergeTimes(long[][] times, long[][] otherTime) {
        // Expects each input sorted ascending by element 0 and returns a new array, unless one
        // input is empty, in which case the other input itself is returned.
        long[][] merged = null;
        if (times == null || otherTime == null) {
            throw new IllegalArgumentException("mergeTimes: times is null!");
        }

        if (times.length == 0) {
            merged = otherTime;
        } else if (otherTime.length == 0) {
            merged = times;
        } else {
            // Sized for the worst case of no shared keys; the preallocated 12-element rows are
            // replaced by references to input rows, and the array is trimmed to the rows kept at
            // the end.
            merged = (long[][]) Array.newInstance(long.class, times.length + otherTime.length, 12);
            long[] addtime = new long[12];
            long base = Long.MIN_VALUE;
            long newbase = Long.MIN_VALUE;
            int index = 0;
            int i = 0, j = 0;
            // Two-pointer merge: take the row with the smaller key while both sides remain, then
            // drain whichever side is left.
            while (i < times.length || j < otherTime.length) {
                if (i < times.length && j < otherTime.length) {
                    if (times[i][0] < otherTime[j][0]) {
                        addtime = times[i];
                        newbase = addtime[0];
                        i++;
                    } else if (times[i][0] > otherTime[j][0]) {
                        addtime = otherTime[j];
                        newbase = addtime[0];
                        j++;
                    } else {
                        // On equal keys the otherTime row wins and both cursors advance, so the
                        // matching times row is dropped.
                        addtime = otherTime[j];
                        newbase = addtime[0];
                        i++;
                        j++;
                    }
                } else if (i < times.length && j >= otherTime.length) {
                    addtime = times[i];
                    newbase = addtime[0];
                    i++;

                } else if (i >= times.length && j < otherTime.length) {
                    addtime = otherTime[j];
                    newbase = addtime[0];
                    j++;
                }
                // A row is kept only when its key exceeds the last kept key, which removes
                // duplicates and any row out of ascending order. Example: times [1,3,5] and
                // otherTime [3,3,4] yield 1, the first 3 from otherTime, 4 and 5; the second 3 is
                // skipped.
                if (newbase > base) {
                    merged[index] = addtime;
                    index++;
                    base = newbase;
                }
            }
            merged = Arrays.copyOf(merged, index);
        }
        return merged;
    }

    /**
     * 获取K线周期对应的时间跨度
     *
     * @return 返回毫秒
     */
    public static int getCycleMillis(KlineCycleType type) {
        // Gives the duration of one bar for minute cycles and DAY, e.g. MIN15 is 15 * 60 * 1000 =
        // 900000; every other cycle, WEEK and longer included, returns -1. DAY's 86400000 still
        // fits in an int.
        switch (type) {
            case MIN1:
                return 60 * 1000;
            case MIN5:
                return 5 * 60 * 1000;
            case MIN15:
                return 15 * 60 * 1000;
            case MIN30:
                return 30 * 60 * 1000;
            case MIN60:
                return 60 * 60 * 1000;
            case MIN120:
                return 120 * 60 * 1000;
            case DAY:
                return 24 * 60 * 60 * 1000;
            default:
                return -1;
        }
    }

    /**
     * Expects at least 13 characters: yyyyMMdd in positions 0 to 7, one ignored character at
     * position 8, then HH and mm at 9 to 12. Hour and minute are parsed for every cycle, so
     * day-based strings must carry them too or substring throws.
     */
    public static int toTimeKey(KlineCycleType type, String klinetime) {
        int y = Integer.parseInt(klinetime.substring(0, 4));
        int mon = Integer.parseInt(klinetime.substring(4, 6));
        int d = Integer.parseInt(klinetime.substring(6, 8));
        int h = Integer.parseInt(klinetime.substring(9, 11));
        int min = Integer.parseInt(klinetime.substring(11, 13));
        int timekey = 0;
        // (年月日时分)
        switch (type) {
            // Minute cycles pack year into bits 20 to 31, month into 16 to 19, day into 11 to 15,
            // hour into 6 to 10 and minute into 0 to 5, so a larger key means a later time while
            // the year stays below 2048 and the sign bit is clear. Example: 2024-03-15 09:30 gives
            // (2024 << 20) + (3 << 16) + (15 << 11) + (9 << 6) + 30 = 2122545758.
            case MIN1:
            case MIN5:
            case MIN15:
            case MIN30:
            case MIN60:
            case MIN120:
                //需要重新编码
                timekey |= (y & 0xfff);//12位
                timekey = timekey << 4;//12+4
                timekey |= (mon & 0xf);//4
                timekey = timekey << 5;//12+4+5
                timekey |= (d & 0x1f);//5
                timekey = timekey << 5;//12+4+5+5
                timekey |= (h & 0x1f);//5
                timekey = timekey << 6;//12+4+5+5+6
                timekey |= (min & 0x3f);//6

                break;
            case DAY:
            case WEEK:
            case MONTH:
            case SEASON:
            case YEAR:
            case HALFYEAR:
                // Day and longer cycles use the decimal yyyyMMdd digits, e.g. 20240315, the form
                // the isSameWeek, isSameMonth, isSameSeason and isSameYear checks parse.
                timekey = Integer.parseInt(klinetime.substring(0, 8));
                break;
            default:
                break;
        }
        // Cycles listed in neither group return 0.
        return timekey;
    }


    //按级别计算K线的宽度
    public static int getKlineWidth(int level) {
        // Level 2 gives width 0, any other level up to 12 uses KLineChartFragment.kLineWidth as
        // read at call time, and higher levels average that width with half of dpToPx applied to
        // twice the width, never going below the base width.
        int width;
        if (level == 2) {
            width = 0;
        } else if (level <= 12) {
            width = KLineChartFragment.kLineWidth;
        } else {
            // Example with kLineWidth 10: if dpToPx(20) returned 40, the result is max(10, (10 +
            // 40 / 2) / 2) = 15, using integer division.
            width = Math.max(KLineChartFragment.kLineWidth, (KLineChartFragment.kLineWidth
                    + (DensityUtil2.dpToPx((float) (KLineChartFragment.kLineWidth * 2)) / 2)) / 2);
        }
        return width;
    }

    /**
     * 把时、分换算成交易时段内的分钟索引（0到240）
     */
    public static int getMinuteIndex(int hour,int minute,int direction) {
        // Counts minutes from 09:30, so 10:15 gives 45; the steps below fold a 09:30 to 11:30
        // morning and a 13:00 to 15:00 afternoon into the range 0 to 240.
        int index = (hour - 9) * 60 + (minute - 30);
        if( index<0 ){
            //开盘前
            index = 0;
        }else if( index>=120 ){
            // Raw values 120 to 209, i.e. 11:30 to 12:59, all map to 120; 210 to 329 shift down by
            // the 90-minute gap, so 13:30 (raw 240) gives 150 and 14:59 gives 239; 15:00 and later
            // give 240.
            if( index<120+90 ){
                //午间休市取上午收盘的位置
                index = 120;
            }else if( index<120+90+120 ){
                //下午交易，扣除午间休市的90分钟
                index = index - 90;
            }else{
                //收盘后取最大值
                index = 240;
            }
        }
        return Math.max(index,0);
    }
}
