/*
 * Draws a tab button with each indicator sub-chart's tag and, to its right, a row of that
 * indicator's current values; taps on the buttons become group-index callbacks. Group count and
 * rects come from the shared GridLayer, so nothing is drawn until that layer has built its layout.
 * draw() also needs setData, and uses setSingleDay and setSelectedIndex to choose the data point
 * shown. drawQuotaValues switches on the tag string to pick arrays, columns, labels and colors.
 * createRects splits the space right of the button into equal slots, and getHitRegions and onClick
 * map label rects to OnQuotaClickListener.onQuotaSelected.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;

/**
 * 指标按钮及指标数值
 */
@SuppressLint("DrawAllocation")
public class QuotaLayer extends ChartView.ChartLayer {

    /**
     * One paint is shared by every label; color and alignment stay as last set, so each branch
     * sets the color before it draws.
     */
    private Paint paint;
    private OneDayData data;
    /**
     * Point index shown when singleDay is true; otherwise the last kline is shown.
     */
    private int selectedIndex;
    /**
     * When true, values come from selectedIndex and the volume and amount tags show numbers; when
     * false those tags show data.name or data.code.
     */
    private boolean singleDay;
    /**
     * Supplies group count, label rects and group rects; label rects are also mutated here when a
     * label is widened.
     */
    private GridLayer layerState;
    private OnQuotaClickListener clickListener;

    public QuotaLayer(GridLayer layerState) {
        super();
        this.layerState = layerState;
        paint = new Paint();
        paint.setTextSize(DensityUtil2.spToPx(10.0F));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        if (layerState != null && data != null) {
            // With zero groups there is nothing to draw.
            if (layerState.getGroupCount() == 0) {
                return;
            }

            Rect labelRect;
            String tag;
            int groupNum = layerState.getGroupCount();
            // Loops over no more groups than have rects; before the grid has built its layout,
            // that count is zero.
            if (layerState.getGroupCount() != layerState.getGroupRects().size()) {
                groupNum = Math.min(layerState.getGroupCount(), layerState.getGroupRects().size());
            }

            for (int i = 0; i < groupNum; i++) {
                // Tags are indexed by group, so data.tags needs at least groupNum entries.
                tag = data.tags.get(i);
                //如果文字长度不少于5个字符则拉伸button
                if (tag.length() >= 5) {
                    labelRect = layerState.getLabelRects().get(i);
                    // Label rects persist between draws, so this check widens a label by 10dp only
                    // once: an untouched label is labelWidth - 4 wide, and after widening it no
                    // longer matches.
                    if (labelRect.width() == GridLayer.labelWidth - 4) {
                        labelRect.right = labelRect.right + DensityUtil2.dpToPx(10.0F);
                    }
                }
                ChartFragment.drawButton(canvas, layerState.getLabelRects().get(i), tag);
                // Values are drawn after the button so that createRects starts at the label's
                // possibly widened right edge.
                drawQuotaValues(canvas, tag, i);
            }
        }
    }

    /**
     * endIndex is the last kline, or selectedIndex in single-day mode. Some series (ratioRows,
     * amountRows, turnoverRates, amplitudes) hold row 0 at kline index start, so their end is
     * their last row plus start, clamped to endIndex and read at [end - start]. Example: with
     * start 30 and ratioRows length 10, ddxEnd is 39; endIndex 100 reads row 9, endIndex 35 reads
     * row 5, and endIndex 20 falls back to zeros.
     */
    private void drawQuotaValues(Canvas canvas, String tag, int group) {
        Rect[] rects = createRects(3, group);
        int endIndex = data.klines.length - 1;
        int ddxEndIndex = data.ratioRows.length - 1;
        int amountEndIndex = data.amountRows.length - 1;
        // With no klines, nothing is drawn for any tag.
        if (endIndex >= 0) {
            int start = 0, ddxEnd, amountEnd;
            // start stays 0 unless useStartIndex is set, and then the offset series line up index
            // for index with klines.
            if (data.useStartIndex) {
                start = data.startIndex;
            }
            ddxEnd = ddxEndIndex + start;
            amountEnd = amountEndIndex + start;
            if (singleDay) {
                endIndex = selectedIndex;
            }
            String strV_1, strV_2, strV_3;
            switch (tag) {
                // Shows kline columns 8 and 9 and their difference in three slots.
                case "买卖力道":
                    strV_1 = NumberFormatUtil.formatVolumeLong(data.klines[endIndex][8]);
                    strV_2 = NumberFormatUtil.formatVolumeLong(data.klines[endIndex][9]);
                    strV_3 = NumberFormatUtil.formatSignedAmount(data.klines[endIndex][8] - data.klines[endIndex][9]);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
                    ChartView.drawTextInRoundRect(canvas, rects[0], "委买:" + strV_1, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
                    ChartView.drawTextInRoundRect(canvas, rects[1], "委卖:" + strV_2, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[2], "买卖差:" + strV_3, paint, 0, 0, 0.0F);
                    break;
                case "买卖差":
                    strV_1 = NumberFormatUtil.formatSignedAmount(data.klines[endIndex][8] - data.klines[endIndex][9]);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], "买卖差:" + strV_1, paint, 0, 0, 0.0F);
                    break;
                // MACD and RSI read their row arrays at endIndex directly, with no start offset.
                case "MACD":
                    strV_1 = NumberFormatUtil.formatDoubleSmart(data.macdRows[0][endIndex], 3, false);
                    strV_2 = NumberFormatUtil.formatDoubleSmart(data.macdRows[1][endIndex], 3, false);
                    strV_3 = NumberFormatUtil.formatDoubleSmart(data.macdRows[2][endIndex], 3, false);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], "DIF:" + strV_1, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                    ChartView.drawTextInRoundRect(canvas, rects[1], "DEA:" + strV_2, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
                    ChartView.drawTextInRoundRect(canvas, rects[2], "M:" + strV_3, paint, 0, 0, 0.0F);
                    break;
                case "RSI":
                    strV_1 = NumberFormatUtil.formatDoubleSmart(data.bandMa[0][endIndex], 3, false);
                    strV_2 = NumberFormatUtil.formatDoubleSmart(data.bandMa[1][endIndex], 3, false);
                    strV_3 = NumberFormatUtil.formatDoubleSmart(data.bandMa[2][endIndex], 3, false);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], "RSI1:" + strV_1, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                    ChartView.drawTextInRoundRect(canvas, rects[1], "RSI2:" + strV_2, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
                    ChartView.drawTextInRoundRect(canvas, rects[2], "RSI3:" + strV_3, paint, 0, 0, 0.0F);
                    break;
                // Both tags share one branch.
                case "跳动量":
                case "成交量":
                    // Single-day mode shows column 3 of the selected kline; otherwise the name.
                    strV_1 = singleDay ? NumberFormatUtil.formatVolumeLong(data.klines[endIndex][3]) : data.name;
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], strV_1, paint, 0, 0, 0.0F);
                    break;
                case "成交额":
                    // Single-day mode shows column 4 of the selected kline as an amount; otherwise
                    // the code.
                    strV_1 = singleDay ? NumberFormatUtil.formatAmount(data.klines[endIndex][4]) : data.code;
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], strV_1, paint, 0, 0, 0.0F);
                    break;
                case "散户线":
                    if (data.turnoverRates != null) {
                        // Clamped to the last available rate. A point before start, or a zero
                        // rate, shows 0.00; any other value is printed in Java's default double
                        // formatting.
                        int index = Math.min(endIndex, data.turnoverRates.length - 1 + start);
                        strV_1 = "0.00";
                        if (index >= start) {
                            if (data.turnoverRates[index - start] != 0) {
                                strV_1 = data.turnoverRates[index - start] + "";
                            }
                        }
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                        ChartView.drawTextInRoundRect(canvas, rects[0], strV_1, paint, 0, 0, 0.0F);
                    }
                    break;
                case "主力意愿":
                    if (data.amplitudes != null) {
                        // Four slots: the label goes right-aligned in slot 0 and the value in slot
                        // 1.
                        rects = createRects(4, group);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                        paint.setTextAlign(Paint.Align.RIGHT);
                        ChartView.drawTextInRoundRect(canvas, rects[0], "多空力度: ", paint, 0, 0, 0.0F);
                        int index = Math.min(endIndex, data.amplitudes.length - 1 + start);
                        strV_1 = "0.00";
                        if (index >= start) {
                            double value = data.amplitudes[index - start];
                            // Values above 30 and below -30 get their own colors, and values in
                            // between get the default. For example, 45 uses color 20, -31 uses
                            // color 19 and 12 uses color 14. A point before start keeps color 14
                            // from the label.
                            if (value > 30) {
                                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
                            } else if (value < -30) {
                                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
                            } else {
                                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                            }
                            if (value != 0) {
                                strV_1 = value + "";
                            }
                        }
                        // Alignment is restored before the value is drawn; because the paint is
                        // shared, leaving RIGHT would shift every later label.
                        paint.setTextAlign(Paint.Align.LEFT);
                        ChartView.drawTextInRoundRect(canvas, rects[1], strV_1, paint, 0, 0, 0.0F);
                    }
                    break;
                case "分时DDX":
                    // Reads ratioRows columns 5 and 6 using the offset lookup described above, and
                    // shows 0.000 before start.
                    ddxEnd = Math.min(endIndex, ddxEnd);
                    String value1, value2;
                    if (ddxEnd >= start) {
                        value1 = NumberFormatUtil.formatDoubleSmart(data.ratioRows[ddxEnd - start][5], 3, false);
                        value2 = NumberFormatUtil.formatDoubleSmart(data.ratioRows[ddxEnd - start][6], 3, false);
                    } else {
                        value1 = "0.000";
                        value2 = "0.000";
                    }
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], "DDX:" + value1, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                    ChartView.drawTextInRoundRect(canvas, rects[1], "DDX累计:" + value2, paint, 0, 0, 0.0F);
                    break;
                case "分时资金":
                    // Two slots for amountRows columns 1 and 2, showing 0 when the point is before
                    // start.
                    rects = createRects(2, group);
                    amountEnd = Math.min(endIndex, amountEnd);
                    if (amountEnd >= start) {
                        value1 = NumberFormatUtil.formatSignedAmount(data.amountRows[amountEnd - start][1]);
                        value2 = NumberFormatUtil.formatSignedAmount(data.amountRows[amountEnd - start][2]);
                    } else {
                        value1 = "0";
                        value2 = "0";
                    }
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                    ChartView.drawTextInRoundRect(canvas, rects[0], "主力净流入:" + value1, paint, 0, 0, 0.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                    ChartView.drawTextInRoundRect(canvas, rects[1], "净流入累计:" + value2, paint, 0, 0, 0.0F);
                    break;
                case "分时博弈":
                    // Four slots for ratioRows columns 1 to 4, each showing 0.000 when the point
                    // is before start.
                    rects = createRects(4, group);
                    ddxEnd = Math.min(endIndex, ddxEnd);
                    if (ddxEnd >= start) {
                        value1 = NumberFormatUtil.formatDoubleSmart(data.ratioRows[ddxEnd - start][1], 3, false);
                        value2 = NumberFormatUtil.formatDoubleSmart(data.ratioRows[ddxEnd - start][2], 3, false);
                        String value3 = NumberFormatUtil.formatDoubleSmart(data.ratioRows[ddxEnd - start][3], 3, false);
                        String value4 = NumberFormatUtil.formatDoubleSmart(data.ratioRows[ddxEnd - start][4], 3, false);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
                        ChartView.drawTextInRoundRect(canvas, rects[0], "超大:" + value1, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                        ChartView.drawTextInRoundRect(canvas, rects[1], "大户:" + value2, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_24));
                        ChartView.drawTextInRoundRect(canvas, rects[2], "中户:" + value3, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
                        ChartView.drawTextInRoundRect(canvas, rects[3], "小户:" + value4, paint, 0, 0, 0.0F);
                    } else {
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
                        ChartView.drawTextInRoundRect(canvas, rects[0], "超大:0.000", paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                        ChartView.drawTextInRoundRect(canvas, rects[1], "大户:0.000", paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_24));
                        ChartView.drawTextInRoundRect(canvas, rects[2], "中户:0.000", paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
                        ChartView.drawTextInRoundRect(canvas, rects[3], "小户:0.000", paint, 0, 0, 0.0F);
                    }
                    break;
                case "量比":
                    if (data.weightedAvg != null) {
                        // weightedAvg is indexed directly by endIndex, with no start offset.
                        strV_1 = NumberFormatUtil.formatDoubleSmart(data.weightedAvg[endIndex], 3, false);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                        ChartView.drawTextInRoundRect(canvas, rects[0], strV_1, paint, 0, 0, 0.0F);
                    }
                    break;
                case "沪深股通净额":
                    if (data.quotaRows != null && data.quotaRows.length > 0) {
                        // quotaRows has no start offset; when endIndex is beyond the last row,
                        // that last row is used. After the length check, the max with 0 changes
                        // nothing.
                        int index = Math.max(data.quotaRows.length - 1, 0);
                        index = Math.min(endIndex, index);
                        strV_1 = NumberFormatUtil.formatSignedAmountZero(data.quotaRows[index][0]);
                        strV_2 = NumberFormatUtil.formatSignedAmountZero(data.quotaRows[index][1]);
                        strV_3 = NumberFormatUtil.formatSignedAmountZero(data.quotaRows[index][2]);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                        ChartView.drawTextInRoundRect(canvas, rects[0], "沪股通:" + strV_1, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
                        ChartView.drawTextInRoundRect(canvas, rects[1], "深股通:" + strV_2, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                        ChartView.drawTextInRoundRect(canvas, rects[2], "分钟累计:" + strV_3, paint, 0, 0, 0.0F);
                    }
                    break;
                case "港股通净额":
                    if (data.quotaRows != null && data.quotaRows.length > 0) {
                        // Same lookup as the previous branch, with different labels.
                        int index = Math.max(data.quotaRows.length - 1, 0);
                        index = Math.min(endIndex, index);
                        strV_1 = NumberFormatUtil.formatSignedAmountZero(data.quotaRows[index][0]);
                        strV_2 = NumberFormatUtil.formatSignedAmountZero(data.quotaRows[index][1]);
                        strV_3 = NumberFormatUtil.formatSignedAmountZero(data.quotaRows[index][2]);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                        ChartView.drawTextInRoundRect(canvas, rects[0], "港股通(沪):" + strV_1, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
                        ChartView.drawTextInRoundRect(canvas, rects[1], "港股通(深):" + strV_2, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                        ChartView.drawTextInRoundRect(canvas, rects[2], "分钟累计:" + strV_3, paint, 0, 0, 0.0F);
                    }
                    break;
                // Unknown tags get a button but no values.
                default:
                    break;
            }
        }
    }

    /**
     * 创建按钮右侧指标数值的绘制区域数组
     */
    private Rect[] createRects(int length, int index) {
        // Splits the width from 6 px right of the label to 10 px short of layerWidth into equal
        // slots, placed vertically 3 px inside the tab bar. Example: layerWidth 1000, label right
        // 150, three slots: left is 156, the span is 834 and each slot is 278, giving 156-434,
        // 434-712 and 712-990. Integer division may leave up to length - 1 px unused.
        Rect[] rects = new Rect[length];
        ArrayList<Rect> groupRects = layerState.getGroupRects().get(index);
        Rect textRect = groupRects.get(0);
        int buttonRight = layerState.getLabelRects().get(index).right;
        int left = buttonRight + 6;
        int right = layerState.getLayerWidth() - left - 10;
        int width = right / length;
        for (int i = 0; i < length; i++) {
            rects[i] = new Rect(width * i + left, textRect.top + 3, width * (i + 1) + left, textRect.bottom - 3);
        }
        return rects;
    }

    /**
     * draw() does nothing until data is set.
     */
    public void setData(OneDayData data) {
        this.data = data;
    }

    public void setSingleDay(boolean singleDay) {
        this.singleDay = singleDay;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public HitRegion[] getHitRegions() {
        HitRegion[] regions = null;
        // Returns null when there are no label rects; otherwise one region per label, named Quota_
        // plus its index, which is the name onClick parses back.
        if (layerState != null && layerState.getLabelRects().size() != 0) {
            regions = new HitRegion[layerState.getLabelRects().size()];
            for (int i = 0; i < regions.length; i++) {
                regions[i] = new HitRegion("Quota_" + i, layerState.getLabelRects().get(i));
            }
        }
        return regions;
    }

    @Override
    public void onClick(HitRegion hitRegion){
        if (hitRegion.bounds != null && clickListener != null) {
            try {
                // Removes the prefix and parses the rest as the group index; if parsing fails, the
                // exception is swallowed and no callback fires.
                int index = Integer.valueOf(hitRegion.name.replace("Quota_", ""));
                clickListener.onQuotaSelected(index);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receives the group index of the tapped label.
     */
    public interface OnQuotaClickListener {
        void onQuotaSelected(int index);
    }

    public void setClickListener(OnQuotaClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
