/*
 * Draws optional left and right drawables itself instead of using TextView's compound drawables.
 * Each drawable is centred vertically and, when gravity is exactly Gravity.CENTER, placed beside
 * the measured text. Drawables come from the FundTextView styleable attributes or from the
 * setters. Each onDraw paints the drawables first, then shifts the canvas right, so TextView
 * paints its text on the shifted canvas.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundTextView extends TextView {
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    /**
     * Extra horizontal gap in pixels, taken from DisplayFormatUtil.dpToPx for 6.0f, added to the
     * shift that moves the text past the left drawable.
     */
    private int mPadding;
    /**
     * Set through setQDII; when true, onDraw recomputes the left drawable's vertical bounds from
     * the line count, so a left drawable must be present.
     */
    private boolean qdii;

    public FundTextView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public FundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public FundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The array is recycled only after both drawables have been read and set up.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FundTextView, defStyle, 0);

        if (t != null) {
            leftDrawable = t.getDrawable(R.styleable.FundTextView_drawableLeft);
            rightDrawable = t.getDrawable(R.styleable.FundTextView_drawableRight);
            setupDrawable(leftDrawable);
            setupDrawable(rightDrawable);

            t.recycle();
        }

        mPadding = DisplayFormatUtil.dpToPx(context, 6.0f);
    }

    public Drawable getDrawableLeft() {
        return leftDrawable;
    }

    public void setDrawableLeft(Drawable d) {
        leftDrawable = d;
        setupDrawable(d);
        requestLayout();
    }

    /**
     * Unlike setDrawableLeft, only syncs the drawable state and keeps whatever bounds d already
     * has, so a caller can size it beforehand.
     */
    public void setupDrawableLeft(Drawable d) {
        leftDrawable = d;

        if (d != null) {
            d.setState(getDrawableState());
        }
        requestLayout();
    }

    public Drawable getDrawableRight() {
        return rightDrawable;
    }

    public void setDrawableRight(Drawable d) {
        rightDrawable = d;
        setupDrawable(d);
        requestLayout();
    }

    public void setDrawable(Drawable l, Drawable r) {
        leftDrawable = l;
        rightDrawable = r;
        setupDrawable(l);
        setupDrawable(r);
        requestLayout();
    }

    /**
     * Null is ignored. Bounds start at the origin with intrinsic size, because
     * drawCompoundDrawables places each drawable by translating the canvas.
     */
    private void setupDrawable(Drawable d) {
        if (d != null) {
            d.setState(getDrawableState());
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (qdii) {
            int lineCount = getLineCount();
            int lineHeight = getLineHeight();

            Rect bounds = new Rect();
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
            int textHeight = bounds.height();
            // Moves the top up by half of all lines' height, then down by half the gap between
            // line height and glyph height. For example, lineHeight 40, textHeight 20 and two
            // lines give 10 + -40 = -30.
            int top = (lineHeight / 2 - textHeight / 2) + (int) (lineHeight * lineCount * -0.5);

            leftDrawable.setBounds(0, top, leftDrawable.getIntrinsicWidth(),
                    leftDrawable.getIntrinsicHeight() + top);
        }
        drawCompoundDrawables(canvas);
        super.onDraw(canvas);
    }

    private void drawCompoundDrawables(Canvas canvas) {
        // Only an exact Gravity.CENTER places the drawables beside the text; any other value,
        // including CENTER combined with other flags, leaves x at 0 for both.
        int align = getGravity();
        float textWidth = 0;
        if (leftDrawable != null || rightDrawable != null) {
            TextPaint paint = getPaint();
            textWidth = paint.measureText(getText().toString());
        }

        if (leftDrawable != null) {
            Rect bounds = leftDrawable.getBounds();
            float x = 0;
            if (align == Gravity.CENTER) {
                // Centres text, drawable and padding as one block. For example, width 300, text
                // 100, drawable 20 and padding 10 give 150 - 65 = 85, and a 20-wide right drawable
                // takes off another 15.
                x = (getWidth() / 2)
                        - (textWidth + bounds.width() + getCompoundDrawablePadding()) / 2;
                if (rightDrawable != null) {
                    x -= (rightDrawable.getBounds().width() + getCompoundDrawablePadding()) / 2;
                }
            }
            if (x <= 0) {
                x = 0;
            }
            canvas.save();
            // Vertical centring halves bounds.bottom, which equals the drawable's height when its
            // bounds start at 0.
            canvas.translate(x, getHeight() / 2 - bounds.bottom / 2);
            leftDrawable.draw(canvas);
            canvas.restore();

            // This translation is not undone, so the right drawable and the text from super.onDraw
            // both move right by half of the left width, padding and mPadding, less half the right
            // drawable's share.
            float offX = (bounds.width() + getCompoundDrawablePadding() + mPadding
                    - (rightDrawable == null ? 0
                            : (rightDrawable.getBounds().width() + getCompoundDrawablePadding()) / 2)) / 2;
            canvas.translate(offX, 0);
        }

        if (rightDrawable != null) {
            Rect bounds = rightDrawable.getBounds();
            float x = 0;
            if (align == Gravity.CENTER) {
                x = (getWidth() / 2) + (textWidth + bounds.width() + getCompoundDrawablePadding())
                        / 2;
            }
            // Pins the right drawable's right edge to the view's width when it would reach past
            // it.
            if (x + bounds.width() >= getWidth()) {
                x = getWidth() - bounds.width();
            }
            canvas.save();
            canvas.translate(x, getHeight() / 2 - bounds.bottom / 2);
            rightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setQDII(boolean qdii){
        this.qdii = qdii;
    }
}
