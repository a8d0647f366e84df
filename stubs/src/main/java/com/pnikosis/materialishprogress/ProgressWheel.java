// Stand-in for the materialish-progress library's ProgressWheel (com.pnikosis.materialishprogress): a
// view that keeps the wheel's size and colour and whether it spins; it draws nothing.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private int circleRadius;
    private int barWidth;
    private int barColor;
    private boolean spinning;

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        requestLayout();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * Only sets the flag; the library's wheel also redraws here to start spinning, while this one
     * has nothing to draw.
     */
    public void spin() {
        spinning = true;
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = circleRadius * 2 + barWidth * 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
