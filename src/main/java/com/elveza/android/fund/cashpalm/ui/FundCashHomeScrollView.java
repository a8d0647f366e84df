/*
 * A scrollable cash home page that inflates one content layout and exposes setters for its
 * sections: the asset summary in setNorthData, a banner image, a list of ad entries, fixed-income
 * and income-report subviews, and a title ad carousel. Hide methods are provided for several of
 * these sections. Clicks on the summary figures and asset detail go through onClick to an
 * ItemListener, list entries go to a ListItemListener, and the intro area goes to an
 * IntroListener, all registered by the host. The help button instead launches a web page activity
 * itself, after pushing a back-stack record that names the hosting context's class.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundCashAdBean;
import com.elveza.android.fund.bean.FundHomeTitleAdItem;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.FundCashAdAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.FundMarketFixedView;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class FundCashHomeScrollView extends ScrollView implements View.OnClickListener {
	
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout rootLayout;
	private ImageLoader2 asyncImageLoader;
	private ImageView bannerImage;
	private MyListView centerList;
	private FundCashAdAdapter centerAdapter;
	private ItemListener onItemListener;
	private ListItemListener onListItemListener;
	private IntroListener onIntroListener;
	private FundMarketFixedView fixedIncomeView;
	private FundHomeTitleAdView adView;
	private FundCashHomeIncomeReportView incomeReportView;
	
	public FundCashHomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public FundCashHomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public FundCashHomeScrollView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.fund_cash_home_scrollview, null);
		centerList = (MyListView) rootLayout.findViewById(R.id.centerlist);
		adView = rootLayout.findViewById(R.id.cash_home_ad);
		incomeReportView = rootLayout.findViewById(R.id.cash_home_income_report_view);
		fixedIncomeView = (FundMarketFixedView) rootLayout.findViewById(R.id.cash_home_fixed_income);
		fixedIncomeView.setDistinguishTagColor(true);
		bannerImage = (ImageView) rootLayout.findViewById(R.id.banner);
		bannerImage.setImageResource(R.drawable.f_hm_user_banner);
		// Sets a placeholder height until a real banner loads: one fifth of screen width, so 1080
		// / 5 = 216 px.
		bannerImage.getLayoutParams().height = (int) (DeviceInfoUtil.getScreenWidth(getContext()) / 5D);
		rootLayout.findViewById(R.id.intro).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the listener set through setOnIntroListener directly, so it has to be
				// registered before the intro can be tapped.
				onIntroListener.onIntroClick(v);
			}
		});

		rootLayout.findViewById(R.id.question).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRapidClick())return;
				setGoBack();
				Intent intent = new Intent();
				// The target activity is named by a string rather than a class reference. The
				// extras give its page type, title, help-center URL and style.
				intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
				intent.putExtra("html5type", 6);
				intent.putExtra("title", "帮助中心");
				intent.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=4&tid=468");
				intent.putExtra("style", 17);
				getContext().startActivity(intent);
				EventLogger.logClick(getContext(), "hqb.bottom.question");
			}
		});
		
		rootLayout.findViewById(R.id.layout_assets).setBackgroundResource(R.drawable.f_general_bg);
		
		addView(rootLayout);
	}
	
	/**
	 * Created on first use and reused by every later setBanner call.
	 */
	private ImageLoader2 getAsyncImageLoader() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new ImageLoader2();
		}
		return asyncImageLoader;
	}
	
	public void setBanner(ArrayList<FundCashAdBean> adList) {
		// Only the first ad in the list is used. A null or empty list leaves the default banner in
		// place.
		if (adList != null && adList.size() > 0) {
			FundCashAdBean adBean = adList.get(0);
			// The loader may return a drawable immediately or deliver it later through the
			// listener. Both paths set the image and resize it the same way.
			Drawable drawable = getAsyncImageLoader().loadWithListener(context, adBean.getImage(), true, true, new ImageLoader2.ImageLoadListener() {

	            @Override
	            public void imageLoaded(Drawable drawable, String mImageUrl, String arg2) {
	                if (drawable != null) {
	                	 bannerImage.setImageDrawable(drawable);
	                	 adjustImageHeight(bannerImage, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	                }
	            }
	        });
			if (drawable != null) {
				bannerImage.setImageDrawable(drawable);
				adjustImageHeight(bannerImage, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}
		
	}
	
	/**
	 * Sets height = intrinsic height * screen width / intrinsic width; for example, a 600x120
	 * image on a 1080 px screen gets 216 px. Without a positive width, the height falls back to
	 * 39% of screen width.
	 */
	private void adjustImageHeight(View child, int mWidth, int mHeight) {
		if(mWidth > 0) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = mHeight * DeviceUtil.getScreenWidth(context) / mWidth;
            child.setLayoutParams(params);
        } else {
        	ViewGroup.LayoutParams params = child.getLayoutParams();
        	params.height = (int)(DeviceInfoUtil.getScreenWidth(context) * 0.39);
        	child.setLayoutParams(params);
        }
	}
	
	public void setNorthData(FundCashHomeBean bean) {
		// The literal string "null" is treated like an empty value. In that case, or while profit
		// is still on its way, a placeholder text replaces the figure.
		if ((bean.getLastDayProfit().equals("")) || bean.getLastDayProfit().equals("null") || bean.isHasOnWayProfit()) {
			((TextView) rootLayout.findViewById(R.id.tv_yesterday)).setText("收益在路上");
		} else {
			((TextView) rootLayout.findViewById(R.id.tv_yesterday)).setText(DisplayFormatUtil.formatNumberWithCommas(bean.getLastDayProfit()));
		}
		((TextView) rootLayout.findViewById(R.id.day_7)).setText("7日年化收益率："+bean.getCurrentNav()+"%");
		// Each figure is written only when the bean value is not the string "null"; otherwise
		// whatever the field already shows stays on screen.
		if (!bean.getTotalBalance().equals("null")) {
			((TextView) rootLayout.findViewById(R.id.tv_total)).setText(DisplayFormatUtil.formatNumberWithCommas(bean.getTotalBalance()));
		}
		if (!bean.getTotalBenefit().equals("null")) {
			((TextView) rootLayout.findViewById(R.id.tv_profit)).setText(DisplayFormatUtil.formatNumberWithCommas(bean.getTotalBenefit()));
		}
		if (!bean.getLastWorkDay().equals("null")) {
			((TextView) rootLayout.findViewById(R.id.profile_tag)).setText(bean.getLastWorkDay() + "收益  (元)");
		}
		// Listeners are attached on every call. All of them go to this view's onClick and from
		// there to the ItemListener.
		rootLayout.findViewById(R.id.tv_yesterday).setOnClickListener(this);
		rootLayout.findViewById(R.id.day_7).setOnClickListener(this);
		rootLayout.findViewById(R.id.tv_total).setOnClickListener(this);
		rootLayout.findViewById(R.id.tv_profit).setOnClickListener(this);
		// The available balance is shown only when it is present and differs from the total;
		// otherwise the field is emptied.
		if (bean.getAvBalance().equals("null") || bean.getAvBalance().equals(bean.getTotalBalance())) {
			((TextView) rootLayout.findViewById(R.id.avsum)).setText("");
		} else {
			((TextView) rootLayout.findViewById(R.id.avsum)).setText("可用余额" + DisplayFormatUtil.formatNumberWithCommas(bean.getAvBalance()));
		}
		rootLayout.findViewById(R.id.sum_detail).setOnClickListener(this);
		
	}
	
	public void setYesterday(String yesterday) {
		((TextView) rootLayout.findViewById(R.id.tv_yesterday)).setText(yesterday);
	}
	
	/**
	 * Reads back whatever text the yesterday field shows, including the placeholder text.
	 */
	public String getYesterday() {
		return ((TextView) rootLayout.findViewById(R.id.tv_yesterday)).getText().toString();	
	}
	
	public void setCenterList(List<FundCashAdBean> cashList) {
		// The adapter is created once, and later calls hand the new list to it. The click listener
		// is set again on each call and forwards positions only when a ListItemListener is
		// registered.
		if (centerAdapter == null) {
			centerAdapter = new FundCashAdAdapter(context, cashList);
			centerList.setAdapter(centerAdapter);
		} else {
			centerAdapter.setData(cashList);
		}
		centerAdapter.setOnAdItemClickListener(new FundCashAdAdapter.OnFundCashAdItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (onListItemListener != null) {
					onListItemListener.onItemClick(position);
				}
			}
		});
	}

	public void setFixedIncomeData(String code) {
		if (null != fixedIncomeView) {
			fixedIncomeView.setVisibility(VISIBLE);
			fixedIncomeView.setData(code);
		}
	}

	public void setCashHomeIncomeReport(ArrayList<FundCashRechargeBean> list){
		incomeReportView.setDatas(list);
	}
	/**
	 * 是否显示智能充值更多基金
	 * @param visibility
	 */
	public void isShowSmartRechargeMoreFund(int visibility){
		// Toggles only the recharge-more text; the rest of the income report keeps its state.
		incomeReportView.onlyRechargeMoreFund.setVisibility(visibility);
	}

	public void setCashHomeAdData(ArrayList<FundHomeTitleAdItem> mAdList){
		if(adView != null){
			adView.setVisibility(VISIBLE);
			adView.setCashHomeAdData(mAdList,"19","hqb.adv.product");
			adView.setPointColor(Color.parseColor("#DFDFDF"),Color.parseColor("#FF4400"));
			// New params replace those from the layout, so the carousel spans the full width,
			// wraps its height and gets a 15 dp top margin.
			LinearLayout.LayoutParams cashHomeAdViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cashHomeAdViewParams.setMargins(0, DisplayFormatUtil.dpToPx(context,15.0F), 0, 0);
			adView.setLayoutParams(cashHomeAdViewParams);
		}
	}

	public void hideFixedIncome() {
		if (null != fixedIncomeView) {
			fixedIncomeView.setVisibility(GONE);
		}
	}

	public void hideIncomeReport(){
		if (null!=incomeReportView){
			incomeReportView.setVisibility(GONE);
		}
	}
	
	/**
	 * 隐藏广告
	 */
	public void hideCashHomeAd(){
		if(adView != null){
			adView.setVisibility(GONE);
		}
	}
	
	public interface ItemListener {
        public void onItemClick(View v);
    }
	
	public interface ListItemListener {
        public void onItemClick(int _position);
    }
	
	public interface IntroListener {
        public void onIntroClick(View v);
    }

	/**
	 * Receives clicks from the summary figures and asset detail wired in setNorthData. Clicks are
	 * ignored when no ItemListener is set.
	 */
	@Override
	public void onClick(View v) {
		if (onItemListener != null) {
			onItemListener.onItemClick(v);
		}
	}
	
	/**
	 * Pushes a record onto ActivityBackStack whose "back2" entry names the hosting context's
	 * class. The help button calls this before starting its activity.
	 */
	public void setGoBack(){
        Bundle data = new Bundle();
        data.putString("back2",context.getClass().getName());
        ActivityBackStack.pushRecord(data);
    }
	
	public void setOnItemListener(ItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}
	
	public void setOnListItemListener(ListItemListener onItemListener) {
		this.onListItemListener = onItemListener;
	}
	
	public void setOnIntroListener(IntroListener onIntroListener) {
		this.onIntroListener = onIntroListener;
	}

}
