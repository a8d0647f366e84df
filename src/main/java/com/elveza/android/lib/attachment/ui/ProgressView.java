/*
 * Draws a logo bitmap and fills it from the bottom up with an orange colour in proportion to a
 * 0..100 progress value. The fill is composited in an offscreen layer with SRC_IN, so only the
 * logo's opaque pixels are coloured. setProgress animates the fill from its current value to a
 * target, and the loading state instead loops a 0 to 100 fill every 1500 ms, restarting from the
 * end callback. The bitmap is recycled when the view is detached and decoded again when it is
 * attached, and an interrupted loading loop resumes on attach.
 */
package com.elveza.android.lib.attachment.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elveza.android.lib.attachment.R;

public class ProgressView extends View {

    /**
     * Duration in milliseconds of a setProgress animation.
     */
    private static final int DEFAULT_DURATION = 500;

    private static final int STATE_NEW = 0;
    private static final int STATE_LOADING = 1;

    private Paint paint;

    private Bitmap logoBitmap;
    private int logoWidth, logoHeight;

    private Rect src, dst, mask;

    private Xfermode xfermode;

    private ValueAnimator animator;
    private DecelerateInterpolator interpolator;

    private AnimationListener listener;

    /**
     * Holds the last animated value rounded to an int, and animateTo starts each new animation
     * from it, so successive setProgress calls continue from where the fill stands.
     */
    private int progressValue = 0;

    private int state = STATE_NEW;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setProgress(int progress) {
        if (state == STATE_NEW && isValidProgress(progress)) {
            animateTo(progress, DEFAULT_DURATION);
        }
    }

    public void setState(int state) {
        // Resetting first makes the loading loop start from an empty logo and makes the new state
        // show no fill.
        progressValue = 0;

        if (state == STATE_NEW) {
            this.state = STATE_NEW;
            updateMask(progressValue);
        } else if (state == STATE_LOADING) {
            this.state = STATE_LOADING;
            animateTo(100, 1500);
        } else {
            // Any unknown state value is treated as the new state.
            this.state = STATE_NEW;
            updateMask(progressValue);
        }
    }

    private void init() {
        initPaint();
        initXfermode();
        initBitmap();

        interpolator = new DecelerateInterpolator();
        listener = new AnimationListener();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.orange_ea5504));
    }

    private void initXfermode() {
        // SRC_IN keeps the source (the fill rectangle) only where the layer already has logo
        // pixels, in proportion to their alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private void initBitmap() {
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        logoWidth = logoBitmap.getWidth();
        logoHeight = logoBitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Under an exact size the view keeps that size but never goes below the logo: an exact 50
        // with a logo 120 wide gives 120. Under AT_MOST or UNSPECIFIED it takes the logo size
        // exactly.
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED) {
            widthSize = widthSize < logoWidth ? logoWidth : widthSize;
        } else {
            widthSize = logoWidth;
        }
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            heightSize = heightSize > logoHeight ? heightSize : logoHeight;
        } else {
            heightSize = logoHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        src = new Rect(0, 0, logoWidth, logoHeight);
        // This centres the logo: a 300 px wide view with a 120 px logo gives a left edge of 90.
        int dl = (w - logoWidth) / 2;
        int dt = (h - logoHeight) / 2;
        dst = new Rect(dl, dt, dl + logoWidth, dt + logoHeight);
        // The mask starts with zero height at the logo's bottom edge, and updateMask raises its
        // top edge.
        mask = new Rect(dl, dt + logoHeight, dl + logoWidth, dt + logoHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer covers only the logo's rectangle, so the SRC_IN draw composites against the
        // logo alone and is then merged back onto the canvas.
        int layerId = canvas.saveLayer(dst.left, dst.top, dst.right, dst.bottom, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(logoBitmap, src, dst, paint);
        paint.setXfermode(xfermode);
        canvas.drawRect(mask, paint);
        // The same paint draws the bitmap on the next frame, so the transfer mode must be cleared
        // here or the logo itself would be drawn with SRC_IN.
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    private void animateTo(int value, int duration) {
        // Cancelling first keeps a single running animator, so two animations never write the mask
        // at the same time.
        cancelAnimation();

        animator = ValueAnimator.ofFloat(progressValue, value);
        animator.setInterpolator(interpolator);
        animator.addListener(listener);
        animator.addUpdateListener(listener);
        animator.setDuration(duration);
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void updateMask(float progress) {
        // Before the first layout the mask does not exist yet and the value is dropped, and the
        // next update after layout sets it.
        if (mask != null) {
            // For a 200 px tall logo at progress 40, the top edge is placed 80 px above the bottom
            // edge, and 100 fills the whole logo.
            mask.top = mask.bottom - (int) (logoHeight * progress / 100);
            invalidate();
        }
    }

    private boolean isValidProgress(int progress) {
        return progress >= 0 && progress <= 100;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap is recycled on detach, so a view that is attached again must decode it again
        // before onMeasure or onDraw use it.
        if (null == logoBitmap || logoBitmap.isRecycled()) {
            initBitmap();
        }
        // Detaching cancels and clears the animator, so a view still in the loading state restarts
        // its loop here.
        if (state == STATE_LOADING && animator == null) {
            progressValue = 0;
            animateTo(100, 1500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling a ValueAnimator also calls onAnimationEnd, and removing the listeners
            // first keeps that callback from starting the loading loop again on a detached view.
            animator.removeAllListeners();
        }
        cancelAnimation();
        if (null != logoBitmap && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    private class AnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // This is what makes the loading state loop: each finished 0 to 100 run starts the
            // next one from zero.
            if (state == STATE_LOADING) {
                progressValue = 0;
                animateTo(100, 1500);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            // Rounding keeps the stored start point close to the drawn fill: 37.6 becomes 38.
            progressValue = (int) (progress + 0.5f);
            updateMask(progress);
        }
    }
}
