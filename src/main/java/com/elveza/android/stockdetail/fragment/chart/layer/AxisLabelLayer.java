/*
 * Draws the text around an intraday price chart: a caption pair along the bottom axis strip, and
 * up to five price rows over the plot area with values on the left and percentages on the right.
 * Both rectangles come from the shared GridLayer, so until the grid has laid itself out in a draw
 * the labels are placed against empty rectangles at the origin. setData must be called before the
 * first draw because data is read without a null check, and setStock too whenever totalAmount is
 * non-zero. The upper rows, the centre row and the lower rows each use their own skin colour.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;

public class AxisLabelLayer extends ChartView.ChartLayer {

    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private float lineHeight;

    private GridLayer gridLayer;
    private OneDayData data;
    private Stock stock;

    /**
     * Mode 5 also sets the row spacing below: the plot height is divided by axisMode - 1, which
     * gives quarter steps.
     */
    private int axisMode = 5; // 0 不显示, 1 只显示中轴, 2 显示最大最小值,3 显示中轴和最大最小值, 5 最大,上平,中轴,下平,最小
    private boolean showLabels = true;

    public AxisLabelLayer(GridLayer gridLayer) {
        this.gridLayer = gridLayer;

        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil2.spToPx(12.0F));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        fontMetrics = textPaint.getFontMetrics();
        // Full glyph height from the top to the bottom metric; a baseline of y + lineHeight -
        // bottom puts the text's top edge exactly on y.
        lineHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    public void draw(Canvas canvas) {
        onLayerDraw(canvas);
    }

    private void onLayerDraw(Canvas canvas) {
        //draw stock name & market code
        if (data.stockName != null && data.marketCode != null && showLabels) {
            Rect axisBottomRect = gridLayer.getXAxisRect();
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            // The right-hand text starts its own measured width to the left of the axis's
            // right edge, in both branches below.
            float markCodeLeft = axisBottomRect.right - textPaint.measureText(data.useStartIndex ? data.tradeTime : data.marketCode);
            // useStartIndex switches the caption from stock name and market code to trade date and
            // time, although the null check above still tests stockName and marketCode in both
            // cases.
            if (data.useStartIndex) {
                drawVerticallyCentered(data.tradeDate, axisBottomRect.left, axisBottomRect.top + (axisBottomRect.height() / 2), canvas);
                drawVerticallyCentered(data.tradeTime, markCodeLeft, axisBottomRect.top + (axisBottomRect.height() / 2), canvas);

            } else {
                drawVerticallyCentered(data.stockName, axisBottomRect.left, axisBottomRect.top + axisBottomRect.height() / 2, canvas);
                drawVerticallyCentered(data.marketCode, markCodeLeft, axisBottomRect.top + axisBottomRect.height() / 2, canvas);
            }
        }

        //draw axis labels
        long bottomLabel;//底部轴标签数值
        long topLabel;//顶部轴标签数值
        long centerPrice;//中轴数值

        float topDiff;//顶部与中轴差值的一半
        float lowerMidPrice;//下半轴中间位置的数值

        String top15Label = NumberFormatUtil.DASH;
        String top30Label = "1.00%";
        String top45Label = NumberFormatUtil.DASH;
        String top60Label = "0.50%";
        String centerLabel = NumberFormatUtil.DASH;
        String bottom45Label = NumberFormatUtil.DASH;
        String bottom60Label = "0.50%";
        String bottom15Label = NumberFormatUtil.DASH;
        String bottom30Label = "1.00%";
        // With no centre value the default texts stay: dashes for prices and fixed 1.00%/0.50%
        // percentages. lowerMidPrice 0 later suppresses the whole lower half.
        if (data.totalAmount == 0) {
            bottomLabel = 0;
            lowerMidPrice = 0;
        } else {
            centerPrice = data.totalAmount;

            // Without klines or a max price the range falls back to plus or minus 1% of the
            // centre, so a centre of 1000 gives a top of 1010 and a bottom of 990.
            if (data.klines.length == 0 || data.maxPrice == 0) {
                topLabel = Math.round(centerPrice * 1.01);
                bottomLabel = Math.round(centerPrice * 0.99);
            } else {
                topLabel = data.maxPrice;
                bottomLabel = data.minPrice;
            }

            top15Label = NumberFormatUtil.formatOptionalValue(topLabel, data.decimals, data.stepCount, stock.isWaiHui());
            top30Label = NumberFormatUtil.formatPercentLong(topLabel, centerPrice);

            // Half the distance from centre to top marks the quarter rows. For example, top 1010
            // and centre 1000 give topDiff 5, an upper quarter value of 1005 (ceil) and a
            // lowerMidPrice of 995 (floor).
            topDiff = (topLabel - centerPrice) * 1.0f / 2;

            top45Label = NumberFormatUtil.formatOptionalValue((int) Math.ceil(topLabel - topDiff), data.decimals, data.stepCount, stock.isWaiHui());
            top60Label = NumberFormatUtil.formatPercentDouble(topLabel - topDiff, centerPrice);

            centerLabel = NumberFormatUtil.formatOptionalValue(centerPrice, data.decimals, data.stepCount, stock.isWaiHui());

            // The lower quarter mirrors the upper one around the centre and does not use
            // bottomLabel, so the two quarter values stay symmetric even when min and max are not.
            lowerMidPrice = centerPrice - topDiff;

            bottom45Label = NumberFormatUtil.formatOptionalValue((int) Math.floor(lowerMidPrice), data.decimals, data.stepCount, stock.isWaiHui());
            bottom15Label = NumberFormatUtil.formatOptionalValue(bottomLabel, data.decimals, data.stepCount, stock.isWaiHui());

            // The right-hand percentages below the centre reuse the upper texts, so both halves
            // show the same magnitudes.
            bottom30Label = top30Label;
            bottom60Label = top60Label;
        }

        // Mode 0 still computes the labels but draws no price rows; the caption above depends only
        // on showLabels.
        if (axisMode == 0) {
            return;
        }

        Rect plotRect = gridLayer.initGestureDetector();
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));

        float labelWidth;

        // Top row: the baseline lineHeight - bottom below plotRect.top puts the text's top edge on
        // the plot top, so the text hangs inside the plot.
        if (axisMode == 2 || axisMode == 3 || axisMode == 5) {
            labelWidth = textPaint.measureText(top30Label);
            canvas.drawText(top15Label, plotRect.left, plotRect.top + lineHeight - fontMetrics.bottom, textPaint);
            canvas.drawText(top30Label, plotRect.right - labelWidth, plotRect.top + lineHeight - fontMetrics.bottom, textPaint);
        }

        if (axisMode == 5) {
            // Only mode 5 reaches this, so axisMode - 1 is 4 and offset is a quarter of the plot
            // height; the text is vertically centred on that line.
            float offset = plotRect.height() * 1.0f / (axisMode - 1);

            labelWidth = textPaint.measureText(top60Label);
            canvas.drawText(top45Label, plotRect.left, plotRect.top + offset + lineHeight / 2 - fontMetrics.bottom, textPaint);
            canvas.drawText(top60Label, plotRect.right - labelWidth, plotRect.top + offset + lineHeight / 2 - fontMetrics.bottom, textPaint);
        }

        // The centre row gets only the left price, with no percentage beside it.
        if (axisMode == 1 || axisMode == 3 || axisMode == 5) {
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            canvas.drawText(centerLabel, plotRect.left, plotRect.top + plotRect.height() / 2 + lineHeight / 2 - fontMetrics.bottom, textPaint);
        }

        // This also covers totalAmount == 0, where lowerMidPrice was set to 0.
        if (lowerMidPrice <= 0) {
            // 下半轴数值不为正时不画下半部分标签
            return;
        }
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));

        if (axisMode == 5) {
            float offset = plotRect.height() * 1.0f / (axisMode - 1);

            labelWidth = textPaint.measureText(bottom60Label);
            canvas.drawText(bottom45Label, plotRect.left, plotRect.top + offset * 3 + lineHeight / 2 - fontMetrics.bottom, textPaint);
            canvas.drawText(bottom60Label, plotRect.right - labelWidth, plotRect.top + offset * 3 + lineHeight / 2 - fontMetrics.bottom, textPaint);
        }

        // bottomLabel must be positive too. The baseline plotRect.bottom - fontMetrics.bottom
        // keeps the descenders above the plot's bottom edge.
        if (bottomLabel > 0) {
            if (axisMode == 2 || axisMode == 3 || axisMode == 5) {
                labelWidth = textPaint.measureText(bottom30Label);
                canvas.drawText(bottom15Label, plotRect.left, plotRect.bottom - fontMetrics.bottom, textPaint);
                canvas.drawText(bottom30Label, plotRect.right - labelWidth, plotRect.bottom - fontMetrics.bottom, textPaint);
            }
        }
    }

    /**
     * A baseline of y + half the glyph height - bottom centres the glyph box (top to bottom
     * metrics) on y; the metrics are read again from textPaint on each call.
     */
    private void drawVerticallyCentered(String text, float x, float y, Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        canvas.drawText(text, x, y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom, textPaint);
    }

    public void setData(OneDayData data) {
        this.data = data;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setAxisMode(int axisMode) {
        this.axisMode = axisMode;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }
}
