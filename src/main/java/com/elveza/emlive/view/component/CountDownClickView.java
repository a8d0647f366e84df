/*
 * A button that counts down from 30 to 0 in 100 ms steps, showing "连发" above the remaining count,
 * and then hides itself. When the count ends, stop calls the end listener and posts a
 * MultiSendEndEvent carrying the current gift item on the default EventBus. start can be called
 * again at any time to restart the count from 30.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import de.greenrobot.event.EventBus;

/**
 * 带有倒计时的Button，在构造函数外手动调start()方法
 *
 */
public class CountDownClickView extends Button {

    private GiftItem mCurrentGiftItem;
    private static final long TOTAL_TIME = 30;

    private CountdownEndListener mListener;
    Handler mCountDownHandler;
    int mValues = 0;
    private Runnable mCountDownRunnable;
    private int mTextColor;

    public void setGiftItem(GiftItem giftItem) {
        mCurrentGiftItem = giftItem;
    }

    public GiftItem getGiftItem() {
        return mCurrentGiftItem;
    }

    public interface CountdownEndListener {
        void onTimeEnd();
    }

    public CountDownClickView(Context context) {
        super(context);
        init();
    }

    public CountDownClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A Handler built this way binds to the Looper of the creating thread, so the view must be
        // built on a thread that has one, normally the UI thread.
        mCountDownHandler = new Handler();
    }

    public int getTextColor() {
        return mTextColor;
    }

    @Override
    public void setTextColor(@ColorRes int textColor) {
        // Only stores the resource id for getTextColor; the Button's own text color setter is not
        // called.
        mTextColor = textColor;
    }

    public void setCountDownEndListener(CountdownEndListener listener) {
        mListener = listener;
    }

    public void start() {
        setVisibility(View.VISIBLE);
        // Any pending tick from an earlier start is removed, so two counts never run at once.
        mValues = 0;
        if (mCountDownRunnable != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
            mCountDownRunnable = null;
        }

        mCountDownRunnable = new Runnable() {
            @Override
            public void run() {
                long time = TOTAL_TIME - mValues;
                setText("连发\n" + time);
                postInvalidate(getLeft(), getTop(), getRight(), getBottom());
                // The ticks show 30 down to 0, which is 31 ticks in all, so the count lasts about
                // 3.1 seconds; at 0, stop runs instead of posting again.
                if (mValues < TOTAL_TIME) {
                    mCountDownHandler.postDelayed(this, 100);
                } else {
                    stop();
                }
                mValues++;
            }
        };
        mCountDownHandler.postDelayed(mCountDownRunnable, 100);
    }

    public static class MultiSendEndEvent {
        private GiftItem giftItem;

        public MultiSendEndEvent(GiftItem item) {
            giftItem = item;
        }

        public GiftItem getGiftItem() {
            return giftItem;
        }
    }

    public void stop() {
        setVisibility(View.GONE);
        mCountDownHandler.removeCallbacks(mCountDownRunnable);
        // The event is built before the gift is cleared, so it still carries the item; the gift is
        // cleared only when a listener is set.
        MultiSendEndEvent endEvent = new MultiSendEndEvent(mCurrentGiftItem);
        if (mListener != null) {
            mListener.onTimeEnd();
            setGiftItem(null);
        }
        EventBus.getDefault().post(endEvent);
    }

}
