/*
 * Draws a bitmap mark in the top-right corner of a text view, sized from the view's shorter side.
 * setCornerMark loads the bitmap, onLayout works out the mark's rectangle and the text padding,
 * and onDraw paints the bitmap into that rectangle after the text, so the mark shows only once a
 * layout pass has run after setCornerMark.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.util.LogUtil;

public class TextViewWithCircle extends TextView {

    private Bitmap cornerMark;

    private Rect markRect;

    /**
     * 角标的长和宽
     */
    private int markWidth, markHeight;

    private float ratio;

    private final float defaultRatio = 0.4f;

    public TextViewWithCircle(Context context) {
        super(context);
    }

    public TextViewWithCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cornerMark != null) {
            // A null source rectangle draws the whole bitmap, scaled into markRect.
            canvas.drawBitmap(cornerMark, null, markRect, null);
        }
    }

    public void setCornerMark(int resId) {
        cornerMark = BitmapFactory.decodeResource(getResources(), resId);
        // The text is right-aligned, and onLayout adds right padding of half the mark width so the
        // text stops before the mark's middle.
        setGravity(Gravity.RIGHT);
    }

    /**
     * 设置角标占短边的比例
     *
     * @param ratio
     */
    public void setRatio(float ratio) {
        // Only onLayout reads this, so a new value applies from the next layout pass; zero or a
        // negative value falls back to defaultRatio.
        this.ratio = ratio;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int size1 = getMeasuredWidth();
        int size2 = getMeasuredHeight();


        if (cornerMark != null) {
            int w = cornerMark.getWidth();
            int h = cornerMark.getHeight();
            float oriRatio = (float) w / h;
            // 选择合适的比例
            float iRatio = ratio > 0 ? ratio : defaultRatio;

            int showX, showY;
            // The shorter side is the base: the height when the view is wider than tall, otherwise
            // the width. The bitmap's longer side gets iRatio of that base and the other side
            // keeps the aspect ratio. For example, a 200x100 view, a 40x20 bitmap and the default
            // 0.4 give showX 40 and showY 20.
            if (size1 > size2) {
                if (w > h) {
                    showX = (int) (iRatio * size2);
                    showY = (int) (showX / oriRatio);
                } else {
                    showY = (int) (iRatio * size2);
                    showX = (int) (showY * oriRatio);
                }
            } else {
                if (w > h) {
                    showX = (int) (iRatio * size1);
                    showY = (int) (showX / oriRatio);
                } else {
                    showY = (int) (iRatio * size1);
                    showX = (int) (showY * oriRatio);
                }
            }
            LogUtil.Logger.log("<<<", showX + " " + showY);
            // Rebuilt only when the mark size changes. In the example the rect is (160, 0, 200,
            // 20) and the padding is 10 top, 20 right and 10 bottom.
            if (markRect == null || markWidth != showX
                    || markHeight != showY) {
                markWidth = showX;
                markHeight = showY;
                markRect = new Rect(size1 - showX, 0, size1, showY);
                setPadding(0, showY / 2, showX / 2, showY / 2);
            }
        }
    }

}
