package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "send code" button of the sms login: once a code was sent it counts down intervalTime
 * seconds (showing the remaining seconds with the count-down tips), then shows the given text
 * again and tells the listener that the time is over.
 */
public class SendAuthCodeView extends TextView {

    public interface OnTimeOverListener {
        void onTimeOver(boolean over);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int intervalTime = 60;

    private int remaining;

    private boolean begin;

    private String countDownTips = "";

    private String overText;

    private OnTimeOverListener onTimeOverListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                begin = false;
                setEnabled(true);
                setText(overText);
                if (onTimeOverListener != null) {
                    onTimeOverListener.onTimeOver(true);
                }
                return;
            }
            showRemaining();
            handler.postDelayed(this, 1000);
        }
    };

    public SendAuthCodeView(Context context) {
        super(context);
    }

    public SendAuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendAuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeOverListener(OnTimeOverListener listener) {
        this.onTimeOverListener = listener;
    }

    public void setIntervalTime(int seconds) {
        this.intervalTime = seconds;
    }

    public void setmCountDownTips(String tips) {
        this.countDownTips = tips == null ? "" : tips;
    }

    /** True while the count-down runs. */
    public boolean hasBegin() {
        return begin;
    }

    /** Starts the count-down; overText is shown when it ends. */
    public void startUpdateMill(String overText) {
        handler.removeCallbacks(tick);
        this.overText = overText;
        remaining = intervalTime;
        begin = true;
        setEnabled(false);
        showRemaining();
        handler.postDelayed(tick, 1000);
    }

    /** Stops the count-down at once (e.g. the code could not be sent) and shows text. */
    public void cleanUpdateMill(String text) {
        handler.removeCallbacks(tick);
        begin = false;
        remaining = 0;
        setEnabled(true);
        setText(text);
    }

    public void recycle() {
        handler.removeCallbacks(tick);
        begin = false;
    }

    private void showRemaining() {
        if (countDownTips.contains("%")) {
            setText(String.format(countDownTips, remaining));
        } else {
            setText(remaining + "s " + countDownTips);
        }
    }
}
