/*
 * Turns a data range into axis tick sets and builds per-minute time labels for a trading day. Each
 * calc method takes a min and max, makes a fresh AxisScale, stores it in currentScale, returns it,
 * and fills values, labelCount and min/max; only the linear and percent methods also set decimals.
 * The nice, compact, fine and coarse methods work alone, while the linear and percent methods size
 * their step from AxisScale's default count of three. buildTimeLabels expands a start time into
 * HH:mm labels up to a market's close, jumping the lunch break, and createTradingSession records
 * the matching minute count and close time.
 */
package com.elveza.android.fund.ui.lineCart;

import android.util.Log;

import com.github.mikephil.charting.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 坐标轴计算工具类
 * 
 */
public class ChartAxisCalculator {
    
    private float minValue = 0f;
    private float maxValue = 100f;
    /**
     * When true, calcNiceScale widens equal min and max before its own 0.04 padding: a value below
     * 10 (negatives included) becomes 0 to 10, and any other becomes value-5 to value+5, so 20
     * gives 15 to 25.
     */
    private boolean adjustEqualRange = false;
    
    /**
     * 坐标轴刻度信息类
     */
    public class AxisScale {
        /**
         * Result of one scale calculation; only the first labelCount entries of values (and of
         * centers when centered) are meaningful, and min/max hold the axis ends, which can lie
         * beyond the input range.
         */
        public float[] values = new float[0];       // 刻度值数组
        /**
         * Filled only when centered is set, each entry being a tick shifted up by half the step.
         */
        public float[] centers = new float[0];      // 中心点数组（用于中心对齐）
        public int labelCount;                      // 标签数量
        public double min;                          // 最小值
        public double max;                          // 最大值
        /**
         * Digits after the point needed to show the step, e.g. 2 for a 0.03 step; the methods that
         * don't compute it leave it at 0.
         */
        public int decimals;                        // 小数位数
        /**
         * Number of intervals that calcLinearScale and calcPercentScale divide the range by to
         * estimate a step; nothing here changes it.
         */
        private int defaultCount = 3;               // 默认刻度数量
        private boolean evenlySpaced = false;       // 是否等间距
        private boolean centered = false;           // 是否中心对齐
        
        public boolean isCentered() {
            return centered;
        }
        
        public void setCentered(boolean centered) {
            this.centered = centered;
        }
        
        public boolean isEvenlySpaced() {
            return evenlySpaced;
        }
        
        public void setEvenlySpaced(boolean evenlySpaced) {
            this.evenlySpaced = evenlySpaced;
        }
        
        public int getDefaultCount() {
            return defaultCount;
        }
    }
    
    /**
     * 交易时段信息类
     */
    public class TradingSession {
        /**
         * Per-day session summary from createTradingSession: the minute-point count, the date
         * string passed in, and the close time as HH:mm.
         */
        private int minutes;
        private String date;
        private String closeTime;
        
        public int getMinutes() {
            return minutes;
        }
        
        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }
        
        public String getDate() {
            return date;
        }
        
        public void setDate(String date) {
            this.date = date;
        }
        
        public String getCloseTime() {
            return closeTime;
        }
        
        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }
    }
    
    /**
     * 线性刻度计算
     */
    protected AxisScale calcLinearScale(float min, float max) {
        // Picks a round step near range/3 and places ticks on its multiples, widening outward to
        // cover both ends. For 0 and 100 the raw step 33.3 rounds to 30, first is 0, last starts
        // just above 90 and, being below 100, moves to 120, giving ticks 0, 30, 60, 90, 120 with
        // min 0, max 120 and 0 decimals. Equal inputs, an infinite range or a zero count return a
        // scale with no labels.
        AxisScale scale = currentScale = new AxisScale();
        
        int labelCount = scale.getDefaultCount();
        double range = Math.abs(max - min);

        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            scale.values = new float[]{};
            scale.centers = new float[]{};
            scale.labelCount = 0;
            return scale;
        }

        // 估算间隔
        double rawInterval = range / labelCount;
        // roundToNextSignificant keeps one significant digit, so 33.3 becomes 30 and 66.7 becomes
        // 70.
        double interval = Utils.roundToNextSignificant(rawInterval);
        
        // 规范化间隔
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        // The leading digit is compared with 5; above it the step jumps to the next power of ten,
        // so 70 becomes 100 while 30 or 50 stay as they are.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            interval = Math.floor(10 * intervalMagnitude);
        }
        
        // 计算去掉最小值后的标签数量
        int n = scale.isCentered() ? 1 : 0;
        
        // This branch ignores the rounded step and splits the range into labelCount-1 equal gaps
        // starting at min, so the end ticks fall on min and max.
        if (scale.isEvenlySpaced()) {
            // 等间距布局
            interval = (float) range / (labelCount - 1);
            scale.labelCount = labelCount;
            
            if (scale.values.length < labelCount) {
                scale.values = new float[labelCount];
            }
            
            float v = min;
            for (int i = 0; i < labelCount; i++) {
                scale.values[i] = v;
                v += interval;
            }
        } else {
            // 计算最后一个标签的值和第一个标签的值
            double first = interval == 0 ? 0 : Math.ceil(min / interval) * interval;
            if (first > min) {
                first -= interval;
            }
            if (scale.isCentered()) {
                first -= interval;
            }
            
            // nextUp nudges the floored end just above the exact multiple so the counting loop's f
            // <= last still includes it despite rounding in repeated addition; an end still below
            // max then moves up one step.
            double last = interval == 0 ? 0 : Utils.nextUp(Math.floor(max / interval) * interval);
            scale.min = first;
            if (last < max) {
                last += interval;
            }
            scale.max = last;
            
            // 统计标签个数
            if (interval != 0) {
                // Counts ticks by stepping exactly as the fill loop does, so n matches the number
                // of values written.
                for (double f = first; f <= last; f += interval) {
                    n++;
                }
            }
            
            scale.labelCount = n;
            
            // 设置刻度值
            if (scale.values.length < n) {
                scale.values = new float[n];
            }
            
            double f = first;
            for (int i = 0; i < n; i++) {
                // -0.0 == 0.0 is true, so this swaps a negative zero for positive zero and no tick
                // reads as -0.
                if (f == 0.0) {
                    f = 0.0;
                }
                scale.values[i] = (float) f;
                f += interval;
            }
        }
        
        // 计算小数位数
        if (interval < 1) {
            // Decimals follow the step: 0.03 gives ceil(1.52) = 2, 0.5 gives 1.
            scale.decimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            scale.decimals = 0;
        }
        
        // 中心对齐计算
        if (scale.isCentered()) {
            if (scale.centers.length < scale.labelCount) {
                scale.centers = new float[scale.labelCount];
            }
            
            // Each center sits halfway between neighbouring ticks, e.g. 15 between 0 and 30.
            float offset = (float) interval / 2f;
            for (int i = 0; i < scale.labelCount; i++) {
                scale.centers[i] = scale.values[i] + offset;
            }
        }
        
        return scale;
    }
    
    /**
     * Nice尺度算法
     */
    public AxisScale calcNiceScale(float min, float max) {
        // Picks a power-of-ten step from the range, snaps the ends outward to its multiples, then
        // splits or merges gaps to keep their count small. For 3 and 47 the step is 10, the ends 0
        // and 50, five gaps, ticks 0 to 50; for 0 and 71 eight gaps of 10 merge into four gaps of
        // 20, ticks 0 to 80.
        AxisScale scale = currentScale = new AxisScale();
        float _min = min;
        float _max = max;
        
        // 增强相等范围调整
        if (adjustEqualRange) {
            if (_max == _min) {
                if (_min < 10) {
                    _min = 0f;
                    _max = 10f;
                } else if (_max >= 10) {
                    _min = _min - 5;
                    _max = _max + 5;
                }
            }
        }
        
        // 相等值时的默认调整
        if (_max == _min) {
            // Equal inputs get 0.04 on each side so the range is nonzero; for very large floats
            // the 0.04 can be lost, the range stays 0, log10 gives negative infinity, scaleSize
            // becomes 0 and a single tick at 0 results.
            _max += 0.04;
            _min -= 0.04;
        }
        
        // 计算范围
        float range = Math.abs(_max - _min);
        
        // 尺度
        double scaleSize = Math.pow(10, Math.floor(Math.log10(range)));
        
        double tickStart = 0;
        int tickSpacings;
        
        // scaleSize is 10^floor(log10(range)), the largest power of ten not above the range, e.g.
        // 10 for 44 or 0.01 for 0.08; it is 0 only for a zero range.
        if (scaleSize != 0) {
            // 计算_min刻度标签
            tickStart = Math.floor(_min / scaleSize) * scaleSize;
            
            // 计算_max刻度标签
            double tickEnd = Math.ceil(_max / scaleSize) * scaleSize;
            
            // Counts whole steps between the outward-snapped ends.
            tickSpacings = (int) Math.ceil((tickEnd - tickStart) / scaleSize);
        } else {
            tickSpacings = 0;
        }
        
        // One gap is split into quarters, so 0 to 10 gives 0, 2.5, 5, 7.5, 10; two gaps become
        // four halves.
        if (tickSpacings == 1) {
            // 一个间隔拆成四个
            scaleSize /= 4.0;
            tickSpacings *= 4;
        } else if (tickSpacings == 2) {
            // 两个间隔拆成四个
            scaleSize /= 2.0;
            tickSpacings *= 2;
        } else if (tickSpacings >= 6) {
            // Six or more gaps are merged in pairs with a doubled step; an odd count is first
            // rounded up, so seven gaps of 10 become four gaps of 20, reaching one old step
            // further.
            if (tickSpacings % 2 == 0) {
                scaleSize *= 2.0;
                tickSpacings /= 2;
            } else {
                scaleSize *= 2.0;
                tickSpacings++;
                tickSpacings /= 2;
            }
        }
        
        // 计算标签数量（包含零点）
        int n = tickSpacings + 1;
        
        scale.labelCount = n;
        if (scale.values.length < n) {
            scale.values = new float[n];
        }
        
        for (int i = 0; i <= tickSpacings; i++) {
            // Each tick is computed as start plus i times the step instead of by repeated
            // addition, so rounding errors do not build up along the axis.
            float value = (float) (i * scaleSize + tickStart);
            scale.values[i] = value;
        }
        
        scale.min = tickStart;
        // max is the last tick, which can exceed the input max.
        scale.max = tickStart + tickSpacings * scaleSize;
        
        return scale;
    }
    
    /**
     * 标准尺度算法
     */
    public AxisScale calcCompactScale(float min, float max) {
        // Equal inputs are widened by 0.04 on each side of the value.
        AxisScale scale = currentScale = new AxisScale();
        
        // Uses the same power-of-ten start as calcNiceScale but aims at three gaps: one gap splits
        // into thirds, two gaps become three of the same step (adding one step above), and more
        // than three merge pairwise with a doubled step. For 0 and 20 the step is 10 and the ticks
        // are 0, 10, 20, 30; for 0 and 47 five gaps round up to six and halve to three gaps of 20,
        // ticks 0, 20, 40, 60.
        float _min = min;
        float _max = max;
        
        // 相等值时的默认调整
        if (_max == _min) {
            _max = _max + 0.04f;
            _min = _min - 0.04f;
        }
        
        // 计算范围
        double range = Math.abs(_max - _min);
        
        // 尺度
        double scaleSize = Math.pow(10, Math.floor(Math.log10(range)));
        
        double tickStart = 0;
        int tickSpacings;
        
        if (scaleSize != 0) {
            // 计算刻度标签
            tickStart = Math.floor(_min / scaleSize) * scaleSize;
            
            // 计算刻度标签
            double tickEnd = Math.ceil(_max / scaleSize) * scaleSize;
            tickSpacings = (int) Math.ceil((tickEnd - tickStart) / scaleSize);
        } else {
            tickSpacings = 0;
        }
        
        if (tickSpacings == 1) {
            // 尺寸: 1 -> 3
            scaleSize /= 3.0;
            tickSpacings *= 3;
        } else if (tickSpacings == 2) {
            // 尺寸: 2 -> 3
            tickSpacings = 3;
        } else if (tickSpacings > 3) {
            // 超过3个间隔时减半
            Math.ceil(tickSpacings / 3);
            
            if (tickSpacings % 2 == 0) {
                // 偶数
                scaleSize *= 2.0;
                tickSpacings /= 2;
            } else {
                // 奇数
                scaleSize *= 2.0;
                tickSpacings++;
                tickSpacings /= 2;
            }
        }
        
        // 计算标签数量（包含零点）
        int n = tickSpacings + 1;
        
        scale.labelCount = n;
        if (scale.values.length < n) {
            scale.values = new float[n];
        }
        
        for (int i = 0; i <= tickSpacings; i++) {
            float value = (float) (i * scaleSize + tickStart);
            scale.values[i] = value;
        }
        
        scale.min = tickStart;
        scale.max = tickStart + tickSpacings * scaleSize;
        
        return scale;
    }
    
    /**
     * 精细尺度算法
     */
    public AxisScale calcFineScale(float min, float max) {
        // Pads the range by a tenth of its span on each side and returns exactly four evenly
        // spaced ticks. For 10 and 20 the padding is 1, giving 9 to 21, step 4 and ticks 9, 13,
        // 17, 21. Equal inputs are padded 0.0001 above and 0.0002 below, a 0.0003 span and a
        // 0.0001 step.
        AxisScale scale = currentScale = new AxisScale();
        
        float _min, _max;
        
        // 相等值时的默认调整
        if (max - min == 0) {
            _max = (float) (max + 0.0001);
            _min = (float) (min - 0.0002);
        } else {
            _max = (float) (max + Double.valueOf((max - min) * .1));
            _min = (float) (min - Double.valueOf((max - min) * .1));
        }
        
        // 固定4个标签
        float range = _max - _min;
        float interval = range / 3;
        // A smaller step, including a negative one from max below min, is raised to 0.0001, and
        // scale.max is then taken from _min plus three steps, so it can exceed _max.
        if (interval < 0.0001) {
            interval = 0.0001f;
        }
        
        scale.labelCount = 4;
        if (scale.values.length < 4) {
            scale.values = new float[4];
        }
        
        for (int i = 0; i < 4; i++) {
            scale.values[i] = _min + i * interval;
        }
        
        scale.min = _min;
        scale.max = _min + interval * 3;
        
        return scale;
    }
    
    /**
     * 粗略尺度算法
     */
    public AxisScale calcCoarseScale(float min, float max) {
        // Same four-tick layout as calcFineScale with coarser floors: equal inputs are padded 0.01
        // above and 0.02 below, and the step is kept at 0.01 or more, so an equal 2 gives a span
        // of about 0.03 and ticks near 1.98, 1.99, 2.00, 2.01.
        AxisScale scale = currentScale = new AxisScale();
        
        float _min, _max;
        
        // 相等值时的默认调整
        if (max - min == 0) {
            _max = (float) (max + 0.01);
            _min = (float) (min - 0.02);
        } else {
            _max = (float) (max + Double.valueOf((max - min) * .1));
            _min = (float) (min - Double.valueOf((max - min) * .1));
        }
        
        // 固定4个标签
        float range = _max - _min;
        float interval = range / 3;
        if (interval < 0.01) {
            interval = 0.01f;
        }
        
        scale.labelCount = 4;
        if (scale.values.length < 4) {
            scale.values = new float[4];
        }
        
        for (int i = 0; i < 4; i++) {
            scale.values[i] = _min + i * interval;
        }
        
        scale.min = _min;
        scale.max = _min + interval * 3;
        
        return scale;
    }
    
    /**
     * 百分比刻度计算（内部方法）
     */
    protected AxisScale calcPercentScale(float min, float max) {
        // Works like calcLinearScale on the inputs times 100, padded by 100 each side, then
        // divides ticks and min/max back by 100. For 0.05 and 0.20 the padded range is -95 to 120,
        // the raw step 71.7 rounds to 70 and then to 100, first becomes -100 and last 200, giving
        // values -1, 0, 1, 2. decimals comes from the step in times-100 units.
        AxisScale scale = currentScale = new AxisScale();
        
        float scaledMin = min * 100 - 100;
        float scaledMax = max * 100 + 100;
        
        int labelCount = scale.getDefaultCount();
        double range = Math.abs(scaledMax - scaledMin);
        
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            scale.values = new float[]{};
            scale.centers = new float[]{};
            scale.labelCount = 0;
            return scale;
        }
        
        // 估算间隔
        double rawInterval = range / labelCount;
        double interval = Utils.roundToNextSignificant(rawInterval);
        
        // 规范化间隔
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            interval = Math.floor(10 * intervalMagnitude);
        }
        
        // 计算去掉最小值后的标签数量
        int n = scale.isCentered() ? 1 : 0;
        
        if (scale.isEvenlySpaced()) {
            // 等间距布局
            interval = (float) range / (labelCount - 1);
            scale.labelCount = labelCount;
            
            if (scale.values.length < labelCount) {
                scale.values = new float[labelCount];
            }
            
            float v = min;
            for (int i = 0; i < labelCount; i++) {
                scale.values[i] = v;
                v += interval;
            }
        } else {
            double first = interval == 0 ? 0 : Math.ceil(scaledMin / interval) * interval;
            if (first > scaledMin) {
                first -= interval;
            }
            if (scale.isCentered()) {
                first -= interval;
            }
            
            double last = interval == 0 ? 0 : Math.floor(scaledMax / interval) * interval;
            scale.min = first / 100;
            if (last < scaledMax) {
                last += interval;
            }
            scale.max = last / 100;
            
            if (interval != 0) {
                for (double f = first; f <= last; f += interval) {
                    n++;
                }
            }
            
            scale.labelCount = n;
            
            if (scale.values.length < n) {
                scale.values = new float[n];
            }
            
            double f = first;
            for (int i = 0; i < n; i++) {
                if (f == 0.0) {
                    f = 0.0;
                }
                scale.values[i] = (float) f / 100f;
                f += interval;
            }
        }
        
        // 计算小数位数
        if (interval < 1) {
            scale.decimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            scale.decimals = 0;
        }
        
        // 中心对齐计算
        if (scale.isCentered()) {
            if (scale.centers.length < scale.labelCount) {
                scale.centers = new float[scale.labelCount];
            }
            
            float offset = (float) interval / 2f;
            for (int i = 0; i < scale.labelCount; i++) {
                scale.centers[i] = scale.values[i] + offset;
            }
        }
        
        return scale;
    }
    
    /**
     * 生成时间标签
     * @param startTime 开始时间 (HH:mm 格式)
     * @param market 市场类型 (CN/HK/USA)
     * @return 时间标签列表
     */
    public List<String> buildTimeLabels(String startTime, String market) {
        // Starts from startTime (HH:mm) and adds one label per minute up to the market close: a CN
        // start of 09:30 has 330 minutes to 15:00, less 89, so 241 more labels and 242 in all; HK
        // from 09:30 gives 332, and USA from 21:30 to 04:00 the next day gives 391. market must be
        // non-null; an unknown market ends at the current time of day.
        List<String> timeLabels = new ArrayList<>();
        timeLabels.add(startTime);
        
        Calendar startCal = Calendar.getInstance();
        String[] startParts = startTime.split(":");
        startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startParts[0]));
        startCal.set(Calendar.MINUTE, Integer.parseInt(startParts[1]));
        startCal.set(Calendar.SECOND, 0);
        
        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.SECOND, 0);
        
        if (market.equals("CN")) {
            endCal.set(Calendar.HOUR_OF_DAY, 15);
            endCal.set(Calendar.MINUTE, 0);
        } else if (market.equals("HK")) {
            endCal.set(Calendar.HOUR_OF_DAY, 16);
            endCal.set(Calendar.MINUTE, 0);
        } else if (market.equals("USA")) {
            // USA sessions cross midnight, so the end moves to the next day; a start beginning
            // with 21 closes at 04:00, any other at 05:00.
            endCal.set(Calendar.DAY_OF_YEAR, startCal.get(Calendar.DAY_OF_YEAR) + 1);
            if (startTime.startsWith("21")) {
                endCal.set(Calendar.HOUR_OF_DAY, 4);
                endCal.set(Calendar.MINUTE, 0);
            } else {
                endCal.set(Calendar.HOUR_OF_DAY, 5);
                endCal.set(Calendar.MINUTE, 0);
            }
        }
        
        long deltaMillis = endCal.getTimeInMillis() - startCal.getTimeInMillis();
        int minuteDiff = (int) (deltaMillis / 1000 / 60);
        
        // 修正跳过的分钟数
        if (market.equals("CN")) {
            // Lunch is jumped in one label: CN goes from 11:30 to 13:00, 90 minutes in one step,
            // so 89 steps are removed; HK goes from 12:00 to 13:00, removing 59.
            minuteDiff -= 89;
        } else if (market.equals("HK")) {
            minuteDiff -= 59;
        }
        
        if (minuteDiff > 0) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            for (int i = 0; i < minuteDiff; i++) {
                // Each pass appends exactly one label, so index i is always the newest one.
                String lastTime = timeLabels.get(i);
                
                if (market.equals("CN") && lastTime.equals("11:30")) {
                    timeLabels.add("13:00");
                } else if (market.equals("HK") && lastTime.equals("12:00")) {
                    timeLabels.add("13:00");
                } else {
                    Date date = null;
                    try {
                        // Parsed times fall on one fixed day, so adding a minute to 23:59 formats
                        // as 00:00, which lets USA labels roll past midnight.
                        date = timeFormat.parse(lastTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    date.setTime(date.getTime() + 60 * 1000);
                    timeLabels.add(timeFormat.format(date));
                }
            }
        }
        
        Log.v("FundLineUtil", "***market:" + timeLabels.size());
        return timeLabels;
    }
    
    /**
     * 创建交易时段信息
     * @param date 交易日期
     * @param market 市场类型
     * @return 交易时段信息
     */
    public TradingSession createTradingSession(String date, String market) {
        // Returns null when either argument is null; otherwise the minute count equals the label
        // count from buildTimeLabels for a 09:30 CN or HK start, or a USA start at 21:30 or 22:30.
        // An unknown market gets only the date, with 0 minutes and a null close time.
        if (date == null || market == null) {
            return null;
        }
        
        TradingSession session = new TradingSession();
        session.setDate(date);
        
        if (market.equals("CN")) {
            session.setMinutes(242);
            session.setCloseTime("15:00");
        } else if (market.equals("HK")) {
            session.setMinutes(332);
            session.setCloseTime("16:00");
        } else if (market.equals("USA")) {
            // The close time depends on whether date starts with 21, the same test buildTimeLabels
            // applies to startTime; the minute count is 391 either way.
            if (date.startsWith("21")) {
                session.setMinutes(391);
                session.setCloseTime("04:00");
            } else {
                session.setMinutes(391);
                session.setCloseTime("05:00");
            }
        }
        
        return session;
    }
    
    // ========== Setter ==========
    
    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }
    
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
    
    public void setAdjustEqualRange(boolean adjustEqualRange) {
        this.adjustEqualRange = adjustEqualRange;
    }
    
    // ========== 内部变量 ==========
    private AxisScale currentScale;
}
