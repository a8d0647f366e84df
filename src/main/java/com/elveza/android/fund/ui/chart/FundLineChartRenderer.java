/*
 * Extends the MPAndroidChart line renderer for fund charts. It draws the line segments itself, and
 * can route dashed sets and the final composite through an off-screen bitmap. It adds a
 * fixed-color crosshair with a dot at the highlighted point, a gradient fill sized to the data,
 * and halo dots on each set's last entry. For three chart tabs it also draws buy/sell dots, trade
 * tags and min/max labels. The chart invokes drawData, drawValues and drawExtras in its own order,
 * and the setters only take effect on the next redraw; the inherited paints are shared, so colors
 * are set just before each draw that uses them.
 */
package com.elveza.android.fund.ui.chart;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.log.FundLogger;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 自定义折线图渲染器
 * 支持水平高亮线和点标记
 */
public class FundLineChartRenderer extends LineChartRenderer {
    /**
     * Reused path for the vertical and horizontal highlight lines; it is reset before each line so
     * the two strokes never join into one path.
     */
    private Path mLinePath = new Path();
    private boolean mShowPointMarkers = true; // 是否显示点标记
    /**
     * Source of the label bitmaps. It is filled lazily from the application context in
     * drawTradeAndExtremeMarkers if never set, and the label methods draw nothing while it is
     * null.
     */
    private Resources mResources;
    /**
     * Compared against the FundNavigator.FundDetailNavigator tab constants to decide whether trade
     * and extreme markers appear, which data set they read and how their labels are formatted.
     */
    private int chartType = 0;

    /**
     * Used directly as a pixel radius by drawLastPointMarkers, while the halo adds 2 dp on top; on
     * a density-3 screen the default halo is 8 + 6 = 14 px.
     */
    private float markerRadius = 8f;    // 标记点半径
    /**
     * Scales only the halo's alpha, as 125 × markerAlpha, so 0.5 gives 62 after the int cast; the
     * inner dot stays opaque.
     */
    private float markerAlpha = 1.0f;   // 标记点透明度

    /**
     * Scratch buffer of data coordinates that pointValuesToPixel converts in place; drawLinear
     * grows it when too short and never shrinks it.
     */
    private float[] mPointBuffer = new float[4];
    /**
     * Gates drawLastPointMarkers; it is false by default, so no end dots appear until
     * setShowLastPointMarker(true) is called.
     */
    private boolean showLastPointMarker;

    // 为true时使用临时位图画布绘制曲线
    private boolean mUseTempCanvas = false;
    /**
     * Fill paints for the 3 dp buy and sell dots drawn by drawTradeAndExtremeMarkers.
     */
    private Paint mBuyPaint;
    private Paint mSellPaint;

    /**
     * Creates the two anti-aliased trade-dot paints once, so the per-frame dot drawing reuses
     * them.
     */
    public FundLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                                 ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

        mBuyPaint = new Paint();
        mBuyPaint.setAntiAlias(true);
        mBuyPaint.setColor(Color.parseColor("#ff4400"));

        mSellPaint = new Paint();
        mSellPaint.setAntiAlias(true);
        mSellPaint.setColor(Color.parseColor("#328FFF"));
    }

    /**
     * Supplies the Resources used to decode the label bitmaps; when left null, the first
     * drawExtras call fills it from AppContextHolder.
     */
    public void setResources(Resources resources){
        mResources = resources;
    }

    /**
     * Chooses the tab being shown, which decides whether trade and extreme markers appear, which
     * data set index they read and whether labels use percent format.
     */
    public void setChartType(int type) {
        chartType = type;
    }

    /**
     * 设置是否使用临时画布
     */
    public void setUseTempCanvas(boolean enable) {
        FundLogger.debug("FundLineChart:setUseTempCanvas ================================>> " + enable);
        mUseTempCanvas = enable;
    }

    /**
     * With the temp canvas on, this keeps a bitmap the size of the whole chart, recreated only
     * when the size changes, and clears it each frame. It then lets drawDataSet draw each visible
     * set and finally paints the bitmap over c. Without the temp canvas, visible sets draw
     * straight onto c.
     */
    @Override
    public void drawData(Canvas c) {
        if (mUseTempCanvas) {
            int width = (int) mViewPortHandler.getChartWidth();
            int height = (int) mViewPortHandler.getChartHeight();

            // Compares the bitmap against the current chart size, so a resize gets a fresh bitmap
            // and a matching mBitmapCanvas.
            if (mDrawBitmap == null
                    || (mDrawBitmap.get().getWidth() != width
                    || mDrawBitmap.get().getHeight() != height)) {

                // Bitmap.createBitmap rejects non-positive sizes, so a chart without a size skips
                // the whole frame, including sets that would draw directly.
                if (width <= 0 || height <= 0)
                    return;

                mDrawBitmap = new WeakReference<Bitmap>(
                        Bitmap.createBitmap(width, height, mBitmapConfig));
                mBitmapCanvas = new Canvas(mDrawBitmap.get());
            }

            // Clearing every frame keeps the previous frame's strokes from showing through.
            mDrawBitmap.get().eraseColor(Color.TRANSPARENT);
        }
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (ILineDataSet iSet : dataSets) {
            if (!iSet.isVisible())
                continue;
            drawDataSet(c, iSet);
        }
        if (mUseTempCanvas) {
            // Composites the off-screen strokes after all sets, so anything drawn there lands on
            // top of what was drawn directly on c in this pass.
            c.drawBitmap(mDrawBitmap.get(), 0, 0, mRenderPaint);
        }
    }

    /**
     * Replaces the parent's linear drawing by turning each visible entry pair into line segments
     * in mPointBuffer and drawing them with drawLines. A stepped pair needs two segments (4
     * points) and a plain pair one (2 points), hence pointsPerEntryPair. Multi-color sets are
     * drawn one segment at a time so each segment can take its own color; single-color sets are
     * drawn in one call.
     */
    @Override
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        int entryCount = dataSet.getEntryCount();
        boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
        final int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // The animation phase multiplies every y, so at 0.5 an entry with y = 200 is plotted at
        // 100.
        float phaseY2 = mAnimator.getPhaseY();

        mRenderPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = null;

        // Dashed sets go to the off-screen bitmap only when the temp canvas is enabled; all others
        // draw directly on c.
        if (dataSet.isDashedLineEnabled() && mUseTempCanvas) {
            canvas = mBitmapCanvas;
        } else {
            canvas = c;
        }

        // Fixes the visible entry range; min and range are indices, so the loops run from min
        // through min + range inclusive.
        mXBounds.set(mChart, dataSet);

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled() && entryCount > 0) {
            // The fill is drawn on c before the line so the stroke ends up above it.
            drawLinearFill(c, dataSet, trans, mXBounds);
        }

        // more than one color
        if (dataSet.getColors().size() > 1) {
            // Each segment is converted on its own, so the buffer only needs room for one pair; it
            // is grown to twice one pair's float count (16 stepped, 8 plain) whenever it is not
            // longer than that count.
            if (mPointBuffer.length <= pointsPerEntryPair * 2)
                mPointBuffer = new float[pointsPerEntryPair * 4];
            // Pairs each entry j with j + 1; a null entry at j is skipped, while a null successor
            // ends the loop.
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
                Entry e = dataSet.getEntryForIndex(j);
                if (e == null) continue;
                mPointBuffer[0] = e.getX();
                mPointBuffer[1] = e.getY() * phaseY2;
                if (j < mXBounds.max) {
                    e = dataSet.getEntryForIndex(j + 1);
                    if (e == null) break;
                    // Stepped: the first segment runs flat at entry j's height to the next x, the
                    // second rises vertically to the next entry's y.
                    if (isDrawSteppedEnabled) {
                        mPointBuffer[2] = e.getX();
                        mPointBuffer[3] = mPointBuffer[1];
                        mPointBuffer[4] = mPointBuffer[2];
                        mPointBuffer[5] = mPointBuffer[3];
                        mPointBuffer[6] = e.getX();
                        mPointBuffer[7] = e.getY() * phaseY2;
                    } else {
                        mPointBuffer[2] = e.getX();
                        mPointBuffer[3] = e.getY() * phaseY2;
                    }
                } else {
                    // The last visible entry has no successor, so it gets a zero-length segment at
                    // its own position.
                    mPointBuffer[2] = mPointBuffer[0];
                    mPointBuffer[3] = mPointBuffer[1];
                }
                trans.pointValuesToPixel(mPointBuffer);
                // The loop stops at the first segment that starts right of the content area; later
                // entries are taken to lie further right.
                if (!mViewPortHandler.isInBoundsRight(mPointBuffer[0]))
                    break;
                // Skips segments ending left of the content area, and those whose start is above
                // the top while their end is below the bottom.
                if (!mViewPortHandler.isInBoundsLeft(mPointBuffer[2]) ||
                        (!mViewPortHandler.isInBoundsTop(mPointBuffer[1])
                                && !mViewPortHandler.isInBoundsBottom(mPointBuffer[3])))
                    continue;
                Paint paint = mRenderPaint;
                // Each segment takes the color at its start entry's index, cycling through the
                // set's colors the way getColor(int) does.
                paint.setColor(dataSet.getColor(j));
                // The count is in floats: 8 floats draw the two stepped segments, 4 floats the
                // single plain one.
                canvas.drawLines(mPointBuffer, 0, pointsPerEntryPair * 2,
                        paint);
            }
        } else { // only one color per dataset
            // The single-color path fills the buffer for the whole range at once, sized from the
            // total entry count. For 10 plain entries the need is 10 × 2 × 2 = 40 floats, and a
            // shorter buffer is replaced with one of 80.
            if (mPointBuffer.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2)
                mPointBuffer = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];
            // The set is drawn only when the first visible entry exists; otherwise it is skipped
            // for this frame.
            if (dataSet.getEntryForIndex(mXBounds.min) != null) {
                int j = 0;
                for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min; x++) {
                    // Index x draws the segment from x - 1 to x; at x = 0 both ends are entry 0,
                    // which gives a zero-length segment.
                    Entry e1 = dataSet.getEntryForIndex(x == 0 ? 0 : (x - 1));
                    Entry e2 = dataSet.getEntryForIndex(x);
                    if (e1 == null || e2 == null) continue;
                    mPointBuffer[j++] = e1.getX();
                    mPointBuffer[j++] = e1.getY() * phaseY2;
                    // Stepped pairs become two segments that share the corner (e2.x, e1.y); the
                    // corner is written twice because drawLines reads separate start/end pairs.
                    if (isDrawSteppedEnabled) {
                        mPointBuffer[j++] = e2.getX();
                        mPointBuffer[j++] = e1.getY() * phaseY2;
                        mPointBuffer[j++] = e2.getX();
                        mPointBuffer[j++] = e1.getY() * phaseY2;
                    }
                    mPointBuffer[j++] = e2.getX();
                    mPointBuffer[j++] = e2.getY() * phaseY2;
                }
                if (j > 0) {
                    trans.pointValuesToPixel(mPointBuffer);
                    // Float count for range + 1 pairs: a visible range of 9 on a plain set gives
                    // 10 × 2 × 2 = 40 floats, that is 10 segments.
                    final int size = Math.max((mXBounds.range + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;
                    Paint paint = mRenderPaint;
                    paint.setColor(dataSet.getColor());
                    canvas.drawLines(mPointBuffer, 0, size, paint);
                }
            }
        }

        // Removes any dash effect from the shared render paint so later strokes with it are solid.
        mRenderPaint.setPathEffect(null);
    }
    /**
     * 设置是否显示点标记
     */
    public void setShowPointMarkers(boolean show) {
        // Read by drawHighlightLines on each highlight; turning it off leaves only the crosshair
        // lines.
        mShowPointMarkers = show;
    }
    
    /**
     * 绘制高亮线
     */
    @Override
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        // 设置高亮样式
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        // The highlight color is fixed here and ignores the set's own highlight color, while width
        // and dash pattern still come from the set.
        mHighlightPaint.setColor(Color.parseColor("#ff4400"));
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
        // 绘制垂直线
        if (set.isVerticalHighlightIndicatorEnabled()) {
            mLinePath.reset();
            // The vertical line starts at y = 0 of the canvas rather than the content top, so it
            // runs through any top offset down to the content bottom.
            mLinePath.moveTo(x, 0);
            mLinePath.lineTo(x, mViewPortHandler.contentBottom());
            c.drawPath(mLinePath, mHighlightPaint);
        }
        // 绘制水平线
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            mLinePath.reset();
            // The horizontal line spans only the content area at the touched y.
            mLinePath.moveTo(mViewPortHandler.contentLeft(), y);
            mLinePath.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(mLinePath, mHighlightPaint);
        }
        // 绘制点标记
        if (mShowPointMarkers && set instanceof ILineDataSet) {
            // The dot reads line-set properties such as circle radius and hole, so only line sets
            // get one.
            drawPointMarker(c, x, y, (ILineDataSet) set);
        }

    }
    /**
     * 绘制点标记
     */
    protected void drawPointMarker(Canvas c, float x, float y, ILineDataSet dataSet) {
        // 设置标记点样式
        mHighlightPaint.setColor(dataSet.getColor());
        // Solid dot in the set's line color at the set's circle radius. mHighlightPaint is left in
        // FILL style, which the next drawHighlightLines call resets to STROKE.
        mHighlightPaint.setStyle(Paint.Style.FILL);

        // 绘制实心圆
        c.drawCircle(x, y, dataSet.getCircleRadius(), mHighlightPaint);

        // 绘制空心效果（如果设置了）
        if (dataSet.isDrawCircleHoleEnabled()) {
            // The hole is 2 dp smaller than the dot and uses the parent's inner circle paint as it
            // stands. It is skipped when the set has no circle colors or its first circle color
            // equals that paint's color. Example at density 3: radius 12 px gives a 6 px hole.
            if (dataSet.getCircleColorCount() > 0 && dataSet.getCircleColor(0) != mCirclePaintInner.getColor()) {
                c.drawCircle(x, y, dataSet.getCircleRadius() - Utils.convertDpToPixel(2f), mCirclePaintInner);
            }
        }
    }


    /**
     * Draws the fill drawable clipped to the fill path, stretched from the pixel height of the
     * first fill-enabled set's maximum y down to the content bottom. This makes a gradient span
     * the data's height rather than the whole content area. With no fill-enabled set, the top
     * stays at contentTop. Example: yMax at pixel 120 and a content bottom of 600 give bounds from
     * 120 to 600. save and restore undo the clip.
     */
    @Override
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
            // 填充路径内容
            c.save();

        // 设置填充区域
        c.clipPath(filledPath);
        // 确定渐变的方向和范围
        float chartTop = mViewPortHandler.contentTop();
        for (ILineDataSet dataSet : mChart.getLineData().getDataSets()) {
                if (dataSet.isDrawFilledEnabled()) {
                    // Only the converted y is read, so the x of 0 does not matter; yMax is used
                    // without the animation phase.
                    float[] points = new float[] {0, dataSet.getYMax()};
                    mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(points);
                    chartTop = points[1];
                    break;
                }

        }
        drawable.setBounds(
                (int)mViewPortHandler.contentLeft(),
                (int) chartTop,
                (int) mViewPortHandler.contentRight(),
                (int)mViewPortHandler.contentBottom()
        );
        drawable.draw(c);
        c.restore();
    }

    public boolean isShowLastPointMarker() {
        return showLastPointMarker;
    }

    /**
     * Enables or disables the end dots drawn by drawLastPointMarkers.
     */
    public void setShowLastPointMarker(boolean show) {
        this.showLastPointMarker = show;
    }

    /**
     * 获取标记点半径
     */
    public float getMarkerRadius() {
        return markerRadius;
    }

    /**
     * 设置标记点半径
     */
    public void setMarkerRadius(float radius) {
        // The value is in pixels and is used as given by drawLastPointMarkers.
        this.markerRadius = radius;
    }

    /**
     * 获取标记点透明度
     */
    public float getMarkerAlpha() {
        return markerAlpha;
    }

    /**
     * 设置标记点透明度
     *
     * @param alpha 透明度（0.0-1.0）
     */
    public void setMarkerAlpha(float alpha) {
        // Only the halo's alpha uses it, as (int) (125 × alpha).
        this.markerAlpha = alpha;
    }

    /**
     * Lets the parent draw value labels first, then overlays the last-point dots so they sit above
     * the labels.
     */
    @Override
    public void drawValues(Canvas c) {
        super.drawValues(c);

        // 绘制曲线末尾点
        drawLastPointMarkers(c);
    }

    /**
     * 绘制曲线末尾点标记
     */
    protected void drawLastPointMarkers(Canvas c) {
        // For each visible, non-empty set, draws a translucent halo and an opaque dot at its last
        // entry in the set's first circle color. A null last entry or a point outside the content
        // area gets nothing.
        if (!showLastPointMarker)
            return;

        mAnimator.getPhaseX();
        // The last point's y follows the animation phase, so the dot rides the growing line.
        float scale = mAnimator.getPhaseY();
        float[] iPointBuffer = new float[2];

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isVisible() || dataSet.getEntryCount() == 0)
                continue;

            // 获取数据集的坐标转换器
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            // 获取数据集中的最后一个点
            Entry lastEntry = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1);
            if (lastEntry != null) {
                // 将数据坐标转换为屏幕坐标
                iPointBuffer[0] = lastEntry.getX();
                iPointBuffer[1] = lastEntry.getY() * scale;
                trans.pointValuesToPixel(iPointBuffer);

                // 检查点是否在可见区域内
                if (mViewPortHandler.isInBoundsRight(iPointBuffer[0]) &&
                        mViewPortHandler.isInBoundsLeft(iPointBuffer[0]) &&
                        mViewPortHandler.isInBoundsY(iPointBuffer[1])) {

                    // 获取点的颜色
                    int color = dataSet.getCircleColor(0);

                    // 绘制外圈（透明效果）
                    mRenderPaint.setColor(color);
                    // Halo is 2 dp wider than markerRadius; setAlpha after setColor replaces the
                    // color's own alpha.
                    mRenderPaint.setAlpha((int) (125 * markerAlpha));
                    c.drawCircle(
                            iPointBuffer[0],
                            iPointBuffer[1],
                            markerRadius + Utils.convertDpToPixel(2f),
                            mRenderPaint
                    );

                    // 绘制内圈（实心效果）
                    mRenderPaint.setAlpha(255);
                    // The inner dot is fully opaque, so markerAlpha never affects it.
                    c.drawCircle(
                            iPointBuffer[0],
                            iPointBuffer[1],
                            markerRadius,
                            mRenderPaint
                    );
                }
            }
        }
    }

    /**
     * Trade and extreme markers come after the parent's extras so they sit on top.
     */
    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        drawTradeAndExtremeMarkers(c);
    }

    /**
     * 绘制买卖点及极值标签
     */
    private void drawTradeAndExtremeMarkers(Canvas c) {
        // Falls back to the application context's resources, so labels can still load their
        // bitmaps when setResources was never called.
        if(mResources == null){
            mResources = AppContextHolder.get().getResources();
        }

        // Only tabYield, tabUnitNav and tabAccumNav get markers. The yield tab reads data set 2
        // with percent labels (type 2); the other two read data set 0 with four-decimal labels
        // (type 4).
        if(chartType == FundNavigator.FundDetailNavigator.tabYield ||
                chartType == FundNavigator.FundDetailNavigator.tabUnitNav ||
                chartType == FundNavigator.FundDetailNavigator.tabAccumNav) {
            int index = chartType == FundNavigator.FundDetailNavigator.tabYield ? 2 :0;
            int type = chartType == FundNavigator.FundDetailNavigator.tabYield ?2 : 4;
            // The cast expects a LineDataSet at that index; a missing set or an empty value list
            // draws nothing.
            LineDataSet entryDataSet = (LineDataSet)mChart.getLineData().getDataSetByIndex(index);
            if(entryDataSet == null){
                return;
            }
            List<Entry> values = entryDataSet.getValues();
            if(values == null || values.size() <= 0){
                return;
            }
            // Min, max and start all begin at the first entry, whose pixel position is the
            // reference the labels use to choose a side.
            Entry max = values.get(0);
            Entry min = values.get(0);
            Entry entry = values.get(0);
            Transformer trans = mChart.getTransformer(entryDataSet.getAxisDependency());
            MPPointD startData = trans.getPixelForValues(entry.getX(), entry.getY());
            MPPointD maxData = startData;
            MPPointD minData = maxData;
            int buyCount = 0;
            int sellCount = 0;
            MPPointD buyPoint = null;
            MPPointD sellPoint = null;
            // One pass draws every buy and sell dot and tracks the extremes; null entries are
            // skipped.
            for(int i = 0;i < values.size();i++){
                if(values.get(i) == null){
                    continue;
                }
                // 绘制买点 卖点
                if(values.get(i).getData() instanceof Map){
                    Map data = (Map)values.get(i).getData();
                    if(data != null && data.size() > 0) {
                        if (data.containsKey("buy")) {
                            MPPointD pointD = trans.getPixelForValues(values.get(i).getX(), values.get(i).getY());
                            // Only the first buy entry is kept for the tall tag; later buys still
                            // get a dot.
                            if (buyCount == 0) {
                                buyPoint = trans.getPixelForValues(values.get(i).getX(), values.get(i).getY());
                                buyCount = 1;
                            }
                            c.drawCircle((float) pointD.x, (float)pointD.y, Utils.convertDpToPixel(3f), mBuyPaint);
                        }

                        if (data.containsKey("sell")) {
                            MPPointD pointD = trans.getPixelForValues(values.get(i).getX(), values.get(i).getY());
                            if (sellCount == 0) {
                                sellPoint = trans.getPixelForValues(values.get(i).getX(), values.get(i).getY());
                                sellCount = 1;
                            }
                            c.drawCircle((float) pointD.x, (float)pointD.y, Utils.convertDpToPixel(3f), mSellPaint);
                        }
                    }
                }


                MPPointD pointD = trans.getPixelForValues(values.get(i).getX(), values.get(i).getY());
                // Extremes are compared in pixels, where y grows downward, so max ends as the
                // entry drawn lowest and min as the one drawn highest. Ties keep the earlier entry
                // because the comparisons are strict.
                if (pointD.y > maxData.y) {
                    max = values.get(i);
                    maxData = pointD;
                }
                if (pointD.y < minData.y) {
                    min = values.get(i);
                    minData = pointD;
                }
            }
            //画 最大值和最小值
            drawExtremeValueLabel(c, startData, minData, min, type);
            // Both extreme labels take the first entry's pixel position as start, so the side each
            // opens to depends on its distance from that point.
            drawExtremeValueLabel(c, startData, maxData, max, type);

            //画 买的线和 卖的线
            if(buyCount != 0 && buyPoint != null){
                // Tags are drawn last, above dots and labels; the int casts truncate the pixel
                // position.
                drawTradeLineTag((int)buyPoint.x, (int)buyPoint.y, c, true);
            }
            if(sellCount != 0 && sellPoint != null){
                drawTradeLineTag((int)sellPoint.x, (int)sellPoint.y, c, false);
            }
        }
    }

    /**
     * 布局
     *买一：16729088 买二：-48128
     * 卖一：35583    卖二：-16741633
     */
    private void drawTradeLineTag(int tr, int ty, Canvas canvas, boolean isB){
        // Draws a vertical gradient line at x = tr spanning most of the content height, with a
        // small rounded captioned box at one end. The box goes to the half opposite the point, so
        // a point in the lower half gets its box near the top. maxX and maxY are twice the
        // truncated content center.
        int maxX = (int)mViewPortHandler.getContentCenter().x * 2;
        int maxY = (int)mViewPortHandler.getContentCenter().y * 2;

        int maxTop = (int)mViewPortHandler.getContentRect().top;
        int maxBottom = (int)mViewPortHandler.getContentRect().bottom;

        float top = 0f;
        float bottom = 0f;
        float tipWidth = Utils.convertDpToPixel(34f);
        float tipHeight = Utils.convertDpToPixel(20f);
        float corner = Utils.convertDpToPixel(1f);
        float lineWidth = Utils.convertDpToPixel(2f);
        // Gap kept between the line ends and the content edges, 10% of maxY; with maxY 700 that is
        // 70 px.
        float moveHeight = maxY * 0.1f;
        int[] buyColors = new int[]{16729088, -48128};
        int[] sellColors = new int[]{35583, -16741633};


        float left = 0f;
        float right = 0f;
        if(tr >= maxX/2){
            left = tr - tipWidth;
            right = tr;
            left = left + lineWidth/2;
            right = right + lineWidth/2;
        } else {
            left = tr;
            right = tr + tipWidth;
            left = left - lineWidth/2;
            right = right - lineWidth/2;
        }

        float lineTop = 0f;
        float lineBottom = 0f;
        // Point in the lower half: the line runs from the bottom margin up into a box near the
        // top. Example at density 3 with maxTop 50, maxBottom 650 and moveHeight 70: lineTop 580,
        // box 120 to 180, and the line ends at 177, just inside the box.
        if(ty >= maxY/2){
            lineTop = maxBottom - moveHeight;
            lineBottom = maxTop + moveHeight;
            top = lineBottom;
            bottom = lineBottom + tipHeight;
            lineBottom = bottom - corner;
        } else {
            // Point in the upper half: the box sits above the bottom margin, and the line runs
            // down to it from the top margin.
            bottom = maxBottom - moveHeight;
            top = bottom - tipHeight;
            lineBottom = top + corner;
            lineTop = maxTop + moveHeight;
        }


        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        Shader shader = null;
        if(isB){
            // The gradient follows the line's own y span, so its two end colors land exactly at
            // the line's ends whichever way it runs.
            shader = new LinearGradient(0, lineTop, 0, lineBottom, buyColors, null, Shader.TileMode.REPEAT);
        } else {
            shader = new LinearGradient(0, lineTop, 0, lineBottom, sellColors, null, Shader.TileMode.REPEAT);
        }
        linePaint.setShader(shader);
        // Alpha set after the shader makes the whole gradient line about 70% opaque (178 of 255).
        linePaint.setAlpha(178);
        canvas.drawLine(tr, lineTop, tr, lineBottom, linePaint);

        Paint rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        if(isB){
            rectPaint.setColor(Color.parseColor("#FF4400"));
        } else {
            rectPaint.setColor(Color.parseColor("#008AFF"));
        }
        rectPaint.setAlpha(178);
        RectF rectF = new RectF();
        rectF.top = top;
        rectF.bottom = bottom;
        rectF.left = left;
        rectF.right = right;

        canvas.drawRoundRect(rectF, corner, corner, rectPaint);


        Paint messPaint = new Paint();
        messPaint.setTextSize(DisplayFormatUtil.dpToPx(AppContextHolder.get(), 12));
        messPaint.setColor(Color.parseColor("#FFFFFF"));
        messPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fmtm = messPaint.getFontMetrics();
        // Baseline that centers the text vertically in the box: subtracting half of the top and
        // bottom metrics moves the glyphs' middle onto centerY.
        int messY = (int)(rectF.centerY() - fmtm.top / 2 - fmtm.bottom / 2);
        canvas.drawText(isB ? "买了" : "卖了", rectF.centerX(), messY, messPaint);
    }

    /**
     * Draws a 38 × 24 dp badge bitmap with a white caption 5 dp above the point. When the point
     * lies at most one badge width right of start, or anywhere left of it, the _right resource is
     * drawn starting at the point; otherwise the _left one is drawn ending at it. Any failed
     * decode or scale returns without drawing.
     */
    private void drawBuySellBadge(Canvas c, MPPointD start, MPPointD buy, boolean isB){
        if(start == null || buy == null || mResources == null){
            return;
        }
        Paint pp = new Paint();
        pp.setColor(Color.parseColor("#ffffff"));
        pp.setAntiAlias(true);
        pp.setDither(true);
        pp.setFilterBitmap(true);
        pp.setTextSize(Utils.convertDpToPixel(11f));

        Paint.FontMetrics fmtm = pp.getFontMetrics();
        float height = fmtm.descent - fmtm.ascent;
        if(isB){
            if(BitmapFactory.decodeResource(mResources, R.drawable.f_hold_buy_left) == null){
                return;
            }
            // The decoded resource is copied to a mutable ARGB_8888 bitmap before
            // CommonUtils.scaleBitmap receives the 38 × 24 dp target.
            Bitmap bb = BitmapFactory.decodeResource(mResources, R.drawable.f_hold_buy_left).copy(Bitmap.Config.ARGB_8888, true);
            if(bb == null){
                return;
            }
            bb = CommonUtils.scaleBitmap(bb, Utils.convertDpToPixel(38f), Utils.convertDpToPixel(24f));
            if(bb ==null){
                return;
            }
            if((buy.x - start.x) <= bb.getWidth()){
                if(BitmapFactory.decodeResource(mResources, R.drawable.f_hold_buy_right) == null){
                    return;
                }
                Bitmap bbb = BitmapFactory.decodeResource(mResources, R.drawable.f_hold_buy_right).copy(Bitmap.Config.ARGB_8888, true);
                if(bbb == null){
                    return;
                }
                bbb = CommonUtils.scaleBitmap(bbb, Utils.convertDpToPixel(38f), Utils.convertDpToPixel(24f));
                if(bbb ==null){
                    return;
                }
                c.drawBitmap(bbb, (float) buy.x, (float) buy.y - Utils.convertDpToPixel(5f) - bbb.getHeight(), pp);
                // The caption is centered horizontally on the bitmap; its baseline sits at the
                // bitmap's vertical middle plus half the text height, raised 4 dp.
                c.drawText("买入", (float)buy.x + bbb.getWidth()/2 - pp.measureText("买入")/2, (float)buy.y - Utils.convertDpToPixel(5f) - bbb.getHeight()/2 + height/2 - Utils.convertDpToPixel(4f), pp);
            } else {
                c.drawBitmap(bb, (float) buy.x - bb.getWidth(), (float) buy.y - Utils.convertDpToPixel(5f) - bb.getHeight(), pp);
                c.drawText("买入", (float)buy.x - bb.getWidth()/2 - pp.measureText("买入")/2, (float)buy.y - Utils.convertDpToPixel(5f) - bb.getHeight()/2 + height/2 - Utils.convertDpToPixel(4f), pp);
            }
        }else{
            if(BitmapFactory.decodeResource(mResources, R.drawable.f_hold_sell_left) == null){
                return;
            }
            Bitmap bb = BitmapFactory.decodeResource(mResources, R.drawable.f_hold_sell_left).copy(Bitmap.Config.ARGB_8888, true);
            if(bb == null){
                return;
            }
            bb = CommonUtils.scaleBitmap(bb, Utils.convertDpToPixel(38f), Utils.convertDpToPixel(24f));
            if(bb ==null){
                return;
            }
            // Same placement rule as the buy branch, using the sell bitmaps and caption.
            if((buy.x - start.x) <= bb.getWidth()){
                if(BitmapFactory.decodeResource(mResources, R.drawable.f_hold_sell_right) == null){
                    return;
                }
                Bitmap bbb = BitmapFactory.decodeResource(mResources, R.drawable.f_hold_sell_right).copy(Bitmap.Config.ARGB_8888, true);
                if(bbb == null){
                    return;
                }
                bbb = CommonUtils.scaleBitmap(bbb, Utils.convertDpToPixel(38f), Utils.convertDpToPixel(24f));
                if(bbb ==null){
                    return;
                }
                c.drawBitmap(bbb, (float) buy.x, (float) buy.y - Utils.convertDpToPixel(5f) - bbb.getHeight(), pp);
                c.drawText("卖出", (float)buy.x + bbb.getWidth()/2 - pp.measureText("卖出")/2, (float)buy.y - Utils.convertDpToPixel(5f) - bbb.getHeight()/2 + height/2 - Utils.convertDpToPixel(4f), pp);
            } else {
                c.drawBitmap(bb, (float) buy.x - bb.getWidth(), (float) buy.y - Utils.convertDpToPixel(5f) - bb.getHeight(), pp);
                c.drawText("卖出", (float)buy.x - bb.getWidth()/2 - pp.measureText("卖出")/2, (float)buy.y - Utils.convertDpToPixel(5f) - bb.getHeight()/2 + height/2 - Utils.convertDpToPixel(4f), pp);
            }

        }
    }

    /**
     * Draws a value label with a tip bitmap beside an extreme point. The y value is divided by
     * 1000 before formatting, so y = 12345 becomes "12.345"; type 2 formats it as a percent and
     * any other type with four decimals. The label sits right of the point when it is near start
     * and left otherwise, and below the point when it is at or above the content center. The
     * chartType parameter shadows the field.
     */
    private void drawExtremeValueLabel(Canvas c, MPPointD start, MPPointD buy, Entry x, int chartType){
        if(start == null || buy == null || x == null || mResources == null){
            return;
        }
        String valueString = String.valueOf(x.getY()/1000f);
        String labelString = "";
        if(chartType == 2) {
            labelString = DisplayFormatUtil.formatDoubleString(valueString) + "%";
        }else {
            labelString = DisplayFormatUtil.formatFourDecimalsString(valueString);
        }

        Paint pp = new Paint();
        pp.setColor(Color.parseColor("#BBBBBB"));
        pp.setAntiAlias(true);
        pp.setDither(true);
        pp.setFilterBitmap(true);
        pp.setTextSize(Utils.convertDpToPixel(11f));

        Paint.FontMetrics fmtm = pp.getFontMetrics();
        float height = fmtm.descent - fmtm.ascent;

        // The left tip bitmap is loaded first because its scaled width decides isLeft even when
        // the right tip ends up drawn.
        if(BitmapFactory.decodeResource(mResources, R.drawable.f_min_or_max_tip_left) == null){
            return;
        }
        Bitmap bb = BitmapFactory.decodeResource(mResources, R.drawable.f_min_or_max_tip_left).copy(Bitmap.Config.ARGB_8888, true);
        if(bb == null){
            return;
        }
        bb = CommonUtils.scaleBitmap(bb, Utils.convertDpToPixel(39f), Utils.convertDpToPixel(23f));
        if(bb ==null){
            return;
        }

        boolean isLeft = (buy.x - start.x) <= bb.getWidth();//当图片在左边时
        boolean isUp = buy.y <= mViewPortHandler.getContentCenter().y;//当图片在上面时
        if(isLeft){
            if(isUp){
                // Rotating 180° about the point mirrors the left bitmap, drawn above-left, into
                // the space below-right starting 5 dp under the point; the text is drawn after
                // restore so it stays upright.
                c.save();
                c.rotate(180, (float) buy.x, (float) buy.y);
                c.drawBitmap(bb, (float) buy.x - bb.getWidth(), (float) buy.y - Utils.convertDpToPixel(5f) - bb.getHeight(), pp);
                c.restore();
                // Baseline below the point: half the bitmap height plus half the text height plus
                // 6 dp.
                c.drawText(labelString, (float) buy.x + bb.getWidth()/2 - pp.measureText(labelString)/2, (float) buy.y + bb.getHeight()/2 + height/2 + Utils.convertDpToPixel(6f), pp);
            }else {
                if(BitmapFactory.decodeResource(mResources, R.drawable.f_min_or_max_tip_right) == null){
                    return;
                }
                Bitmap bbr = BitmapFactory.decodeResource(mResources, R.drawable.f_min_or_max_tip_right).copy(Bitmap.Config.ARGB_8888, true);
                if(bbr == null){
                    return;
                }
                bbr = CommonUtils.scaleBitmap(bbr, Utils.convertDpToPixel(39f), Utils.convertDpToPixel(23f));
                if(bbr ==null){
                    return;
                }
                // Near start and at or below the center: the right tip sits above the point,
                // starting at its x.
                c.drawBitmap(bbr, (float) buy.x, (float) buy.y - Utils.convertDpToPixel(5f) - bbr.getHeight(), pp);
                c.drawText(labelString, (float)buy.x + bbr.getWidth()/2 - pp.measureText(labelString)/2, (float)buy.y - Utils.convertDpToPixel(5f) - bbr.getHeight()/2 + height/2 - Utils.convertDpToPixel(6f), pp);
            }
        }else {
            if(isUp){
                if(BitmapFactory.decodeResource(mResources, R.drawable.f_min_or_max_tip_right) == null){
                    return;
                }
                Bitmap bbr = BitmapFactory.decodeResource(mResources, R.drawable.f_min_or_max_tip_right).copy(Bitmap.Config.ARGB_8888, true);
                if(bbr == null){
                    return;
                }
                bbr = CommonUtils.scaleBitmap(bbr, Utils.convertDpToPixel(39f), Utils.convertDpToPixel(23f));
                if(bbr ==null){
                    return;
                }
                c.save();
                // Rotated about the point, the right bitmap drawn above-right lands below-left, so
                // the text is centered half a bitmap width left of the point.
                c.rotate(180, (float) buy.x, (float) buy.y);
                c.drawBitmap(bbr, (float) buy.x, (float) buy.y - Utils.convertDpToPixel(5f) - bbr.getHeight(), pp);
                c.restore();
                c.drawText(labelString, (float)buy.x - bbr.getWidth()/2 - pp.measureText(labelString)/2, (float) buy.y + bbr.getHeight()/2 + height/2 + Utils.convertDpToPixel(6f), pp);
            }else {
                // Point away from start and below the center: the left tip sits above-left, with
                // its text 6 dp above the bitmap's middle.
                c.drawBitmap(bb, (float) buy.x - bb.getWidth(), (float) buy.y - Utils.convertDpToPixel(5f) - bb.getHeight(), pp);
                c.drawText(labelString, (float)buy.x - bb.getWidth()/2 - pp.measureText(labelString)/2, (float)buy.y - Utils.convertDpToPixel(5f) - bb.getHeight()/2 + height/2 - Utils.convertDpToPixel(6f), pp);
            }
        }
    }

}
