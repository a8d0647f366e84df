/*
 * Draws a volume panel: one bar per visible record plus two moving-average lines of volume, all
 * scaled against the largest volume in the visible range, and supplies legend entries for a chosen
 * record. draw must run first, because it stores the records, the virtual volume, the scale and
 * the averages in fields that the drawing helpers and getItems read afterwards. When the last
 * visible bar has a positive virtual volume that differs from its recorded volume, it is outlined
 * with a dashed box, and it can raise the scale. The two static formatters shorten large volumes
 * with 万 or 亿 suffixes for labels and legends.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 成交量指标窗口
 */
public class VolumeIndicator2 extends BaseIndicator {
    /** 成交量均线周期参数 */
    public final int[] maPeriods = {5, 10};
    /** 两条均线的颜色 */
    private int[] maColors = {0xFFFFFF00, 0xFFFF00FD};
    /** maValues[n][m]第n天, 第m条线 */
    private long[][] maValues;
    /** 最大成交量 */
    private long maxVolume;
    /** 数据源 */
    private StockBar[] bars;
    /** 虚拟成交量 */
    private long virtualVolume = 0;

    /**
     * 构造器
     *
     * @param rc 要绘制成交量的矩形区域
     */
    public VolumeIndicator2(Rect rc) {
        // Overwrites the default average colours with the base class series colours.
        bounds = rc;
        maColors[0] = this.series1Color;
        maColors[1] = this.series2Color;
    }

    /**
     * 在一个数组区间内找到最大成交量
     *
     * @param bars    数据源
     * @param left    起始下标
     * @param right   终止下标
     * @param vtValue 虚拟成交量
     * @return 最大成交量
     */
    private long findMaxVolume(StockBar[] bars, int left, int right, long vtValue) {
        // The search starts from Integer.MIN_VALUE. An empty range (left >= right) is clamped to 0
        // below, but null bars return Integer.MIN_VALUE unchanged.
        long maxV = Integer.MIN_VALUE;
        if (bars != null) {
            for (int i = left; i < right; ++i) {
                if (bars[i].volume > maxV) {
                    maxV = bars[i].volume;
                }
                // The virtual volume is compared only at the last index of the range, so it can
                // raise the maximum only when it belongs to the newest visible bar.
                if (i == right - 1 && vtValue > 0) {
                    if (vtValue > maxV) {
                        maxV = vtValue;
                    }
                }
            }

            if (maxV < 0) {
                maxV = 0;
            }
        }
        return maxV;
    }

    /**
     * 将成交量转化成Y坐标值
     *
     * @param volume 某个成交量, 它的大小应该和this.maxVolume具有可比性
     * @param mv     最大值
     * @return Y轴坐标值
     */
    private int volumeToY(long volume, long mv) {
        // The result is relative to the panel top, and callers add bounds.top. Example: with
        // height 101, volume 50 and mv 100 the result is 100 - 100*0.5 = 50, the middle row. A
        // volume equal to mv maps to 0, the top row.
        if (mv < 2)
            mv = 2;  // 设置一个保底的较小的值, 避免this.maxVolume为负值或零
        int rv = (int) (this.bounds.height() - 1 - ((this.bounds.height() - 1) * ((double) volume / mv)));
        return rv;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        // 窗口剪纸
        canvas.save();
        // Clipping keeps bars and average lines inside the panel. The label is drawn after
        // restore, so it is not clipped.
        canvas.clipRect(this.bounds);

        // 清空原来的均线计算结果
        maValues = null;
        this.bars = input.records;
        // The virtual volume is read from the input's timestamp field. A value of 0 or less turns
        // off the dashed box and the extra legend entry.
        this.virtualVolume = input.timestamp;

        // 在给定区间寻找最大值
        this.maxVolume = findMaxVolume(input.records, input.minValue, input.maxValue, this.virtualVolume);

        int maPeriod[];
        // Custom periods are used only when exactly two are supplied, because drawMaLines and
        // getItems always read two average lines.
        if (input.periods == null || input.periods.length != 2) {
            maPeriod = this.maPeriods;
        } else {
            maPeriod = input.periods;
        }
        // 计算移动均值
        this.maValues = this.computeMovingAverages(input.records, maPeriod);

        // 绘制成交量棒
        this.drawVolumeBars(canvas, input.records, input.minValue, input.maxValue, input.barWidth, this.virtualVolume);
        // 绘制均线
        this.drawMaLines(canvas, input.records, input.minValue, input.maxValue, input.barWidth, maPeriod);

        canvas.restore();
        // 绘制标签
        LogUtil.Logger.log(VolumeIndicator2.class.getSimpleName(), "rect.top:" + this.bounds.top);
        this.drawLabel(canvas, this.bounds, VolumeIndicator2.formatVolumeInteger(this.maxVolume));
    }

    /**
     * Picks the format by digit count. Example: 123456789 has 9 digits and gives 1.23亿, 1234567
     * gives 123万, 123456 gives 12.3万, and values with fewer than six digits are returned as is.
     * Values of 0 or less give "0".
     */
    static public String formatVolumeDecimal(long vol) {
        String text = "" + vol;
        if (vol <= 0) {
            text = "0";
        } else if (text.length() > 8) {
            DecimalFormat df = new DecimalFormat("#0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format((double) vol / 100000000) + "亿";
        } else if (text.length() > 6) {
            DecimalFormat df = new DecimalFormat("#0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format(vol / 10000.0) + "万";
        } else if (text.length() == 6) {
            DecimalFormat df = new DecimalFormat("#0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format(vol / 10000.0) + "万";
        }
        return text;
    }

    /**
     * Uses the same digit-count rules as formatVolumeDecimal but rounds half-up to whole numbers.
     * Example: 123456 gives 12万 and 123456789 gives 1亿.
     */
    static public String formatVolumeInteger(long vol) {
        String text = "" + vol;
        if (vol <= 0) {
            text = "0";
        } else if (text.length() > 8) {
            DecimalFormat df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format((double) vol / 100000000) + "亿";
        } else if (text.length() > 6) {
            DecimalFormat df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format(vol / 10000.0) + "万";
        } else if (text.length() == 6) {
            DecimalFormat df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.HALF_UP);
            text = df.format(vol / 10000.0) + "万";
        }
        return text;
    }

    /**
     * 绘制数值标签
     *
     * @param canvas
     * @param rect   矩形
     * @param label  标签文本
     */
    protected void drawLabel(Canvas canvas, Rect rect, String label) {
        Paint textPaint = new Paint();
        textPaint.setColor(this.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent);
        // Puts the baseline one text height below the top edge, so the whole label sits inside the
        // top-left corner of the panel.
        canvas.drawText(label, rect.left + 1, rect.top + 1 + h, textPaint);
    }

    /**
     * 绘制成交量直方图
     *
     * @param canvas
     * @param bars     数据源
     * @param left     在数据源中的起始下标
     * @param right    在数据源中的终止下标
     * @param barWidth 棒宽
     * @param vtVolume 虚拟成交量
     */
    private void drawVolumeBars(Canvas canvas, StockBar[] bars, int left, int right, int barWidth, long vtVolume) {
        // 计算绘图的左上角坐标
        int xOffset = this.bounds.left;
        int yOffset = this.bounds.top;
        int height = this.bounds.height();
        Paint barPainter = new Paint();
        for (int i = left; i < right; ++i) {
            boolean isRising;
            // The first record has no previous close, so it counts as rising when its close is not
            // below its open. Every other record compares its close with the previous close.
            if (i == 0) {
                isRising = bars[i].open <= bars[i].close;
            } else {
                isRising = bars[i].close >= bars[i - 1].close;
            }

            int x = xOffset + (i - left) * barWidth;
            long scale = this.maxVolume;
            int y = this.volumeToY(bars[i].volume, scale);

            // 最后一根棒的虚拟成交量用虚线框表示
            if (i == right - 1 && vtVolume > 0) {
                // The dashed box is drawn before the real bar, so the real bar is painted over its
                // lower part. The shared Paint then has its stroke width and dash effect reset, so
                // the next bars are not dashed.
                if (this.virtualVolume != bars[i].volume) {
                    barPainter.setStyle(Paint.Style.STROKE);
                    barPainter.setStrokeWidth(2.5f);
                    barPainter.setColor(this.series1Color);
                    barPainter.setPathEffect(new DashPathEffect(new float[]{10, 2}, 0));
                    int vtYOffset = this.volumeToY(vtVolume, scale);
                    canvas.drawRect(x, vtYOffset + yOffset, x + barWidth - 1, yOffset + height - 1, barPainter);
                    barPainter.setStrokeWidth(0.0f);
                    barPainter.setPathEffect(null);
                }
            }

            // 绘制成交量棒
            barPainter.setColor(isRising ? this.highColor : this.negativeColor);
            // 上涨画空心棒, 否则画实心棒
            if (isRising) {
                barPainter.setStyle(Paint.Style.STROKE);
                barPainter.setStrokeWidth(2.5f);
                canvas.drawRect(x, yOffset + y, x + barWidth - 1, yOffset + height - 1, barPainter);
                barPainter.setStrokeWidth(0.0f);
            } else {
                barPainter.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, yOffset + y, x + barWidth - 1, yOffset + height - 1, barPainter);
            }
        }
    }

    /**
     * 计算移动均值
     *
     * @param bars 数据源
     * @return 各条均线
     */
    private long[][] computeMovingAverages(StockBar[] bars, int[] maPeriod) {
        // Results are laid out by record and then by line. Entries before index period-1 are left
        // at 0.
        long[][] maVolume = new long[bars.length][maPeriod.length]; // 第n天, 第m条线
        final int count = bars.length;
        long sum;
        for (int i = 0; i < maPeriod.length; ++i) {
            sum = 0;
            for (int j = 0; j < count; j++) {
                // A sliding window: once the window is full, the volume that leaves it is
                // subtracted before the new one is added, so each average costs constant time.
                if (j >= maPeriod[i]) {
                    sum -= bars[j - maPeriod[i]].volume;
                }
                sum += bars[j].volume;
                // 利用当前数据进行移动均线
                if (j >= maPeriod[i] - 1) {
                    // At this point j+1 is at least the period, so the divisor is the period and
                    // integer division truncates. Example with period 5 and volumes
                    // 10,20,30,40,50,60: j=4 gives 150/5=30, and j=5 gives (150-10+60)/5=40.
                    long ma = sum / Math.min(j + 1, maPeriod[i]);
                    maVolume[j][i] = ma;
                }
            }
        }
        return maVolume;
    }

    /**
     * 绘制均线
     *
     * @param canvas
     * @param bars     数据源
     * @param left     在数据源中的起始下标
     * @param right    在数据源中的终止下标
     * @param barWidth 棒宽
     */
    private void drawMaLines(Canvas canvas, StockBar[] bars, int left, int right, int barWidth, int[] maPeriod) {
        if (bars != null && this.maValues != null) {
            int xOffset = this.bounds.left;
            int yOffset = this.bounds.top;

            int half = barWidth / 2 - 1;
            long[][] values = this.maValues;
            long scale = this.maxVolume;

            int nlines = this.maColors.length;
            Paint linePainter = new Paint();
            linePainter.setStyle(Paint.Style.STROKE);
            linePainter.setAntiAlias(true);
            linePainter.setStrokeWidth(1.5f);

            // Draws as many lines as there are colours (two), which matches the two periods that
            // draw guarantees. A line is skipped when there are fewer records than its period.
            for (int i = 0; i < nlines; ++i) {
                if (bars.length >= maPeriod[i]) {
                    linePainter.setColor(this.maColors[i]);

                    // A line starts at its first averaged index or at the left edge, whichever is
                    // later. That start is clamped to the last record, then moveTo and the first
                    // lineTo hit the same point. Each point is centred in its bar by the
                    // half-width offset.
                    int posMax = Math.max(left, maPeriod[i] - 1);
                    posMax = posMax < values.length ? posMax : values.length - 1;
                    int x = xOffset + (posMax - left) * barWidth + half;
                    int y = yOffset + this.volumeToY(values[posMax][i], scale);
                    Path orderPath = new Path();
                    orderPath.moveTo(x, y);

                    for (int k = posMax; k < right; k++) {
                        x = xOffset + (k - left) * barWidth + half;
                        y = yOffset + this.volumeToY(values[k][i], scale);

                        orderPath.lineTo(x, y);
                    }

                    canvas.drawPath(orderPath, linePainter);
                }
            }
        }
    }

    @Override
    public LegendItem[] getItems(int index) {
        LegendItem[] rv;
        // The fifth legend slot, a virtual-volume entry, appears only for the last record when a
        // virtual volume is set. Otherwise four entries are returned, and the last of them is
        // blank.
        if (bars != null && index == bars.length - 1 && this.virtualVolume > 0) {
            rv = new LegendItem[5];
            rv[4] = new LegendItem();
            rv[4].color = this.textColor;
            rv[4].text = "";
            rv[3] = new LegendItem();
            rv[3].color = this.lowColor;
            rv[3].text = "虚拟成交量:" + formatVolumeDecimal(this.virtualVolume);
        } else {
            rv = new LegendItem[4];
            rv[3] = new LegendItem();
            rv[3].color = this.textColor;
            rv[3].text = "";
        }

        rv[0] = new LegendItem();
        // 获取默认的中性颜色
        rv[0].color = this.neutralColor;
        rv[0].text = "";
        if (bars != null) {
            rv[0].text += formatVolumeDecimal(bars[index].volume);
        }
        rv[1] = new LegendItem();
        rv[1].color = this.maColors[0];
        // Reads the averages from the last draw, so it relies on draw having been called for the
        // same records.
        rv[1].text = "MA1:" + formatVolumeDecimal(this.maValues[index][0]);
        rv[2] = new LegendItem();
        rv[2].color = this.maColors[1];
        rv[2].text = "MA2:" + formatVolumeDecimal(this.maValues[index][1]);
        return rv;
    }

}
