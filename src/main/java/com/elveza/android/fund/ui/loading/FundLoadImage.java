/*
 * Turns an ImageView into a spinner. Its drawable and speed come from the fundRefreshView
 * attributes or from setSpeed. startProgress shows it and runs rotate_anim with the speed as the
 * duration in milliseconds, and dismissProgress hides it and clears the animation. Its visibility
 * doubles as the loading state.
 */
package com.elveza.android.fund.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elveza.android.fund.base.R;

/**
 * @应用场景 自定义刷新界面
 */
public class FundLoadImage extends ImageView  {

	private Animation animation;

	private Context context;

	// 速度
	private long speed = 500;

	/**
	 * @构造函数1
	 * */
	public FundLoadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		this.context = context;
		setCustomAttributes(attrs);
	}

	/**
	 * 设置属性
	 * */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fundRefreshView);
        Drawable loadingDrawable = a.getDrawable(R.styleable.fundRefreshView_loading_drawable);
        // Falls back to 500 ms when the attribute is absent. The value is stored for the next
        // startProgress and does not alter a running animation.
        speed = a.getInteger(R.styleable.fundRefreshView_loading_speed, 500);
        if(loadingDrawable != null){
        	setImageDrawable(loadingDrawable);
        }
        a.recycle();
	}
	
	/**
	 * 设置速度
	 * */
	public void setSpeed(long speed){
		this.speed = speed;
	}

	/**
	 * @开始刷新
	 * @描述 开始刷新
	 * */
	public void startProgress() {
		setVisibility(View.VISIBLE);
		// The animation is reloaded on each start, so a speed changed through setSpeed takes
		// effect the next time progress starts.
		animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
		animation.setDuration(speed);
		startAnimation(animation);
	}

	/**
	 * @关闭加载
	 * @描述 关闭加载
	 * */
	public void dismissProgress() {
		setVisibility(View.GONE);
		// Clears the animation reference along with hiding the view, so the next start begins from
		// a freshly loaded animation.
		setAnimation(null);
	}
	
	/**
	 * @检查是否在刷新
	 * */
	public boolean isLoading() {
		return getVisibility() == View.VISIBLE;
	}

}
