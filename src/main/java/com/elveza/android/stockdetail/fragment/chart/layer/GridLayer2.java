/*
 * Draws the background and grid of an intraday price chart that has two indicator sub-charts
 * beneath it, and builds the rectangles that other layers read. The first draw computes the price
 * plot, an x-axis strip and, for each sub-chart, a tab bar, a plot area and a label rect. These
 * are stored in the inherited plotRect, xAxisRect, groupRects and labelRects, and later draws
 * reuse them. Each draw then fills the background, draws dotted vertical quarter lines through
 * every plot, dashed horizontal quarter lines with a distinct middle line in the price plot, and
 * solid separators. The getters expose the stored rects once a draw has run.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时走势网格，下方带两个指标区
 */
@SuppressLint("DrawAllocation")
public class GridLayer2 extends GridLayer {

    public GridLayer2() {
        super();
        // Two sub-chart groups; draw() divides the space below the x-axis strip by this count and
        // loops over it when building group rects.
        groupCount = 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // Colors are read again on every draw rather than cached in the paints.
        backgroundPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
        gridPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_18));
        midPaint.setColor(ColorUtil.getColor(R.color.minute_chart_base_line));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

        int layerWidth = canvas.getWidth() - rightMargin - leftMargin;
        int layerHeight = canvas.getHeight() - bottomMargin - topMargin;
        int subSize = DensityUtil2.dpToPx(18.0F);
        // Price plot height is half of what remains after the 18dp gap, less the 17dp x-axis
        // strip. At 3x density with layerHeight 600: subSize is 54, (600 - 54) / 2 = 273, and
        // minus 51 gives 222.
        int topHeight = (layerHeight - subSize) / 2;
        int buttonHeight = DensityUtil2.dpToPx(17.0F);
        topHeight = topHeight - buttonHeight;
        // Layout is built only while plotRect is null or empty. Later draws reuse it even if the
        // canvas size changes.
        if (plotRect == null || plotRect.isEmpty()) {
            //上半部分走势区域
            plotRect = new Rect(leftMargin, topMargin, leftMargin + layerWidth, topMargin + topHeight);
            xAxisRect = new Rect(leftMargin, plotRect.bottom, leftMargin + layerWidth, plotRect.bottom + DensityUtil2.dpToPx(17.0F));
            //其它指标走势区域高度
            int otherChartHeight = (layerHeight - topHeight - xAxisRect.height() - subSize) / groupCount;
            // Groups are built only when either list is empty, so if plotRect is rebuilt while
            // groups exist, the old group rects stay. Each group gets a slice of otherChartHeight:
            // in the example above, (600 - 222 - 51 - 54) / 2 = 136 px, made of a separatorHeight
            // tab bar with the plot below it.
            if (groupRects.size() == 0 || labelRects.size() == 0) {
                for (int i = 0; i < groupCount; i++) {
                    //按钮区
                    Rect btRect = new Rect(leftMargin, xAxisRect.bottom + subSize + otherChartHeight * i,
                            leftMargin + layerWidth, xAxisRect.bottom + subSize + otherChartHeight * i + separatorHeight);
                    //其它指标走势区域
                    Rect otherPlotRect = new Rect(leftMargin, btRect.bottom,
                            leftMargin + layerWidth, btRect.bottom + otherChartHeight - separatorHeight);
                    //创建文本区
                    Rect textRect = new Rect(btRect.left + 4, btRect.top + 4, btRect.left + labelWidth, btRect.bottom - 4);
                    // The label rect is inset 4 px inside the tab bar and ends at labelWidth, so
                    // its untouched width is labelWidth - 4, the value QuotaLayer checks before
                    // widening it.
                    labelRects.add(textRect);
                    //创建绘制区域集合
                    ArrayList<Rect> groupList = new ArrayList<>(2);
                    groupList.add(btRect);
                    groupList.add(otherPlotRect);
                    // Each list holds the tab bar at index 0 and the plot at index 1; the draw
                    // loops below, getGroupRect and getPlotBottom depend on that order.
                    groupRects.put(i, groupList);
                }
            }
        }

        // 纵向虚线
        float xWidth = layerWidth / 4;
        // layerWidth / 4 is integer division, so the spacing is whole pixels (1002 px gives 250).
        // Lines at one, two and three quarters run through the price plot and through each
        // sub-chart plot.
        for (int i = 1; i <= 3; i++) {
            gridPaint.setPathEffect(dottedEffect);
            canvas.drawLine(xWidth * i + leftMargin, topMargin, xWidth * i + leftMargin, plotRect.bottom, gridPaint);
            //其他指标分割
            for (int k = 0; k < groupRects.size(); k++) {
                List<Rect> groupRects = this.groupRects.get(k);
                if (groupRects.size() == 2) {
                    // This local plotRect shadows the field and refers to the sub-chart plot, not
                    // the price plot.
                    Rect plotRect = groupRects.get(1);
                    canvas.drawLine(leftMargin + xWidth * i, plotRect.top, leftMargin + xWidth * i, plotRect.bottom, gridPaint);
                }
            }
        }
        // 横向虚线
        float yHeight = plotRect.height() / 4;
        // Quarter heights come from the price plot with integer division, and lines are offset
        // from topMargin, which equals plotRect.top. The middle line uses midPaint with a 2 px
        // stroke and its own effect.
        for (int i = 1; i <= 3; i++) {
            if (i == 2) {
                midPaint.setStrokeWidth(2);
                midPaint.setPathEffect(midEffect);
                canvas.drawLine(leftMargin, yHeight * i + topMargin, leftMargin + layerWidth, yHeight * i + topMargin, midPaint);
            } else {
                gridPaint.setPathEffect(dashedEffect);
                canvas.drawLine(leftMargin, yHeight * i + topMargin, leftMargin + layerWidth, yHeight * i + topMargin, gridPaint);
            }
        }
        //横向分割线（底部）
        gridPaint.setPathEffect(null);
        // The path effect is cleared so the separators are solid; gridPaint keeps this state until
        // the vertical-line loop sets it again on the next draw.
        canvas.drawLine(leftMargin, xAxisRect.top, leftMargin + layerWidth, xAxisRect.top, gridPaint);
        //其他指标分割
        for (int k = 0; k < groupRects.size(); k++) {
            List<Rect> groupRects = this.groupRects.get(k);
            if (groupRects.size() == 2) {
                Rect plotRect = groupRects.get(1);
                canvas.drawLine(leftMargin, plotRect.top, leftMargin + layerWidth, plotRect.top, gridPaint);
                // The bottom edge of the last sub-chart gets no line.
                if (k != this.groupRects.size() - 1) {
                    canvas.drawLine(leftMargin, plotRect.bottom, leftMargin + layerWidth, plotRect.bottom, gridPaint);
                }
            }
        }
    }


    /** The tab (label bar) rect of sub-chart group index, null before the layout is built. */
    public Rect getGroupRect(int index) {
        List<Rect> rects = groupRects.get(index);
        return rects == null || rects.isEmpty() ? null : rects.get(0);
    }

    /** The right edge of the price plot (0 before the layout is built). */
    public int getPlotRight() {
        return initGestureDetector().right;
    }

    /** The bottom of the lowest sub-chart, or of the price plot without sub-charts. */
    public int getPlotBottom() {
        List<Rect> rects = groupRects.get(groupRects.size() - 1);
        // If the last group's list is missing or lacks its plot rect, the bottom of the rect from
        // initGestureDetector() is returned instead.
        return rects == null || rects.size() < 2 ? initGestureDetector().bottom : rects.get(1).bottom;
    }
}
