/*
 * A clickable refresh strip with a spinning icon and a tips text, active only when tapped or
 * called. Layout attributes can replace the icon and set the spin duration. showLoading and
 * showTipsStopLoading switch between a spinning, non-clickable state and a clickable state that
 * shows the tips, while hide collapses the whole view. Taps on the strip go to a
 * RefreshClickListener built with this view unless setOnWholeClickListener replaces it.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

/**
 * 刷新的view，手动刷新，不会自动刷新，刷新的图标可以设置
 */
public class FundRefreshView extends LinearLayout {

	private TextView tipsView;
	private ImageView loadingView;
	/**
	 * Duration in milliseconds of one run of the rotate animation; it stays 500 unless the
	 * loading_speed attribute sets it.
	 */
	private long loadingSpeed = 500;
	private Context context;
	LinearLayout refreshLayout;
	RefreshListener refreshListener;

	public FundRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.f_refresh_view, this);
		refreshLayout = (LinearLayout) findViewById(R.id.refresh);
		refreshLayout.setOnClickListener(new RefreshClickListener(this));
		loadingView = (ImageView) findViewById(R.id.loading_iv);
		// Must run after loadingView is found, because a custom drawable is applied to it.
		setCustomAttributes(attrs);
		tipsView = (TextView) findViewById(R.id.tips);
		tipsView.setTextColor(this.context.getResources().getColor(R.color.grey_666666));
	}

	/** 设置自定义属性 */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.fundRefreshView);
		Drawable drawable = array.getDrawable(R.styleable.fundRefreshView_loading_drawable);
		loadingSpeed = array.getInteger(R.styleable.fundRefreshView_loading_speed, 500);
		if (drawable != null) {
			loadingView.setImageDrawable(drawable);
		}
		// A TypedArray must be recycled once it has been read, as the platform requires.
		array.recycle();
	}

	/**
	 * 显示刷新图标，不会显示提示语
	 */
	public void showLoading() {
		this.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim_2);
		// The attribute speed overrides the animation resource's own duration.
		anim.setDuration(loadingSpeed);
		loadingView.startAnimation(anim);
		// Clicks on the strip are ignored while it spins; showTipsStopLoading and hide turn them
		// back on.
		refreshLayout.setClickable(false);
	}

	/**
	 * 显示提示语，停止刷新动画，刷新区域恢复可点击
	 */
	public void showTipsStopLoading() {
		this.setVisibility(View.VISIBLE);
		refreshLayout.setClickable(true);
		loadingView.setAnimation(null);
		tipsView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		// Tips visibility is reset to VISIBLE so the next show does not inherit the state left by
		// showLoading.
		tipsView.setVisibility(View.VISIBLE);
		refreshLayout.setClickable(true);
		this.setVisibility(View.GONE);
		loadingView.setAnimation(null);
	}

	/**
	 * 设置刷新操作接口
	 */
	public void setOnRefreshClick(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 提示语是否隐藏
	 */
	public boolean isTipsHidden() {
		// Returns true for both INVISIBLE and GONE.
		return tipsView.getVisibility() != View.VISIBLE;
	}
	
	/**
	 * 设置提示语和刷新图标隐藏
	 */
	public void hideContent(){
		tipsView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置提示语和刷新图标显示
	 */
	public void showContent(){
		tipsView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置整个View和刷新区域的点击事件
	 */
	public void setOnWholeClickListener(OnClickListener listener){
		// Replaces the RefreshClickListener set in init, so taps on the strip no longer reach it.
		refreshLayout.setOnClickListener(listener);
		this.setOnClickListener(listener);
	}

}
