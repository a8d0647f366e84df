/*
 * Shows a fixed hint bar whose height is driven by ValueAnimator frames rather than by toggling
 * visibility. init inflates the layout into the view itself, records the open height of 24 dp in
 * pixels and sets the text. AnimIn and AnimOut animate rootLayout's layout height between zero and
 * that value. On its first call for an instance, onResume opens the bar at full height and
 * schedules AnimOut five seconds later, so the hint shows once and then collapses.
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

public class BottomHint extends LinearLayout{
    private Context context;
    private LinearLayout rootLayout;
    private int height;

    /**
     * Static, so every instance shows the same text; init copies it into tv_bottomhint.
     */
    private static String hintText = "交易日基金净值更新时间16:00~23:00";

    /**
     * Set on the first onResume and never cleared, so the hint opens only once per instance.
     */
    private boolean shown = false;

    public BottomHint(Context context) {
        super(context);
        init(context);
    }

    public BottomHint(final Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(final Context context){
        this.context = context;
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Open height in pixels, shared as the end point of AnimIn and the start point of AnimOut.
        height = DisplayFormatUtil.dpToPx(context, 24);
        View view = inflator.inflate(R.layout.ui_bottomhint, this);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        TextView hintTv = (TextView) findViewById(R.id.tv_bottomhint);
        hintTv.setText(hintText);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void AnimOut() {
        // Each frame writes the animated value into rootLayout's height, so the bar shrinks from
        // height to 0 over 300 ms; the cast requires rootLayout's layout params to be
        // LinearLayout.LayoutParams.
        ValueAnimator va = ValueAnimator.ofInt(height, 0);
        int mDuration = 300;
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
        int mDuration = 300;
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

    public void onResume(){
        if(!shown) {
            this.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();
            // Sets the full height directly before any animation, so the bar is open without
            // waiting for AnimIn.
            params.height = height;
            rootLayout.setLayoutParams(params);
            // The Handler is bound to the looper of the thread calling onResume, and nothing
            // removes this post, so AnimOut runs there after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimOut();
                }
            },5000);
            shown = true;
        }
    }
}
