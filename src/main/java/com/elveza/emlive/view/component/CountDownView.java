/*
 * Plays a shrinking, fading digit countdown, by default 3, 2, 1, and tells a listener once the
 * last digit has finished. start makes the view visible and animates the first digit. Each
 * animation end sends a COUNT_DOWN message, which lowers the count, redraws, and sends ANIMATION
 * to play the next digit. MyHandler drives these steps and holds the view only weakly, so pending
 * messages do nothing once the view is gone. setSeconds and setTextColor must be called before
 * start, and onDraw resolves the colour as a resource id.
 */
package com.elveza.emlive.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.elveza.emlive.R;

import java.lang.ref.WeakReference;

/**
 * 倒计时动画（默认3s），在构造函数外手动调start()方法
 *
 */
public class CountDownView extends View {

    private static final int COUNT_DOWN = 0;
    private static final int ANIMATION = 1;
    /**
     * The length in milliseconds of each digit's scale and alpha animation, so the default three
     * digits take about 2.4 seconds of animation.
     */
    private static final long TIME_DELAY = 800;
    MyHandler mHandler;
    private int mSeconds = 3;

    private ScaleAnimation mScaleAnimation;
    private AlphaAnimation mAlphaAnimation;

    private Paint mPaint;
    private int mTextColor;
    private Rect mBounds;

    private CountdownListener mListener;

    static final String TAG = CountDownView.class.getSimpleName();

    public interface CountdownListener {
        void onTimeEnd();
    }

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The Handler binds to the Looper of the thread running the constructor, normally the UI
        // thread, and the weak reference lets the view be collected while messages are still
        // waiting.
        mHandler = new MyHandler(new WeakReference<>(this));
        mPaint = new Paint();
        mBounds = new Rect();
        initAnimation();
    }

    private void initAnimation() {
        mScaleAnimation = (ScaleAnimation)AnimationUtils.loadAnimation(getContext(), R.anim.count_down_scale);
        mAlphaAnimation = (AlphaAnimation)AnimationUtils.loadAnimation(getContext(), R.anim.count_down_alpha);

        mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimation.setDuration(TIME_DELAY);
        mAlphaAnimation.setDuration(TIME_DELAY);
    }

    public void setSeconds(int seconds) {
        mSeconds = seconds;
    }

    public void setTextColor(@ColorRes int textColor) {
        mTextColor = textColor;
    }

    public void setListener(CountdownListener listener) {
        mListener = listener;
    }

    public void start() {
        setVisibility(View.VISIBLE);
        AnimationSet animationSet = getAnimationSet();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessage(COUNT_DOWN);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The first digit is drawn with the starting value, and the count only drops after this
        // animation ends.
        startAnimation(animationSet);
    }

    final int getSeconds() {
        return mSeconds;
    }

    final CountdownListener getListener() {
        return mListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw time
        String time = String.valueOf(mSeconds);
        Log.d(TAG, "onDraw:" + time);
        setPaint(time);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Centres the text vertically. With a height of 100, a top of -40 and a bottom of 10, the
        // baseline is (100 - 10 - 40) / 2 + 40 = 65, so the glyphs span 25 to 75.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // For a one-digit string the bounds cover zero characters, so x is simply the view's
        // centre, where Align.CENTER centres the text.
        canvas.drawText(time, getMeasuredWidth() / 2 - mBounds.width() / 2, baseline, mPaint);
        Log.d(TAG, "onDraw:" + time + ", finished");
    }

    private void setPaint(String text) {
        mPaint.reset();
        // mTextColor is a colour resource id, so a valid one has to be set before the first draw.
        mPaint.setColor(getResources().getColor(mTextColor));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // The text size equals the view's width in pixels, so the digit scales with the view's
        // width.
        mPaint.setTextSize(getWidth());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.getTextBounds(text, 0, text.length() / 2, mBounds);
    }

    final AnimationSet getAnimationSet() {
        // A fresh set is built for each step because each step attaches its own listener; the two
        // child animations are the same instances every time.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(mScaleAnimation);
        animationSet.addAnimation(mAlphaAnimation);
        return animationSet;
    }

    static class MyHandler extends Handler {

        private WeakReference<CountDownView> mReference;

        MyHandler(WeakReference<CountDownView> reference) {
            mReference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            final CountDownView view = mReference.get();
            if (null == view) {
                Log.d(TAG, "view is null do nothing");
                return;
            }
            // Messages alternate: COUNT_DOWN lowers the count and sends ANIMATION, and ANIMATION
            // plays the digit and, when it ends, either sends COUNT_DOWN or finishes.
            switch (msg.what) {
                case COUNT_DOWN:
                    handleCountDown(view);
                    break;
                case ANIMATION:
                    handleAnimation(view);
                    break;
                default:
                    break;
            }
        }

        // do animation then count down
        private void handleAnimation(final CountDownView view) {
            AnimationSet animationSet = view.getAnimationSet();
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden after the last digit. The next step is sent only while
                    // seconds is above 1, so the listener fires after the digit 1 finishes.
                    if (view.getSeconds() > 1) {
                        sendEmptyMessage(COUNT_DOWN);
                    } else {
                        view.setVisibility(View.GONE);
                        // call listener
                        CountdownListener listener = view.getListener();
                        if (listener != null) {
                            Log.d(TAG, "call onTimeEnd()");
                            listener.onTimeEnd();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animationSet);
        }

        private void handleCountDown(final CountDownView view) {
            // count down
            int second = view.getSeconds() - 1;
            Log.d(TAG, "nextSecond:" + second);
            // Tracing from 3, the values 2 and 1 pass this check, and 1 is never lowered here
            // because handleAnimation ends the chain first. Starting at 1 or less, this check
            // fails at once and no further message is sent.
            if (second > 0) {
                view.setSeconds(second);
                view.invalidate();
                sendEmptyMessage(ANIMATION);
            }
        }
    }
}
