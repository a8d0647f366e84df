/*
 * Shows a footer loading indicator by inflating a layout that holds a FundLoadImage spinner and a
 * tips TextView, then configuring the spinner from the fundRefreshView XML attributes. Callers
 * switch it with startProgress and dismissProgress. The footer's own visibility is the loading
 * state, so isLoading is true from startProgress until dismissProgress. On SDK 11 and above, a
 * LoadingHandle is built on the tips text whenever progress starts or dotted tips are set. Any
 * previous handle is stopped first, so the field always holds only the newest one.
 */
package com.elveza.android.fund.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceUtil;

/**
 * @应用场景 自定义刷新界面
 */
public class FundLoadFooterView extends LinearLayout {

	private TextView tipsView;
	private FundLoadImage loadingImage;

	private Animation animation;

	private LoadingHandle loadingHandle;

	private Context context;

	private OnRefreshListener refreshListener;

	// 速度
	private long speed = 500;
	
	/**
	 * Read from the need_loading attribute. A value of 1 makes startProgress hide the spinner
	 * instead of starting it; any other value, including the default 0, starts it.
	 */
	int needLoading = 0;

	/**
	 * @构造函数1
	 * */
	public FundLoadFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_load_footer_view, this);
		
		loadingImage = (FundLoadImage) findViewById(R.id.loading_iv);
		
		// Must run after loadingImage is found, because the attributes are applied to that view.
		// The drawable and speed set here override what the image read from its own attributes.
		setCustomAttributes(attrs);
		
		// 提示
		tipsView = (TextView) findViewById(R.id.tips);
	}
	/**
	 * 设置属性
	 * */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fundRefreshView);
		Drawable loadingDrawable = a.getDrawable(R.styleable.fundRefreshView_loading_drawable);
		if (loadingDrawable != null) {
			loadingImage.setImageDrawable(loadingDrawable);
		}
		// The default of 500 matches the image's own default, so a missing loading_speed attribute
		// still gives a 500 ms rotation.
		loadingImage.setSpeed(a.getInteger(R.styleable.fundRefreshView_loading_speed, 500));
		 needLoading = a.getInt(R.styleable.fundRefreshView_need_loading, 0);
		a.recycle();
	}

	/**
	 * @开始刷新
	 * @描述 开始刷新
	 * */
	public void startProgress() {
		setVisibility(View.VISIBLE);
		if (needLoading == 1) {
			// The spinner is only hidden, never started, so the footer shows just the tips text in
			// this mode.
			loadingImage.setVisibility(View.GONE);
		} else {
			loadingImage.startProgress();
		}
		
		if(DeviceUtil.getSdkVersion()>=11){
			if (loadingHandle != null) {
				loadingHandle.stop();
			}
			// Replaces the handle stopped just above, so repeated startProgress calls keep a
			// single handle in the field.
			loadingHandle = LoadingHandle.of(tipsView).appendDots().build();
		}
	}

	/**
	 * @关闭加载
	 * @描述 关闭加载
	 * */
	public void dismissProgress() {
		// Hiding the footer is what makes isLoading return false afterwards.
		setVisibility(View.GONE);
		loadingImage.dismissProgress();
		if (loadingHandle != null) {
			loadingHandle.stop();
		}
	}
	
	/**
	 * @检查是否在刷新
	 * */
	public boolean isLoading() {
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * @设置提示文案
	 * @描述 设置提示文案(3.0以上会自动加入省略号动画)
	 * */
	public void setTips(String tips) {
		// tips must not be null, since contains is called on it. Only text containing "..." on SDK
		// 11 and above gets a new handle; other text is set directly and any existing handle is
		// left untouched.
		if (DeviceUtil.getSdkVersion() >= 11 && tips.contains("...")) {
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
	 * 设置监听
	 * */
	public interface OnRefreshListener {
		public void onRefresh();
	}

}
