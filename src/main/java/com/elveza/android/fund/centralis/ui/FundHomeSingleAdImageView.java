/*
 * Displays one advertisement image whose height is scaled to the screen width by the image's own
 * aspect ratio, and opens the ad's link on tap. setData parses JSON into a bean and loads only the
 * first item's image. The loadImage overloads can defer that load through a Handler that the
 * caller may supply. Each instance takes a sequence number from a static counter shared by all
 * instances. A tap logs either the configured event key or a code built from that number, then
 * routes to the link.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeSingleAdImageBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

/**
 * 基金首页单广告图片，高度按图片宽高比和屏幕宽度计算
 * 
 * 
 */
public class FundHomeSingleAdImageView extends ImageView implements
		View.OnClickListener {

	private ImageLoader2 asyncImageLoader;
	private FundHomeSingleAdImageBean adBean;
	private Context context;
	private Handler handler;
	/**
	 * Sequence number assigned at construction; after clearIndex the first, second and third views
	 * created get 1, 2 and 3.
	 */
	private int index = 1;
	private String logEventKey;// 统计事件码
	private static int instanceCount = 1;

	public FundHomeSingleAdImageView(Context context) {
		this(context, null);
	}

	public FundHomeSingleAdImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FundHomeSingleAdImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initLayout();
		// The post-increment hands out the current count and advances the shared counter, so
		// numbering follows creation order until clearIndex resets it to 1.
		index = instanceCount++;
	}

	private void initLayout() {

		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin =  getResources().getDimensionPixelSize(
				R.dimen.dip_10);
		setLayoutParams(lp);

		setOnClickListener(this);

	}

	/**
	 * 开始设置数据了
	 * 
	 * @param data JSON数据
	 */
	public void setData(String data) {
		this.adBean = JsonUtil.fromJson(data, FundHomeSingleAdImageBean.class);

		// A null bean, as from unparseable JSON, or an empty item list returns before any image is
		// loaded.
		if (adBean == null || adBean.getItems().length <= 0) {
			return;
		}
		if (adBean.getItems().length > 0) {
			loadImage(adBean.getItems()[0].getImage());
			setOnClickListener(this);
		}
	}

	public void loadImage(final String imageUrl) {
		if (DisplayFormatUtil.isEmptyValue(imageUrl)) {
			return;
		}

		// The drawable returned here and the one later passed to the listener are applied the same
		// way, so background and height are set however the loader delivers the image.
		Drawable drawable = getAsyncImageLoader().loadWithListener(context, imageUrl, true, true, new ImageLoader2.ImageLoadListener() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String url, String bizId) {
				
				if(imageDrawable != null){
					 setBackgroundDrawable(imageDrawable);
					 setHeightByRatio(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
				}
			}
		});

		if(drawable != null){
			setBackgroundDrawable(drawable);
			setHeightByRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	}

	private void setHeightByRatio(int imageWidth, int imageHeight){
		if(imageWidth>0){
			// Multiplying before dividing keeps integer precision: a 750x300 image on a
			// 1080-pixel-wide screen gets 300*1080/750 = 432 pixels. The imageWidth > 0 check
			// skips drawables without an intrinsic width, which report -1, and avoids division by
			// zero.
			int height = imageHeight*DeviceUtil.getScreenWidth(context)/imageWidth;
			getLayoutParams().height = height;
		}
	}
	
	private ImageLoader2 getAsyncImageLoader() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new ImageLoader2();
		}
		return asyncImageLoader;
	}

	/**
	 * Defers the one-argument loadImage by position milliseconds on the handler returned by
	 * getHandler.
	 */
	public void loadImage(final String imageUrl, long position) {
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadImage(imageUrl);
			}
		}, position);
	}

	public void loadImage(Handler handler, final String imageUrl, long position) {
		this.handler = handler;
		loadImage(imageUrl, position);

	}

	public void loadImage(Handler handler, final String imageUrl) {
		this.handler = handler;
		loadImage(imageUrl);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Handler getHandler() {
		// A Handler created here is bound to the looper of the thread that first calls this
		// method.
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	// 重置实例序号计数
	public static void clearIndex() {
		instanceCount = 1;
	}

	public void setLogeventkey(String logeventkey) {
		this.logEventKey = logeventkey;
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) {
			return;
		}
		Bundle b = new Bundle();
		// A non-empty logEventKey takes precedence; otherwise the code uses this view's sequence
		// number, e.g. jjsy.code.2 for the second view. The same code goes into the Bundle as
		// logsession_preeventcode.
		if (logEventKey != null && logEventKey.length() > 0) {
			EventLogger.logClick(context, logEventKey);
			b.putString("logsession_preeventcode",logEventKey);
		} else {
			EventLogger.logClick(context, "jjsy.code." + index);
			b.putString("logsession_preeventcode","jjsy.code." + index);
		}

		// The click is logged even when nothing opens; only a bean whose first item is non-null is
		// routed to its link.
		if (adBean != null && adBean.getItems().length > 0 && adBean.getItems()[0] != null)
		
		LinkRouter.open(context, adBean.getItems()[0].getLink(), b);
	}

}
