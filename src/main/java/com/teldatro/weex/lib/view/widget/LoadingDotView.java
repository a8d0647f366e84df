/*
 * Loading placeholder that shows a mini program's logo and name above three dots whose drawables
 * rotate in a loop. show() makes the view visible, fills in the data and starts the animator,
 * while hide() and detaching from the window stop it and hide the view. The child views are looked
 * up after inflation, so show() and hide() need those ids in the inflated layout.
 */
package com.teldatro.weex.lib.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;

/**
 * 小程序加载时三个点的动画的控件
 */
public class LoadingDotView extends LinearLayout {
    /**
     * The three dot drawables, indexed 0 to 2 by the animator value in startDotAnim.
     */
    private static final int[] RES = {R.drawable.mp_round_dot_first, R.drawable.mp_round_dot_second, R.drawable.mp_round_dot_third};
    private ImageView mIvIcon;
    private TextView mTvName;
    private View mDotFirst;
    private View mDotSecond;
    private View mDotThird;

    /**
     * Kept so that a new show() or hide() can cancel the running infinite animation.
     */
    private ValueAnimator mValueAnimator;

    public LoadingDotView(Context context) {
        this(context, null);
    }

    public LoadingDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating animator when the view leaves the window.
        hide();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mDotFirst = findViewById(R.id.dot_first);
        mDotSecond = findViewById(R.id.dot_second);
        mDotThird = findViewById(R.id.dot_third);
    }

    /**
     * 显示
     */
    public void show(MiniProgramEntity entity) {
        setVisibility(VISIBLE);
        setData(entity);
    }

    /**
     * 关闭
     */
    public void hide(){
        stopAnim();
        setVisibility(GONE);
    }

    /**
     * 设置小程序数据：Logo，小程序名
     */
    private void setData(MiniProgramEntity entity){
        // A null entity, or one with no icon or name, falls back to the bundled logo and a default
        // name.
        String iconUrl = entity == null ? null : entity.getIcon();
        String name = entity == null ? null : entity.getAppName();
        if(TextUtils.isEmpty(iconUrl)){
            mIvIcon.setImageResource(R.drawable.mp_img_fund_logo);
        }else{
            // A non-empty icon URL is loaded as a round image through the registered image loader.
            FundRegisterCenter.getImageLoadAdapter().loadRoundImage(getContext(),iconUrl,mIvIcon);
        }
        mTvName.setText(TextUtils.isEmpty(name) ? "示例应用" : name);
        startDotAnim();
    }

    /**
     * 开始动画
     */
    private void startDotAnim(){
        if(mValueAnimator != null){
            // Cancelling the old animator keeps repeated show() calls from running several
            // animators on the same dots.
            mValueAnimator.cancel();
        }
        // Steps through 0, 1 and 2 every 750 ms and repeats without end.
        mValueAnimator = ValueAnimator.ofInt(0,1,2);
        mValueAnimator.setDuration(750);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each dot is shifted by one place in RES: value 0 gives 0, 1, 2 for the first,
                // second and third dots; value 1 gives 1, 2, 0; value 2 gives 2, 0, 1. The pattern
                // therefore rotates across the dots.
                mDotFirst.setBackgroundResource(RES[value]);
                mDotSecond.setBackgroundResource(RES[(value + 1) > 2 ? 0 : (value + 1)]);
                mDotThird.setBackgroundResource(RES[(value - 1) < 0 ? 2: (value - 1)]);
            }
        });
        mValueAnimator.start();
    }

    /**
     * 停止动画
     */
    private void stopAnim(){
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }
        mDotFirst.clearAnimation();
        mDotSecond.clearAnimation();
        mDotThird.clearAnimation();
    }

}
