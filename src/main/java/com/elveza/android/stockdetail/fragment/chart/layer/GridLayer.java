/*
 * Paints the chart background and grid, and computes the layout rectangles that other layers draw
 * into: the main plot, the bottom axis strip, and a header rect and body rect for each sub-chart
 * panel stacked under the main plot. draw fills the background, rebuilds the rectangles when
 * needed, and shades the left barRatio share. It then draws column lines, row lines with a
 * distinct middle line, panel separators, and the optional border and frame. Margins, counts and
 * flags are set through setters beforehand. reset empties the cached rectangles so the next draw
 * rebuilds them, and draw and reset hold the same lock.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class GridLayer extends ChartView.ChartLayer {
    /**
     * Right edge of each panel's label rect, measured from the header's left edge.
     */
    protected static final int labelWidth = DensityUtil.dpToPx(40.0F);
    /**
     * Height of each panel's header strip when showSubRects is on; otherwise the header is zero
     * high.
     */
    protected static final int separatorHeight = DensityUtil.dpToPx(18.0F);
    protected int columnCount = 0;// 表格的竖直结构线数量
    protected int rowCount = 0;// 表格的水平结构线数量
    /**
     * Column numbers here are 1-based, like the drawing loop, and get a solid line instead of
     * dots.
     */
    protected List<Integer> solidColumns = new ArrayList<Integer>();  //含特殊实线的列号
    /**
     * Row numbers here are 1-based and get a solid line, which also overrides the middle-line
     * style.
     */
    protected List<Integer> solidRows = new ArrayList<Integer>();  //含特殊实线的行号
    protected DashPathEffect dottedEffect = null;  //点虚线效果
    /**
     * Same pattern as dottedEffect; used for the ordinary row lines.
     */
    protected DashPathEffect dashedEffect = null;
    protected DashPathEffect midEffect = null;  //间距大一些的虚线效果
    protected int leftMargin = 0;
    protected int rightMargin = 0;
    protected int topMargin = 0;
    protected int bottomMargin = 0;  //底边留出的空隙
    protected int groupCount = 1;  //副图的数量,初始设为1
    /**
     * Keyed by panel index; each list holds the header rect first and the body rect second.
     */
    protected SparseArray<ArrayList<Rect>> groupRects = new SparseArray<ArrayList<Rect>>();
    protected List<Rect> labelRects = new ArrayList<Rect>();
    protected Rect plotRect;
    protected Rect xAxisRect;
    protected Paint backgroundPaint = new Paint();//背景paint
    protected Paint gridPaint;  //网格paint
    protected Paint midPaint;  //中间线的paint
    private boolean showSubRects = false;//显示次图边框
    private boolean showBorder = false; // 画四条边框
    private boolean showBottomLine = true; // 画底边框线
    private float barRatio = 0.0f;// x轴起始点位置比例
    private boolean showFrame = false;//显示 整个图的 边框

    public GridLayer() {
        super();

        backgroundPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
        backgroundPaint.setStyle(Paint.Style.FILL);

        gridPaint = new Paint();// 网格线的画笔设置
        gridPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_18));
        gridPaint.setStyle(Paint.Style.STROKE);

        midPaint = new Paint();
        midPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_30));
        midPaint.setStyle(Paint.Style.STROKE);


        dottedEffect = new DashPathEffect(new float[]{1, 1.5f}, 0);  //点之间的间隔较小
        dashedEffect = new DashPathEffect(new float[]{1, 1.5f}, 0);
        midEffect = new DashPathEffect(new float[]{10, 10}, 0);  //点之间的间隔较大
    }

    // layer是带有刻度的框
    @Override
    public synchronized void draw(Canvas canvas) {
        float xSplitWidth;  //竖直方向上每个格子的宽度
        float ySplitHeight;  //水平方向上每个格子的高度
        int plotWidth;  //网格的宽度
        int plotHeight;  //网格的高度
        int groupHeight;

        backgroundPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
        // onLayerDraw changes this paint's colour and alpha, so both are set again on every frame.
        backgroundPaint.setAlpha(255);
        gridPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_18));
        midPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_30));

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

        plotWidth = canvas.getWidth() - rightMargin - leftMargin;//计算网格的宽度
        plotHeight = canvas.getHeight() - bottomMargin - topMargin;//计算网格的总高度
        // The main plot gets 2.4 of (2.4 + groupCount) shares: a plotHeight of 680 with one panel
        // gives 480, which leaves 200 for the panel.
        groupHeight = adjustForGroups(plotHeight);

        // Rects are rebuilt only when they are missing, have been emptied by reset, or the main
        // height has changed; otherwise the rects from the earlier frame are reused.
        if (null == plotRect || plotRect.isEmpty() || plotRect.height() != groupHeight) {
            plotRect = new Rect(leftMargin, topMargin, leftMargin + plotWidth, topMargin + groupHeight);
            xAxisRect = new Rect(leftMargin, canvas.getHeight() - bottomMargin, leftMargin + plotWidth, canvas.getHeight());

            // This check keeps the per-panel division away from zero; with 0 panels the main plot
            // takes the full height.
            if (groupCount > 0) {
                int slavePlotHeight = (plotHeight - groupHeight) / groupCount;
                groupRects.clear();
                labelRects.clear();
                for (int i = 0; i < groupCount; i++) {
                    int sHeight = separatorHeight;
                    if (!showSubRects) {
                        sHeight = 0;
                    }
                    // The header strip sits at the top of the panel and the body takes the rest,
                    // so header plus body equals slavePlotHeight.
                    Rect topRect = new Rect(leftMargin, topMargin + groupHeight + slavePlotHeight * i,
                                            leftMargin + plotWidth, topMargin + groupHeight + slavePlotHeight * i + sHeight);
                    Rect bottomRect = new Rect(leftMargin, topRect.bottom, leftMargin + plotWidth, topRect.bottom + slavePlotHeight - sHeight);
                    // Inset 4 px inside the header and ending labelWidth from its left edge.
                    Rect labelRect = new Rect(topRect.left + 4, topRect.top + 4, topRect.left + labelWidth, topRect.bottom - 4);
                    labelRects.add(labelRect);
                    ArrayList<Rect> rects = new ArrayList<Rect>(2);
                    rects.add(topRect);
                    rects.add(bottomRect);
                    groupRects.put(i, rects);
                }
            }
        }

        // 按barRatio绘制左侧半透明背景
        onLayerDraw(canvas);

        // Columns split only the right (1 - barRatio) share of the width and start after the left
        // share. With a width of 1000, barRatio 0.2 and 3 columns, the spacing is 200 and the
        // lines fall at 400, 600 and 800 past leftMargin. They run from topMargin to the axis top,
        // through the sub-panels.
        xSplitWidth = plotWidth * (1 - barRatio) / (columnCount + 1);

        for (int i = 1; i <= columnCount; i++) {
            if (solidColumns.contains(i)) {
                gridPaint.setPathEffect(null);
            } else {
                gridPaint.setPathEffect(dottedEffect);
            }
            canvas.drawLine(leftMargin + i * xSplitWidth + plotWidth * barRatio, topMargin,
                            leftMargin + i * xSplitWidth + plotWidth * barRatio, canvas.getHeight() - bottomMargin, gridPaint);
        }

        // Both operands are ints, so the spacing is a whole number of pixels; rows are placed only
        // within the main plot.
        ySplitHeight = plotRect.height() / (rowCount + 1);

        for (int i = 1; i <= rowCount; i++) {
            if (solidRows.contains(i)) {
                gridPaint.setPathEffect(null);
            } else if (i == ((rowCount + 1) / 2)) {
                midPaint.setStrokeWidth(2);
                midPaint.setPathEffect(midEffect);
                canvas.drawLine(leftMargin, i * ySplitHeight + topMargin, leftMargin + plotWidth, i * ySplitHeight + topMargin, midPaint);
                continue;
            } else {
                gridPaint.setPathEffect(dashedEffect);
            }
            canvas.drawLine(leftMargin, i * ySplitHeight + topMargin, leftMargin + plotWidth, i * ySplitHeight + topMargin, gridPaint);
        }

        // Clears the effect so that the separators and borders below are solid.
        gridPaint.setPathEffect(null);

        for (int i = 0; i < groupRects.size(); i++) {
            List<Rect> rects = groupRects.get(i);
            if (rects.size() == 2) {
                Rect bottomRect = rects.get(1);

                // A separator line at the top edge of each panel body.
                canvas.drawLine(leftMargin, bottomRect.top, leftMargin + plotWidth, bottomRect.top, gridPaint);

                if (showSubRects) {
                    Rect topRect = rects.get(0);

                    // A header laid out while showSubRects was off is zero high and is skipped.
                    if (topRect.height() <= 0) {
                        continue;
                    }
                    // Filling the header with the background covers the vertical grid lines that
                    // were drawn through it.
                    canvas.drawRect(topRect, backgroundPaint);
                    canvas.drawLine(leftMargin, topRect.top, leftMargin + plotWidth, topRect.top, gridPaint);
                    canvas.drawLine(leftMargin, topRect.bottom, leftMargin + plotWidth, topRect.bottom, gridPaint);
                }
            }
        }

        if (showBorder) {
            // The border starts at y = 0 rather than topMargin, and its right edge is one pixel
            // inside the right margin.
            canvas.drawRect(leftMargin, 0, canvas.getWidth() - rightMargin - 1, canvas.getHeight() - bottomMargin, gridPaint);
        } else if (showBottomLine) {
            canvas.drawLine(leftMargin, canvas.getHeight() - bottomMargin, canvas.getWidth() - rightMargin, canvas.getHeight() - bottomMargin, gridPaint);
        }

        if (showFrame) {
            // Top and bottom frame lines use the layer size from getLayerWidth and getLayerHeight,
            // inset by one pixel.
            canvas.drawLine(1, 1, getLayerWidth() - 1, 1, gridPaint);
            canvas.drawLine(1, getLayerHeight() - 1, getLayerWidth() - 1, getLayerHeight() - 1, gridPaint);
        }
    }

    private int adjustForGroups(int plotHeight) {
        // The cast truncates toward zero; a groupCount of 0 returns the full height.
        return (int) (plotHeight * 2.4f / (2.4f + groupCount * 1.0f));  //主图占2.4份, 每个副图占1份
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    public void setRowCount(int count) {
        rowCount = count;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // Margins arrive in dp; the extra 2 px on the left and 1 px on the right are added after
        // conversion.
        leftMargin = DensityUtil.dpToPx(left) + 2;  //左边缘加2
        topMargin = DensityUtil.dpToPx(top);
        rightMargin = DensityUtil.dpToPx(right) + 1;
        bottomMargin = DensityUtil.dpToPx(bottom);
    }

    public void setShowSubRects(boolean show) {
        showSubRects = show;
    }

    public void setShowBottomLine(boolean show) {
        showBottomLine = show;
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    public void addSolidColumn(int column) {
        solidColumns.add(column);
    }

    /**
     * Returns the live plotRect, so a caller that changes it alters this layer's layout; before
     * the first layout it returns a new empty rect.
     */
    public Rect initGestureDetector() {
        return plotRect == null ? new Rect(0, 0, 0, 0) : plotRect;
    }

    // Bottom axis
    public Rect getXAxisRect() {
        return xAxisRect == null ? new Rect(0, 0, 0, 0) : xAxisRect;
    }

    public void setGroupCount(int count) {
        groupCount = count;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public SparseArray<ArrayList<Rect>> getGroupRects() {
        return groupRects;
    }

    /**
     * An index with no panel, for example before layout or after reset, yields a new empty rect.
     */
    public Rect getGroupBottomRect(int index) {
        List<Rect> rects = groupRects.get(index);
        return rects == null || rects.size() != 2 ? new Rect(0, 0, 0, 0) : rects.get(1);
    }

    public List<Rect> getLabelRects() {
        return labelRects;
    }

    /**
     * 按barRatio在左侧画半透明背景
     */
    private void onLayerDraw(Canvas canvas) {

        // Skipped until panels are laid out. The shaded area runs from leftMargin to barRatio of a
        // panel body's width plus 2, and from y = 0 to the bottom of the last panel, so it covers
        // the main plot and every sub-panel.
        if (barRatio == 0 || groupRects == null || groupRects.size() == 0) {
            return;
        }

        backgroundPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
        backgroundPaint.setAlpha(24);  //透明度偏低

        // Shades only when the cached panel count matches groupCount, so a count changed without a
        // rebuild draws no shade.
        if (groupCount == groupRects.size()) {
            List<Rect> rects = groupRects.get(groupCount - 1);
            if (rects.size() == 2) {
                Rect bottomRect = rects.get(1);
                canvas.drawRect(leftMargin, 0, bottomRect.width() * barRatio + 2, bottomRect.bottom, backgroundPaint);
            }
        }

        // The background colour is restored because draw later fills the panel headers with this
        // same paint.
        backgroundPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
    }

    public void setBarRatio(float barRatio) {
        this.barRatio = barRatio;
    }

    /**
     * Shares the lock with draw so the rects are not emptied mid-frame; the emptied plotRect makes
     * the next draw rebuild the whole layout.
     */
    public synchronized void reset() {
        if (plotRect != null) {
            plotRect.set(0, 0, 0, 0);
        }
        groupRects.clear();
        labelRects.clear();
        if (null != xAxisRect) {
            xAxisRect.set(0, 0, 0, 0);
        }
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
    }
}
