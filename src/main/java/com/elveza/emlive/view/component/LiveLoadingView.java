/*
 * Shows a loading overlay in one of two modes, both bound to child views found in onFinishInflate.
 * Full mode shows an opaque background, two images sliding across the screen and a frame-animated
 * logo, and after 10 seconds it reveals a "too slow" tip. Net-busy mode shows only the tip on a
 * transparent background, and it either hides itself after 3 seconds or records a start time so
 * that hiding waits until the overlay has been up for 3 seconds. Delayed hide and timeout messages
 * go through one Handler that holds a soft reference, and every show call clears pending messages
 * first, so only the latest timer fires.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.StringUtils;
import com.elveza.emlive.R;
import com.elveza.android.util.ScreenUtil;

import java.lang.ref.SoftReference;

/**
 * 直播加载动画
 */
public class LiveLoadingView extends RelativeLayout {

    /**
     * Message what-codes used by MyHandler: 200 reveals the too-slow tip, 201 hides the whole
     * overlay.
     */
    public static final int LOADING_TIME_OUT_CODE = 200;
    public static final int NET_BUSY_TIME_OUT_CODE = 201;

    private static final int TIME_MILLIS_TEN = 10 * 1000;
    private static final int TIME_MILLIS_THREE = 3 * 1000;

    private ImageView mLeftOutImg;
    private ImageView mRightInImg;

    private TranslateAnimation mLeftOutAnim;
    private TranslateAnimation mRightInAnim;

    /**
     * Keeps startAnimation and cancelLoadingAnim idempotent, so repeated calls neither restart nor
     * re-cancel the animations.
     */
    private boolean mIsAnim;
    private AnimationDrawable mAnimationDrawable;

    private TextView mTipWaiting;
    private ImageView mLogoWaiting;
    private TextView mLoadingTooSlowView;

    /**
     * The time the net-busy overlay was shown without auto-hide; 0 means no minimum display window
     * is pending.
     */
    private long mLastTimeMillis;

    private Handler mHandler;

    public LiveLoadingView(Context context) {
        super(context);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示加载动画
     */
    public void showLoadingView() {
        // changeStatus switches to full mode and makes the view visible; initHandler then clears
        // any earlier timer before the new 10-second one is posted.
        changeStatus(false);
        initHandler();
        startAnimation();
        mHandler.sendEmptyMessageDelayed(LOADING_TIME_OUT_CODE, TIME_MILLIS_TEN);
    }

    /**
     * 隐藏加载动画
     */
    public void hiddenLoadingView() {
        if (null != mHandler) {
            // Pending messages are dropped first, so an earlier timeout cannot reveal the tip or
            // hide again after this call.
            mHandler.removeCallbacksAndMessages(null);
        }
        setVisibility(View.GONE);

        hiddenLoadingTooSlowView();
        cancelLoadingAnim();
    }

    /**
     * 设置loading太慢的提示语
     */
    public void setLoadingTooSlowView(String tip) {
        // A null or empty tip is ignored and the previous text stays.
        if (StringUtils.isEmpty(tip)) {
            return;
        }
        mLoadingTooSlowView.setText(tip);
    }

    /**
     * 网络繁忙时的loading
     *
     * @param isHiddenOldAndLoading 为true时3秒后隐藏loading view
     */
    public void showLoadingViewByNetBusy(boolean isHiddenOldAndLoading) {
        changeStatus(true);
        initHandler();
        // With auto-hide, the overlay disappears after 3 seconds; without it, only the start time
        // is recorded for hiddenLoadingViewByNetBusy.
        if (isHiddenOldAndLoading) {
            mHandler.sendEmptyMessageDelayed(NET_BUSY_TIME_OUT_CODE, TIME_MILLIS_THREE);
        } else {
            mLastTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * 隐藏网络繁忙时的loading窗口
     */
    public void hiddenLoadingViewByNetBusy() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: shown at 1000 ms and hidden at 2500 ms gives 1500 < 3000, so the hide message
        // is posted a full 3000 ms later, at 5500 ms, not at the 4000 ms mark.
        if (mLastTimeMillis > 0 && (currentTimeMillis - mLastTimeMillis < TIME_MILLIS_THREE)) {
            // 显示不足3秒，延时隐藏
            initHandler();
            mHandler.sendEmptyMessageDelayed(NET_BUSY_TIME_OUT_CODE, TIME_MILLIS_THREE);
        } else {
            hiddenLoadingView();
        }
        // The reset means a second hide call skips the delay and hides at once.
        mLastTimeMillis = 0;
    }

    /**
     * 切换loading状态，网络繁忙状态下展示背景透明的视图
     *
     * @param isNetBusyState true:网络繁忙状态，false:网络非繁忙状态
     */
    private void changeStatus(boolean isNetBusyState) {
        if (isNetBusyState) {
            setBackgroundResource(R.color.transparent);
            mLeftOutImg.setVisibility(View.GONE);
            mRightInImg.setVisibility(View.GONE);
            mLogoWaiting.setVisibility(View.GONE);
            mTipWaiting.setVisibility(View.GONE);
            mLoadingTooSlowView.setVisibility(View.VISIBLE);
        } else {
            setBackgroundResource(R.color.background_live_loading);
            mLeftOutImg.setVisibility(View.VISIBLE);
            mRightInImg.setVisibility(View.VISIBLE);
            mLogoWaiting.setVisibility(View.VISIBLE);
            mTipWaiting.setVisibility(View.VISIBLE);
            mLoadingTooSlowView.setVisibility(View.GONE);
        }
        // The whole view becomes visible in both modes, whatever its earlier visibility.
        setVisibility(View.VISIBLE);
    }

    private void initHandler() {
        // The handler is created lazily on first use and bound to that thread's Looper.
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        } else {
            // Reusing the handler but clearing its queue means, for example, that switching to
            // net-busy mode cancels the pending 10-second too-slow message.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so every show and hide method needs this to
        // have run first.
        initView();
    }

    protected void initView() {
        mLeftOutImg = (ImageView) findViewById(R.id.img_left_out);
        mRightInImg = (ImageView) findViewById(R.id.img_right_in);
        mLogoWaiting = (ImageView) findViewById(R.id.live_logo_waiting);
        mTipWaiting = (TextView) findViewById(R.id.live_tip_waiting);
        mLoadingTooSlowView = (TextView) findViewById(R.id.text_loading_too_slow);
        initLoadingAnim();
    }

    private void initLoadingAnim() {
        // 屏幕宽度
        int width = ScreenUtil.getScreenWidth(getContext());
        // 右边飞入动画
        mRightInAnim = new TranslateAnimation(width, 0, 0, 0);
        // Example: on a 1080 px wide screen the right image slides from 1080 px to its laid-out
        // position while the left image slides from there to -1080 px, both linearly over 5
        // seconds and repeating without end.
        mRightInAnim.setRepeatMode(Animation.RESTART);
        mRightInAnim.setRepeatCount(Animation.INFINITE);// 永久
        mRightInAnim.setDuration(5000);// 设置动画执行时间
        mRightInAnim.setInterpolator(new LinearInterpolator());//设置插值器

        // 向左飞出动画
        mLeftOutAnim = new TranslateAnimation(0, -width, 0, 0);
        mLeftOutAnim.setRepeatMode(Animation.RESTART);
        mLeftOutAnim.setRepeatCount(Animation.INFINITE);// 永久
        mLeftOutAnim.setDuration(5000);// 设置动画执行时间
        mLeftOutAnim.setInterpolator(new LinearInterpolator());//设置插值器

        // The logo's background has to be an AnimationDrawable, or this cast fails during
        // inflation.
        mAnimationDrawable = (AnimationDrawable) mLogoWaiting.getBackground();
    }

    private void startAnimation() {
        // Net-busy mode never calls this, so it only runs in full mode.
        if (mIsAnim) {
            return;
        }
        mIsAnim = true;
        mLeftOutImg.startAnimation(mLeftOutAnim);
        mRightInImg.startAnimation(mRightInAnim);
        mAnimationDrawable.start();
    }

    private void cancelLoadingAnim() {
        if (!mIsAnim) {
            return;
        }
        mIsAnim = false;
        mLeftOutAnim.cancel();
        mRightInAnim.cancel();
        mAnimationDrawable.stop();
    }

    final void showLoadingTooSlowView() {
        mLoadingTooSlowView.setVisibility(View.VISIBLE);
    }

    private void hiddenLoadingTooSlowView() {
        mLoadingTooSlowView.setVisibility(View.GONE);
    }

    /**
     * Static, so it holds no implicit reference to the view; the soft reference lets the view be
     * collected while messages are still queued.
     */
    static class MyHandler extends Handler {

        private SoftReference<LiveLoadingView> mLiveLoadingViewRef;

        MyHandler(LiveLoadingView loadingView) {
            mLiveLoadingViewRef = new SoftReference<>(loadingView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveLoadingView loadingView = mLiveLoadingViewRef.get();
            // Once the view is gone, any remaining messages are dropped instead of being handled.
            if (loadingView == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            if (msg.what == LOADING_TIME_OUT_CODE) {
                // 太慢加载
                loadingView.showLoadingTooSlowView();
            } else if (msg.what == NET_BUSY_TIME_OUT_CODE) {
                //隐藏loading
                loadingView.hiddenLoadingView();
            }
        }
    }
}
