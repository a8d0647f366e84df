/*
 * Shows a reward dialog after a post is published, with coin images, an amount, title and tip
 * text, a close image, and a bottom button. Views are looked up in onCreate. Before the dialog is
 * created, setAmount and setBottomText do nothing because of their null guards, and the text
 * getters return null. Closing, by the image or the back key, goes to the close listener when one
 * is set and otherwise dismisses the dialog. The bottom button calls the action listener.
 * playAnimation squeezes both coin images horizontally at the same time.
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
public class PostRewardDialog extends Dialog implements View.OnClickListener {

    private ImageView ivCoins;
    private ImageView ivGoldCoin;// 点击帖子发布动画的金币
    private ImageView closeButton;
    private TextView tipText;
    private TextView titleText;
    private TextView amountText;
    private TextView bottomButton;
    private OnRewardActionListener actionListener;
    private OnRewardCloseListener closeListener;

    public interface OnRewardActionListener {
        void onAction();
    }

    public interface OnRewardCloseListener {
        void onClose();
    }

    /**
     * 构造函数
     */
    public PostRewardDialog(@NonNull Context context) {
        super(context, R.style.dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_bar_dialog_post_reward);
        initViews();
    }

    private void initViews() {
        // Every view field is assigned here, so animation, setters and click handling all depend
        // on onCreate having run.
        ivCoins = (ImageView) findViewById(R.id.iv_post_reward_coins);
        ivGoldCoin = (ImageView) findViewById(R.id.iv_post_reward_gold_coin);
        closeButton = (ImageView) findViewById(R.id.iv_post_reward_close);
        amountText = (TextView) findViewById(R.id.tv_post_reward_amount);
        bottomButton = (TextView) findViewById(R.id.tv_reward_post_bottom);
        tipText = (TextView) findViewById(R.id.f_more_tip);
        titleText = (TextView) findViewById(R.id.f_send_result_tittle);
        closeButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    public void setAmount(String amount) {
        if (amountText != null)
            amountText.setText(amount);
    }

    public void setBottomText(String value) {
        if (bottomButton != null) {
            bottomButton.setText(value);
        }
    }

    public TextView getTitleText() {
        return this.titleText;
    }

    public TextView getTipText() {
        return this.tipText;
    }

    public void playAnimation() {
        // The coins squeeze to 10% width and rebound with a small 0.9 dip before settling at 1.
        // The single gold coin makes only one squeeze-and-return. Both run for 500ms in parallel
        // with linear timing.
        ObjectAnimator tada1 = ObjectAnimator.ofFloat(ivCoins, "scaleX", 1.0f, 0.1f, 1.0f, 0.9f, 1.0f);
        ObjectAnimator tada2 = ObjectAnimator.ofFloat(ivGoldCoin, "scaleX", 1.0f, 0.1f, 1.0f);
        tada1.setDuration(500);// 缩放动画的时长
        tada2.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(tada1, tada2);// 两者同时播放
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks, as judged by CommonUtils, are ignored for both buttons.
        if (CommonUtils.isRapidClick())
            return;
        if (v.getId() == R.id.iv_post_reward_close) {
            // Closing acts only while the dialog is showing. The same event is logged whether or
            // not a listener is set.
            if (isShowing()) {
                if (closeListener == null) {
                    EventLogger.logClick(getContext(), "sqsy.ftbonus.close");
                    dismiss();
                } else {
                    EventLogger.logClick(getContext(), "sqsy.ftbonus.close");
                    // With a close listener set, the dialog is not dismissed here; the listener
                    // decides.
                    closeListener.onClose();
                }
            }
        } else if (v.getId() == R.id.tv_reward_post_bottom) {
            // With no action listener, tapping the bottom button does nothing.
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    public void setActionListener(OnRewardActionListener onRewardActionListener) {
        this.actionListener = onRewardActionListener;
    }

    public void setCloseListener(OnRewardCloseListener onRewardCloseListener) {
        this.closeListener = onRewardCloseListener;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the close image. A close listener takes over; otherwise
        // the default back handling closes the dialog.
        if (closeListener != null) {
            closeListener.onClose();
        } else
            super.onBackPressed();
    }

}
