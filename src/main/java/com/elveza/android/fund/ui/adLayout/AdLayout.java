/*
 * Shows a promotional banner whose content comes from the event config read through
 * FundGlobalConfigManager. When the event is active, the image at the event's URL is loaded
 * asynchronously and set as the background of the inflated ad_background view, and a click handler
 * is attached that records a back-stack entry and then opens FundAdActivity with the event's ad
 * id. Both branches of initView leave the layout GONE.
 */
package com.elveza.android.fund.ui.adLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class AdLayout extends LinearLayout {
	/**
	 * Kept for inflating the layout, loading the image, starting the ad activity and logging the
	 * click.
	 */
	private Context context;
	ImageView backgroundView;
	/**
	 * Height divided by width of the loaded drawable, set only inside the image callback; a
	 * 600x300 image gives 0.5.
	 */
	double aspectRatio;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public AdLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.ui_adlayout,
				this);
		backgroundView = ((ImageView) findViewById(R.id.ad_background));
		FundGlobalConfigManager.EventConfig event = FundGlobalConfigManager.getInstance().parseEvents(context);
		// Only an active event gets an image load and a click handler; an inactive one gets
		// neither.
		if(event.isActive()){
			loadAd(event.getImage(), event.getAdId());
			setVisibility(View.GONE);
		}else{
			setVisibility(View.GONE);
		}
	}

	/**
	 * An empty URL skips the image load, but the click listener is still attached, so the ad id
	 * can be opened without a picture.
	 */
	private void loadAd(String url, final String adid) {
		if (!DisplayFormatUtil.isEmptyValue(url)) {
			ImageLoader2 imageLoader2 = new ImageLoader2();
			imageLoader2.loadWithListener(context, url, true,  true, new ImageLoader2.ImageLoadListener() {

				@Override
				public void imageLoaded(Drawable d, String src, String url) {
					aspectRatio = ((double)d.getIntrinsicHeight()) / d.getIntrinsicWidth();
					FundLogger.debug("rx", "" + aspectRatio);
					// API levels below 16 have no setBackground, so the older
					// setBackgroundDrawable is used there.
					if(Build.VERSION.SDK_INT < 16) {
						backgroundView.setBackgroundDrawable(d);
					} else {
						backgroundView.setBackground(d);
					}
				}
			});
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rapid repeat click returns here, so it neither starts a second activity nor
				// logs a second click.
				if (CommonUtils.isRapidClick()) {
					return;
				}

				Intent intent = new Intent();
				intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
				intent.putExtra("adid", adid);
				// The back-stack record is pushed before startActivity, so it already exists when
				// the ad activity starts.
				setGoBack();
				context.startActivity(intent);
				EventLogger.logClick(context, "trade.sl.tg");
			}
		});

	}

	/**
	 * Pushes a bundle whose "back2" value is the runtime class name, which is a subclass's name if
	 * this layout is subclassed.
	 */
	public void setGoBack() {
		FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + getClass().getName());
		Bundle data = new Bundle();
		data.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(data);
	}
}
