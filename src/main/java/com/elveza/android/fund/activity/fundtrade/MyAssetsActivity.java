/*
 * Shows the signed-in user's asset summary. onCreate sends three independent requests: main
 * totals, fixed-bag detail and held products. httpCompleted picks the branch by the response
 * flags, fills three success flags and four AssetsData lists, and routes every view update through
 * mRefreshHandler as REFRESH_TITLE, REFRESH_LIST or REFRESH_OVERTIME messages. Each successful
 * list response rebuilds all four sections via passShow, so responses may arrive in any order. The
 * title-bar button clears and refetches only sections the list view reports as lacking data, plus
 * the totals. MyAssetsList callbacks refetch a single section.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.fundtrade.util.MyAssetsList;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAssetsActivity extends HttpListenerActivity implements
		GoBackListener, RightSecondButtonClickable, MyAssetsList.OnMyAssertRefreshListener {
	private GTitleBar mTitleBar;
	/**
	 * Message codes understood only by mRefreshHandler. REFRESH_OVERTIME is posted for exceptions
	 * and for responses whose Success is false, not just for timeouts.
	 */
	private final int REFRESH_TITLE = 999, REFRESH_LIST = 998,
			SHOW_DATA = 997, REFRESH_OVERTIME = 888; // handmessage

	private MyAssetsList mAssetsList;
	private RelativeLayout mTextView_noFund;
	private boolean isSingleReq;
	public static String mRiskName = null;
	public static int iRiskLevel = -999;

	/**
	 * Section titles, passed as bankName to addBankInfo. Index i titles fundListArray[i] in
	 * passShow, so the order must stay fixed bag, fund products, broker products, maturity
	 * overview. passShow fills indices 0 to 3 by hand, so this array must hold exactly four
	 * entries.
	 */
	private final String[] FundStyles = new String[] { "定期宝余额明细",
			"基金产品", "券商理财产品", "我持有的理财产品到期一览" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_assets);
		// initView must run before any request, because the response branches call mAssetsList
		// directly and would hit a null field otherwise.
		initView();
		// The three requests do not depend on each other. Each response writes only its own flag
		// and lists.
		sendGetMyAssetMainRequest();
		sendGetMyAssetFixedBagRequest();
		sendGetMyAssetMyFundInfoListRequest();
	}

	/**
	 * 初始化资产列表组件和标题栏
	 */
	@Override
	public void initView() {
		mAssetsList = (MyAssetsList) findViewById(R.id.my_assets_data);
		// Registers this activity so MyAssetsList can trigger onDqbRefresh, onProductRefresh and
		// onMainDataRefresh.
		mAssetsList.setMyAssertRefreshListener(this);
		mTitleBar = (GTitleBar) findViewById(R.id.title_myAssets);
		mTextView_noFund = (RelativeLayout) findViewById(R.id.textView_noFund);
		TitleBarHelper.setup(this, mTitleBar,
				88, "我的资产");

	}

	@Override
	public void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	String assetsJson = "{\"succeed\":true,\"scode\":200,\"desc\":\"我的资产获取成功\",\"userInfo\":{\"customerNo\":\"00000000000000000000000000000000\",\"customerName\":\"测试用户\",\"accLoginTimes\":433,\"certificateType\":\"0\",\"certificateNo\":\"000000000000000000\",\"mobileTel\":\"00000000000\",\"reservedInfo\":\"预留信息\",\"lastLoginTime\":\"2013-8-2810:43:37\",\"openTime\":\"\",\"risk\":\"3\",\"riskName\":\"积极型\"},\"myAsserts\":{\"totalValue\":7931.81,\"totalBenifit\":-248.19,\"hqbValue\":0,\"hqbBenifit\":0,\"fundValue\":7931.81,\"fundBenifit\":-248.19,\"dqlcValue\":1000,\"dqlcBenifit\":0,\"qslcValue\":0,\"qslcBenifit\":0,\"dqbValue\":1000,\"dqbBenifit\":0,\"bankCount\":1,\"hasUnvalidateBank\":false,\"fundCount\":3,\"dingTouCount\":1,\"fundInfo\":[{\"shareID\":\"442964\",\"fundCode\":\"020025\",\"fundName\":\"国泰中小板300联接\",\"bankCardNo\":\"8283\",\"bankName\":\"浦东发展银行\",\"fundCompany\":\"国泰基金\",\"fundCompanyNo\":\"02\",\"fundType\":\"8\",\"fundTypeName\":\"指数型\",\"nav\":\"1.0730\",\"date\":\"1377561600000\",\"holdingShare\":\"950.33\",\"availableShare\":\"950.33\",\"refMarketVal\":\"1019.70\",\"floatProfitLoss\":\"19.70\",\"unallocatedRevenue\":\"0.00\",\"method\":\"true\",\"methodReason\":\"\"},"
			+ "\t\t\t{\"shareID\":\"442964\",\"fundCode\":\"020025\",\"fundName\":\"国泰中小板300联接\",\"bankCardNo\":\"8888\",\"bankName\":\"工商银行银行\",\"fundCompany\":\"国泰基金\",\"fundCompanyNo\":\"02\",\"fundType\":\"8\",\"fundTypeName\":\"指数型\",\"nav\":\"1.0731\",\"date\":\"1377561700000\",\"holdingShare\":\"950.34\",\"availableShare\":\"950.34\",\"refMarketVal\":\"1019.71\",\"floatProfitLoss\":\"19.71\",\"unallocatedRevenue\":\"0.01\",\"method\":\"false\",\"methodReason\":\"这条是编的\"},"
			+ "{\"shareID\":\"208504\",\"fundCode\":\"150103\",\"fundName\":\"银河银泰理财\",\"bankCardNo\":\"8283\",\"bankName\":\"浦东发展银行\",\"fundCompany\":\"银河基金\",\"fundCompanyNo\":\"15\",\"fundType\":\"4\",\"fundTypeName\":\"混合型\",\"nav\":\"1.1545\",\"date\":\"1377561600000\",\"holdingShare\":\"163.77\",\"availableShare\":\"163.77\",\"refMarketVal\":\"189.07\",\"floatProfitLoss\":\"9.07\",\"unallocatedRevenue\":\"0.00\",\"method\":\"true\",\"methodReason\":\"\"},"
			+ "{\"shareID\":\"32656\",\"fundCode\":\"481009\",\"fundName\":\"工银沪深300\",\"bankCardNo\":\"8283\",\"bankName\":\"浦东发展银行\",\"fundCompany\":\"工银瑞信\",\"fundCompanyNo\":\"48\",\"fundType\":\"8\",\"fundTypeName\":\"指数型\",\"nav\":\"0.8436\",\"date\":\"1377561600000\",\"holdingShare\":\"7969.46\",\"availableShare\":\"7969.46\",\"refMarketVal\":\"6723.03\",\"floatProfitLoss\":\"-276.97\",\"unallocatedRevenue\":\"0.00\",\"method\":\"true\",\"methodReason\":\"\"}],\"qslcInfo\":[],\"dqlcInfo\":[{\"fundCode\":\"485118\",\"fundName\":\"工银7天理财债券A\",\"nav\":\"\",\"date\":\"\",\"periods\":\"1\",\"availableShare\":\"1000.00\",\"unallocatedRevenue\":\"0.00\",\"totalShare\":\"1000.00\",\"firstBuyDate\":\"2013-08-26\",\"expirationDate\":\"2013-08-30\"}],\"dqlDetail\":[{\"fundCode\":\"485118\",\"fundName\":\"工银7天理财债券A\",\"availableVol\":\"0.00\",\"totalVol\":\"1000.00\",\"sumProfit\":\"0\",\"annual7D\":\"4.6500\",\"navDate\":\"08-27\"}]},\"time\":\"2013-08-2810:58:19\"}";

	String ownProduct = "{\"Data\":{\"FundInfo\":[{\"TotalFloatProfitAndLossByFund\":0,\"TotalRefTotalMarketValByFund\":16,\"BankCode\":\"003\",\"FdProfit\":0.00,\"ShareId\":1069119,\"FundCode\":\"530002\",\"FundName\":\"建信货币\",\"BankCardNo\":\"6617\",\"BankName\":\"中国农业银行\",\"FundCompany\":\"建信基金\",\"FundCompanyNo\":\"53\",\"FundType\":\"2\",\"FundTypeName\":\"货币型\",\"Nav\":1,\"Date\":\"02-18\",\"HoldingShare\":\"16.00\",\"AvailableShare\":\"16.00\",\"RefMarketVal\":\"16.00\",\"FloatProfitLoss\":\"0.00\",\"UnAllocatedRevenue\":\"0.00\",\"Method\":true,\"MethodReason\":null,\"Annual7D\":5.7040,\"UnitAccrual\":1.4331},{\"TotalFloatProfitAndLossByFund\":0,\"TotalRefTotalMarketValByFund\":10,\"BankCode\":\"003\",\"FdProfit\":0.00,\"ShareId\":1290809,\"FundCode\":\"660007\",\"FundName\":\"农银货币A\",\"BankCardNo\":\"6617\",\"BankName\":\"中国农业银行\",\"FundCompany\":\"农银汇理\",\"FundCompanyNo\":\"66\",\"FundType\":\"2\",\"FundTypeName\":\"货币型\",\"Nav\":1,\"Date\":\"02-18\",\"HoldingShare\":\"10.00\",\"AvailableShare\":\"10.00\",\"RefMarketVal\":\"10.00\",\"FloatProfitLoss\":\"0.00\",\"UnAllocatedRevenue\":\"0.00\",\"Method\":true,\"MethodReason\":null,\"Annual7D\":5.7230,\"UnitAccrual\":1.5150}],\"FundCount\":2,\"QslcInfo\":[{\"TotalFloatProfitAndLossByFund\":0,\"TotalRefTotalMarketValByFund\":16,\"BankCode\":\"003\",\"FdProfit\":0.00,\"ShareId\":1069119,\"FundCode\":\"530002\",\"FundName\":\"建信货币\",\"BankCardNo\":\"6617\",\"BankName\":\"中国农业银行\",\"FundCompany\":\"建信基金\",\"FundCompanyNo\":\"53\",\"FundType\":\"2\",\"FundTypeName\":\"货币型\",\"Nav\":1,\"Date\":\"02-18\",\"HoldingShare\":\"16.00\",\"AvailableShare\":\"16.00\",\"RefMarketVal\":\"16.00\",\"FloatProfitLoss\":\"0.00\",\"UnAllocatedRevenue\":\"0.00\",\"Method\":true,\"MethodReason\":null,\"Annual7D\":5.7040,\"UnitAccrual\":1.4331},{\"TotalFloatProfitAndLossByFund\":0,\"TotalRefTotalMarketValByFund\":10,\"BankCode\":\"003\",\"FdProfit\":0.00,\"ShareId\":1290809,\"FundCode\":\"660007\",\"FundName\":\"农银货币A\",\"BankCardNo\":\"6617\",\"BankName\":\"中国农业银行\",\"FundCompany\":\"农银汇理\",\"FundCompanyNo\":\"66\",\"FundType\":\"2\",\"FundTypeName\":\"货币型\",\"Nav\":1,\"Date\":\"02-18\",\"HoldingShare\":\"10.00\",\"AvailableShare\":\"10.00\",\"RefMarketVal\":\"10.00\",\"FloatProfitLoss\":\"0.00\",\"UnAllocatedRevenue\":\"0.00\",\"Method\":true,\"MethodReason\":null,\"Annual7D\":5.7230,\"UnitAccrual\":1.5150}],\"DqlcValue\":101.98,\"DqlcBenifit\":0,\"LcFundInfo\":[{\"FundCode\":\"000089\",\"FundName\":\"民生家盈理财月度债券A\",\"Nav\":1.0,\"Date\":\"02-18\",\"TotalShare\":\"101.98\",\"AvailableShare\":\"101.98\",\"UnallocatedRevenue\":\"0.00\",\"FirstBuyDate\":\"2013-10-17 00:00:00\",\"Periods\":5,\"ExpirationDate\":\"03-14 15:00~03-17 15:00\",\"ClassName\":\"\"}]},\"ErrorCode\":0,\"ErrorMessage\":[],\"FirstError\":null,\"DebugError\":null,\"Success\":true,\"HasWrongToken\":false}";

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * 我的资产定期宝
	 */
	private void sendGetMyAssetFixedBagRequest() {
		// Fixed-bag request. Hashtable rejects null values, so a null UID throws
		// NullPointerException here before anything is sent. requestType 26522 matches the 26522
		// case in httpCompleted.
		RequestFailure request = new RequestFailure(
				UrlParser.URL_GetMyAssetFixedBag);
		Hashtable<String, String> params = new Hashtable<String, String>();

		params.put("Uid", FundApp.mUser.getUID());

		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 26522;
		sendRequest(request);
	}

	/**
	 * 我的资产首页
	 */
	private void sendGetMyAssetMainRequest() {
		// Main totals request, tagged 26520 for the first case in httpCompleted. It is resent on
		// every title-bar refresh, unlike the other two.
		RequestFailure request = new RequestFailure(
				UrlParser.URL_GetMyAssetMain);
		Hashtable<String, String> params = new Hashtable<String, String>();

		params.put("Uid", FundApp.mUser.getUID());

		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 26520;
		sendRequest(request);
	}
	/**
	 * 我的资产持有产品
	 */
	private void sendGetMyAssetMyFundInfoListRequest() {
		// Held-products request, tagged 26523. A single response feeds three lists: fund, broker
		// and maturity overview.
		RequestFailure request = new RequestFailure(
				UrlParser.URL_GetMyAssetMyFundInfoList);
		Hashtable<String, String> params = new Hashtable<String, String>();

		params.put("Uid", FundApp.mUser.getUID());

		request.params = PostPamams.getParamsNew(this, params);
		request.requestType = 26523;
		sendRequest(request);
	}
	

	/**
	 * Every view change goes through this method, so updates run in the order they were posted on
	 * mRefreshHandler's thread.
	 */
	private void sendRefreshMessage(int type, Object obj) {

		Message msg = new Message();

		msg.what = type;
		msg.obj = obj;

		mRefreshHandler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * where all four message types are applied to the views.
	 */
	private Handler mRefreshHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_TITLE:
				// This is the ten-element array built in the 26520 branch, with value and profit
				// pairs at indices 0-1, 2-3, 4-5, 6-7 and 8-9.
				double myAsserts[] = (double[]) msg.obj;

				mAssetsList.setValue(myAsserts);

				break;
			case REFRESH_LIST:
				BankInfoMessage message = (BankInfoMessage) msg.obj;
				// bankName and fundListArray both come from passShow with four entries each. The
				// loop below only logs each section's size.
				mAssetsList.addBankInfo(message.bankName,
						message.fundListArray);
				int len=message.fundListArray.length;
				for (int i = 0; i < len; i++) {
					Logger.d("fundListArray>>>>>" + i,
							">>>>" + message.fundListArray[i].size() + ">>>>");
				}
				break;
			case SHOW_DATA:
				boolean havCan = (Boolean) msg.obj;

				// Shows either the asset list or the no-fund placeholder, never both.
				mAssetsList.setVisibility(havCan ? View.VISIBLE : View.GONE);
				mTextView_noFund.setVisibility(havCan ? View.GONE
						: View.VISIBLE);
				break;
			case REFRESH_OVERTIME:
				// Progress is closed here as well, because exception paths do not call
				// closeProgress themselves.
				closeProgress();
				// The overtime placeholders depend on which sections have succeeded. Example: main
				// fails and dqb succeeded, so only the totals area gets overtime data. If main,
				// dqb and product have all failed, the whole list is also marked overtime and
				// redrawn through passShow, which posts REFRESH_LIST with the current lists,
				// possibly empty.
				if (!mainSuccess) {
					// 给总资产组装超时数据
					mAssetsList.setMainDataOverTime();
					if (!dqbSuccess && !productSuccess) {
						mAssetsList.setOverTime(true);
						passShow();
					}
				}
				break;
			}
		}

	};

	/** 定期宝的数据集合 */
	ArrayList<AssetsData> dqbDataList = new ArrayList<AssetsData>();
	/** 基金产品的数据集合 */
	ArrayList<AssetsData> productDataList = new ArrayList<AssetsData>();
	/** 券商理财产品的数据集合 */
	ArrayList<AssetsData> qsproductDataList = new ArrayList<AssetsData>();
	/** 到期一览的理财产品数据集合 */
	ArrayList<AssetsData> owNDataList = new ArrayList<AssetsData>();

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Posts REFRESH_OVERTIME even when the exception has no message, so the progress indicator
		// is closed on that path too. Timeouts and other errors both post REFRESH_OVERTIME; they
		// differ only in logging.
		if (e.getMessage() != null) {
			Logger.d("e.getMessage()>>>>>>", e.getMessage());

			if (e.getMessage().startsWith("timeout")) {
				mRefreshHandler.sendEmptyMessage(REFRESH_OVERTIME);
				Logger.d(">>>>>>>>>>>>>>>>>", "超时>>>>>");
			} else {
				mRefreshHandler.sendEmptyMessage(REFRESH_OVERTIME);
			}
		} else {
			mRefreshHandler.sendEmptyMessage(REFRESH_OVERTIME);
		}
	}

	/**
	 * The three flags below are only ever set to true. After a section succeeds once, a later
	 * failure of that section no longer counts as failed in REFRESH_OVERTIME.
	 */
	private boolean mainSuccess;
	private boolean dqbSuccess;
	private boolean productSuccess;

	@Override
	public void httpCompleted(ResponseHandler resp) throws Exception {
		if (null != resp) {
			// Progress closes for any non-null response, before parsing and whatever the branch.
			closeProgress();
			// Non-null responses of any other type are ignored after the progress is closed.
			if (resp instanceof NetworkResponse) {
				NetworkResponse sp = (NetworkResponse) resp;
				switch (sp.flags) {
				case 26520: {
					Logger.d("我的资产主体数据>>>>>>>>", sp.content);
					// Malformed content makes the JSONObject constructor throw JSONException,
					// which leaves httpCompleted uncaught here. A missing or non-boolean Success
					// reads as false through optBoolean and takes the failure branch.
					JSONObject fundInfo = new JSONObject(sp.content);
					if (fundInfo.optBoolean("Success")) {
						mainSuccess = true;
						// mainSuccess is already true at this point. Each getDouble below needs
						// its key, so one missing field throws before REFRESH_TITLE is posted.
						double values[] = new double[10];
						JSONObject myAssets = fundInfo.getJSONObject("Data");
						// 活期宝
						values[0] = myAssets.getDouble("HqbValue");
						values[1] = myAssets.getDouble("HqbBenifit");
						// 基金产品
						values[2] = myAssets.getDouble("FundValue");
						values[3] = myAssets.getDouble("TotalFdProfit");
						// 券商理财产品
						values[4] = myAssets.getDouble("QslcValue");
						values[5] = myAssets.getDouble("TotalFinancialFdProfit");
						// 总市值
						values[6] = myAssets.getDouble("TotalValue");
						values[7] = myAssets.getDouble("TotalBenifit");
						// 定期宝
						values[8] = myAssets.getDouble("DqbValue");
						values[9] = myAssets.getDouble("FixedBagfdProfit");
						sendRefreshMessage(REFRESH_TITLE, values);
					} else {
						mRefreshHandler.sendEmptyMessage(REFRESH_OVERTIME);
					}
					break;
				}
				case 26522: {
					Logger.d("我的资产定期宝数据>>>>>>>>", sp.content);
					JSONObject dqbInfo = new JSONObject(sp.content);
					if (dqbInfo.optBoolean("Success")) {
						dqbSuccess = true;
						// Marks the fixed-bag section as loaded, so the title-bar refresh skips
						// refetching it and clearAllData keeps its list.
						mAssetsList.setHasDataDqb(true);
						JSONArray jsonArray = dqbInfo.getJSONObject("Data")
								.getJSONArray("MyAssetFixedBagItemDetailList");
						int len = jsonArray.length();
						// Items are appended to dqbDataList. The list is emptied only in
						// clearAllData, so a repeated single refresh adds to what is already
						// there.
						for (int i = 0; i < len; i++) {
							AssetsData assetsData = new AssetsData();
							assetsData.setMyAssertDQBData(jsonArray
									.getJSONObject(i));
							dqbDataList.add(assetsData);
						}
						Logger.d(">>>>dqbDataList大小>>>", "" + dqbDataList.size());
						
						// passShow reposts all four sections, including lists filled by other
						// responses, not only the fixed-bag one.
						passShow();
					} else {
						mRefreshHandler.sendEmptyMessage(REFRESH_OVERTIME);
					}
					break;
				}
				case 26523: {
					Logger.d("我的资产持有产品数据>>>>>>>>", sp.content);
					JSONObject productInfo = new JSONObject(sp.content);
					if (productInfo.optBoolean("Success")) {
						productSuccess = true;
						// One flag covers all three lists filled below, since they come from the
						// same response.
						mAssetsList.setHasDataProduct(true);
						JSONObject jsonObject = productInfo.getJSONObject("Data");
						// 基金产品
						JSONArray fundInfo = jsonObject.getJSONArray("FundInfo");
						int len = fundInfo.length();
						for (int i = 0; i < len; i++) {
							AssetsData assetsData = new AssetsData();
							// Fund and broker entries share setAssetsDataV2, while maturity
							// entries use setoutDateAssetsData because they carry a different
							// field set.
							assetsData.setAssetsDataV2(fundInfo.getJSONObject(i));
							productDataList.add(assetsData);
						}
						// 券商
						JSONArray qsproduct= jsonObject.getJSONArray("QslcInfo");
						len = qsproduct.length();
						for (int i = 0; i < len; i++) {
							AssetsData assetsData = new AssetsData();
							assetsData.setAssetsDataV2(qsproduct.getJSONObject(i));
							qsproductDataList.add(assetsData);
						}
						// 理财产品到期一览
						JSONArray jsonArray = jsonObject.getJSONArray("LcFundInfo");
						len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							AssetsData assetsData = new AssetsData();
							assetsData.setoutDateAssetsData(jsonArray.getJSONObject(i));
							owNDataList.add(assetsData);
						}
						
						passShow();
					} else {
						mRefreshHandler.sendEmptyMessage(REFRESH_OVERTIME);
					}
					break;
				}
				}
			}

		}
		
		else {
			// With a null response there is nothing to parse. Progress closes and an error dialog
			// with an empty message is shown.
			closeProgress();
			showErrorDialog("");
		}
	}

	/**
	 * Copies each list into a fresh ArrayList, so the posted message holds snapshots that later
	 * appends or clears to the fields do not change.
	 */
	private void passShow() {
		int len = FundStyles.length;
		// The array length comes from FundStyles, but indices are filled by hand. More titles
		// would leave null sections, and fewer would throw ArrayIndexOutOfBoundsException.
		ArrayList<AssetsData>[] fundListArray = new ArrayList[len];
		fundListArray[0] = new ArrayList<AssetsData>();
		fundListArray[1] = new ArrayList<AssetsData>();
		fundListArray[2] = new ArrayList<AssetsData>();
		fundListArray[3] = new ArrayList<AssetsData>();
		fundListArray[0].addAll(dqbDataList);
		fundListArray[1].addAll(productDataList);
		fundListArray[2].addAll(qsproductDataList);
		fundListArray[3].addAll(owNDataList);
		
		BankInfoMessage msg=new BankInfoMessage();
		msg.bankName=FundStyles;
		msg.fundListArray=fundListArray;
		sendRefreshMessage(REFRESH_LIST, msg);
	}

	/**
	 * Carries the payload of a REFRESH_LIST message. bankName[i] is the title for
	 * fundListArray[i].
	 */
	class BankInfoMessage {
		String[] bankName;
		ArrayList<AssetsData>[] fundListArray;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by ActivityBackStack and consumed by returning true. Every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		// Records this screen's class name under "back2" on the navigation stack.
		Bundle Bundle = new Bundle();
		Bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(Bundle);
	}

	@Override
	public void onRightSecondButtonClick() {
		// Totals are always refetched, while the other two sections are refetched only when not
		// yet loaded. Example: fixed bag loaded, products not: the product lists are cleared,
		// 26520 and 26523 are sent, and dqbDataList is kept.
		startProgress();
		// Clearing must come before the requests, or the new responses would append to stale
		// items.
		clearAllData();
		sendGetMyAssetMainRequest();
		if (!mAssetsList.isHasDataDqb()) {
			sendGetMyAssetFixedBagRequest();
		}
		if (!mAssetsList.isHasDataProduct()) {
			sendGetMyAssetMyFundInfoListRequest();
		}
		
	}

	private void clearAllData() {
		// The size checks only skip clearing lists that are already empty. The three product lists
		// share isHasDataProduct because one 26523 response fills all of them.
		if(!mAssetsList.isHasDataDqb()&&dqbDataList.size()>0){
			dqbDataList.clear();
		}
		if(!mAssetsList.isHasDataProduct()&&productDataList.size()>0){
			productDataList.clear();
		}
		if(!mAssetsList.isHasDataProduct()&&qsproductDataList.size()>0){
			qsproductDataList.clear();
		}
		if(!mAssetsList.isHasDataProduct()&&owNDataList.size()>0){
			owNDataList.clear();
		}
	}
	@Override
	public void onDqbRefresh() {
		// Single-section refreshes show no progress and clear nothing, so the response appends to
		// the existing list.
		isSingleReq=true;
		sendGetMyAssetFixedBagRequest();
	}

	@Override
	public void onProductRefresh() {
		isSingleReq=true;
		sendGetMyAssetMyFundInfoListRequest();
	}

	@Override
	public void onMainDataRefresh() {
		isSingleReq=true;
		sendGetMyAssetMainRequest();
	}
}
