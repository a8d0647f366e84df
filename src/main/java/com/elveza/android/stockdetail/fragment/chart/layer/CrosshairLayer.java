/*
 * Draws a crosshair over the chart: a full-width horizontal line, a vertical line from cursorTop
 * down, and up to three text labels in rounded boxes. Callers set the position, labels, cursorTop
 * and bottomInset. Each draw clamps the position into the canvas minus the bottom inset before
 * drawing anything, and skips labels that are null or empty.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

public class CrosshairLayer extends ChartView.ChartLayer {

    private int crossX;  //十字光标显示的x坐标
    private int crossY;  //十字光标显示的y坐标
    private int cursorTop = 0;  // 十字线的开始位置y坐标
    /**
     * Pixels cut from the bottom of the canvas; the clamping, the vertical line and the label
     * boxes all stay above them.
     */
    private int bottomInset = 0;
    private Paint textPaint = new Paint();
    private Paint linePaint;
    private String topLabel;
    private String leftLabel;
    private String rightLabel;
    private boolean showVerticalLine = true;
    private boolean showHorizontalLine = true;

    public CrosshairLayer() {
        super();
        textPaint.setTextSize(DensityUtil2.dpToPx(12.0F));
        textPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(true);
    }

    /**
     * Clamps the stored fields in place, so after a draw crossX and crossY hold the clamped
     * values.
     */
    private void clampCursor(int width, int height) {
        if (crossX < 0) {
            crossX = 0;
        }
        if (crossX > width) {
            crossX = width;
        }
        if (crossY < 0) {
            crossY = 0;
        }
        if (crossY > height) {
            crossY = height;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight() - bottomInset;

        clampCursor(width, height);

        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_16));

        if (isShowHorizontalLine()) {
            canvas.drawLine(0, crossY, width, crossY, linePaint);
        }

        if (isShowVerticalLine()) {
            canvas.drawLine(crossX, cursorTop, crossX, height, linePaint);
        }

        if (topLabel != null && !topLabel.isEmpty()) {
            // topLabel is centred at y = height, so the clamping in drawLabel pushes its box up to
            // rest on the bottom edge, centred under the vertical line.
            drawLabel(canvas, topLabel, crossX, height);
        }

        if (leftLabel != null && !leftLabel.isEmpty()) {
            // Centred on x = 0 and then clamped, so this box sits flush against the left edge at
            // the cursor's height.
            drawLabel(canvas, leftLabel, 0, crossY);
        }

        if (rightLabel != null && !rightLabel.isEmpty()) {
            // Centred on the last column and then clamped, so this box sits flush against the
            // right edge.
            drawLabel(canvas, rightLabel, width - 1, crossY);
        }
    }

    /**
     * Centres a box of text width + 16 by text size + 16 on (x, y), then clamps it into the area
     * above bottomInset. For example, a 40 px wide text at x = 0 starts at -28 and is clamped to
     * 0. The left clamp runs last, so a box wider than the canvas starts at 0.
     */
    private void drawLabel(Canvas canvas, String label, float x, float y) {
        int width = canvas.getWidth();
        int height = canvas.getHeight() - bottomInset;
        float left = x;
        float top = y;
        float textWidth = textPaint.measureText(label);
        float textHeight = textPaint.getTextSize();
        float textAscent = textPaint.getFontMetrics().ascent;
        float delta = 8;

        left -= (textWidth + delta * 2) / 2;
        top -= (textHeight + delta * 2) / 2;

        if (left > width - (textWidth + delta * 2)) {
            left = width - (textWidth + delta * 2);
        }

        if (left < 0) {
            left = 0;
        }

        if (top > height - (delta * 2 + textHeight)) {
            top = height - (delta * 2 + textHeight);
        }

        if (top < 0) {
            top = 0;
        }

        // One paint fills the box and then strokes its outline, so its style is set back to FILL
        // before the text is drawn.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_7_1));
        canvas.drawRoundRect(new RectF(left, top, left + textWidth + 2 * delta, top + textHeight + 2 * delta), 10, 10, textPaint);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        canvas.drawRoundRect(new RectF(left, top, left + textWidth + 2 * delta, top + textHeight + 2 * delta), 10, 10, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
        // ascent is negative, so subtracting it places the text's top edge delta pixels below the
        // box top.
        canvas.drawText(label, left + delta, top + delta - textAscent, textPaint);
    }

    /**
     * Returns the stored x, which is the clamped value once draw has run.
     */
    public int initGestureDetector() {
        return crossX;
    }

    public void setCrossX(int x) {
        crossX = x;
    }

    public void setCrossY(int y) {
        crossY = y;
    }

    public void setTopLabel(String topLabel) {
        this.topLabel = topLabel;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    public void setRightLabel(String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public boolean isShowVerticalLine() {
        return showVerticalLine;
    }

    public boolean isShowHorizontalLine() {
        return showHorizontalLine;
    }

    public void setCursorTop(int cursorTop) {
        this.cursorTop = cursorTop;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }
}
