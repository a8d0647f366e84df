/*
 * Provides a compact loading panel: a spinner icon and a tips TextView inside a container,
 * inflated from a layout and usable in code or XML. startProgress shows the panel, rotates the
 * icon at the configured speed and, on SDK 11 and above, rebuilds a LoadingHandle on the tips
 * text. dismissProgress hides everything and stops that handle. setTips treats text containing
 * "..." specially by rebuilding the handle. Visibility of the whole view is the loading state
 * reported by isLoading.
 */
package com.elveza.android.fund.ui.loading;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceUtil;

/**
 * @应用场景 自定义刷新界面
 */
public class FundLoadingView extends LinearLayout  {

	private RelativeLayout container;
	private ImageView loadingIcon;
	private TextView tipsView;
	
	private Animation animation;

	private LoadingHandle loadingHandle;
	
	private Context context;

	private OnRefreshListener refreshListener;
	
	// 速度
	private long speed = 500;

	/**
	 * @构造函数0
	 * */
	public FundLoadingView(Context context){
		super(context);
		// With null attributes, setCustomAttributes is skipped, so speed stays 500 and the icon
		// keeps the drawable from the layout.
		init(context, null);
	}
	
	/**
	 * @构造函数1
	 * */
	public FundLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_loading_view, this);
		
		container = (RelativeLayout) findViewById(R.id.refresh);
		loadingIcon = (ImageView) findViewById(R.id.loading_iv);
		
		if(attrs != null){
			// Must come after loadingIcon is found, because a custom drawable is applied to it.
			setCustomAttributes(attrs);
		}
		
		// 提示
		tipsView = (TextView) findViewById(R.id.tips);
	}

	/**
	 * 设置属性
	 * */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fundRefreshView);
        Drawable loadingDrawable = a.getDrawable(R.styleable.fundRefreshView_loading_drawable);
        speed = a.getInteger(R.styleable.fundRefreshView_loading_speed, 500);
        
        if(loadingDrawable != null){
        	loadingIcon.setImageDrawable(loadingDrawable);
        }
        a.recycle();
	}

	/**
	 * @开始刷新
	 * @描述 开始刷新
	 * */
	public void startProgress() {
		setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		
		// A fresh animation is loaded each time, so the current speed is applied as the duration.
		animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
		animation.setDuration(speed);
		loadingIcon.startAnimation(animation);
		
		// Stops any earlier handle before building a new one, so only one is held at a time.
		if(DeviceUtil.getSdkVersion()>=11){
			if (loadingHandle != null) {
				loadingHandle.stop();
			}
			loadingHandle = LoadingHandle.of(tipsView).appendDots().build();
		}
	}

	/**
	 * @关闭加载
	 * @描述 关闭加载
	 * */
	public void dismissProgress() {
		setVisibility(View.GONE);
		container.setVisibility(View.GONE);
		loadingIcon.setAnimation(null);
		
		// loadingHandle stays null until startProgress or setTips has built one on SDK 11 and
		// above. The catch swallows any exception from stop, including that case, so
		// dismissProgress can be called at any time.
		try{
			loadingHandle.stop();
		}catch(Exception e){
			//不处理
		}
		
	}
	
	/**
	 * @设置提示文案
	 * @描述 设置提示文案(3.0以上会自动加入省略号动画)
	 * */
	public void setTips(String tips) {
		// tips must not be null. Text without "..." only replaces the tips and leaves any current
		// handle as it is.
		if (!tips.contains("...")) {
			tipsView.setText(tips);
			return;
		}
		if (DeviceUtil.getSdkVersion() >= 11) {
			if (loadingHandle != null) {
				loadingHandle.stop();
			}
			tipsView.setText(tips);
			loadingHandle = LoadingHandle.of(tipsView).appendDots().build();
		} else {
			tipsView.setText(tips);
		}
	}
	
	/**
	 * @检查是否在刷新
	 * */
	public boolean isLoading() {
		return getVisibility() == View.VISIBLE;
	}
	
	
	/**
	 * 设置监听
	 * */
	public interface OnRefreshListener {
		public void onRefresh();
	}

}
