/*
 * Computes one centred square crop area from the view's width and paints it: four dimmed
 * rectangles cover everything outside the square, and a white two-pixel outline marks its edge.
 * The square's side comes from getCropWidth, which the same draw pass uses, so the frame and any
 * crop sized from it agree.
 */
package com.elveza.live.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The crop frame laid over the picture: a square centred in the view, HORIZONTAL_PADDING_DP from
 * its sides, with the outside dimmed. getCropWidth is the square's side in pixels.
 */
public class CropBorderView extends View {

    static final int HORIZONTAL_PADDING_DP = 20;

    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;

    public CropBorderView(Context context) {
        this(context, null);
    }

    public CropBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp padding to pixels for this screen, for example 20 dp at density 3.0
        // gives 60 px.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
                getResources().getDisplayMetrics());
        dim.setColor(Color.parseColor("#AA000000"));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2f);
    }

    public int getCropWidth() {
        // A view 1080 px wide with 60 px padding gives a 960 px square; a view narrower than both
        // paddings gives 0 instead of a negative side.
        return Math.max(0, getWidth() - 2 * padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = getCropWidth();
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(0, 0, getWidth(), top, dim);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), dim);
        // The side strips span only the square's height, so no dimmed rectangle overlaps another
        // and doubles the shade.
        canvas.drawRect(0, top, left, top + side, dim);
        canvas.drawRect(left + side, top, getWidth(), top + side, dim);
        canvas.drawRect(left, top, left + side, top + side, border);
    }
}
