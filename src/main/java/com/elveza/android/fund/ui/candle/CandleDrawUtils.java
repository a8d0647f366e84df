/*
 * Static drawing and number helpers for a fund candlestick chart. Callers pass a Canvas with pixel
 * geometry: drawGrid paints the white background and the quarter lines, drawYAxisLabels writes
 * five values at those same quarter heights, drawCandleBar draws one candle per x slot, and
 * drawLineChart turns a value array into line segments through computeLinePoints.
 * computeMovingAverages writes 5-, 10- and 20-period averages back into FundStickData items, and
 * roundToDecimals makes their precision shrink as the values grow. formatAmount and formatTime
 * turn numbers into label text, and each draw method builds its own Paint.
 */
package com.elveza.android.fund.ui.candle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.Log;

import com.elveza.android.fund.ui.candle.bean.FundStickData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class CandleDrawUtils {

    public static final int SMA_PERIOD_5 = 5;
    public static final int SMA_PERIOD_10 = 10;
    public static final int SMA_PERIOD_20 = 20;

    /**
     * drawLegendRow uses this both as the downward shift from the given top and as the text size,
     * so the baseline sits one text height below top.
     */
    public static final float HEADER_TEXT_OFFSET = 30f;

    public static final float AXIS_TEXT_SIZE = 26f;

    /**
     * Baseline of the top y-axis label, so the max value is not clipped at y = 0.
     */
    public static final float AXIS_TEXT_BASELINE = 25f;

    public static float BAR_WIDTH_RATIO = 0.6730769F;
    public static float BAR_SPACING_RATIO = 0.07692308F;

    /**
     * Each entry needs its own case in computeMovingAverages' switch; a period added here without
     * a case is skipped by the default branch.
     */
    public static final int[] SMA_PERIODS = new int[]{5, 10, 20};

    // 颜色参数
    public static final int COLOR_ORANGE = Color.parseColor("#df8925");
    public static final int COLOR_BLUE = Color.parseColor("#2e68b2");

    public static final int COLOR_LIGHT_ORANGE = Color.parseColor("#f2cfa9");
    public static final int COLOR_STEEL_BLUE = Color.parseColor("#687cd5");
    public static final int COLOR_SALMON = Color.parseColor("#e9837e");

    public static final int COLOR_FALL = Color.parseColor("#1aaa0f");
    public static final int COLOR_RISE = Color.parseColor("#ff4c52");
    public static final int COLOR_FLAT = Color.parseColor("#333333");

    public static final int COLOR_GRID_LINE = Color.parseColor("#efefef");

    /**
     * 取得两个数组的临界值范围(比较两个数组找出最大和最小数)
     */
    public static float[] mergeRanges(float[] data1, float[] data2) {
        // range[0] is the max and range[1] the min, so the merge keeps the larger max and the
        // smaller min. For example {3,9} and {1,5} give {9,1}. Empty or null inputs count as
        // {0,0}, which pulls 0 into the result.
        float[] range1 = getRange(data1);
        float[] range2 = getRange(data2);
        return new float[]{(range1[0] > range2[0]) ? range1[0]
                : range2[0], (range1[1] < range2[1]) ? range1[1]
                : range2[1]};
    }

    /**
     * 取得数组中的最大最小值(返回数组的第一个为最大值，第二个为最小值)
     *
     * @param data 数组值
     */
    public static float[] getRange(float[] data) {
        // Null or empty input gives {0, 0} rather than failing on the index below.
        if (data == null || data.length == 0) {
            return new float[]{0, 0};
        }

        // 先进行从小到大的排序(新建一个数组副本)
        float[] cloneData = data.clone();
        // Sorting the copy leaves the caller's array in its original order. It costs O(n log n)
        // where a single scan would do.
        Arrays.sort(cloneData);

        // 取最大值
        // 取最小值
        return new float[]{cloneData[cloneData.length - 1], cloneData[0]};
    }

    /**
     * 画柱状上的蜡烛(各值均为画布上的像素坐标)
     *
     * @param canvas    画布
     * @param high      蜡烛最高点
     * @param low       蜡烛最低点
     * @param open      开盘价位置
     * @param close     收盘价位置
     * @param sx        坐标X
     * @param sy        坐标Y
     * @param alxis_max x轴分成多少份
     * @param haxis_max x轴总宽度，单个间距 = haxis_max / alxis_max
     */
    public static void drawCandleBar(Canvas canvas, float high, float low, float open, float close, float sx, float sy, float alxis_max, float haxis_max) {
        if (canvas == null) {
            Log.w("DrawUtils", "canvas为空");
            return;
        }

        if (sx < 0 || sy < 0)
            return;

        // Width of one x slot. For example haxis_max 600 over alxis_max 60 gives 10 px.
        float xwide = haxis_max / alxis_max;// x轴值
        // This works out to xwide / 6, and half of it is cut from each side of the body. With
        // xwide 10 the body spans sx+0.83 to sx+9.17, while the wick sits at sx+5.
        float ywide = xwide - (xwide / 1.2f);

        // 像素坐标中收盘价位置不低于开盘价位置即为上涨
        boolean isRising = close > open ? false : true;
        // Pixel y grows downward, so close <= open in pixels means the price rose.
        // getTrendColor(1, 0) then gives COLOR_RISE, and (-1, 0) gives COLOR_FALL.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int trendColor = getTrendColor(isRising ? 1d : -1d, 0d);
        paint.setColor(trendColor);

        // high is the topmost pixel and maps to sy, so every y is sy plus its distance below high.
        // The wick runs from sy to the low. The body runs from the higher of open and close to the
        // lower one. The +1 keeps a flat candle, where open equals close, at least one pixel tall.
        paint.setStrokeWidth(2.0f);
        // y轴 头到脚
        canvas.drawLine(sx + (xwide / 2), sy, sx + (xwide / 2), sy + (low - high) + 1.0F, paint);
        // 蜡烛
        canvas.drawRect(sx + (ywide / 2), sy + ((isRising ? close : open) - high), sx + xwide - (ywide / 2), sy + ((isRising ? open : close) - high) + 1.0F, paint);
        // 设画笔回空
        paint.reset();
    }

    /**
     * 根据值的大小设置文字颜色(相等为默认色，小于为绿色，大于为红色)
     *
     * @param minValue 开盘价或最后价
     * @param maxValue 最后价或收盘价
     */
    public static int getTrendColor(double minValue, double maxValue) {
        // Exact double equality gives the flat color. A first argument below the second gives
        // COLOR_FALL, and one above it gives COLOR_RISE.
        if (minValue == maxValue)
            return COLOR_FLAT;
        else if (minValue < maxValue)
            return COLOR_FALL;

        return COLOR_RISE;
    }

    /**
     * 画y轴上的刻度值
     */
    public static void drawYAxisLabels(Canvas canvas, double max_y_value, double min_y_value, float height) {
        // 取得y轴的差值(计算三个中间值)
        double yCenterValue = max_y_value - min_y_value;
        // 文字框
        Paint paint = new Paint();

        // Labels are the max, the min and the three quarter points between them. With max 20 and
        // min 10 they read 20.00, 17.50, 15.00, 12.50, 10.00.
        String text1 = formatAmount(max_y_value);
        String text2 = formatAmount(3.0 * yCenterValue / 4 + min_y_value);
        String text3 = formatAmount(2.0 * yCenterValue / 4 + min_y_value);
        String text4 = formatAmount(yCenterValue * 1 / 4 + min_y_value);
        String text5 = formatAmount(min_y_value);

        // Arguments (1, 0) always select COLOR_RISE, so every label gets that color.
        int trendColor = getTrendColor(1, 0);

        paint.setColor(trendColor);
        paint.setTextSize(AXIS_TEXT_SIZE);
        paint.setTextAlign(Paint.Align.LEFT);
        // Baselines match drawGrid's quarter lines. The top label uses AXIS_TEXT_BASELINE instead
        // of 0 so it stays inside the canvas.
        canvas.drawText(text1, 0, AXIS_TEXT_BASELINE, paint);
        canvas.drawText(text2, 0, 1.0f * height / 4, paint);
        canvas.drawText(text3, 0, 2.0f * height / 4, paint);
        canvas.drawText(text4, 0, 3.0f * height / 4, paint);
        canvas.drawText(text5, 0, height, paint);

    }

    /**
     * 转换金额单位(数值很大时转换一下，如10000 = 1万)
     *
     * @param amount 需要转换的数值
     */
    public static String formatAmount(double amount) {
        // The "0.00" pattern always prints two decimals, so 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setMaximumFractionDigits(2);
        String unit = null;
        // Bounds are exclusive, so exactly 10000 falls to the next branch and prints "1.00万". For
        // example 123456 / 10^4 = 12.3456 prints "12.35万".
        if (amount < 10000 && amount > -10000) {
            return df.format(amount);
        } else if (amount < 100000000 && amount > -100000000) {
            unit = "万";
            amount /= Math.pow(10, 4);
        } else if (amount < 1000000000000l && amount > -1000000000000l) {
            unit = "亿";
            amount /= Math.pow(10, 8);
        } else {
            unit = "万亿";
            amount /= Math.pow(10, 12);
        }

        // Values at or beyond ±10^12 are divided by 10^12 and have no larger unit, so they can
        // print large leading digits.
        return df.format(amount) + unit;
    }

    /**
     * 画标题那行文字
     *
     * @param canvas      画布
     * @param left_text   左边文字
     * @param middle_text 中间文字
     * @param right_text  右边文字
     * @param screen_wide 屏幕宽度
     * @param top         y坐标
     */
    public static void drawLegendRow(Canvas canvas, String left_text, String middle_text, String right_text, float screen_wide, float top) {
        // Text size and offset share HEADER_TEXT_OFFSET, so the row's text hangs just below the
        // given top.
        top = top + HEADER_TEXT_OFFSET;
        Paint paint = new Paint();
        paint.setTextSize(HEADER_TEXT_OFFSET);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(left_text, 0, top, paint);
        // 右对齐画
        paint.setTextAlign(Paint.Align.RIGHT);
        if (middle_text != null) {
            try {
                // With RIGHT alignment, placing the right edge at half the screen plus half the
                // measured width centres the text horizontally.
                canvas.drawText(middle_text, screen_wide / 2 + Math.round(measureTextWidth(paint, middle_text) / 2), top, paint);
            } catch (Exception e) {
            }
        }
        if (right_text != null) {
            // Drawn right-aligned at screen_wide so its last character touches the right edge.
            canvas.drawText(right_text, screen_wide, top, paint);
        }
    }

    /**
     * 文字为右边对齐
     *
     * @param canvas 画布
     * @param text   文本
     * @param x      x坐标
     * @param y      y坐标
     */
    public static void drawRightAlignedText(Canvas canvas, String text, float x, float y) {
        Paint paint = new Paint();
        // Fixed 50 px text size, independent of the axis and legend sizes.
        paint.setTextSize(50);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * @param time_jg            时间间隔
     * @param canvas_height      画布高
     * @param line_color         线框颜色
     * @param max_y_value        y轴的最高值
     */
    public static void drawLineChart(Canvas canvas, float[] lineArray, float time_jg, float canvas_height, int line_color, float max_y_value, float min_y_value, float offsetX) {
        // Uses the default options: zero entries are skipped and there is no vertical offset.
        drawLineChartWithOptions(canvas, lineArray, time_jg, canvas_height, line_color, max_y_value, min_y_value, false, 0, offsetX);
    }

    public static void drawLineChartWithOptions(Canvas canvas, float[] lineArray, float time_jg, float canvas_height, int line_color, float max_y_value, float min_y_value, boolean xtypes, float offset_y, float offsetX) {
        if (canvas == null) {
            Log.w("DrawUtils", "canvas为空");
            return;
        }
        // 循环计算数组中的最大值和最小值
        float max = 0, min = 0;
        // The scan starts from 0 for both max and min. The check below therefore returns only when
        // every element is zero, or when the array is empty.
        for (float element : lineArray) {
            max = (max > element) ? max : element;
            min = (min < element) ? min : element;
        }
        /* 如果值都为零就返回 */
        if (max == 0 && min == 0)
            return;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(line_color);
        paint.setStrokeWidth(4.0f);
        // computeLinePoints lays out x0,y0,x1,y1 per segment, which is the layout drawLines
        // expects.
        float[] computeLinePoints = computeLinePoints(lineArray, time_jg, canvas_height, max_y_value, min_y_value, xtypes, offset_y, offsetX);
        // 画折线图
        canvas.drawLines(computeLinePoints, paint);
        // 设画笔回空
        paint.reset();
    }

    /**
     * 计算点坐标
     *
     * @param lineArray       数组的值
     * @param xwide           x轴上的间值
     * @param ywide           y轴高度
     * @param max_y_value     最大值
     * @param min_y_value     最小值
     * @param isContainsZero  是否包含0
     * @param deviationHeight 画布上下预留的空间
     * @param offsetX         x轴偏移
     */
    public static float[] computeLinePoints(float[] lineArray, float xwide, float ywide, float max_y_value, float min_y_value, boolean isContainsZero, float deviationHeight, float offsetX) {
        // Four floats per input value. The loop fills only length-1 segments, so the last four
        // slots, and those of any skipped zero entries, stay 0.
        float[] coors = new float[lineArray.length * 4];
        float yaxis = max_y_value - min_y_value;
        // 算出y轴每个值之间的间值
        float yvalue = yaxis / ywide;

        // yvalue is value units per pixel. For example, min 0, max 100 and ywide 200 give 0.5, so
        // the value 50 maps to y = deviationHeight + 200 - 100.
        for (int i = 0; i < lineArray.length - 1; i++) {
            // 是否画出0点
            if (isContainsZero || lineArray[i] != 0) {
                // 设置初始X坐标
                coors[0 + i * 4] = i * xwide + offsetX;

                // 偏移值 + 高度 - (值 - 最小值) / 每像素对应的值
                coors[1 + i * 4] = deviationHeight + ywide - (lineArray[i] - min_y_value) / yvalue;
                coors[2 + i * 4] = (i + 1) * xwide + offsetX;

                // Each segment joins point i to point i+1, so consecutive segments share endpoints
                // and form a continuous polyline.
                coors[3 + i * 4] = deviationHeight + ywide - (lineArray[i + 1] - min_y_value) / yvalue;
            }
        }
        return coors;
    }

    /**
     * 画方格
     *
     * @param canvas 画布
     * @param width  画板工作区宽
     * @param height 画板高
     */
    public static void drawGrid(Canvas canvas, float width, float height) {
        if (canvas == null) {
            Log.w("DrawUtils", "canvas为空");
            return;
        }

        // Fills the whole canvas white first, so anything drawn earlier is covered.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // 新建一个虚线画笔(8 ,8 ,8 ,8 被画点,空格点,被画点,空格点)
        paint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 1));
        paint.setColor(Color.GRAY);
        /*
         * 使用抗锯齿功能，会使绘图速度变慢
         */
        paint.setAntiAlias(true);
        // The quarter and three-quarter lines are dashed. The reset below clears the dash effect,
        // so the middle line and the border are solid.
        canvas.drawLine(0, 3f * height / 4, width, 3f * height / 4, paint);
        canvas.drawLine(0, 1F * height / 4, width, 1F * height / 4, paint);
        paint.reset();
        paint.setColor(Color.GRAY);
        // 画中间横线
        canvas.drawLine(0, 2f * height / 4, width, 2f * height / 4, paint);
        // 画最下边的框架
        canvas.drawLine(0, height - 1, width, height - 1, paint);
        // The bottom and right edges are drawn at height-1 and width-1 so the lines stay inside
        // the canvas bounds.
        canvas.drawLine(0, 0, width, 0, paint);
        canvas.drawLine(width - 1, 0, width - 1, height, paint);
        // 画左边那根线
        canvas.drawLine(0, 0, 0, height, paint);
        paint.reset();
    }

    /*
     * 计算移动平均值(List<FundStickData>需按时间顺序排列)
     */
    public static void computeMovingAverages(List<FundStickData> datas) {
        // Each window [i, i+period) stores its average on its last item, i+period-1. With 25 items
        // the 20-period average is set only on items 19 to 24, and earlier items keep whatever
        // value they held. An empty list does nothing.
        if (datas == null)
            return;
        for (int i = 0; i < datas.size(); i++) {
            for (int smaperiod : SMA_PERIODS) {
                if (i + smaperiod <= datas.size()) {
                    switch (smaperiod) {
                        // 五天均值
                        case SMA_PERIOD_5:
                            double c_sma5 = computeAverageVolume(datas.subList(i, i + smaperiod));
                            // Periods 5 and 10 store both a volume average and a close average.
                            // Period 20 stores only the close average.
                            datas.get(i + smaperiod - 1).setCountSma5(c_sma5);
                            double sma = computeAverageClose(datas.subList(i, i + smaperiod));
                            datas.get(i + smaperiod - 1).setSma5(sma);
                            break;
                        // 十天均值
                        case SMA_PERIOD_10:
                            c_sma5 = computeAverageVolume(datas.subList(i, i + smaperiod));
                            datas.get(i + smaperiod - 1).setCountSma10(c_sma5);
                            sma = computeAverageClose(datas.subList(i, i + smaperiod));
                            datas.get(i + smaperiod - 1).setSma10(sma);
                            break;
                        case SMA_PERIOD_20:
                            sma = computeAverageClose(datas.subList(i, i + smaperiod));
                            datas.get(i + smaperiod - 1).setSma20(sma);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private static double computeAverageVolume(List<FundStickData> datas) {
        if (datas == null) {
            return -1;
        }
        double sum = 0;
        for (FundStickData sd : datas) {
            sum += sd.getCount();
        }
        // Callers always pass a window of exactly one period, so the size is never zero here.
        return roundToDecimals(sum / datas.size());
    }

    private static double computeAverageClose(List<FundStickData> datas) {
        if (datas == null) {
            return -1;
        }
        double sum = 0;
        for (FundStickData sd : datas) {
            sum += sd.getClose();
        }
        return roundToDecimals(sum / datas.size());
    }

    /**
     * 四舍五入，当均值小于10时保留四位小数，当均值在10-100时保留三位，其他保留两位
     */
    public static double roundToDecimals(double origin) {
        int decimals = 2;
        // Negative values also take four decimals. For example 9.87654 rounds to 9.8765, 12.34567
        // to 12.346 and 123.456 to 123.46.
        if (origin < 10) {
            decimals = 4;
        } else if (origin < 100) {
            decimals = 3;
        }
        try {
            // new BigDecimal(double) uses the exact binary value before HALF_UP rounding. NaN or
            // infinity make the constructor throw, and that case returns 0.
            BigDecimal decimal = new BigDecimal(origin);
            return decimal.setScale(decimals, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param times 秒数
     */
    public static String formatTime(long times) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = null;
        try {
            // Input is in seconds and SimpleDateFormat needs milliseconds. The time is formatted
            // in the device's default time zone, and the method returns null if formatting throws.
            times *= 1000;
            time = sdf.format(new Long(times));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 计算画笔每个字体的宽度
     */
    public static float measureTextWidth(Paint paint, String str) {
        // Pixel width at the paint's current text size, so set the size before measuring.
        float width = paint.measureText(str);
        return width;
    }

}
