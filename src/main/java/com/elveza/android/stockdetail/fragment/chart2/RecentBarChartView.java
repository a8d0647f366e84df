/*
 * Draws five labelled bars for the most recent data points around a horizontal middle line. Bars
 * rise for non-negative values and drop for negative ones, and are scaled against the largest
 * absolute value among the five. setEntries and setLatestEntry each rebuild the fixed five-slot
 * array that draw reads. Slots left empty render as dashes.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

public class RecentBarChartView extends ChartView.ChartLayer {

    /**
     * One paint serves date text, bars and value text, so its color is set before each use.
     */
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private DataPoint[] entries; // 历史数据
    private DataPoint latestEntry;
    /**
     * Five fixed slots are reused across updates. Each refill clears all slots first, so a slot
     * not written by the refill is null.
     */
    private final DataPoint[] recentEntries = new DataPoint[5]; // 最近5条数据
    /**
     * Full line height at 14sp, read once from the font metrics; draw uses it to place rows.
     */
    private float textHeight;

    public RecentBarChartView() {
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(DensityUtil2.spToPx(14));
        labelPaint.setStyle(Paint.Style.FILL);

        this.textHeight = labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().top;
        this.gridPaint.setStrokeWidth(0);
    }

    /**
     * @param entries 历史数据
     */
    public void setEntries(DataPoint[] entries) {
        this.entries = entries;
        this.fillRecentEntries();
    }


    /**
     * @param entry 最新数据
     */
    public void setLatestEntry(DataPoint entry) {
        this.latestEntry = entry;
        this.fillRecentEntries();
    }

    /**
     * 取最近5条数据：最早在左侧，最晚在右侧。
     * 最新数据与历史最后一条日期不同时，最新数据放在最右侧。
     */
    private DataPoint[] fillRecentEntries() {
        // Clearing first means a shorter history leaves the left slots null rather than holding
        // points from the previous fill.
        Arrays.fill(this.recentEntries, null);
        if (this.entries == null || entries.length == 0) {
            if (latestEntry == null) {
                return this.recentEntries;
            } else {
                // With no history, only the rightmost slot is filled and the other four draw as
                // dashes.
                this.recentEntries[4] = latestEntry;
            }
        } else {
            int start = entries.length - 1;
            // The latest point is treated as already present when its date equals the last history
            // date, so that day is not shown twice.
            if (latestEntry == null || entries[start].getDate().equals(latestEntry.getDate())) {
                // 只要历史
                for (int end = 4; end >= 0 && start >= 0; end--, start--) {
                    this.recentEntries[end] = entries[start];
                }
            } else {
                // A latest point with a new date takes the rightmost slot, so only the last four
                // history entries fit before it.
                this.recentEntries[4] = latestEntry;
                // 历史+最新
                for (int end = 3; end >= 0 && start >= 0; end--, start--) {
                    this.recentEntries[end] = entries[start];
                }
            }
        }
        return this.recentEntries;
    }


    // 最近数据中绝对值的最大值
    private long maxAbsValue() {
        // Starting at 0 means all-null or all-zero slots return 0, which draw uses to skip bars
        // entirely.
        long maxValue = 0;
        for (DataPoint point : recentEntries) {
            if (point != null && Math.abs(point.getValue()) > maxValue) {
                maxValue = Math.abs(point.getValue());
            }
        }
        return maxValue;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        final int tickColor = ColorUtil.getColor(R.color.em_skin_color_16_1);
        final int upColor = ColorUtil.getColor(R.color.em_skin_color_47);
        final int downColor = ColorUtil.getColor(R.color.em_skin_color_48);
        final int upTextColor = ColorUtil.getColor(R.color.em_skin_color_20);
        final int downTextColor = ColorUtil.getColor(R.color.em_skin_color_19);
        final int reservedColor = ColorUtil.getColor(R.color.em_skin_color_12);

        final float x0 = 0;
        final float x1 = width;
        // Both margins are raw pixels, not density-scaled.
        final float height0 = 50;// 底部留白
        final float height1 = height0;// 顶部留白
        final float y3 = height - height0; // 绘图区底部
        // Baseline for the date row, lifted so the text ends above y3.
        final float y2 = y3 - textHeight / 2 - labelPaint.getFontMetrics().bottom;
        // Five equal columns with bars one third as wide: a 500 px width gives 100 px columns and
        // bars of about 33 px.
        final float totalRectWidth = (x1 - x0) / 5;// 每个日期区域宽度
        final float rectWidth = totalRectWidth / 3;// 柱子宽度

        // Half of the space left after the top margin and two text rows. midY is the zero line, so
        // a bar at the maximum absolute value extends netHeight above or below it.
        final float netHeight = (y3 - height1 - textHeight * 2) / 2;
        final float midY = height1 + netHeight;

        gridPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        canvas.drawLine(x0, midY, x1, midY, gridPaint);
        long maxValue = maxAbsValue();

        for (int i = 0; i < recentEntries.length; i++) {
            // Column centers sit at odd tenths of the width: for 500 px they are 50, 150, 250, 350
            // and 450.
            float centerX = x0 + (x1 - x0) / 10 * (2 * i + 1);
            DataPoint entry = recentEntries[i];
            if (entry != null) {
                labelPaint.setColor(tickColor);
                // The date needs at least four characters: "0315" becomes "03/15".
                String dateLabel = entry.getDate().substring(0, 2) + "/" + entry.getDate().substring(2, 4);
                canvas.drawText(dateLabel, centerX, y2, labelPaint);

                boolean isUp = entry.getValue() >= 0;
                // The value text goes on the opposite side from the bar: below midY for rising
                // bars and above it for falling ones.
                float textY = isUp ? midY + textHeight - 5 : midY - labelPaint.getFontMetrics().bottom - 6;

                if (maxValue != 0) {
                    // Example: value -40 with max 80 and netHeight 100 gives a 50 px bar below
                    // midY.
                    float rectHeight = 1F * Math.abs(entry.getValue()) / maxValue * netHeight;
                    float barLeft = centerX - rectWidth / 2;
                    float barRight = centerX + rectWidth / 2;
                    float barTop = isUp ? midY - rectHeight : midY;
                    float barBottom = isUp ? midY : midY + rectHeight;
                    labelPaint.setColor(isUp ? upColor : downColor);
                    canvas.drawRect(barLeft, barTop, barRight, barBottom, labelPaint);
                }

                labelPaint.setTextSize(DensityUtil2.spToPx(14));
                labelPaint.setColor(isUp ? upTextColor : downTextColor);
                canvas.drawText(entry.getLabel(), centerX, textY, labelPaint);
            } else {
                // An empty slot shows a dash in the date row and another just under the middle
                // line.
                labelPaint.setColor(reservedColor);
                canvas.drawText(NumberFormatUtil.DASH, centerX, y2, labelPaint);
                float textY = midY + textHeight;
                canvas.drawText(NumberFormatUtil.DASH, centerX, textY, labelPaint);
            }
        }
    }


    /**
     * 单个柱子的数据：日期、显示文本、数值
     */
    public static class DataPoint {
        private String date;
        private String label;
        private long value;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }
}
