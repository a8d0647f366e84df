/*
 * Shows the user's fixed-term holdings screen. It requests asset totals (id 5626) and the share
 * list (id 5680), plus a tips request, and httpCompleted parses each response. Results reach the
 * view through the HandlerManager handler, handled in obtainMsg, or through runOnUiThread. The
 * counter pendingCount is shared by both responses and by exception, and the refresh indicator
 * closes once it reaches zero. refreshData must set it to 2 before sending. assetsLoaded and
 * sharesLoaded record which request has succeeded, so a failure marks only sections still
 * unloaded. Holdings grouped by fund code are kept in fundList and handed to the sell screen on
 * withdrawal.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.bean.fundtrade.FixedHomeBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.ui.FixedContentList;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FriendlyTipsManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的持仓-定期宝
 */
public class FundFixedHomeActivity extends HttpListenerActivity implements BaseNavigationCallback, RightSecondButtonListener,
		FixedContentList.RefreshListener, FixedContentList.WithdrawalListener, MessageCallback, GoBackListener {

	/**
	 * Custom list that shows the four asset totals and the product rows, and owns the
	 * pull-to-refresh indicator closed by onRefreshComplete.
	 */
	FixedContentList contentList;

	public static final String className = "com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity";

	private TextView hintText;
	private RelativeLayout hintLayout;


	/**
	 * Set true only by a successful 5626 response and cleared by refreshData; exception reads it
	 * to decide whether the asset section should show its failure state.
	 */
	private boolean assetsLoaded;
	private boolean sharesLoaded;
	/**
	 * Handler obtained for this activity as its MessageCallback; every message sent to it arrives
	 * in obtainMsg.
	 */
	private HandlerManager.MessageHandler handler;

	/**
	 * Holdings from the latest successful share response, grouped by parseHoldings; null until
	 * then or after a parse error, and passed unchanged as the "list" extra in onWithdrawal.
	 */
	private ArrayList<FixedFundAssetsFundData> fundList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_my_fixed_home);
		// The handler is fetched before initView because the listeners wired there post to it.
		handler = HandlerManager.getInstance().getHandler(this);
		initView();
	}


	@Override
	protected void initView() {
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_myFixed_home);
		TitleBarHelper.setup(this, titleBar, 88, "定期宝");

		contentList = (FixedContentList) findViewById(R.id.fixedcontent_data);

		contentList.setOrderwithdrawlClick(this);
		contentList.setMyRefreshListener(this);
		// 989 equals msgRefresh: obtainMsg resets the values and shows progress, then refreshData
		// resets the flags and counter and sends both requests.
		contentList.setonRefreshListener(new com.elveza.android.fund.ui.ElasticScrollView.RefreshListener() {
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(989);
				FundFixedHomeActivity.this.refreshData();
			}
		});

		this.hintLayout = (RelativeLayout) findViewById(R.id.rlHintFixedHome);
		this.hintText = (TextView) findViewById(R.id.tvTradeMainHint);
		findViewById(R.id.ivTradeMainClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 8 is View.GONE, so the closed hint banner also stops taking layout space.
				FundFixedHomeActivity.this.hintLayout.setVisibility(8);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// When the user is not logged in, the helper handles the redirect and returns false, so
		// nothing is requested.
		if (!AppStatusHelper.checkLoginAndRedirect(this)) {
			return;
		}

		if(AccountManager.getInstance().hasLogined(this)){
			// Both requests are sent on every resume while logged in; only refreshData resets the
			// loaded flags and pendingCount.
			requestAssets();
			requestShares();
			FriendlyTipsManager.requestTips(FundFixedHomeActivity.this);
		}
	}


	/**
	 * Outstanding requests the refresh indicator waits for. Example: refreshData sets 2, the
	 * assets response brings it to 1, the shares response brings it to 0, and onRefreshComplete
	 * runs.
	 */
	int pendingCount = 0;


	private void postMessage(int msgType, Object msgObj) {
		Message msg = handler.obtainMessage(msgType);
		msg.obj = msgObj;
		handler.sendMessage(msg);
	}


	@Override
	public void exception(Exception e, HttpHandler handler) {
		closeProgress();
		pendingCount--;
		if (pendingCount <= 0)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					contentList.onRefreshComplete();
				}
			});
		if (e.getMessage() != null) {
			if (!assetsLoaded)
				this.handler.sendEmptyMessage(msgAssetsFail);
			if (!sharesLoaded)
				this.handler.sendEmptyMessage(msgShareFail);
		}
	}



	/**
	 * Resetting the flags and the counter before sending lets exception and httpCompleted tell
	 * which of the two new responses are still pending.
	 */
	public void refreshData() {
		assetsLoaded=false;
		sharesLoaded=false;
		pendingCount=2;
		requestAssets();
		requestShares();
	}

	protected void requestAssets() {
		// Retries are turned off, and CustomerNo and UserId both carry the customer number.
		// requestId 5626 routes the response to the assets case in httpCompleted.
		TextRequest re = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.fixBagBalanceUrl, null));

		re.setRetryCount(0);
		re.setEndTime(70000);

		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
		hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
		re.requestId = 5626;
		re.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
		sendRequest(re);
	}

	protected void requestShares() {
		// Same setup as requestAssets, but with requestId 5680 so the response reaches the
		// share-list case.
		TextRequest re = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.fixBagListUrl, null));

		re.setRetryCount(0);
		re.setEndTime(70000);

		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
		hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
		re.requestId = 5680;
		re.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
		sendRequest(re);
	}



	@Override
	public void httpCompleted(final ResponseHandler handler) throws Exception {
		if (handler == null) {
			return;
		}
		// Progress is closed for every response, including the tips response.
		closeProgress();
		if (handler instanceof NetworkResponse) {

			final NetworkResponse r = (NetworkResponse) handler;
			JSONObject json;
			int i;
			// 32212 is the hint response from FriendlyTipsManager.requestTips. The other two codes
			// are the request ids set by requestAssets and requestShares.
			switch (r.code) {
				case 32212:
					final String tips = FriendlyTipsManager.parseTipsResponse(this, r);
					if (!DisplayFormatUtil.isEmptyValue(tips) && FriendlyTipsManager.isTipsLoaded()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FundFixedHomeActivity.this.hintText.setText(tips);
								FundFixedHomeActivity.this.hintLayout.setVisibility(View.VISIBLE);
							}
						});
					}
					break;
				case 5626:
					// A missing Success flag reads as false and counts as failure. The four totals
					// use getDouble, which throws when a field is absent, and the exception leaves
					// httpCompleted.
					json = new JSONObject(r.content);
					if (json.optBoolean("Success")) {
						assetsLoaded = true;
						this.handler.sendEmptyMessage(msgSuccess);
						JSONObject object = json.getJSONObject("Data");
						double totalAsset = object.getDouble("TotalVol");
						double availiableAmount = object.getDouble("TotalAvailableVol");
						double unusableAmoumt = object.getDouble("TotalUnusableVol");
						double totalInCome = object.getDouble("TotalProfit");//总收益
						// Index order is fixed: 0 total, 1 available, 2 frozen, 3 total profit.
						// The array goes unchanged to contentList.setValue through msgAssets.
						double[] doubles = new double[4];
						doubles[0] = totalAsset;//总资产
						doubles[1] = availiableAmount;//可用金额
						doubles[2] = unusableAmoumt;//冻结金额
						doubles[3] = totalInCome;//总收益
						postMessage(msgAssets, doubles);
					} else {
						this.handler.sendEmptyMessage(msgAssetsFail);
					}

					// This decrement runs after both success and failure, so a rejected response
					// still counts as finished.
					pendingCount--;
					if (pendingCount <= 0)
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								contentList.onRefreshComplete();
							}
						});

					break;
				case 5680:
					json = new JSONObject(r.content);
					if (json.optBoolean("Success")) {
						sharesLoaded = true;
						this.handler.sendEmptyMessage(msgSuccess);
						final ArrayList<FixedHomeBean> fixedlist = new ArrayList();           //定期宝
						final ArrayList<AssetsData> productList = new ArrayList();     // 尚未确认的基金
						FixedHomeBean bean;
						// A Data value that prints as "null" skips parsing, and both empty lists
						// are still handed to the view, clearing its product rows.
						if (json.get("Data") != null && !json.get("Data").toString().trim().equals("null")) {
							JSONObject data = json.getJSONObject("Data");
							final JSONArray array = data.optJSONArray("Shares");
							JSONArray shareArray = array == null ? new JSONArray() : array;
							int count = shareArray.length();
							i = 0;
							while (i < count) {
								JSONObject item = shareArray.getJSONObject(i);
								bean = new FixedHomeBean(item);
								// optDouble gives NaN for a missing or non-numeric field, and NaN
								// > 0 is false, so only a positive unconfirmed share adds a
								// pending row. For example, 12.345 is shown as two decimals.
								double unconfirmFundVolume = item.optDouble("UnConfirmedShare");
								if (unconfirmFundVolume != Double.NaN && unconfirmFundVolume > 0) {
									AssetsData assetsData = new AssetsData();
									assetsData.setAssetsDataV2(item);
									assetsData.setUnconfirmShare(DisplayFormatUtil.formatDoubleToString(unconfirmFundVolume, 2));
									productList.add(assetsData);
									FundLogger.debug(assetsData.getFundName() + " " + assetsData.getUnconfirmShare());
								}
								try {
									// A holding shows only when its TotalVol is above zero:
									// "150.5" is listed and "0" is hidden. A TotalVol that will
									// not parse throws, is swallowed and hides the row, but the
									// item may already be in productList.
									if (Float.parseFloat(bean.getTotalVol()) > 0f) {//小于等于0 不显示
										fixedlist.add(bean);
									}
								} catch (Exception e) {
								}
								i++;
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								contentList.addFixedProduct(productList, fixedlist);
							}
						});

						// Reads the same JSON again to group records by fund code for the sell
						// screen; a parse failure leaves fundList null.
						fundList = parseHoldings(json);//部分赎回里使用
					} else {
						this.handler.sendEmptyMessage(msgShareFail);
					}
					pendingCount -= 1;
					if (pendingCount <= 0)
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								contentList.onRefreshComplete();
							}
						});


					break;

			}

		}

	}

	@Override
	public void toNeedFake() {

	}

	/**
	 * These codes are the what values obtainMsg switches on; msgRefresh has the same value as the
	 * literal 989 used in the pull-to-refresh listener.
	 */
	private final int msgAssets = 888;

	private final int msgUnknown = 666;

	private final int msgSuccess = 999;

	private final int msgShareFail = 898;
	private final int msgAssetsFail = 866;
	private final int msgRefresh = 989;


	@Override
	public void onRightSecondButtonClick() {
		EventLogger.logClick(this, "dqb.nav.refresh");
		handler.sendEmptyMessage(msgRefresh);
		refreshData();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through ActivityBackStack so the recorded return target is used instead
		// of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	public void onWithdrawal() {
		setGoBack();
		Intent i = new Intent(FundFixedHomeActivity.this, FundFixedFundSellAndAppointActivity.class);
		i.putExtra("list", fundList);
		startActivity(i);
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/**
	 * Removes and returns the first entry with the given code, or null if there is none. Each
	 * stored entry must have a non-null fund code because equals is called on it.
	 */
	private FixedFundAssetsFundData removeByFundCode(ArrayList<FixedFundAssetsFundData> list, String fundCode) {
		FixedFundAssetsFundData data = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFundCode().equals(fundCode)) {
				data = list.get(i);
				list.remove(i);
				return data;
			}
		}
		return null;
	}

	/**
	 * Merges share records of the same fund code into one entry with a list of holdings. Example:
	 * records A, B, A give [A] after the first, then [A, B], then A is removed and appended with
	 * two holdings, giving [B, A]. A merged fund therefore moves to the end of the list.
	 */
	private ArrayList<FixedFundAssetsFundData> parseHoldings(JSONObject json) {
		try {
			ArrayList<FixedFundAssetsFundHoldData> holdList;
			FixedFundAssetsFundHoldData holdData;
			JSONObject data = json.getJSONObject("Data");
			JSONArray array = data.optJSONArray("Shares");
			JSONArray jsonArray = array == null ? new JSONArray() : array;

			ArrayList<FixedFundAssetsFundData> assetsDataList = new ArrayList<FixedFundAssetsFundData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// 同一基金代码的持有记录合并到同一条数据下
				FixedFundAssetsFundData fundData = removeByFundCode(assetsDataList, jsonArray.getJSONObject(i)
						.getString("FundCode"));
				// Fund-level fields, such as volumes and minimums, come only from the first record
				// seen for that code; later records add only a holding.
				if (fundData == null) {
					fundData = new FixedFundAssetsFundData();
					fundData.setFundCode(jsonArray.getJSONObject(i).getString("FundCode"));
					fundData.setFundName(jsonArray.getJSONObject(i).getString("FundName"));
					fundData.setShareId(jsonArray.getJSONObject(i).optString("ShareId"));
					fundData.setAvailableVol(jsonArray.getJSONObject(i).getString("AvailVol"));
					fundData.setTotalVol(jsonArray.getJSONObject(i).getString("TotalVol"));
					fundData.setMinSh(jsonArray.optJSONObject(i).optString("MinSh"));
					fundData.setMinHold(jsonArray.optJSONObject(i).optString("MinHold"));
				}

				holdList = fundData.getHoldFundList();
				if (holdList == null) {
					holdList = new ArrayList<FixedFundAssetsFundHoldData>();
				}

				holdData = new FixedFundAssetsFundHoldData();
				holdData.setShareRegisterDate(jsonArray.optJSONObject(i).optString("CreateTime"));
				holdData.setPeriods(jsonArray.getJSONObject(i).optString("ExpireField"));
				holdData.setAllowRedemptDate(jsonArray.optJSONObject(i).optString("DrawAccountDate"));
				holdData.setClassname(jsonArray.optJSONObject(i).optString("FundName"));
				holdData.setFundCode(jsonArray.optJSONObject(i).optString("FundCode"));
				holdList.add(holdData);
				fundData.setFixedFundAssetsFundHoldDataList(holdList);
				// Appending after the removal in removeByFundCode keeps exactly one entry per fund
				// code.
				assetsDataList.add(fundData);
			}

			return assetsDataList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any JSONException discards the partial list and returns null.
		return null;
	}

	@Override
	public void refreshValue() {
		requestAssets();
	}

	@Override
	public void refreshProducts() {
		requestShares();
	}

	@Override
	public void onLeftButtonClick() {
		EventLogger.logClick(this,"dqb.nav.return");
		ActivityBackStack.goBack(this);
	}


	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
			case msgAssets:
				closeProgress();
				double[] array = (double[]) msg.obj;
				contentList.setValue(array);
				break;

			// Shows the asset section's timeout state in place of values.
			case msgAssetsFail:
				closeProgress();
				contentList.valueOverTime();
				break;
			case msgShareFail:
				closeProgress();
				contentList.fixedProductOverTime();
				break;
			case msgSuccess:
				contentList.scrollTo(0, 0);
				break;
			case msgRefresh:
				// Clears the displayed values and starts progress, which later closes in
				// httpCompleted or exception.
				contentList.valueBean();
				startProgress();
				break;
		}
	}


}
