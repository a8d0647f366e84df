/*
 * Draws a table cell with two lines of text, a primary line and a secondary line, plus an optional
 * icon after the secondary text. draw picks the background from the pressed and highlighted state
 * and sizes both paints from their cell styles. It then fits each line to the cell width, either
 * by squeezing it horizontally or by cutting it short with "..". Finally it works out anchor
 * points for every gravity and draws both lines at the points the cell's gravity selects. The
 * paints and shrinkFactor come from the superclass and are reset on each call, so after draw they
 * keep the state of the last text drawn.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.display.DensityUtil;

public class DualTextCell extends TwoLineTextCell {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Optional icon, drawn only in the LEFT gravity case; null draws nothing.
     */
    private Drawable drawable;

    public DualTextCell() {
        super();
    }

    public DualTextCell(String primaryText, String secondaryText, CellStyle primaryStyle, CellStyle secondaryStyle, Cell.Gravity gravity) {
        super(primaryText,secondaryText,primaryStyle,secondaryStyle,gravity);
    }

    /**
     * Returns this for chaining; the icon's bounds are set again at draw time, so any bounds set
     * before are overwritten.
     */
    public DualTextCell setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(Canvas canvas, Rect drawingRect) {
        CellStyle primaryStyle = getPrimaryStyle();
        int primaryTextSize = primaryStyle.getTextSize();
        int primaryTextColor = primaryStyle.getTextColor();
        int backgroundColor = primaryStyle.getBackgroundColor();
        // When highlighted, a DataStyle supplies its data background color in place of the normal
        // one; other style types keep their usual background.
        if (highlighted && primaryStyle instanceof DataStyle) {
            backgroundColor = ((DataStyle) primaryStyle).getDataBackgroundColor();
        }
        this.primaryPaint.setTextSize(DensityUtil.toScaledTextSize(primaryTextSize));
        this.primaryPaint.setColor(primaryTextColor);
        float primaryAscent = this.primaryPaint.getFontMetrics().ascent;
        float primaryDescent = this.primaryPaint.getFontMetrics().descent;
        CellStyle secondaryStyle = getSecondaryStyle();
        int secondaryTextSize = secondaryStyle.getTextSize();
        int secondaryTextColor = secondaryStyle.getTextColor();
        this.secondaryPaint.setTextSize(DensityUtil.toScaledTextSize(secondaryTextSize));
        this.secondaryPaint.setColor(secondaryTextColor);
        float secondaryAscent = this.secondaryPaint.getFontMetrics().ascent;
        float secondaryDescent = this.secondaryPaint.getFontMetrics().descent;
        // A pressed cell is filled with the backgroundColor field rather than the style's color;
        // otherwise a color of 0 means no fill, and the canvas is left as is.
        if (this.pressed) {
            canvas.drawColor(this.backgroundColor);
        } else if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        // Width available for text, the rect width minus left padding; both lines are fitted
        // against this same value.
        int usedMaxWidth = drawingRect.right - drawingRect.left - getPaddingLeft();
        String primaryTextActuallyDraw = getPrimaryText();
        // The scale is reset before measuring because the paint is reused and an earlier draw may
        // have left it squeezed, so the measured width is the natural one.
        this.primaryPaint.setTextScaleX(1.0F);
        float primaryTextActuallyWidth = this.primaryPaint.measureText(primaryTextActuallyDraw);
        // Ratio of room to text width; above 1 the text fits and is left alone. Empty text
        // measures 0, which gives an infinite ratio and also leaves it alone.
        float scrWidthRtn = usedMaxWidth / primaryTextActuallyWidth;
        float shrinkFactorRtn = 1.0F / shrinkFactor;
        // Example with shrinkFactor 1.25, so the limit is 0.8: 200 px of room and 220 px of text
        // give 0.909, which lies in (0.8, 1], so the text is squeezed to scaleX 0.98 × 0.909 ≈
        // 0.89. With 300 px of text the ratio is 0.667, at or below 0.8, so the text is cut
        // instead.
        if ((scrWidthRtn > shrinkFactorRtn) && (scrWidthRtn <= 1.0F)) {
            this.primaryPaint.setTextScaleX(0.98F * scrWidthRtn);
        } else if (scrWidthRtn <= shrinkFactorRtn) {
            // breakText counts the characters that fit in room × shrinkFactor (250 px in the
            // example) at scale 1.0. shrinkFactor is subtracted and the result truncated, so 20
            // fitting characters become 18, with 0 as the floor. ".." is then appended, and the
            // text is squeezed by 1/shrinkFactor so 250 px shrinks to the 200 px of room.
            primaryTextActuallyDraw = primaryTextActuallyDraw
                    .substring(
                            0,
                            Math.max(0, (int) (this.primaryPaint
                                    .breakText(
                                            primaryTextActuallyDraw,
                                            true,
                                            usedMaxWidth * shrinkFactor,
                                            new float[1]) - shrinkFactor)))
                    + "..";
            this.primaryPaint.setTextScaleX(shrinkFactorRtn);
        }
        int primaryLeftTopX = drawingRect.left;
        // Top anchor: the baseline sits one ascent below the rect top, so glyph tops touch the top
        // edge; ascent is negative, hence the subtraction.
        int primaryLeftTopY = (int) (drawingRect.top - primaryAscent);
        int primaryRightTopX;
        // Right alignment uses the unscaled width; text wider than the room falls back to the left
        // edge instead of starting left of it.
        if (primaryTextActuallyWidth > usedMaxWidth) {
            primaryRightTopX = drawingRect.left;
        } else {
            primaryRightTopX = (int) (drawingRect.right - primaryTextActuallyWidth);
        }
        int primaryRightTopY = (int) ((drawingRect.top + drawingRect.bottom) / 2 - primaryDescent);
        String secondaryTextActuallyDraw = getSecondaryText();
        this.secondaryPaint.setTextScaleX(1.0F);
        float secondaryTextActuallyWidth = this.secondaryPaint.measureText(secondaryTextActuallyDraw);
        float secondaryScrWidthRtn = usedMaxWidth / secondaryTextActuallyWidth;
        float secondaryShrinkFactorRtn = 1.0F / shrinkFactor;
        if ((secondaryScrWidthRtn > secondaryShrinkFactorRtn) && (secondaryScrWidthRtn <= 1.0F)) {
            this.secondaryPaint.setTextScaleX(0.98F * secondaryScrWidthRtn);
        } else if (secondaryScrWidthRtn <= secondaryShrinkFactorRtn) {
            secondaryTextActuallyDraw = secondaryTextActuallyDraw
                    .substring(
                            0,
                            Math.max(0, (int) (this.secondaryPaint
                                    .breakText(
                                            secondaryTextActuallyDraw,
                                            true,
                                            usedMaxWidth * shrinkFactor,
                                            new float[1]) - shrinkFactor)))
                    + "..";
            this.secondaryPaint.setTextScaleX(secondaryShrinkFactorRtn);
        }
        int secondaryLeftTopX = drawingRect.left;
        // The secondary line uses the lower half: its top anchor starts at the vertical midpoint
        // and its bottom anchor sits one descent above the rect bottom.
        int secondaryLeftTopY = (int) ((drawingRect.top + drawingRect.bottom) / 2 - secondaryAscent);
        // Unlike the primary line, this right anchor measures the text as it will be drawn, after
        // any cut and with the scale just set.
        int secondaryRightTopX = (int) (drawingRect.right - this.secondaryPaint.measureText(secondaryTextActuallyDraw));
        int secondaryRightTopY = (int) (drawingRect.bottom - secondaryDescent);
        // The LEFT layout splits at 60% of the height; with top 0 and height 100 this gives 60.
        // The primary line's font bottom rests on that line and the secondary line's font top
        // hangs from it.
        float offsetY = drawingRect.height() * 0.6f + drawingRect.top;
        float drawH = secondaryPaint.getFontMetrics().descent - secondaryPaint.getFontMetrics().ascent;
        float primaryTextY = offsetY - primaryPaint.getFontMetrics().bottom;
        float secondaryTextY = offsetY - secondaryPaint.getFontMetrics().top;
        // The center cases average the left and right anchors, which centres the text because the
        // right anchor is the rect right minus the text width. CENTER and RIGHT also average the
        // top and bottom anchors to centre vertically.
        switch (getGravity()) {
            case LEFT:
                canvas.drawText(primaryTextActuallyDraw, drawingRect.left + getPaddingLeft(), primaryTextY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, drawingRect.left + getPaddingLeft(), secondaryTextY, this.secondaryPaint);
                if (drawable != null) {
                    int top;
                    int left;
                    // The icon follows the secondary text directly and starts 5 px below that
                    // line's ascent; it is a square 80% of the secondary text height.
                    left = (int) (drawingRect.left + getPaddingLeft() + secondaryPaint.measureText(secondaryTextActuallyDraw));
                    top = (int) (secondaryTextY + secondaryPaint.getFontMetrics().ascent + 5);
                    drawable.setBounds(left, top, (int) (left + drawH * 0.8f), (int) (top + drawH * 0.8f));
                    drawable.draw(canvas);
                }
                break;
            case LEFT_TOP:
                canvas.drawText(primaryTextActuallyDraw, getPaddingLeft() + primaryLeftTopX, primaryLeftTopY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, getPaddingLeft() + secondaryLeftTopX, secondaryLeftTopY, this.secondaryPaint);
                break;
            case LEFT_BOTTOM:
                canvas.drawText(primaryTextActuallyDraw, getPaddingLeft() + primaryLeftTopX, primaryRightTopY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, getPaddingLeft() + secondaryLeftTopX, secondaryRightTopY, this.secondaryPaint);
                break;
            case CENTER:
                canvas.drawText(primaryTextActuallyDraw, (primaryRightTopX + primaryLeftTopX) / 2, (primaryRightTopY + primaryLeftTopY) / 2, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, (secondaryLeftTopX + secondaryRightTopX) / 2, (secondaryLeftTopY + secondaryRightTopY) / 2, this.secondaryPaint);
                break;
            case CENTER_TOP:
                canvas.drawText(primaryTextActuallyDraw, (primaryRightTopX + primaryLeftTopX) / 2, primaryLeftTopY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, (secondaryLeftTopX + secondaryRightTopX) / 2, secondaryLeftTopY, this.secondaryPaint);
                break;
            case CENTER_BOTTOM:
                canvas.drawText(primaryTextActuallyDraw, (primaryRightTopX + primaryLeftTopX) / 2, primaryRightTopY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, (secondaryLeftTopX + secondaryRightTopX) / 2, secondaryRightTopY, this.secondaryPaint);
                break;
            case RIGHT:
                canvas.drawText(primaryTextActuallyDraw, primaryRightTopX, (primaryLeftTopY + primaryRightTopY) / 2, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, secondaryRightTopX, (secondaryLeftTopY + secondaryRightTopY) / 2, this.secondaryPaint);
                break;
            case RIGHT_TOP:
                canvas.drawText(primaryTextActuallyDraw, primaryRightTopX, primaryLeftTopY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, secondaryRightTopX, secondaryLeftTopY, this.secondaryPaint);
                break;
            case RIGHT_BOTTOM:
                canvas.drawText(primaryTextActuallyDraw, primaryRightTopX, primaryRightTopY, this.primaryPaint);
                canvas.drawText(secondaryTextActuallyDraw, secondaryRightTopX, secondaryRightTopY, this.secondaryPaint);
                break;
        }
    }
}
