/*
 * Draws a horizontal rounded bar split into three coloured segments whose widths are proportional
 * to three counts, and prints each non-zero count over its segment. setValues stores the counts
 * and registers a global layout listener. onGlobalLayout turns the counts into pixel widths once
 * the view has a size, unregisters itself and requests a redraw. draw clips the segments to the
 * rounded shape by drawing them with SRC_IN into a saved layer over a rounded rectangle. While
 * there is no positive total it falls back to drawEmpty, a single bar in the first colour labelled
 * "0". applyPaintForSegment switches the one shared Paint between segment mode and text mode.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class FluctuationView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Corner radius in pixels, computed once for the class.
     */
    private static final int corner = DensityUtil2.dpToPx(5.0F);
    private Paint paint;
    private Xfermode xfermode;
    private int[] values;
    /**
     * Pixel widths from onGlobalLayout; the last segment is drawn to the right edge instead of
     * using its width, so truncation remainders leave no gap.
     */
    private int[] segmentWidths;
    /**
     * Horizontal segment centres recorded during the segment pass and reused to position the
     * labels.
     */
    private int[] labelCenters;
    private int total, contentHeight;
    /**
     * Segment colours in index order, from the red, gray and green attributes, each defaulting to
     * the skin theme colour.
     */
    private int[] colors;
    private int textColor;
    private float textSize;
    private Rect segmentRect;
    private RectF bounds;

    public FluctuationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        segmentWidths = new int[3];
        labelCenters = new int[3];
        total = 0;
        colors = new int[3];
        segmentRect = new Rect();
        bounds = new RectF();
        initAttributes(context, attrs);
    }

    public FluctuationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.invest_fluctuation_view);
        colors[0] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_red_color,
                SkinManager.getSkinTheme().getColor(R.color.invest_fluctuation_view_red));
        colors[1] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_gray_color,
                SkinManager.getSkinTheme().getColor(R.color.invest_fluctuation_view_gray));
        colors[2] = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_green_color,
                SkinManager.getSkinTheme().getColor(R.color.invest_fluctuation_view_green));
        textColor = typedArray.getColor(R.styleable.invest_fluctuation_view_invest_fluctuation_text_color, getResources().getColor(R.color.color_white));
        textSize = typedArray.getDimension(R.styleable.invest_fluctuation_view_invest_fluctuation_text_size, DensityUtil2.dpToPx(12.0F));
        typedArray.recycle();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Anything other than exactly three counts throws. The widths are computed only when a global
     * layout next happens, not immediately.
     */
    public void setValues(int... values) {
        if (values == null || values.length != 3) {
            throw new IllegalArgumentException("RiseFallDistributionView -> invalidateView() 参数异常");
        } else {
            this.values = values;
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Width excludes padding; the integer division below truncates, so counts 1,1,1 over a
        // width of 100 give 33 each, and the last segment absorbs the spare pixel in draw.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        total = values[0] + values[1] + values[2];
        // With a zero total no widths are computed and the listener stays registered, so it runs
        // again on later layouts; draw shows the empty bar meanwhile.
        if (total > 0) {
            for (int i = 0; i < 3; i++) {
                segmentWidths[i] = values[i] * width / total;
            }
            postInvalidate();
            // Before API 16 only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < 16) getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is the padded content rectangle used for the layer, the rounded shape and the
        // text baseline.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = w - getPaddingRight();
        bounds.bottom = h - getPaddingBottom();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        applyPaintForSegment(-1);
        if (values == null || total <= 0) {
            drawEmpty(canvas);
            return;
        }
        // The offscreen layer makes SRC_IN composite the segments only against the rounded
        // rectangle drawn next, which clips their corners.
        int layer = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        // The paint is in text mode here (textColor, no xfermode); this shape only serves as the
        // destination mask.
        canvas.drawRoundRect(bounds, corner, corner, paint);
        for (int i = 0; i < 3; i++) {
            // Segments sit end to end: widths 30, 20 and 50 with left padding 10 give rectangles
            // 10–40, 40–60 and 60 to the right edge.
            segmentRect.left = i == 0 ? getPaddingLeft() : segmentRect.right;
            segmentRect.top = getPaddingTop();
            segmentRect.right = i == 2 ? (int) Math.ceil(bounds.right) : segmentRect.left + segmentWidths[i];
            segmentRect.bottom = segmentRect.top + contentHeight;
            labelCenters[i] = segmentRect.centerX();
            applyPaintForSegment(i);
            canvas.drawRect(segmentRect, paint);
        }
        canvas.restoreToCount(layer);
        // Back to text mode, with no xfermode, so the labels draw normally on top of the layer
        // result.
        applyPaintForSegment(-1);
        for (int i = 0; i < 3; i++) {
            if (values[i] != 0) {
                String text = String.valueOf(values[i]);
                float textWidth = paint.measureText(text, 0, text.length());
                // The label is centred over its segment; the first is clamped at x 0 and the last
                // at segmentRect.right, which after the loop holds the last segment's right edge.
                float x = labelCenters[i] - textWidth * 0.5f;
                if (i == 0 && x < 0) x = 0;
                else if (i == 2 && x + textWidth > segmentRect.right) x = segmentRect.right - textWidth;
                canvas.drawText(text, x, getBaseLine(), paint);
            }
        }
    }

    /**
     * Uses the same layer and SRC_IN technique, filling the whole rounded bar with colors[0].
     */
    private void drawEmpty(Canvas canvas) {
        int layer = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, corner, corner, paint);
        applyPaintForSegment(0);
        canvas.drawRect(bounds, paint);
        canvas.restoreToCount(layer);
        applyPaintForSegment(-1);
        String empty = "0";
        float textWidth = paint.measureText(empty);
        canvas.drawText(empty, bounds.centerX() - textWidth * 0.5f, getBaseLine(), paint);
    }

    private float getBaseLine() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the font's top-to-bottom box vertically on bounds: centerY plus half the box
        // height, minus the descent below the baseline.
        return bounds.centerY() + (fontMetrics.bottom - fontMetrics.top) * 0.5f - fontMetrics.bottom;
    }

    /**
     * Indices 0 to 2 select SRC_IN with that segment's colour, -1 resets to text mode, and any
     * other value leaves the paint unchanged.
     */
    private void applyPaintForSegment(int index) {
        switch (index) {
            case 0:
            case 1:
            case 2:
                paint.setXfermode(xfermode);
                paint.setColor(colors[index]);
                break;
            case -1:
                paint.setXfermode(null);
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                break;
        }
    }
}
