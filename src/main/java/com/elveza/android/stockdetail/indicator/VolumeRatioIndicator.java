/*
 * Computes and plots the VR indicator and its moving average (MAVR) over the visible range, with
 * the formula given below. For each record, accumulateVolumes sums the volume of rising, falling
 * and flat days in a trailing window, and computeVr turns those sums into VR and averages it. draw
 * sets up new arrays on every call, records in firstValid where each line becomes meaningful,
 * scales both lines to their combined visible range, and draws them as segments. getItems reads
 * the arrays filled by the latest draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * 量比指标窗口
 * <p/>
 * VR = (2 * UpVolume + EqualVolume) / (2 * DownVolume + EqualVolume) * 100
 */
public class VolumeRatioIndicator extends BaseIndicator {
    /** VR线和MAVR线的颜色 */
    int vrColor, maVrColor;
    /** 默认VR参数 */
    private int[] vrPeriods = {26, 6};
    /** VR和MAVR序列 */
    double[][] vrRatios;
    /** 量比三项的和 */
    double[][] volumeSums;
    /** 前面要忽略的无效数 */
    private int[] firstValid;

    /**
     * 构造函数
     *
     * @param rc 窗口矩形
     */
    public VolumeRatioIndicator(Rect rc) {
        // VR is drawn in the neutral colour and MAVR in the first series colour.
        bounds = rc;
        vrColor = this.neutralColor;
        maVrColor = this.series1Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        // 计算指标参数
        int vrp[];
        // Custom parameters are used only when exactly two are given: the window length N and the
        // averaging length MA_N.
        if (input.periods == null || input.periods.length != 2) {
            vrp = vrPeriods;
        } else {
            vrp = input.periods;
        }

        // 需要把long型的成交量数据转化为浮点型的成交量数据
        vrRatios = new double[2][input.records.length];
        volumeSums = new double[3][input.records.length];
        firstValid = new int[2];
        this.computeVr(input.records, input.records.length, input.scale, vrp);

        // 找到最大值和最小值
        if (input.minValue < firstValid[1]) {
            if (input.minValue < firstValid[0]) {
                for (int i = 0; i < Math.min(input.maxValue, firstValid[0]); ++i) {
                    vrRatios[0][i] = 0;
                }
            }
            for (int i = 0; i < Math.min(input.maxValue, firstValid[1]); ++i) {
                vrRatios[1][i] = 0;
            }
        }
        double rangeV1[] = NumberFormatUtil.findDoubleRange(vrRatios[0], input.maxValue, 0, 0, Math.max(input.minValue, firstValid[0] - 1));
        double maxValue = rangeV1[0];
        double minValue = rangeV1[1];
        double rangeV2[] = NumberFormatUtil.findDoubleRange(vrRatios[1], input.maxValue, 0, 0, Math.max(input.minValue, firstValid[1] - 1));
        // Merges both lines' ranges by keeping the larger maximum and the smaller minimum, so one
        // scale serves both lines.
        maxValue = maxValue > rangeV2[0] ? maxValue : rangeV2[0];
        minValue = minValue < rangeV2[1] ? minValue : rangeV2[1];

        // 比例尺
        if (maxValue == minValue) {
            maxValue = 1.0f;
            minValue = 0.0f;
        }

        int xOffset = this.bounds.left + 1;
        int yOffset = this.bounds.top;
        int height = this.bounds.height();
        int half = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        // VR和MAVR
        for (int i = input.minValue; i < input.maxValue - 1; ++i) {
            int j = i + 1;
            double x0 = xOffset + (i - input.minValue) * barWidth + half;
            double x1 = x0 + barWidth;
            // Segments are drawn only from each line's first valid index onward, so the leading
            // zeros are never plotted.
            if (i >= firstValid[0]) {
                double a = yOffset - height * (vrRatios[0][i] - maxValue) / (maxValue - minValue);
                double b = yOffset - height * (vrRatios[0][j] - maxValue) / (maxValue - minValue);
                paint.setColor(this.vrColor);
                canvas.drawLine((int) x0, (int) a, (int) x1, (int) b, paint);
            }
            if (i >= firstValid[1]) {
                double c = yOffset - height * (vrRatios[1][i] - maxValue) / (maxValue - minValue);
                double d = yOffset - height * (vrRatios[1][j] - maxValue) / (maxValue - minValue);
                paint.setColor(this.maVrColor);
                canvas.drawLine((int) x0, (int) c, (int) x1, (int) d, paint);
            }
        }

        canvas.restore();
        DecimalFormat df = new DecimalFormat("#0.00");
        this.drawLabels(canvas, this.bounds, df.format(maxValue), df.format(((maxValue + minValue) / 2)), df.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int index) {
        LegendItem[] rv = new LegendItem[3];
        rv[2] = new LegendItem();
        rv[2].color = this.textColor;
        rv[2].text = "";

        DecimalFormat df = new DecimalFormat("#0.00");
        rv[0] = new LegendItem();
        rv[0].color = this.vrColor;
        // Records before a line's first valid index get empty text rather than a meaningless
        // number.
        if (index >= firstValid[0])
            rv[0].text = "VR:" + df.format(vrRatios[0][index]);
        else
            rv[0].text = "";
        rv[1] = new LegendItem();
        rv[1].color = this.maVrColor;
        if (index >= firstValid[1])
            rv[1].text = "MAVR:" + df.format(vrRatios[1][index]);
        else
            rv[1].text = "";

        return rv;
    }

    /**
     * 计算成交量多空比指标, 结果写入vrRatios和firstValid
     *
     * @param bars  StockBar数据
     * @param count 数据源数组bars的长度
     * @param scale 成交量数据的比例尺
     * @param p     指标计算参数, 目前只有两个参数N和MA_N;
     */
    private void computeVr(StockBar[] bars, int count, int scale, int p[]) {
        // With no records, the freshly set up arrays stay at zero and firstValid stays {0, 0}.
        if (count < 1)
            return;

        int extendFactor = 1;
        for (int i = 0; i < scale; i++) {
            extendFactor *= 10;
        }

        this.accumulateVolumes(bars, this.volumeSums, count, p[0], extendFactor);

        // find first valid value to avoid invalid rendering
        for (int i = 0; i < volumeSums[1].length; ++i) {
            if (volumeSums[1][i] > 0 || volumeSums[2][i] > 0) {
                firstValid[0] = i;
                firstValid[1] = firstValid[0] + p[1] - 1;
                break;
            }
        }
        // caculate vr
        for (int i = 0; i < count; ++i)
            if (volumeSums[1][i] * 2 + volumeSums[2][i] != 0) {
                vrRatios[0][i] = 100 * (volumeSums[0][i] * 2 + volumeSums[2][i]) / (volumeSums[1][i] * 2 + volumeSums[2][i]);
            }

        // 成交量均线参数MA_N
        vrRatios[1] = StockIndicators.movingAverage(vrRatios[0], p[1]);
    }

    /**
     * 计算N日量累积和的辅助函数
     *
     * @param bars        数据源
     * @param totalVolume 成交总量序列: 上涨量, 下跌量, 平盘量
     * @param count       数据源数组bars的长度
     * @param n           统计天数
     * @param extendDim   放大倍数(未使用)
     */
    private void accumulateVolumes(StockBar[] bars, double[][] totalVolume, int count, int n, int extendDim) {
        double[] bullVolume = totalVolume[0];
        double[] bearVolume = totalVolume[1];
        double[] equalVolume = totalVolume[2];
        // Record 0 has no previous close to classify it by, so all three sums start at 0 there.
        bullVolume[0] = 0;
        bearVolume[0] = 0;
        equalVolume[0] = 0;
        for (int i = 1; i < count; ++i) {
            // 时间窗口为[lowerBound, i]
            int lowerBound = Math.max(i - n + 1, 1);

            // 按涨、跌、平分别累计窗口内的成交量
            long[] dayVolume = new long[]{0, 0, 0};
            for (int j = lowerBound; j <= i; ++j) {
                if (bars[j].close > bars[j - 1].close) {
                    dayVolume[0] += bars[j].volume;
                } else if (bars[j].close < bars[j - 1].close) {
                    dayVolume[1] += bars[j].volume;
                } else {
                    dayVolume[2] += bars[j].volume;
                }
            }

            totalVolume[0][i] = dayVolume[0];
            totalVolume[1][i] = dayVolume[1];
            totalVolume[2][i] = dayVolume[2];
        }
    }
}
