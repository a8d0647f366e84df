/*
 * Translucent shade over the whole view, with an optional cut-out. Each onDraw fills the view with
 * the shade color. If the hollow rectangle has a positive width, it then redraws the chosen shape
 * with a DST_OUT xfermode so that area becomes transparent, and strokes a border for circles. The
 * hollow methods set the shape and rectangle, optionally from another view's on-screen position,
 * and invalidate. The view starts GONE, so callers must make it visible.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 半透明遮罩，可在指定区域镂空
 */
public class ShadeView extends View {

    private Paint shadePaint;
    private Paint borderPaint;// 边框画笔，用圆时可用到
    private PorterDuffXfermode xfermode;
    private RectF hollowRect;
    private int hollowShape = HOLLOW_SHAPE_RECT;

    public static final int HOLLOW_SHAPE_RECT = 0;

    public static final int HOLLOW_SHAPE_RECT_CORNER = 1;

    public static final int HOLLOW_SHAPE_CIRCLE = 2;

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A software layer gives the DST_OUT pass this view's own drawn pixels to erase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setBackgroundResource(0);

        shadePaint = new Paint();
        shadePaint.setAntiAlias(true);
        shadePaint.setColor(getResources().getColor(R.color.halftransparent_cc000000));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.f_c17));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayFormatUtil.dpToPx(getContext(), 2.0F));

        // DST_OUT keeps the destination only where the source is transparent, so an opaque shape
        // clears the shade beneath it.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        hollowRect = new RectF();

        setVisibility(View.GONE);
    }

    /**
     * 设置镂空形状
     */
    public void setHollowShape(@HollowShape int shape) {
        hollowShape = shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is reset on every pass because the hollow step below leaves the paint black.
        shadePaint.setColor(getResources().getColor(R.color.halftransparent_cc000000));
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);

        // A zero-width rectangle, as at construction, leaves the whole view shaded.
        if (hollowRect.width() > 0) {
            // DST_OUT 模式在遮罩上挖出镂空区域
            shadePaint.setXfermode(xfermode);
            shadePaint.setColor(Color.BLACK);
            switch (hollowShape) {
                case HOLLOW_SHAPE_RECT_CORNER:
                    canvas.drawRoundRect(hollowRect, 10f, 10f, shadePaint);
                    break;
                case HOLLOW_SHAPE_CIRCLE:
                    // The radius is half the smaller side, e.g. a 116 by 56 hollow gives a circle
                    // of radius 28 at its center; the border is then stroked on top with the
                    // normal paint.
                    canvas.drawCircle(hollowRect.centerX(), hollowRect.centerY(), Math.min(hollowRect.width(), hollowRect.height()) / 2f,
                            shadePaint);
                    canvas.drawCircle(hollowRect.centerX(), hollowRect.centerY(), Math.min(hollowRect.width(), hollowRect.height()) / 2f,
                            borderPaint);
                    break;
                case HOLLOW_SHAPE_RECT:
                default:
                    canvas.drawRect(hollowRect, shadePaint);
                    break;
            }
            // Clearing the xfermode makes the next shade fill an ordinary draw.
            shadePaint.setXfermode(null);
        }
    }

    protected void setHollowRect(int width, int height, int offLeft, int offTop, int padding) {
        // Padding grows every side: width 100 and height 40 at (20, 300) with padding 8 give the
        // rectangle (12, 292, 128, 348).
        hollowRect.set(offLeft - padding, offTop - padding, offLeft + width + padding, offTop + height + padding);
        invalidate();
    }

    public void hollow(int width, int height, int offLeft, int offTop, int hollowShape, int padding) {
        this.hollowShape = hollowShape;
        hollowRect.set(offLeft - padding, offTop - padding, offLeft + width + padding, offTop + height + padding);
        invalidate();
    }

    public void hollow(View view, int hollowShape, int padding) {
        this.hollowShape = hollowShape;
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        int offLeft = l[0];
        // Subtracting the status bar height from the screen y lines the hole up when this shade's
        // top sits right below the status bar.
        int offTop = l[1] - CommonUtils.getStatusBarHeight(getContext());

        setHollowRect(view.getWidth(), view.getHeight(), offLeft, offTop, padding);
    }

    public void hollow(View view, int hollowShape, int offsetLeft, int offsetTop, int padding) {
        this.hollowShape = hollowShape;
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        int offLeft = l[0] + offsetLeft;
        // The extra offsets move the hole after the status-bar adjustment, while its size still
        // comes from the target view.
        int offTop = l[1] - CommonUtils.getStatusBarHeight(getContext()) + offsetTop;
        setHollowRect(view.getWidth(), view.getHeight(), offLeft, offTop, padding);
    }

    public RectF getHollowRect() {
        // Returns the live rectangle, so changes made to it alter the next draw.
        return hollowRect;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HollowShape {
    }
}
