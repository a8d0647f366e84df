/*
 * Draws a span of digits as a fixed-size badge: a coloured rounded rectangle, an optional icon
 * bitmap at its left, and the number in bold on top. getSize reserves the same width for any text.
 * draw parses the span as an integer to pick the icon's left padding, so the span must hold only a
 * parseable integer.
 */
package com.elveza.emlive.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 扩展圆角背景文字
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final String TAG = "RoundedBackgroundSpan";
    private final int CORNER_RADIUS = 5;
    private int mBackgroundColor;
    private int mTextColor;
    private int mTextSize;
    private int mBgWidth;
    private int mBgHeight;
    private int mLevel;
    private int mPaddingUnit = 4;
    private Bitmap mBitmap;

    private int mWidth;

    /**
     * drawableId is decoded once here; on OutOfMemoryError the bitmap stays null and draw leaves
     * out the icon. textSize is in dp and only sets the font metrics used for vertical placement,
     * while the number itself is drawn at 10dp.
     */
    public RoundedBackgroundSpan(int backGroundColor, int textColor, int drawableId, int textSize) {
        mBgWidth = DensityUtil.dpToPx(32);
        mBgHeight = DensityUtil.dpToPx(14);

        mBackgroundColor = backGroundColor;
        mTextColor = textColor;
        mTextSize = textSize;
        try {
            mBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), drawableId);
        } catch (OutOfMemoryError e) {
            BuglyLog.e(TAG, "BitmapFactory.decodeResource out of  memory");
        }
    }

    /**
     * Returns 32dp whatever the text and leaves fm unchanged, so the line height comes from the
     * text around the span.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return mBgWidth;
    }

    @Override
    public void draw(final Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //画圆角背景.
        mLevel = Integer.parseInt(text.subSequence(start, end).toString());

        // Padding in dp by value: 1–9 gives 5, 10–99 gives 4, and 0, negative values and 100 or
        // more give 3.
        if (mLevel > 0 && mLevel < 10) {
            mPaddingUnit = 5;
        } else if (mLevel >= 10 && mLevel < 100) {
            mPaddingUnit = 4;
        } else {
            mPaddingUnit = 3;
        }

        paint.setTextSize(DensityUtil.dpToPx(mTextSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This is the gap between the font's top and its ascent; the badge and the text are both
        // raised by it.
        float offsetY = fm.ascent - fm.top;
        RectF rect = new RectF(
                x,
                bottom - mBgHeight - offsetY,
                x + mBgWidth,
                bottom - offsetY);

        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
        paint.setColor(mTextColor);

        if (mBitmap != null) {
            // Centres the icon vertically in the 14dp badge using integer halving, then moves it
            // down by half a dp.
            float bitmapTopY = bottom - mBgHeight - offsetY
                    + (mBgHeight - mBitmap.getHeight()) / 2 + DensityUtil.dpToPx(0.5f);
            canvas.drawBitmap(mBitmap, x + DensityUtil.dpToPx(mPaddingUnit), bitmapTopY, paint);
        }

        //画文字.
        paint.setTextSize(DensityUtil.dpToPx(10));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect textRect = new Rect();
        paint.getTextBounds(text.toString(), start, end, textRect);

        mWidth = textRect.width();

        float textY = y - offsetY + DensityUtil.dpToPx(0.5f);
        // Centres the text over badge width plus icon width plus padding, in integer arithmetic.
        // With a 64px badge, a 20px icon, padding 5 and text 12px wide, (64 + 20 + 5 - 12) / 2 =
        // 38, so the text starts at x + 38.
        canvas.drawText(text, start, end, x + (mBgWidth + (mBitmap != null ? mBitmap.getWidth() : 0) + mPaddingUnit - mWidth) / 2, textY, paint);
    }
}
