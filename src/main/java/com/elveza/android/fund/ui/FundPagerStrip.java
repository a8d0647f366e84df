/*
 * Draws a filled bar at the bottom of the view, above its bottom padding, and moves it between
 * equal slots of setWidth pixels each. slideTo either jumps to slot position times width or
 * animates there with one reposted Runnable, and onDraw paints the bar from whatever left edge and
 * width the fields hold at that moment.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.base.R;

/**
 * a view draws a slide tab(maybe like a ScrollingTab at bottom in IOS)
 */
public class FundPagerStrip extends View {

    private Paint paint;

    private float currentX;

    private int currentWidth;

    private float targetX;

    private int width;

    private float indicatorHeight;

    private int color;

    private Runnable slideRunnable;

    /**
     * Each animation step moves by the gap divided by this value times ten, which is a fifth of
     * the gap: from 0 to a target of 400 the steps are 80, 64, 51.2 and so on.
     */
    private static final float SLIDE_DIVISOR = 50;

    public FundPagerStrip(Context context) {
        this(context, null);
    }

    public FundPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundPagerStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        color = getResources().getColor(R.color.f_c1);
        // The bar's thickness is in raw pixels and is not scaled by screen density.
        indicatorHeight = 5;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        currentX = getLeft();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void slideTo(int position, boolean isSlide) {
        // Cancels any queued step, so a new call replaces a running animation.
        if (slideRunnable != null)
            removeCallbacks(slideRunnable);
        // Until setWidth is called, width is 0, so every target is 0.
        targetX = position * width;
        // The first call, made while currentWidth is still 0, jumps straight to the target, as
        // does any call with isSlide false.
        if (currentWidth != 0 && isSlide) {
            // The Runnable is built once and reused; it reads targetX and width from the fields at
            // each run, so a later slideTo redirects it.
            if (slideRunnable == null) {
                slideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        float widthOffset = (width - currentWidth) / SLIDE_DIVISOR * 10;
                        float leftOffset = (targetX - currentX) / SLIDE_DIVISOR * 10;
                        if (Math.abs(widthOffset) >= 1) {
                            currentWidth += widthOffset;
                            if ((widthOffset > 0 && currentWidth > width)
                                    || (widthOffset < 0 && currentWidth < width))
                                currentWidth = width;
                        } else {
                            currentWidth = width;
                        }

                        // When the step falls under one pixel, the bar snaps to the target and
                        // stops reposting; otherwise it redraws and reposts itself after 10 ms.
                        if (Math.abs(leftOffset) >= 1) {
                            currentX += leftOffset;
                            if ((leftOffset > 0 && currentX > targetX)
                                    || (leftOffset < 0 && currentX < targetX)) {
                                currentX = targetX;
                                removeCallbacks(this);
                            } else {
                                invalidate();
                                postDelayed(slideRunnable, 10);
                            }
                        } else {
                            currentX = targetX;
                            currentWidth = width;
                            removeCallbacks(this);
                            invalidate();
                        }
                    }
                };
            }
            post(slideRunnable);

        } else {
            currentX = targetX;
            currentWidth = width;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(currentX, getHeight() - getPaddingBottom() - indicatorHeight, currentX
                + currentWidth, getHeight() - getPaddingBottom(), paint);
    }
}
