/*
 * A TextView that can paint a bitmap in its top-right corner over its text. setCornerMark decodes
 * the image and right-aligns the text. onLayout sizes the mark from the view's shorter side and
 * reserves padding for it. onDraw paints the bitmap into the rect that onLayout produced, after
 * the text, so the mark is drawn at the size from the latest layout pass.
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

import com.elveza.android.util.helper.DebugLog;

public class TextViewWithCircle extends TextView {

    private Bitmap cornerMark;

    private Rect markRect;

    private int markWidth;
    private int markHeight;

    /**
     * Fraction of the view's shorter side given to the mark's width for a wide picture, or to its
     * height otherwise; zero or below falls back to defaultRatio.
     */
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
            canvas.drawBitmap(cornerMark, null, markRect, null);
        }
    }

    public void setCornerMark(int resId) {
        cornerMark = BitmapFactory.decodeResource(getResources(), resId);
        setGravity(Gravity.RIGHT);
    }

    public void removeCornerMark() {
        if (cornerMark != null) {
            // Recycling frees the pixels at once; nulling the field makes onDraw and onLayout skip
            // the mark from now on.
            cornerMark.recycle();
            cornerMark = null;
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        if (cornerMark != null) {

            int picWidth = cornerMark.getWidth();

            int picHeight = cornerMark.getHeight();

            // 宽高比
            float ratio = (float) picWidth / (float) picHeight;
            int width, height;
            float ratioConstraint = this.ratio > 0 ? this.ratio : defaultRatio;
            // Example: view 300x100 and picture 60x30 (ratio 2): the view is wide, so the side is
            // 100; width = 0.4*100 = 40, height = 40/2 = 20, giving the rect (260,0,300,20).
            if (viewWidth > viewHeight) {
                if (picWidth > picHeight) {
                    width = (int) (ratioConstraint * viewHeight);
                    height = (int) (width / ratio);
                } else {
                    height = (int) (ratioConstraint * viewHeight);
                    width = (int) (ratio * height);
                }
            } else {
                if (picWidth > picHeight) {
                    width = (int) (ratioConstraint * viewWidth);

                    height = (int) (width / ratio);

                } else {
                    height = (int) (ratioConstraint * viewWidth);

                    width = (int) (ratio * height);
                }
            }
            DebugLog.log("<<<", width + " " + height);

            // setPadding schedules another layout, so the rect and padding are rebuilt only on the
            // first pass or a size change; otherwise every pass would schedule the next.
            if (markRect == null || markWidth != width || markHeight != height) {
                markWidth = width;
                markHeight = height;
                markRect = new Rect(viewWidth - width, 0, viewWidth, height);
                // Half the mark's height above and below and half its width on the right keep the
                // right-aligned text clear of the mark.
                setPadding(0, height/2, width/2 , height/2);
            }

        }
    }
}
