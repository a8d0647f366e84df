/*
 * Draws a plain string as wrapped text capped at maxLines. When the text needs more lines than
 * that, it narrows the wrap width to leave room for an indicator bitmap, ends the last shown line
 * with an ellipsis and becomes clickable. onMeasure drives layout: it rebuilds the StaticLayout
 * through layoutText only when the width changed or a setter set needsLayout, and measureHeight
 * sizes wrap-content heights from that layout. onDraw reads textLayout and viewHeight, so it
 * relies on a measure pass having run first. A click toggles selected, notifies the
 * ActionListener, and setSelected swaps text color and indicator from the skin.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

/**
 * 可扩展TextView
 */
public class ExpandableTextView extends View {
    private
    @ColorInt
    int textColor;
    private int maxLines;
    /**
     * Built only in layoutText; measureHeight, onDraw and getTextHeight all read line positions
     * from it.
     */
    private StaticLayout textLayout;
    private String text;
    private TextPaint textPaint;
    /**
     * Cached from the last measure; the text and indicator widths are computed from it, not from
     * getWidth().
     */
    private int viewWidth;
    private int viewHeight;
    private Bitmap indicatorBitmap;
    private int indicatorDrawablePadding;
    private ActionListener actionListener;
    /**
     * Converted once per instance; used when the textSize attribute is absent.
     */
    private final int defaultTextSize = DensityUtil2.dpToPx(12.0F);
    private float textSize = defaultTextSize;
    private float lineSpacing;
    /**
     * True only while the laid-out text has more lines than maxLines; onDraw then ellipsizes the
     * last line and draws the indicator.
     */
    private boolean ellipsized;
    private boolean selected;
    /**
     * Set by setters that change wrapping; cleared in onMeasure after layoutText runs.
     */
    private boolean needsLayout;
    /**
     * Does nothing without an ActionListener, so the selected state only toggles when someone
     * listens.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                if (selected) {
                    actionListener.onFold();
                } else {
                    actionListener.onUnfold(ExpandableTextView.this);
                }
                ExpandableTextView.this.setSelected(!selected);
            }
        }
    };

    public interface ActionListener {
        void onUnfold(ExpandableTextView view);

        void onFold();
    }

    public ExpandableTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    /**
     * With null attrs the values come from the context's theme or from the defaults written here.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        textPaint = new TextPaint();
        maxLines = Integer.MAX_VALUE;
        indicatorDrawablePadding = 0;
        lineSpacing = 0;
        ellipsized = false;
        selected = false;
        needsLayout = true;
        textColor = Color.BLACK;
        TypedArray ta = context.obtainStyledAttributes(attrs, new
                int[]{android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.maxLines,
                android.R.attr.drawablePadding,
                android.R.attr.lineSpacingExtra});
        // Indices 0 to 4 follow the order of the attribute array above.
        textSize = ta.getDimensionPixelSize(0, defaultTextSize);
        TypedValue tv = ta.peekValue(1);
        if (tv != null) {
            // The color is resolved through SkinManager from its resource id, so the skin decides
            // the final value.
            int textColorId = tv.resourceId;
            textColor = SkinManager.getInstance().getColor(textColorId);
        }
        maxLines = ta.getInt(2, Integer.MAX_VALUE);
        indicatorDrawablePadding = ta.getDimensionPixelSize(3, 0);
        lineSpacing = ta.getDimensionPixelSize(4, 0);
        ta.recycle();
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), SkinManager.getInstance().getId(R.drawable.invest_unfold));
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new width changes where lines wrap, so the layout must be rebuilt.
        if (viewWidth != getMeasuredWidth()) {
            needsLayout = true;
        }
        viewWidth = getMeasuredWidth();
        if (needsLayout) {
            layoutText();
            needsLayout = false;
        }
        setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec));
        // Kept for onDraw, which centers the text block and indicator in this height.
        viewHeight = getMeasuredHeight();
    }

    /**
     * 测量TextView高度
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the given size. For AT_MOST and UNSPECIFIED, a 5-line layout with maxLines
        // 3 is given the height of 3 lines plus vertical padding.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
            default:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (textLayout != null) {
                    int lineCount = textLayout.getLineCount();
                    specSize = getPaddingTop() + getPaddingBottom() + getTextHeight(Math.min(maxLines, lineCount));
                }
                break;
        }
        return specSize;
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Equal text skips relayout and redraw; ellipsized is reset until layoutText decides
        // again.
        if (!text.equals(this.text)) {
            this.needsLayout = true;
            this.ellipsized = false;
            this.text = text;
            requestLayout();
            postInvalidate();
        }
    }

    /**
     * 设置最大行数
     */
    public void setMaxLines(int maxLines) {
        // Only stored; it takes effect at the next layoutText, which runs after a width change or
        // another setter sets needsLayout.
        this.maxLines = maxLines;
    }

    /**
     * 设置文本大小
     * @param size in pixels
     */
    public void setTextSize(float size) {
        // Glyph widths change wrapping, so layout is flagged as well as redrawn.
        textSize = size;
        textPaint.setTextSize(textSize);
        needsLayout = true;
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置文本大小
     * @param unit   单位
     * @param size   大小
     */
    public void setTextSizeWithUnit(int unit, int size) {
        // For example, a density-independent unit with size 14 becomes 14 times the display
        // density in pixels.
        setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
    }

    /**
     * 设置Drawable间隔
     */
    public void setIndicatorDrawablePadding(int padding) {
        this.indicatorDrawablePadding = padding;
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
    }

    /**
     * 设置drawable
     */
    public void setIndicatorDrawable(@DrawableRes int indicatorDrawable) {
        // The resource id is mapped through SkinManager before decoding, so the skin can replace
        // the bitmap.
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), SkinManager.getInstance().getId(indicatorDrawable));
    }

    public String getText() {
        return text;
    }

    /**
     * 布局文本
     */
    private void layoutText() {
        // A first pass at full text width counts the lines the text needs. Spacing multiplier 1,
        // with lineSpacing added as extra.
        textLayout = new StaticLayout(text, textPaint, getTextWidth(), Layout.Alignment.ALIGN_NORMAL, 1, lineSpacing, true);
        if (textLayout.getLineCount() > maxLines) {
            ellipsized = true;
            // Re-wrapped narrower so the shown lines leave room for the indicator: width 300, side
            // padding 10 each, bitmap 24 and indicator padding 6 give 280 first, then 250.
            textLayout = new StaticLayout(text, textPaint, getTextWidthWithDrawable(), Layout.Alignment.ALIGN_NORMAL, 1, lineSpacing, true);
            setClickable(true);
            setOnClickListener(clickListener);
        } else {
            ellipsized = false;
            setClickable(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the paint color and bitmap change, which do not alter wrapping, so no relayout is
        // requested.
        this.selected = selected;
        if (this.selected) {
            this.setTextColor(SkinManager.getInstance().getColor(R.color.invest_follow));
            this.setIndicatorDrawable(R.drawable.invest_fold);
        } else {
            this.setTextColor(SkinManager.getInstance().getColor(R.color.invest_item_title));
            this.setIndicatorDrawable(R.drawable.invest_unfold);
        }
        postInvalidate();
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lineCount = Math.min(maxLines, textLayout.getLineCount());
        // Centers the drawn lines in the content area; when an exact height exceeds the text
        // height, the leftover is split above and below, rounded down.
        float textTop = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom() - getTextHeight(lineCount)) / 2;
        for (int i = 0; i < lineCount; i++) {
            int start = textLayout.getLineStart(i);
            int end = textLayout.getLineEnd(i);
            String line = text.substring(start, end);
            float lineX = textLayout.getLineLeft(i);
            float lineY = textTop + textLayout.getLineBaseline(i);
            if (ellipsized && i == lineCount - 1) {
                // The rest of the whole text from this line's start is ellipsized into one line at
                // the narrowed width, so all hidden text collapses behind the ellipsis.
                line = (String) TextUtils.ellipsize(text.substring(start, text.length()), textPaint,
                        getTextWidthWithDrawable(), TextUtils.TruncateAt.END);
            }
            canvas.drawText(line, getPaddingLeft() + lineX, lineY, textPaint);
        }
        if (ellipsized && indicatorBitmap != null) {
            // Right-aligned inside the right padding and vertically centered in the whole view,
            // not in the text block.
            canvas.drawBitmap(indicatorBitmap, viewWidth - getPaddingRight() - indicatorBitmap.getWidth(), viewHeight / 2 - indicatorBitmap.getHeight() / 2, textPaint);
        }
    }

    public int getTextWidth() {
        return viewWidth - getPaddingLeft() - getPaddingRight();
    }

    public int getTextWidthWithDrawable() {
        return viewWidth - getPaddingLeft() - getPaddingRight() - indicatorBitmap.getWidth() - indicatorDrawablePadding;
    }

    /**
     * For several lines, this is the top of the last line plus one font height. With line tops 0,
     * 20 and 40 and lineCount 3, the result is 40 + (bottom - top). Zero or one line gives one
     * font height.
     */
    public int getTextHeight(int lineCount) {
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        int textHeight;
        if (lineCount > 1) {
            textHeight = textLayout.getLineTop(lineCount - 1) + metricsInt.bottom - metricsInt.top;
        } else {
            textHeight = metricsInt.bottom - metricsInt.top;
        }
        return textHeight;

    }
}
