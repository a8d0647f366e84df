/*
 * Draws a 3x3 grid of white circles, filled for the cells in the stored pattern and outlined for
 * the rest. setPattern copies the given cells into the view's own list and asks for a redraw,
 * getPattern hands back a copy, and onDraw reads that same list.
 */
package com.elveza.android.fund.util.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.tradefp.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * The small 3x3 preview above the gesture grid: the cells of the last drawn pattern are filled,
 * the others outlined. A null pattern clears it.
 */
public class LockPatternThumb extends View {
    /**
     * The view's own copy, so later changes to a caller's list never reach the drawing.
     */
    private final List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternThumb(Context context) {
        super(context);
    }

    public LockPatternThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPattern(List<LockPatternView.Cell> cells) {
        pattern.clear();
        if (cells != null) {
            pattern.addAll(cells);
        }
        // Schedules onDraw so that the new pattern shows.
        invalidate();
    }

    public List<LockPatternView.Cell> getPattern() {
        return new ArrayList<LockPatternView.Cell>(pattern);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 90x60 view gives 30x20 cells, a radius of min(30, 20) / 4 = 5, and a first
        // centre at (15, 10).
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) / 4f;
        paint.setColor(Color.WHITE);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // The style is reset for every cell because the one paint is shared across all
                // nine circles.
                paint.setStyle(pattern.contains(LockPatternView.Cell.of(row, column)) ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cellW * column + cellW / 2, cellH * row + cellH / 2, radius, paint);
            }
        }
    }
}
