/*
 * Abstract View base that keeps the current size, defaulting to 320 by 480 until the first size
 * change, plus an offscreen bitmap and canvas that subclasses paint into through paint().
 * Detaching from the window recycles the bitmap, so subclasses must create a new one before
 * drawing again.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.helper.Logger2;

import skin.lib.SkinChangeListener;

public abstract class BaseView extends View implements SkinChangeListener {
    private static final String TAG = "BaseView";
    protected int width = 320;//视图宽
    protected int height = 480;//视图高
    protected Bitmap bitmap;
    protected Canvas canvas = null;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept in fields because subclasses size their bitmap and layout from width and height.
        width = w;
        height = h;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMemory();
    }

    /**
     * <p>
     * 功能描述：释放内存
     * </p>
     *
     */
    public void releaseMemory() {
        recycleBitmap(bitmap);
        Logger2.debug("", "AbsView releaseMemory");
    }

    public void recycleBitmap(Bitmap... bmps) {
        // Accepts any number of bitmaps. Null entries and ones already recycled are skipped, so
        // calling this twice on the same bitmap is harmless.
        if (bmps == null || bmps.length == 0) {
            return;
        }
        for (int i = 0, count = bmps.length; i < count; i++) {
            Bitmap bmp = bmps[i];
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * <p>
     * 功能描述：绘制
     * </p>
     *
     */
    public abstract void paint();

}
