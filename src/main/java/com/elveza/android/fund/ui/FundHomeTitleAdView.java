/*
 * Shows an auto-cycling pager of ad banners that fades in with page dots, and opens a news article
 * or an ad page on click. setData parses a JSON string and setCashHomeAdData takes a ready list;
 * both fill adItems and call refreshAds. refreshAds builds a new HomeAdAdapter with tracking keys
 * and a click listener, attaches it to the pager and dots, and allows scrolling only with more
 * than one item. eventPrefix and channelType carry the tracking keys between these calls, and
 * setShowFirstPic and setShowAnim affect only data that arrives after them.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdInfo;
import com.elveza.android.fund.bean.FundHomeTitleAdItem;
import com.elveza.android.fund.bean.FundTitleAdBean;
import com.elveza.android.fund.communaladapter.HomeAdAdapter;
import com.elveza.android.fund.ui.cyclescroll.CyclingViewPager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.WebUrlHandler;

import java.util.ArrayList;

/**
 * 首页轮播图
 * 
 */
public class FundHomeTitleAdView extends LinearLayout {
	private CyclingViewPager viewPager;

	private PointView pointView;

	private HomeAdAdapter adapter;

	private ArrayList<FundHomeTitleAdItem> adItems;
	private boolean showFirstOnly;

	// 埋点前缀
	private String eventPrefix = "jjsy.ad";
	private String channelType = "19";

	// 是否需要渐显动画
	private boolean animate = true;

	Context context;

	public FundHomeTitleAdView(Context context) {
		super(context);
		this.context = context;
		initView(-1);
	}

	public FundHomeTitleAdView(Context context, float ivWdHt) {
		super(context);
		this.context = context;
		initView(ivWdHt);
	}

	public FundHomeTitleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(-1);
	}

	private void initView(float ivWdHt) {
		LayoutInflater.from(context).inflate(R.layout.f_layout_fund_home_title_ad, this);

		adItems = new ArrayList<FundHomeTitleAdItem>();

		viewPager = (CyclingViewPager) findViewById(R.id.gallery);
		pointView = (PointView) findViewById(R.id.point);
		setupPagerHeight(ivWdHt);
		// The first refresh runs with an empty list, so one placeholder item is shown, with the
		// fade-in, since animate starts true.
		refreshAds();

	}

	/**
	 * 设置点的颜色
	 * 
	 * @param point_normal_color
	 * @param point_seleted_color
	 */
	public void setPointColor(int point_normal_color, int point_seleted_color) {
		if (pointView != null) {
			pointView.setPoint_normal_color(point_normal_color);
			pointView.setPoint_seleted_color(point_seleted_color);
		}
	}

	public void setData(String strData, String type) {
		setData(strData, type, null);
	}

	/**
	 * 设置广告数据
	 * 
	 * @param strData
	 */
	public void setData(String strData, String type, String eventCode) {

		// The catch drops anything thrown in the try; a throw from fromJson comes before the
		// clear, which leaves the earlier ads in place.
		try {
			if (TextUtils.isEmpty(strData)) {
				return;
			}
			// A non-null type always resets channelType to 19. Types 20 and 19 each choose a
			// prefix, and any other type keeps the current one; a non-null eventCode then
			// overrides it.
			if (null != type) {
				channelType = "19";
				if ("20".equals(type)) {
					eventPrefix = "jjsy.ad";
				} else if (type.equals("19")) {
					eventPrefix = "market.label.ad";
				}
			}
			if (null != eventCode) {
				eventPrefix = eventCode;
			}
			FundLogger.warn("FundHomeTitleAdView", strData);
			FundTitleAdBean adBean = JsonUtil.fromJson(strData, FundTitleAdBean.class);
			// With no parsed items a single empty item is shown as a placeholder; showFirstOnly
			// keeps only the first parsed item.
			if (adBean != null && adBean.getItems() != null && adBean.getItems().size() > 0) {
				adItems.clear();
				if (showFirstOnly) {
					adItems.add(adBean.getItems().get(0));
				} else {
					adItems.addAll(adBean.getItems());
				}
			} else {
				adItems.clear();
				adItems.add(new FundHomeTitleAdItem());
			}
			// The module code is appended once: prefix jjsy.ad with code abc becomes jjsy.ad.abc.,
			// and a later call with the same code finds it already contained and skips it.
			if (eventPrefix != null && eventPrefix.length() > 0 && adBean != null && adBean.getModuleCode() != null) {
				if (!eventPrefix.contains(adBean.getModuleCode())) {
					eventPrefix += "." + adBean.getModuleCode() + ".";
				}
			}
			refreshAds();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置广告数据
	 * 
	 * @param adingoods
	 */
	public void setCashHomeAdData(ArrayList<FundHomeTitleAdItem> adingoods, String type, String eventCode) {
		if (null == adingoods)
			return;
		try {
			// Unlike setData, this sets eventPrefix to eventCode whenever type is non-null, even
			// when eventCode is null; a null prefix then skips setTrackKeys in refreshAds.
			if (null != type) {
				channelType = "19";
				eventPrefix = eventCode;
			}
			adItems.clear();
			if (adingoods.size() > 0) {
				adItems.addAll(adingoods);
			} else {
				adItems.add(new FundHomeTitleAdItem());
			}
			refreshAds();
		} catch (Exception e) {
		}
	}

	private void setupPagerHeight(float ivWdHt) {
		if (context != null) {
			viewPager.setInterval(5000);
			viewPager.setAutoScrollDurationFactor(6);
			ViewGroup.LayoutParams lps = viewPager.getLayoutParams();
			if (ivWdHt != -1) {
				// Height is the first screen metric divided by ivWdHt. With -1 it is that metric
				// times 4 / 15 in integer arithmetic, so 1080 gives 288.
				lps.height = (int) (DeviceUtil.getScreenMetrics(context)[0] / ivWdHt);
			} else {
				lps.height = (int) DeviceUtil.getScreenMetrics(context)[0] * 4 / 15;
			}
			viewPager.setLayoutParams(lps);
		}
	}

	private void refreshAds() {
		if (context != null) {
			// Guarantees at least one item, so the adapter never gets an empty list.
			if (adItems.size() <= 0) {
				adItems = new ArrayList<FundHomeTitleAdItem>();
				adItems.add(new FundHomeTitleAdItem());
			}

			findViewById(R.id.relatuplayout).setVisibility(VISIBLE);
			// A new adapter is built on every refresh, so the tracking keys and click listener are
			// set again each time.
			adapter = new HomeAdAdapter<FundHomeTitleAdItem>(context, adItems);

			if (eventPrefix != null && eventPrefix.length() > 0) {
				adapter.setTrackKeys(eventPrefix, channelType);
			}
			adapter.setAdClickListener(new HomeAdAdapter.AdClickListener() {
				@Override
				public void onAdClick(AdInfo info, String preEventCode) {
					// Rapid repeat clicks are ignored. Link type 1 opens the news article activity
					// with the news code taken from the ad URL; any other type opens the ad
					// activity with the ad id and preEventCode. Both then record a back-stack
					// entry.
					if (CommonUtils.isRapidClick()) {
						return;
					}
					if (info.getLinkType().equals("1")) {
						Intent intent = new Intent();
						intent.setClassName(context, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
						Bundle bundle = new Bundle();
						bundle.putString("newsCode", WebUrlHandler.getNewsIdFromUrl(info.getUrl()));
						intent.putExtras(bundle);
						context.startActivity(intent);
						setGoBack();
					} else {
						Intent intent = new Intent();
						intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
						intent.putExtra("adid", info.getAdId());
						intent.putExtra("logsession_preeventcode", preEventCode);
						context.startActivity(intent);
						setGoBack();
					}
				}
			});

			viewPager.setAdapter(adapter);
			pointView.setViewPager(viewPager);

			try {
				// The loading image is hidden when the fade-in ends or if setting up the animation
				// throws; with animate false this block does not touch it.
				if (animate) {
					Animation animationScale = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
					viewPager.startAnimation(animationScale);
					animationScale.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							findViewById(R.id.ad_loading_img).setVisibility(View.GONE);
						}
					});
				}
			} catch (Exception e) {
				findViewById(R.id.ad_loading_img).setVisibility(View.GONE);
			}

			// Swiping, auto scroll and the dots are enabled only with two or more items.
			if (adItems.size() > 1) {
				viewPager.setCanScroll(true);
				viewPager.startAutoScroll();
				pointView.setVisibility(View.VISIBLE);
			} else {
				viewPager.setCanScroll(false);
				pointView.setVisibility(View.GONE);
				viewPager.stopAutoScroll();
			}
		}
	}

	public void onResume() {
		// Restarts auto scroll only when there is more than one page.
		if (adapter != null && adapter.getCount() > 1) {
			viewPager.startAutoScroll();
		}
	}

	public void setGoBack() {
		FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);

	}

	public void setShowFirstPic() {
		showFirstOnly = true;
	}

	public void setShowAnim(boolean show) {
		animate = show;
	}
}
