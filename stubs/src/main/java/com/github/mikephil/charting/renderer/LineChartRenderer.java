/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.LineChartRenderer (not served
 * by a registry): draws each visible line of the chart as a path through its entries' pixels, the
 * area under it when filled, and the highlight lines.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;

public class LineChartRenderer extends LineRadarRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    protected WeakReference<Bitmap> mDrawBitmap;
    protected Canvas mBitmapCanvas;
    protected Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        if (mChart.getLineData() == null) {
            return;
        }
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        // Always draws straight segments and ignores isDrawSteppedEnabled, whereas MPAndroidChart
        // can draw the line stepped or curved, by the set's mode.
        drawLinear(c, dataSet);
        mRenderPaint.setPathEffect(null);
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled()) {
            drawLinearFill(c, dataSet, trans, mXBounds);
        }
        Path path = linePath(dataSet, trans, mXBounds);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        // One colour for the whole line; MPAndroidChart colours each segment by its entry when the
        // set has several colours.
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(path, mRenderPaint);
    }

    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path path = linePath(dataSet, trans, bounds);
        float fillMin = dataSet.getFillFormatter() == null ? mChart.getYChartMin()
                : dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        MPPointD last = trans.getPixelForValues(dataSet.getEntryForIndex(bounds.max).getX(), fillMin);
        MPPointD first = trans.getPixelForValues(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        path.lineTo((float) last.x, (float) last.y);
        path.lineTo((float) first.x, (float) first.y);
        path.close();
        if (dataSet.getFillDrawable() != null) {
            drawFilledPath(c, path, dataSet.getFillDrawable());
        } else {
            // A fixed alpha of 85, where MPAndroidChart uses the data set's own fill alpha.
            drawFilledPath(c, path, dataSet.getFillColor(), 85);
        }
    }

    private Path linePath(ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path path = new Path();
        for (int i = bounds.min; i <= bounds.min + bounds.range && i < dataSet.getEntryCount(); i++) {
            Entry e = dataSet.getEntryForIndex(i);
            float[] pt = new float[]{e.getX(), e.getY() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pt);
            if (i == bounds.min) {
                path.moveTo(pt[0], pt[1]);
            } else {
                path.lineTo(pt[0], pt[1]);
            }
        }
        return path;
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices == null || mChart.getLineData() == null) {
            return;
        }
        for (Highlight high : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() == high.getX()) {
                    MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
                    drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
                    break;
                }
            }
        }
    }
}
