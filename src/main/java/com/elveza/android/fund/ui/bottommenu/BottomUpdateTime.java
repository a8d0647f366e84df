/*
 * Shows a short status bar after a data refresh: a success message with the current time, a fixed
 * trading-day hint, a custom message or a failure text. Each call sets the text, grows
 * rootLayout's height from zero with a small settle, and schedules hideRunnable on one Handler to
 * collapse it. Any hide still pending is cancelled first, so only the latest call's timer counts.
 */
package com.elveza.android.fund.ui.bottommenu;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BottomUpdateTime extends LinearLayout{
    /**
     * Formats the success time, e.g. 14:05:09 appended after the success text.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private Handler handler = null;
    private Context context;
    private LinearLayout rootLayout;
    private TextView hintText;
    private int height;

    private static String updateSuccessText = "行情数据更新成功 ";
    private static String tradingDayText = "交易日基金净值更新时间16:00-23:00";

    //隐藏Runnable
    private Runnable hideRunnable ;

    public BottomUpdateTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflator.inflate(R.layout.ui_bottomhint, this);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        hintText = (TextView) findViewById(R.id.tv_bottomhint);
        // Open height in pixels; AnimIn overshoots to it and settles 10 px lower, where AnimOut
        // starts.
        height = DisplayFormatUtil.dpToPx(context, 50);
        handler = new Handler();
        // Kept in a field so removeCallbacks can cancel exactly the pending hide.
        hideRunnable = new Runnable() {
            public void run() {
                AnimOut();
            }
        };
    }

    public void onSuccess(final String message){
        // Flag -1 selects the message branch, so the given text is shown.
        onSuccess(-1, message);
    }

    public void onSuccess(final int flag){
        // The message is empty, so a flag other than 0 or 1 shows a blank bar.
        onSuccess(flag, "");
    }

    public void onSuccess(final int flag, final String message){
        if(flag==1) {
            hintText.setText(updateSuccessText + timeFormat.format(new Date(System.currentTimeMillis())));
        } else if(flag ==0 ) {
            hintText.setText(tradingDayText);
        } else {
            hintText.setText(message);
        }
        // The bar becomes visible and grows 200 ms after the call; the hide at 2500 ms leaves it
        // open about 2.3 seconds.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                AnimIn();
            }
        }, 200);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2500);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void AnimOut() {
        // Starts from height - 10, the settled height AnimIn leaves, and collapses to 0 in 200 ms.
        ValueAnimator va = ValueAnimator.ofInt(height - 10, 0);
        int mDuration = 200;
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
                params.height = value;
                rootLayout.setLayoutParams(params);
            }
        });
        va.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void AnimIn(){
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        int mDuration = 100;
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
                params.height = value;
                rootLayout.setLayoutParams(params);
            }
        });
        va.start();
        // Posted 101 ms later, just after the 100 ms grow ends, to shrink by 10 px as a settle.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator va = ValueAnimator.ofInt(height, height-10);
                int mDuration = 100;
                va.setDuration(mDuration);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
                        params.height = value;
                        rootLayout.setLayoutParams(params);
                    }
                });
                va.start();
            }
        },101);
    }

    public void onFail(){
        // Unlike onSuccess, this shows the bar at once and keeps it open for 5000 ms.
        setVisibility(VISIBLE);
        hintText.setText("行情数据更新失败");
        AnimIn();
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }
}
