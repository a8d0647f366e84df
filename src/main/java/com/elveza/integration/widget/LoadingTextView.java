/*
 * Text view that shows a loading label with one to three trailing dots, changing every 500 ms
 * through a Handler on the main looper. start and stop control the tick chain, and running lets
 * the animation resume when the view is attached again after detaching dropped pending ticks. The
 * measured width is fixed to the widest frame.
 */
package com.elveza.integration.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {
    
    private String[] frames = {"加载中", "加载中.", "加载中..", "加载中..."};
    private int frameIndex = 0;
    private boolean running = false;
    /**
     * Each tick advances the index, and after the last frame it resets the index to 0 without
     * changing the text. The frames shown are therefore 1, 2, 3, 3 held, then 1 again. Each tick
     * schedules the next one, keeping the chain going until its message is removed.
     */
    private Handler frameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (frameIndex + 1 < frames.length) {
                setText(frames[++frameIndex]);
            } else {
                frameIndex = 0;
            }
            frameHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
        resetText();
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resetText();
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetText();
    }
    
    private void resetText(){
        frameIndex = 0;
        setText(frames[frameIndex]);
    }

    public void start(){
        running = true;
        // Removing pending ticks first keeps one chain running when start is called twice; the
        // first tick runs immediately.
        frameHandler.removeMessages(0);
        frameHandler.sendEmptyMessage(0);
    }

    /**
     * Shows the first frame again and cancels the next tick; a later attach will not restart the
     * animation.
     */
    public void stop(){
        frameIndex = 0;
        setText(frames[frameIndex]);
        running = false;
        frameHandler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if started and not stopped, since detaching removed the queued tick.
        if (running) {
            frameHandler.removeMessages(0);
            frameHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        frameHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        float textSize = this.getTextSize();
        final Paint paint = new Paint(getPaint());
        paint.setTextSize(textSize);
        // Measures the last, longest frame so the width does not change between frames. The height
        // is the one measured by TextView.
        final int textWidth = (int) Math.ceil(paint.measureText(frames[frames.length - 1]))
                + getPaddingLeft() + getPaddingRight();

        int height = getMeasuredHeight();
        setMeasuredDimension(textWidth, height);
    }
}
