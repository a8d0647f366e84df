/*
 * Draws one row's piece of a vertical timeline: a ring of at most 5dp radius near the top, a
 * filled dot half that size inside it, and line pieces above and below the ring. Each setter
 * stores its value and calls invalidate, so the change shows at the next onDraw.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The timeline at the left of an important-event row: a vertical line through a ringed circle.
 * The part above the circle is drawn unless the row opens a run, the part below unless it ends one.
 */
public class StockItemImpSummaryLeftLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = Color.LTGRAY;
    private int innerCycleColor = Color.LTGRAY;
    private boolean drawTopLine = true;
    private boolean drawBottomLine = true;

    public StockItemImpSummaryLeftLine(Context context) {
        super(context);
    }

    public StockItemImpSummaryLeftLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setInnerCycleColor(int color) {
        innerCycleColor = color;
        invalidate();
    }

    public void setDrawTopLine(boolean draw) {
        drawTopLine = draw;
        invalidate();
    }

    public void setDrawBottomLine(boolean draw) {
        drawBottomLine = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        // The radius is the smaller of half the width and 5dp: at density 3, a 60px wide view gets
        // min(30, 15) = 15px and a 20px one gets 10px.
        float radius = Math.min(getWidth() / 2f, getResources().getDisplayMetrics().density * 5);
        // The ring's top edge sits on the top padding, so the upper line runs from 0 to paddingTop
        // and the lower one from the ring's bottom edge to the view's bottom.
        float cy = radius + getPaddingTop();
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(lineColor);
        if (drawTopLine) {
            canvas.drawLine(cx, 0, cx, cy - radius, paint);
        }
        if (drawBottomLine) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), paint);
        }
        // The one paint is switched to stroke for the ring and back to fill for the dot, so the
        // dot is solid inside the outline.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerCycleColor);
        canvas.drawCircle(cx, cy, radius / 2f, paint);
    }
}
