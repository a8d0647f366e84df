/*
 * A LinearLayout that inflates fund_refresh_loading into itself and keeps the Lottie view found
 * there, set to loop indefinitely. Callers load an animation into getLottieAnimView, then play or
 * cancel it with startAnim and stopAnim.
 */
package com.taobao.weex.ui.view.refresh.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.weex.R;

public class FundLoadingView extends LinearLayout{
    private LottieAnimationView mAnimationView;
    public FundLoadingView(Context context) {
        super(context);
        init();
    }
    public FundLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public FundLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the animation view exists before any getter or
     * start/stop call. If the layout lacked animation_view, findViewById would return null and
     * setRepeatCount would throw.
     */
    private void init(){
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.fund_refresh_loading, this, true);
        mAnimationView = (LottieAnimationView) v.findViewById(R.id.animation_view);
        // INFINITE makes the animation loop until stopAnim cancels it.
        mAnimationView.setRepeatCount(ValueAnimator.INFINITE);
    }

    public LottieAnimationView getLottieAnimView() {
        return mAnimationView;
    }

    public void startAnim() {
        mAnimationView.playAnimation();
    }
    public void stopAnim() {
        mAnimationView.cancelAnimation();
    }
}
