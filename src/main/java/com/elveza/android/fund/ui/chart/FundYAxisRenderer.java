/*
 * Y-axis renderer that colours each axis label by the sign of its value and draws horizontal limit
 * lines with their labels. Limit lines whose value lies above the top axis entry are left out.
 * Labels near the top of the content area are pushed down so they are not clipped. The three
 * colours are set through setters before drawing; a colour left at 0 falls back to the axis text
 * colour.
 */
package com.elveza.android.fund.ui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class FundYAxisRenderer extends YAxisRenderer {
    /**
     * For these three colours only a non-zero value is used; zero falls back
     * to mYAxis.getTextColor().
     */
    private int zeroColor;

    private int positiveColor;

    private int negativeColor;

    public FundYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    public int getZeroColor() {
        return zeroColor;
    }

    public void setZeroColor(int color) {
        this.zeroColor = color;
    }

    public int getPositiveColor() {
        return positiveColor;
    }

    public void setPositiveColor(int color) {
        this.positiveColor = color;
    }

    public int getNegativeColor() {
        return negativeColor;
    }

    public void setNegativeColor(int color) {
        this.negativeColor = color;
    }

    @Override
    public void renderLimitLines(Canvas canvas) {
        List<LimitLine> limitLines = mYAxis.getLimitLines();
        // No limit lines means nothing is drawn and the shared path is not touched.
        if (limitLines == null || limitLines.size() <= 0)
            return;
        // The buffer and path come from the base renderer and are reused on each call; x stays 0
        // because only the y pixel is used.
        float[] position = mRenderLimitLinesBuffer;
        position[0] = 0;
        position[1] = 0;
        Path line = mRenderLimitLines;
        line.reset();
        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);
            position[1] = l.getLimit();
            // Lines valued above mYAxis.mEntries[mYAxis.mEntryCount - 1] are skipped.
            if(position[1] > mYAxis.mEntries[mYAxis.mEntryCount -1]){
                continue;
            }
            if (!l.isEnabled())
                continue;
            // Each line saves and restores the canvas, so the clip of one line does not narrow the
            // next.
            int clipRestoreCount = canvas.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            // The negative inset grows the clip by the stroke width above and below, so a line on
            // the edge of the content rectangle is still drawn.
            mLimitLineClippingRect.inset(0.f, -l.getLineWidth());
            canvas.clipRect(mLimitLineClippingRect);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            // Converts the value to a pixel in place, so from here position[1] is a screen y, not
            // a data value.
            mTrans.pointValuesToPixel(position);
            line.moveTo(mViewPortHandler.contentLeft(), position[1]);
            line.lineTo(mViewPortHandler.contentRight(), position[1]);
            canvas.drawPath(line, mLimitLinePaint);
            // The path is reset after drawing, so the next line's path does not also contain this
            // one.
            line.reset();
            String label = l.getLabel();
            // 绘制限制线的标签文字，位置由标签位置决定
            if (label != null && !label.equals("")) {
                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                float labelHorizontalOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                // Example: line width 1, text height 12 and y offset 2 give 15; a top label's
                // baseline then sits 3 px above the line, and a bottom label's baseline 15 px
                // below it.
                float labelVerticalOffset = l.getLineWidth() + labelLineHeight + l.getYOffset();
                LimitLine.LimitLabelPosition position2 = l.getLabelPosition();
                if (position2 == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                    mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, mViewPortHandler.contentRight() - labelHorizontalOffset, position[1] - labelVerticalOffset + labelLineHeight, mLimitLinePaint);
                } else if (position2 == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                    mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, mViewPortHandler.contentRight() - labelHorizontalOffset, position[1] + labelVerticalOffset, mLimitLinePaint);
                } else if (position2 == LimitLine.LimitLabelPosition.LEFT_TOP) {
                    mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, mViewPortHandler.contentLeft() + labelHorizontalOffset, position[1] - labelVerticalOffset + labelLineHeight, mLimitLinePaint);
                } else {
                    mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, mViewPortHandler.offsetLeft() + labelHorizontalOffset, position[1] + labelVerticalOffset, mLimitLinePaint);
                }
            }
            // Restores the canvas to its state before this line's save, ending this line's clip.
            canvas.restoreToCount(clipRestoreCount);
        }
    }


    @Override
    protected void drawYLabels(Canvas canvas, float fixedPosition, float[] positions, float offset) {
        // The label colour is picked again for each entry, so the paint holds the last label's
        // colour when the loop ends.
        for (int i = 0; i < mYAxis.mEntryCount; i++) {

            String text = mYAxis.getFormattedLabel(i);
            // Without mYAxis.isDrawTopYLabelEntryEnabled() the last label is not drawn.
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1)
                return;

            // An entry must be exactly 0 to get the zero colour; any other value takes the
            // positive or negative colour.
            if (mYAxis.mEntries[i] == 0) {
                mAxisLabelPaint.setColor(zeroColor != 0 ? zeroColor : mYAxis.getTextColor());
            }else if (mYAxis.mEntries[i] > 0) {
                mAxisLabelPaint.setColor(positiveColor != 0 ? positiveColor : mYAxis.getTextColor());
            }else {
                mAxisLabelPaint.setColor(negativeColor != 0 ? negativeColor : mYAxis.getTextColor());
            }

            // positions holds x,y pairs, so entry i's y is at index i*2+1.
            float vertical_T = positions[i * 2 + 1];
            // Pushes a label that would reach past mViewPortHandler.contentTop() down by 1.5 × offset; e.g. offset 8, y 10
            // and mViewPortHandler.contentTop() 5 moves y to 22, drawn at 30.
            if (vertical_T - offset - offset / 2 < mViewPortHandler.contentTop()) {
                vertical_T += offset / 2 + offset;
            }
            // The baseline is placed offset below the entry's y.
            canvas.drawText(text, fixedPosition, vertical_T + offset, mAxisLabelPaint);
        }
    }
}
