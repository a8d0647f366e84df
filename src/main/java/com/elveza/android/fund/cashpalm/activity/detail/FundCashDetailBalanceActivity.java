/*
 * Shows the balance detail layout and, once per creation, posts a form request for a
 * recommendation using the customer number plus the common params that TradeUrlUtil adds. When the
 * response parses into a successful FundCashRecommendResult with data, showTips puts a single
 * clickable tip at the top of the screen. Tapping that tip records this screen on
 * ActivityBackStack and opens the transfer-in screen with selected_type 1. A login check runs on
 * every resume.
 */
package com.elveza.android.fund.cashpalm.activity.detail;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashRecommendResult;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundCashDetailBalanceActivity extends BaseActivity implements
		GoBackListener {

	private GTitleBar titleBar;

	private FundTopTipsView topTipsView;

	/**
	 * Written by recommendCallback and read later by the runnable in showTips.
	 */
	private FundCashRecommendResult recommendResult;

	private FundProgressCallBack recommendCallback = new FundProgressCallBack() {

		@Override
		public void beforeRequest() {

		}

		@Override
		public void onSuccess(Object retData) {
			// A null payload or an unsuccessful result shows no tip, and onError does nothing, so
			// a failed request leaves the screen without a tip.
			if (retData != null) {
				FundLogger.verbose("AAAFF", "推荐：："+retData.toString());
				// The payload is turned into text with toString and then parsed as JSON.
				recommendResult = JsonUtil.fromJson(retData.toString(),
						FundCashRecommendResult.class);
				if (recommendResult != null && recommendResult.isSuccess()
						&& recommendResult.getData() != null) {
					showTips();
				}
			}
		}

		@Override
		public void onError(Response call, Throwable t) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_cash_detail_balance);
		// The request is sent after initView, so topTipsView is already set when the callback
		// calls showTips.
		getIntentData();
		initView();

		//请求推荐
		requestRecommend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first one, so the login check also applies after
		// returning from another screen.
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		TitleBarHelper.setup(this, titleBar,
				10, "余额明细");
		topTipsView = (FundTopTipsView) findViewById(R.id.fundTopTipsView);
	}

	//推荐
		private void requestRecommend() {
			String url = FundApiUrls.cashBagRecommendFundUrl;
			Hashtable<String, String> params = new Hashtable<>();
			String customerNo = AccountManager.getInstance().getUser()
					.getCustomerNo(this);
			params.put("UserId", customerNo);
			// The cast assumes that fillParamsMap returns a Hashtable.
			params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(this,
					params);

			retrofit2.Call call = FundRetrofit.getDefaultService().postForm(
					url, params);
			addRequest(call, recommendCallback);
		}

	@Override
	public void toNeedFake() {

	}

	@Override
	public void setGoBack() {
		// Records this class name under "back2" before leaving the screen, so the back stack can
		// point back here.
		Bundle bl = new Bundle();
		bl.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bl);
	}

	private void showTips() {
		// The view work is posted to the UI thread, whichever thread calls showTips.
		FundCashDetailBalanceActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A null or empty tips string ends the run, so no tip view is shown.
				if ((recommendResult.getData().getTips() == null)
						|| recommendResult.getData().getTips().equals("")) {
					return;
				}
				View parent = findViewById(R.id.layout_content);
				// Positions the tip bar relative to the main content layout.
				topTipsView.setViewBelow(parent);
				ArrayList<FundTopTipsBean> list = new ArrayList<FundTopTipsBean>();
				FundTopTipsBean bean = new FundTopTipsBean();
				bean.setTitle(recommendResult.getData().getTips());
				bean.setTip("");
				bean.setTipType("4");
				bean.setMode("0");
				bean.setClick(true);
				list.add(bean);
				topTipsView.showTopTips(list);
				topTipsView.setClickTipListner(new FundTopTipsView.OnTipClickListener() {

					@Override
					public void onTipClicked() {
						// The back record must be pushed before the next screen starts.
						setGoBack();
						Bundle bundle = new Bundle();
						bundle.putInt("selected_type", 1);
						NavigationHelper
								.startActivitySimple(
										FundCashDetailBalanceActivity.this,
										"com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity",
										bundle);
					}
				});
				topTipsView.setCloseTipListner(new FundTopTipsView.OnTipCloseListener() {

					@Override
					public void onTipClosed() {
					}

				});
			}
		});
	}

}
