/*
 * Draws its text range as a badge: a filled rounded rectangle, a bitmap near its left edge, then
 * the text on top. getSize measures the range at 12dp and stores its width and the whole text in
 * fields, which draw later reads, so getSize must run on the same instance before draw. draw takes
 * its vertical offsets from the line height. The horizontal spacing of the bitmap and text depends
 * on where the first space falls in the stored text.
 */
package com.elveza.emlive.view.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.AppContext;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int CORNER_RADIUS = 5;

    private final int mHeightPadding = 4;
    private final int mPadding = 4;

    private int mBackgroundColor;
    private int mTextColor;
    private int mWidth;
    private static final String TAG = "RoundedBackgroundSpan";
    private int mDrawableResId;
    private String mLevel;

    private int paddingUnit = 1;//对齐

    private float mPaddingEnd = 4f;
    private float mPaddingStart = 4f;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, int resId) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mDrawableResId = resId;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // The passed-in paint is changed to 12dp here. The width is the range's bounds plus 4dp:
        // bounds of 30px at density 2 give 30 + 8 = 38. fm is left untouched, so the span does not
        // change the line height.
        paint.setTextSize(DensityUtil.dp2px(12));
        Rect rect = new Rect();
        paint.getTextBounds(text.toString(), start, end, rect);
        mWidth = rect.width();
        // This stores the whole text, not only start..end, so the later space search looks at the
        // full string.
        mLevel = text.toString();
        int width = mWidth + DensityUtil.dp2px(mPadding);
        // Reset on every measure; draw also resets them before scaling these fields in place.
        mPaddingStart = 4f;
        mPaddingEnd = 4f;

        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int dipTop, int y, int dipBootom, Paint paint) {

        float textWidth = mWidth;

        //行高决策文字大小
        int top = dipTop;
        int bottom = dipBootom;
        // A quarter of the line height left after font spacing. For example, a height of 100 with
        // spacing 40 gives 15.
        float textSize = (bottom - top - paint.getFontSpacing()) / 4;

        // The box has a fixed size of 34dp by 16dp and starts 3 units minus 2dp below the line
        // top. It does not use the width returned by getSize.
        RectF oval = new RectF(x, dipTop + 3 * textSize - DensityUtil.dp2px(2), x + DensityUtil.dp2px(34), dipTop + 3 * textSize - DensityUtil.dp2px(2) + DensityUtil.dp2px(16));
        paint.setColor(mBackgroundColor);
        //clear shadow of paint
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRoundRect(oval, CORNER_RADIUS, CORNER_RADIUS, paint);

        paint.setColor(mTextColor);

        //rank special
        BitmapDrawable bmpDrawable = (BitmapDrawable) ContextCompat.getDrawable(AppContext.getContext(), mDrawableResId);
        Bitmap bm = bmpDrawable.getBitmap();

        //for align only rank special
        int index = mLevel.indexOf(" ");
        mPaddingStart = 4f;
        mPaddingEnd = 4f;
        // A space at index 1 gives start 5dp and end 20dp. Index 2 gives 4dp and 16dp. Any other
        // index, including -1 for no space, gives 3dp and 12.8dp.
        if (index == 1) {
            //一位数
            mPaddingStart += paddingUnit;
            mPaddingEnd *= 5;
        } else if (index == 2) {
            //两位数
            mPaddingStart = 4f;
            mPaddingEnd *= 4;
        } else {
            //三位数
            mPaddingStart -= paddingUnit;
            mPaddingEnd *= 3.2f;
        }

        // The bitmap's bottom sits 1dp below the baseline y.
        canvas.drawBitmap(bm, DensityUtil.dp2px(mPaddingStart) + x, y - bm.getHeight() + DensityUtil.dp2px(1), paint);

        // The baseline is raised by half a unit, and the text starts mPaddingEnd dp right of x.
        canvas.drawText(text, start, end, x + DensityUtil.dp2px(mPaddingEnd), y - textSize/2, paint);
    }

    private static void setTextSizeForWidth(Paint paint, float desiredWidth,
                                            String text) {

        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results, but may cause problems with hardware
        // acceleration.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();
        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }
}
