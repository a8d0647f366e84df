/*
 * Shows a post-success dialog that can be dismissed by back or outside touch, with two coin
 * images, an amount and a tag. Views are looked up in onCreate. playAnimation squeezes all three
 * views horizontally together, then schedules the dialog to close itself three seconds later if it
 * is still open. onClick routes by view id: the close id logs and dismisses, and the bottom id
 * calls the action listener.
 */
package com.elveza.android.fund.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;

/**
 * bar发帖帖子发布成功后领取金币的对话框
 */
public class PostSuccessDialog extends Dialog implements View.OnClickListener {

    private ImageView ivCoins;
    private ImageView ivGoldCoin;// 点击帖子发布动画的金币
    private TextView amountText;// 显示获得的金币
    private TextView tagView;
    private OnSuccessActionListener successListener;

    public interface OnSuccessActionListener {
        void onAction();
    }

    /**
     * 构造函数
     */
    public PostSuccessDialog(@NonNull Context context) {
        super(context, R.style.dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_bar_dialog_post_success);
        initViews();
    }

    private void initViews() {
        ivCoins = (ImageView) findViewById(R.id.iv_post_reward_coins);
        ivGoldCoin = (ImageView) findViewById(R.id.iv_post_reward_gold_coin);
        amountText = (TextView) findViewById(R.id.tv_post_reward_amount);
        tagView = (TextView) findViewById(R.id.f_coin_success_tag);
        // Unlike the reward dialog, this one closes with back or an outside touch.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置显示的金币数
     * 
     * @param amount 金币数
     */
    public void setAmount(String amount) {
        if (amountText != null)
            amountText.setText(amount);
    }

    /**
     * 播放动画
     */
    public void playAnimation() {
        // All three views use the same keyframes: squeeze to 10% width, rebound, dip to 0.9, then
        // settle at 1, over 500ms in parallel.
        ObjectAnimator tada1 = ObjectAnimator.ofFloat(ivCoins, "scaleX", 1.0f, 0.1f, 1.0f, 0.9f, 1.0f);
        ObjectAnimator tada2 = ObjectAnimator.ofFloat(ivGoldCoin, "scaleX", 1.0f, 0.1f, 1.0f, 0.9f, 1.0f);
        ObjectAnimator tada3 = ObjectAnimator.ofFloat(tagView, "scaleX", 1.0f, 0.1f, 1.0f, 0.9f, 1.0f);
        tada1.setDuration(500);// 缩放动画的时长
        tada2.setDuration(500);
        tada3.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(tada1, tada2, tada3);// 三者同时播放
        animatorSet.start();
        // 3秒后关闭对话框
        amountText.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The isShowing check skips dismissing when the user already closed the dialog
                // during the three seconds.
                if (PostSuccessDialog.this != null && PostSuccessDialog.this.isShowing()) {
                    PostSuccessDialog.this.dismiss();
                }
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks, as judged by CommonUtils, are ignored.
        if (CommonUtils.isRapidClick())
            return;
        if (v.getId() == R.id.iv_post_reward_close) {
            if (isShowing()) {
                EventLogger.logClick(getContext(), "sqsy.ftbonus.close");
                dismiss();
            }
        } else if (v.getId() == R.id.tv_reward_post_bottom) {
            this.successListener.onAction();
        }
    }

    public void setActionListener(OnSuccessActionListener listener) {
        this.successListener = listener;
    }
}
