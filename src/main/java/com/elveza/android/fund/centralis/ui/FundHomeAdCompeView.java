/*
 * Shows one full-width campaign image that opens a link when tapped. The view starts hidden.
 * setData parses the JSON item, reveals the view and loads the image. setImgBackground then sizes
 * the container to the screen width at the image's aspect ratio. The click listener reads the item
 * field, so a tap does nothing until a parsed item with a link exists.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeAdCompeItem;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;

public class FundHomeAdCompeView extends LinearLayout {

	Context context;
	FundHomeAdCompeItem item;
	LinearLayout adContainer;

	private ImageLoader2 imageLoader;

	public FundHomeAdCompeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FundHomeAdCompeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.f_layout_fund_home_competition, this);
		this.setVisibility(View.GONE);
		adContainer = (LinearLayout) findViewById(R.id.adimg);
		imageLoader = new ImageLoader2();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				if (item != null && item.getLink() != null) {
					LinkRouter.openWithLog(context, item.getLink(), "jjsy.ad.HomeEventBig", "19", item.getLink().getLinkTo());
				}
			}
		});
	}

	public void setData(String JsonStr) {
		if(TextUtils.isEmpty(JsonStr)){
			this.setVisibility(View.GONE);
			return;
		}
		// The view is made visible before parsing, so it stays shown even when the JSON yields no
		// item or no image.
		this.setVisibility(View.VISIBLE);
		FundLogger.warn("FundHomeAdCompeView", JsonStr);
		item = JsonUtil.fromJson(JsonStr, FundHomeAdCompeItem.class);
		if (item == null || item.getImage() == null) {
			return;
		}
		// The loader may return a drawable at once or deliver it later through the listener.
		// Either path sets the background, and the listener ignores a null result.
		Drawable drawable = imageLoader.loadWithListener(context, item.getImage(), true, true, new ImageLoader2.ImageLoadListener(){
			@Override
			public void imageLoaded(Drawable imageDrawable, String url, String identifier) {
				if(imageDrawable != null){
					setImgBackground(imageDrawable);
				}
			}
		});
		if(drawable !=null){
			setImgBackground(drawable);
		}
	}
	
	/**
	 * Keeps the image's aspect ratio at full screen width: a 750x300 image on a 1080 px screen
	 * gives a 1080x432 container. A zero or negative intrinsic width logs an error, leaves the
	 * container unchanged and never reaches the division.
	 */
	private void setImgBackground(Drawable drawable){
		int imgWidth = drawable.getIntrinsicWidth();
		int imgHeight = drawable.getIntrinsicHeight();
		int screenWidth = DeviceUtil.getScreenWidth(context);

		LinearLayout.LayoutParams LP =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		if(imgWidth >0){
			LP.width = screenWidth;
			LP.height = (screenWidth * imgHeight) / imgWidth;
			adContainer.setLayoutParams(LP);
			// Before API level 16 setBackground does not exist, so the older setBackgroundDrawable
			// is used.
			if (Build.VERSION.SDK_INT < 16) {
				adContainer.setBackgroundDrawable(drawable);
			} else {
				adContainer.setBackground(drawable);
			}	
		}else{
			FundLogger.error("图片宽度为0");
		}
	}
}
