/*
 * Screen for choosing the fund to transfer into, whose title and top tips depend on the
 * selected_type extra. Types 0, 3 and 4 share one title, and 4 also shows one tip built locally.
 * Every other type gets a transfer-in title with a help button, and type 1 replaces the configured
 * tips with a notice banner from loadNotice. Types other than 1 and 4 fetch their tips from a
 * config endpoint, whose JSON reply configCallBack turns into top tips or hides the tips view.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundTopNoticeBean;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.ui.FundTopTipsButtonView;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 选择转入基金列表界面
 */
public class FundCashTransferInActivity extends BaseActivity implements GoBackListener {
	private GTitleBar titleBar;
	private FundTopTipsView topTipsView;
	private FundTopTipsButtonView topTipsButtonView;
	/**
	 * This defaults to 0 when the extra is absent, and then the screen shows the shared title and
	 * fetches config tips.
	 */
	private int selectedType = 0;
	private boolean normalToCashBag = false;
	private TradeNoticeHelper intentHelper = new TradeNoticeHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_cash_transfer_in);
		initView();
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		topTipsView = (FundTopTipsView) findViewById(R.id.fundTopTipsView);
		topTipsView.setViewBelow(findViewById(R.id.transer_in_main_fragment));
		topTipsButtonView = (FundTopTipsButtonView) findViewById(R.id.fund_top_tips_button);

		if (getIntent() != null) {
			selectedType = getIntent().getIntExtra("selected_type", 0);
			if (selectedType == 0) {
				TitleBarHelper.setup(this, titleBar, 10, "选择充值基金");

			} else if (selectedType == 3) {
				TitleBarHelper.setup(this, titleBar, 10, "选择充值基金");

			} else if(selectedType == 4) {
				TitleBarHelper.setup(this, titleBar, 10, "选择充值基金");
				// Read only for type 4, where it picks which of two tip texts is shown.
				normalToCashBag = getIntent().getBooleanExtra("isNormalToCashBag", false);
				String title = "";
				if(normalToCashBag){
					title = "友情提示：本列表显示的状态为基金T+2日状态，基金品种页显示的为T日状态。";
				}else{
					title = "友情提示：本列表显示的状态为基金T日状态";
				}
				// A single tip is built here without a request, because type 4 is excluded from
				// requestConfig below.
				ArrayList<FundTopTipsBean> tipsBeanList = new ArrayList<FundTopTipsBean>();
				FundTopTipsBean fundTopTipsBean = new FundTopTipsBean();
				fundTopTipsBean.setTitle(title);
				fundTopTipsBean.setTip("");
				fundTopTipsBean.setTipType("0");
				fundTopTipsBean.setMode("4");
				fundTopTipsBean.setClick(true);
				tipsBeanList.add(fundTopTipsBean);
				topTipsView.showTopTips(tipsBeanList);
			} else {
				// Every remaining type, 1 included, gets the transfer-in title and a help button
				// on the right.
				TitleBarHelper.setup(this, titleBar, 77, "选择转入基金");
				titleBar.getSecondRightBtn().setVisibility(View.GONE);
				titleBar.getRightButton().setText("说明");
				// Type 1 hides the configurable tips view and shows the notice banner instead.
				if (selectedType == 1) {
					topTipsView.setVisibility(View.GONE);
					loadNotice();
				}
				titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Repeated fast taps are ignored so the help page is not opened twice.
						if (CommonUtils.isRapidClick()) {
							return;
						}
						openHelpCenter();
					}
				});
			}
		}
		// This covers 0, 3 and every other type except 1 and 4, including the default 0 when no
		// extra was given.
		if (selectedType != 4 && selectedType != 1) {
			requestConfig();
		}
	}

	public void loadNotice() {
		FundCallBack<FundBaseConfigBean<FundTopNoticeBean>> transHelpCallback = new FundCallBack<FundBaseConfigBean<FundTopNoticeBean>>() {
			@Override
			public void onSuccess(FundBaseConfigBean<FundTopNoticeBean> response) {
				Gson gson = new Gson();
				FundLogger.debug("notice", "----->" + gson.toJson(response));
				// The banner appears only when the reply holds at least one notice, and it shows
				// the first notice's title.
				if (response != null && response.getDatas() != null && response.getDatas().getNotice().size() > 0) {
					topTipsButtonView.setVisibility(View.VISIBLE);
					topTipsButtonView.setRightButton("智能互转");
					topTipsButtonView.setTipInfor(response.getDatas().getNotice().get(0).getTitle());
					topTipsButtonView.rightButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button opens the multi-fund transfer flow and records this
							// screen for back navigation.
							Intent intent = new Intent(FundCashTransferInActivity.this, FundCashMultTransferActivity.class);
							startActivity(intent);
							setGoBack();
							EventLogger.logClick(FundCashTransferInActivity.this, "hqb.conversion.znhz");
						}
					});
				} else {
					topTipsButtonView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Response retrofitError, Throwable error) {
				// A failed request hides the banner.
				topTipsButtonView.setVisibility(View.GONE);
			}
		};
		intentHelper.requestTopNotice("ZNHZSelecterHint", transHelpCallback);
	}

	/**
	 * 获取顶部配置
	 */
	private void requestConfig() {
		// The platform value stays "ttjj" unless the app label matches one of the two names below.
		// A failed package lookup also keeps the default.
		String platform = "ttjj";
		try {
			PackageManager pkg = getPackageManager();
			PackageInfo info = pkg.getPackageInfo(getPackageName(), 0);
			if (info.applicationInfo.loadLabel(pkg).toString().equals("定期宝")) {
				platform = "dqb";
			} else if (info.applicationInfo.loadLabel(pkg).toString().equals("活期宝")) {
				platform = "hqb";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Hashtable rejects null values, so every helper below must return a non-null string or
		// put throws.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("platId", "2");
		params.put("appName", platform);
		params.put("appVersion", CommonUtils.getAppVersionName(this));
		params.put("osVersion", android.os.Build.VERSION.RELEASE);
		params.put("screen", CommonUtils.getScreenSize(FundCashTransferInActivity.this));
		params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(FundCashTransferInActivity.this));
		params.put("ProductType", "HQBSelector");
		retrofit2.Call call = FundRetrofit.getDefaultService().getString(
				UrlConfig.appConfigUrl + "/config/notice/", params);
		// The reply goes to configCallBack, a field created at construction, so it already exists
		// when onCreate reaches here.
		addRequest(new FundCall(call, configCallBack));
	}

	private void openHelpCenter() {
		// The back record is pushed before the help page starts.
		setGoBack();
		Intent i = new Intent();
		// The target activity is named by a string, so the class is resolved only when this runs.
		i.setClassName(FundCashTransferInActivity.this,
				"com.elveza.android.fund.fundmore.activity.FundAdActivity");
		i.putExtra("html5type", 6);
		i.putExtra("title", "帮助中心");
		i.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=629");
		i.putExtra("style", 17);
		startActivity(i);
	}

	@Override
	public void setGoBack() {
		Bundle bdl = new Bundle();
		bdl.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bdl);

	}

	@Override
	protected void onResume() {
		super.onResume();

		AppStatusHelper.checkLoginAndRedirect(this);
	}

	/**
	 * This parses datas.Notice from the config reply into top tips. Closing a tip hides the whole
	 * tips view.
	 */
	private FundCallBack<String> configCallBack = new FundCallBack<String>() {
		@Override
		public void onSuccess(String response) {
			try {
				FundLogger.logLong("AAAFF", "hqbConfigCallBack:" + response);
				JSONObject json = new JSONObject(response);
				// A missing datas object or Notice array causes a NullPointerException that the
				// catch below turns into a hidden tips view.
				JSONObject jsonDatas = json.optJSONObject("datas");
				JSONArray jsonArray = jsonDatas.optJSONArray("Notice");

				ArrayList<FundTopTipsBean> list = JsonUtil.fromJsonWithType(jsonArray.toString(),
						new TypeToken<ArrayList<FundTopTipsBean>>() {
						}.getType());
				// An empty list hides the tips view, just as a parse failure does.
				if (list != null && list.size() > 0) {
					topTipsView.showTopTips(list);
					topTipsView.setCloseTipListner(new FundTopTipsView.OnTipCloseListener() {
						@Override
						public void onTipClosed() {
							topTipsView.setVisibility(View.GONE);

						}
					});
				} else {
					topTipsView.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				topTipsView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(Response retrofitError, Throwable error) {

		}
	};

	@Override
	public void toNeedFake() {

	}
}
