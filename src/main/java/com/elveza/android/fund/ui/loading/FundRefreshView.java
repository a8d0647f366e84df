/*
 * Manages the states of a screen-filling state view: loading (a rotating icon with a logo), error
 * (a tips text, an optional error image and a tap-to-retry area) and empty (its own layout with
 * main and sub tips and an image). startProgress switches to loading, dismissProgress hides the
 * view, and the dismissProgressByError and dismissProgressByEmpty families show the other states.
 * These methods share the visibility and clickability of refreshLayout, tipsView, errorImage and
 * emptyLayout, and each method sets only some of them. The outcome therefore depends on the order
 * of calls, and startProgress is the call that resets the error and empty parts. A tap on
 * refreshLayout starts a retry through the registered OnRefreshListener.
 */
package com.elveza.android.fund.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * @应用场景 自定义刷新界面
 */
public class FundRefreshView extends FrameLayout {

	private RelativeLayout refreshLayout;
	
	private ImageView loadingIcon;
	
	private TextView tipsView;
	
	private ImageView errorImage;
	
	private RelativeLayout emptyLayout;
	
	private TextView emptyTips;
	
	private TextView emptySubTips;
	
	private ImageView emptyImage;
	
	private ImageView logoImage;
	
	private Animation animation;
	
	private Context context;

	/**
	 * Set by setOnRefreshClick. While it is null, taps on refreshLayout do nothing.
	 */
	private OnRefreshListener refreshListener;
	
	//无图模式下，不显示错误图标
	private boolean noPicMode = false;
	
	// 速度
	private long speed = 500;

	/**
	 * @构造函数0
	 * */
	public FundRefreshView(Context context){
		super(context);
		init(context, null);
	}
	
	/**
	 * @构造函数1
	 * */
	public FundRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_refresh_view, this);
		
		refreshLayout = (RelativeLayout) findViewById(R.id.refresh);
		refreshLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshListener != null) {
					// Clickability is turned off before onRefresh runs, so repeated taps cannot
					// trigger a second refresh. The error, empty and dismiss methods turn it back
					// on.
					refreshLayout.setClickable(false);
					refreshListener.onRefresh();
					startProgress();
				}
			}
		});
		
		loadingIcon = (ImageView) findViewById(R.id.loading_iv);
		logoImage = (ImageView) findViewById(R.id.loading_logo_img);
		
		errorImage = (ImageView) findViewById(R.id.error);
		
		emptyLayout = (RelativeLayout) findViewById(R.id.fund_empty_layout);
		emptyTips = (TextView) findViewById(R.id.fund_empty_tips);
		emptySubTips = (TextView) findViewById(R.id.fund_empty_sub_tips);
		emptyImage = (ImageView) findViewById(R.id.fund_empty_img);
		
		// Runs before tipsView is looked up. With null attributes it returns at once, so speed
		// keeps the field's 500 rather than the attribute default of 100.
		setCustomAttributes(attrs);
		// 提示
		tipsView = (TextView) findViewById(R.id.tips);
		// Applied after the attributes, so this colour always wins over any colour set in the
		// layout.
		tipsView.setTextColor(context.getResources().getColor(R.color.grey_666666));
	}

	/**
	 * 设置属性
	 * */
	private void setCustomAttributes(AttributeSet attrs) {
		if(attrs == null){return;}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fundRefreshView);
        Drawable loadingDrawable = a.getDrawable(R.styleable.fundRefreshView_loading_drawable);
        // The 100 ms default applies only when attributes are given but loading_speed is missing.
        speed = a.getInteger(R.styleable.fundRefreshView_loading_speed, 100);
        // Both defaults are 30 dp converted to pixels. The size is applied only together with a
        // custom drawable; otherwise the layout's size is kept.
        int height = a.getInteger(R.styleable.fundRefreshView_loading_image_height, DisplayFormatUtil.dpToPx(context, 30.0F));
        int width = a.getInteger(R.styleable.fundRefreshView_loading_image_width, DisplayFormatUtil.dpToPx(context, 30.0F));
        if(loadingDrawable != null){
        	loadingIcon.setImageDrawable(loadingDrawable);
	        loadingIcon.getLayoutParams().height = height;
	        loadingIcon.getLayoutParams().width = width;
        }
        a.recycle();
	}
	/**
	 * @开始刷新
	 * @描述 开始刷新
	 * */
	public void startProgress() {
		setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.VISIBLE);
		
		// Hiding tipsView is what makes isLoading return true.
		tipsView.setVisibility(View.GONE);
		logoImage.setVisibility(View.VISIBLE);
		loadingIcon.setVisibility(View.VISIBLE);
		
		animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
		animation.setDuration(speed);
		loadingIcon.startAnimation(animation);
		
		refreshLayout.setClickable(false);
		
		errorImage.setVisibility(View.GONE);
		// Clears any earlier error or empty state, so a retry after either one shows only the
		// loader.
		emptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * @刷新错误
	 * @描述 刷新错误
	 * */
	public void dismissProgressByError() {
		// The view stays visible and refreshLayout becomes clickable again, so a tap can retry
		// through the click handler.
		setVisibility(View.VISIBLE);
		refreshLayout.setClickable(true);
		loadingIcon.setAnimation(null);
		loadingIcon.setVisibility(View.GONE);
		logoImage.setVisibility(View.GONE);
		
		tipsView.setText("网络不给力，点击屏幕重新加载。");
		tipsView.setVisibility(View.VISIBLE);
		// In no-picture mode the method returns before showing errorImage. After startProgress
		// that image is still GONE, so only the text appears.
		if (noPicMode) {
			return;
		}
		errorImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @刷新错误
	 * @描述 刷新错误
	 * */
	public void dismissProgressByError(String message) {
		dismissProgressByError();
		// Overwrites the default message set by the call above.
		tipsView.setText(message);
	}
	
	/**
	 * 
	 * @descript 刷新错误，并自定义图标
	 * @param message 提示信息
	 * @param defRes 自定义的图标
	 */
	public void dismissProgressByError(String message, int defRes) {
		dismissProgressByError();
		tipsView.setText(message);
		// This size and colour stay on tipsView for later error calls, because no other method
		// resets them.
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
		tipsView.setTextColor(Color.parseColor("#999999"));
		loadingIcon.setAnimation(null);
		// Shows errorImage even in no-picture mode, and defRes stays on it for later error calls.
		errorImage.setVisibility(View.VISIBLE);
		loadingIcon.setVisibility(View.GONE);
		logoImage.setVisibility(View.GONE);
		errorImage.setImageResource(defRes);
	}

	/**
	 * @刷新错误
	 * @描述 刷新错误简约模式
	 * */
	public void dismissProgressByErrorSimple(String tips) {
		dismissProgressByError();
		loadingIcon.setVisibility(View.GONE);
		logoImage.setVisibility(View.GONE);
		tipsView.setText(tips);
	}

	/**
	 * @关闭加载
	 * @描述 关闭加载
	 * */
	public void dismissProgress() {
		// Showing tipsView makes isLoading return false, even though the whole view is now GONE.
		tipsView.setVisibility(View.VISIBLE);
		refreshLayout.setClickable(true);
		setVisibility(View.GONE);
		loadingIcon.setAnimation(null);
	}
	
	/**
	 * @检查是否在刷新
	 * */
	public boolean isLoading() {
		// Follows tipsView rather than the view's own visibility: startProgress hides the tips, so
		// the result is true, while dismissProgress and every error method show them, so it is
		// false. The empty methods leave tipsView alone, so the result keeps the previous state.
		return tipsView.getVisibility() != View.VISIBLE;
	}
	
	
	/**
	 * 设置监听
	 * */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * @设置刷新接口
	 * @描述 设置刷新接口
	 * */
	public void setOnRefreshClick(OnRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}
	
	/**
	 * @数据为空
	 * @描述 显示空数据提示
	 * */
	public void dismissProgressByEmpty(String tips, String subTips) {
		loadingIcon.setAnimation(null);
		refreshLayout.setClickable(true);
		// Hides the loading and error area entirely; only startProgress makes it visible again.
		refreshLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		// A null or empty string hides that line instead of showing blank text.
		if (tips != null && tips.length() > 0) {
			emptyTips.setText(tips);
			emptyTips.setVisibility(View.VISIBLE);
		} else {
			emptyTips.setVisibility(View.GONE);
		}
		if (subTips != null && subTips.length() > 0) {
			emptySubTips.setText(subTips);
			emptySubTips.setVisibility(View.VISIBLE);
		} else {
			emptySubTips.setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);	
		loadingIcon.setAnimation(null);
	}

	/**
	 * 
	 * @descript 显示空数据提示，并自定义图标
	 * @param tips 提示信息
	 * @param subTips 副提示信息
	 * @param defRes 自定义的图标
	 */
	public void dismissProgressByEmpty(String tips, String subTips, int defRes) {
		loadingIcon.setAnimation(null);
		refreshLayout.setClickable(true);
		refreshLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		if (tips != null && tips.length() > 0) {
			emptyTips.setText(tips);
			emptyTips.setVisibility(View.VISIBLE);
		} else {
			emptyTips.setVisibility(View.GONE);
		}
		if (subTips != null && subTips.length() > 0) {
			emptySubTips.setText(subTips);
			emptySubTips.setVisibility(View.VISIBLE);
		} else {
			emptySubTips.setVisibility(View.GONE);
		}
		// The image stays set for later calls to the two-argument version, which does not reset
		// it.
		emptyImage.setImageResource(defRes);
		setVisibility(View.VISIBLE);
		loadingIcon.setAnimation(null);
	}
	
	/**
	 * @获取空展示View
	 * @描述 获取空展示View
	 * */
	public TextView getEmptyTips() {
		return emptyTips;
	}
	
	/**
	 * @获取空展示View
	 * @描述 获取空展示View
	 * */
	public TextView getEmptySubTips() {
		return emptySubTips;
	}
	
	
	public void setOnWholeClickListener(OnClickListener onClickListener) {
		// Replaces the retry handler installed in init, so after this call taps no longer reach
		// refreshListener or start progress.
		refreshLayout.setOnClickListener(onClickListener);
		setOnClickListener(onClickListener);
	}

	/**
	 * Read only by the no-argument dismissProgressByError and the overloads built on it. The
	 * defRes overload shows its image regardless.
	 */
	public void setNoPicMode(boolean noPicMode) {
		this.noPicMode = noPicMode;
	}
	
	

	/** The older pages' names: loading shown, hidden, and the retry view after a failure. */
	public void showLoading() {
		// Alias for startProgress.
		startProgress();
	}

	public void hideLoading() {
		// Alias for dismissProgress.
		dismissProgress();
	}

	public void showError() {
		// Alias for dismissProgressByError with the default message.
		dismissProgressByError();
	}
}
