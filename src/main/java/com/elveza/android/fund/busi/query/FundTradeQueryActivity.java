/*
 * Shows the user's fund trade history in three tabs (applications, confirmations and dividends),
 * each a paged TableView backed by its own page bean and row list. A tab tap, or the first one
 * posted after layout, calls a switchTo method: it records that tab's request code, resets its
 * paging and sends a query. The reach-end listeners send the same query for the previous or next
 * page. httpCompleted parses a successful reply into the bean for the code that is still current
 * and posts that code to QueryHandler, which copies the rows into the table, shows either the
 * table or the empty tip, and sets the footer. acceptResponse matches only the latest request
 * sent.
 */
package com.elveza.android.fund.busi.query;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.PageBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.NavigateClickListener;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.LoginChecker;
import com.elveza.android.fund.util.api.ApiUrls;
import com.elveza.android.fund.util.request.RequestParams;
import com.elveza.android.fund.util.user.UserManager;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmList;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusList;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestList;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.ui.FeelEndScrollView;
import android.os.Message;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.common.OnHttpCallback;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易查询
 * 
 */
public class FundTradeQueryActivity extends BaseActivity implements
		OnHttpCallback, GoBackListener {
	/**
	 * The order must match the index checks in NavigateItemListener: 0 opens applications, 1 opens
	 * confirmations, and any other index opens dividends.
	 */
	private static String[] tabTitles = { "交易申请", "交易确认", "基金分红" };
	private final String logTag = "TradeQueryActivity"; // debug

	private NavigateBarNoAnim navBar;

	private RelativeLayout tipLayout;

	/**
	 * QueryHandler rewrites this text on every handled reply, using the period the reply carried.
	 */
	TextView periodHint;

	/**
	 * applyList is the page bean that requests read their page from and that parseApplyPage fills.
	 * applyItems is the list the adapter and table were built with; QueryHandler refills it in
	 * place from applyList.
	 */
	TradeQueryRequestList applyList = new TradeQueryRequestList(); // 申请数据
	List<TradeQueryRequestData> applyItems = new ArrayList<TradeQueryRequestData>(); // 申请缓存的数据列表

	/**
	 * Set by NavigateItemListener to the last tapped tab index; it stays -1 until the first tap.
	 */
	int selectedIndex = -1;
	private TradeQueryRequestAdapter applyAdapter;
	TableView applyTable;

	/**
	 * The same bean and row-list pair as the application one, for confirmations.
	 */
	TradeQueryConfirmList confirmList = new TradeQueryConfirmList(); // 确认数据
	List<TradeQueryConfirmData> confirmItems = new ArrayList<TradeQueryConfirmData>(); // 确认缓存的数据列表

	TableView confirmTable;
	private TradeQueryConfirmAdapter confirmAdapter;

	/**
	 * The same bean and row-list pair as the application one, for dividends.
	 */
	TradeQueryFundBonusList dividendList = new TradeQueryFundBonusList(); // 分红数据
	List<TradeQueryFundBonusData> dividendItems = new ArrayList<TradeQueryFundBonusData>(); // 分红缓存的数据列表

	TableView dividendTable;
	private TradeQueryFundBonusAdapter dividendAdapter;

	// 当前等待响应的请求码，其它请求码的响应会被忽略
	private short currentRequestCode = 10035;
	/**
	 * Appears in the empty tip and in the footer tips. It starts as "3个月" and is replaced by the
	 * Period field of each successfully parsed page.
	 */
	String period = "3个月";

	private GTitleBar titleBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trade_query);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoginChecker.check(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		closeProgress();
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, titleBar,
				10, "交易查询");
	}

	/**
	 * The runnable posted in initDividendTable runs only after this method returns and layout
	 * happens. So tipLayout and periodHint, found below, are already set when the first tab loads.
	 */
	protected void initViews() {
		initTitleBar();

		navBar = (NavigateBarNoAnim) findViewById(R.id.navbar);
		// The three button texts come from tabTitles, so the count here must equal that array's
		// length.
		navBar.setButtonCount(3);
		navBar.setButtonText(tabTitles);
		navBar.setOnNavigateClickedListener(navClickListener);

		initApplyTable();
		initConfirmTable();
		initDividendTable();

		tipLayout = (RelativeLayout) findViewById(R.id.txt_tip);
		periodHint = (TextView) findViewById(R.id.tvperiodhint);
	}

	private void initDividendTable() {
		dividendTable = (TableView) findViewById(R.id.tableview3);

		Paint paint = new Paint();

		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The fixed left column is as wide as a nine-character sample drawn at the row text size,
		// plus 5 px of slack. The other two tables use the same width.
		int textLen = (int) paint.measureText("长虹长虹长虹长虹虹") + 5;
		dividendTable.setLeftPartWidth(textLen);

		dividendTable.setLeftHeader(R.layout.left_sortheader_tradequery);
		dividendTable
				.setRightHeader(R.layout.right_sortheader_tradequery);

		// The cache size comes from the page bean, so table and bean agree on how many rows are
		// kept.
		dividendTable.setCacheDataCount(dividendList.getCacheCount());
		dividendTable
				.setOnReachEndListener(new DividendReachEndListener(this));
		// Posting defers the runnable until the table is laid out, so getRightPartWidth returns a
		// measured size when it runs.
		dividendTable.post(new DividendPostRunnable(this));

		dividendAdapter = new TradeQueryFundBonusAdapter(this, null, dividendItems);
		dividendTable.setTableAdapter(dividendAdapter);
	}

	private void initApplyTable() {
		applyTable = (TableView) findViewById(R.id.tableview1);

		Paint paint = new Paint();

		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		int textLen = (int) paint.measureText("长虹长虹长虹长虹虹") + 5;
		applyTable.setLeftPartWidth(textLen);

		applyTable.setLeftHeader(R.layout.left_sortheader_tradequery);
		applyTable
				.setRightHeader(R.layout.right_sortheader_tradequery1);

		applyTable.setCacheDataCount(applyList.getCacheCount());

		// Resets paging once at setup; switchToApply resets it again each time the tab is opened.
		applyList.resetAll();
		applyTable.setOnReachEndListener(new ApplyReachEndListener(this));

		applyAdapter = new TradeQueryRequestAdapter(this, null, applyItems);
		applyTable.setTableAdapter(applyAdapter);
	}

	private void initConfirmTable() {
		confirmTable = (TableView) findViewById(R.id.tableview2);

		Paint paint = new Paint();

		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		int textLen = (int) paint.measureText("长虹长虹长虹长虹虹") + 5;
		confirmTable.setLeftPartWidth(textLen);

		confirmTable.setLeftHeader(R.layout.left_sortheader_tradequery);
		confirmTable
				.setRightHeader(R.layout.right_sortheader_tradequery2);

		confirmTable.setCacheDataCount(confirmList.getCacheCount());
		confirmTable
				.setOnReachEndListener(new ConfirmReachEndListener(this));

		confirmAdapter = new TradeQueryConfirmAdapter(this, null, confirmItems);
		confirmTable.setTableAdapter(confirmAdapter);
	}

	protected void initData() {
	}

	protected void initListeners() {
	}
	

	/**
	 * currentRequestCode is set first, so a late reply for the tab just left is dropped in
	 * httpCompleted. The bean, the rows and the table are then emptied before loading, so rows
	 * from an earlier visit never sit under the new request.
	 */
	final void switchToApply() {
		currentRequestCode = 10035;
		confirmTable.setVisibility(View.GONE);
		dividendTable.setVisibility(View.GONE);
		applyTable.setVisibility(View.VISIBLE);

		applyList.resetAll();
		applyItems.clear();
		applyTable.setData(false, null, applyItems);
		applyTable.setTopProgressBarVisibility(View.GONE);
		applyTable.setBottomProgressBarVisibility(View.GONE);
		loadApply();
	}

	final void switchToConfirm() {
		currentRequestCode = 10036;
		applyTable.setVisibility(View.GONE);
		dividendTable.setVisibility(View.GONE);
		confirmTable.setVisibility(View.VISIBLE);

		confirmList.resetAll();
		confirmItems.clear();
		confirmTable.setData(false, null, confirmItems);
		confirmTable.setTopProgressBarVisibility(View.GONE);
		confirmTable.setBottomProgressBarVisibility(View.GONE);
		loadConfirm();
	}
	final void switchToDividend() {
		currentRequestCode = 10037;
		applyTable.setVisibility(View.GONE);
		confirmTable.setVisibility(View.GONE);
		dividendTable.setVisibility(View.VISIBLE);

		dividendList.resetAll();
		dividendItems.clear();
		dividendTable.setData(false, null, dividendItems);
		dividendTable.setTopProgressBarVisibility(View.GONE);
		dividendTable.setBottomProgressBarVisibility(View.GONE);
		loadDividend();
	}
	

	/**
	 * Title-bar progress starts only when the table shows no rows, as on a first page. It is
	 * stopped by QueryHandler, by a failed reply, or by onPause.
	 */
	final void loadApply() {
		if(!applyTable.hasData()) {
			showProgress();
		}
		// The qtype "0" selects the application URL in sendQueryRequest, and code 10035 routes the
		// reply in httpCompleted and QueryHandler.
		sendQueryRequest(applyList, "0", (short) 10035);
	}

	final void loadConfirm() {
		if(!confirmTable.hasData()) {
			showProgress();
		}
		sendQueryRequest(confirmList, "1", (short) 10036);
	}

	final void loadDividend() {
		if(!dividendTable.hasData()) {
			showProgress();
		}
		sendQueryRequest(dividendList, "2", (short) 10037);
	}

	/** Starts the title bar's progress, which closeProgress stops. */
	void showProgress() {
		if (getTitleBar() != null) {
			getTitleBar().startProgressbar();
		}
	}

	NavigateClickListener navClickListener = new NavigateItemListener(this);
	/**
	 * The short parameter shadows the field of the same name; it only tags the outgoing request,
	 * and the field alone decides which replies are kept.
	 */
	protected void sendQueryRequest(
			PageBean pageInfo, String qtype,
			short currentRequestCode) {
		String uid = UserManager.getInstance().getUser().getUid(this);

		// The ttype is "4" for the dividend query (qtype "2") and "2" for the other two.
		String ttype = "2";
		if (qtype.equals("2")) {
			ttype = "4";
		}

		int page = pageInfo.getPageIndex();
		RequestFailure req;
		// The qtype picks the endpoint: "0" applications, "1" confirmations, and anything else
		// dividends.
		if (qtype.equals("0")) {
			req = new RequestFailure(ApiUrls.buildUrl(
					ApiUrls.TRADE_APPLY_QUERY, null));
		} else if (qtype.equals("1")){
			req = new RequestFailure(ApiUrls.buildUrl(
					ApiUrls.TRADE_CONFIRM_QUERY, null));
		} else {
			req = new RequestFailure(ApiUrls.buildUrl(
					ApiUrls.TRADE_DIVIDEND_QUERY, null));
		}

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "query");
		params.put("uid", uid);
		params.put("qtype", qtype);
		params.put("ttype", ttype);
		params.put("page", page + "");
		// The page size is always DEFAULT_PAGE_SIZE. The footer and reach-end arithmetic multiply
		// page numbers by this same constant.
		params.put("psize", DEFAULT_PAGE_SIZE + "");
		req.params = RequestParams.build(this, params);
		
		Logger.print(req.params + "------");
		req.requestCode = currentRequestCode;
		// Storing under the fixed key "0" replaces any earlier request. acceptResponse therefore
		// matches only the newest one; switching tabs quickly drops the first tab's reply.
		pendingRequests.put("0", req);
		addRequest(req);
	}
	
	@Override
	public boolean acceptResponse(BaseRequest request) {
		// Compares with equals against the single stored request, so a reply to any request sent
		// before it returns false.
		return pendingRequests.get("0").equals(request);
	}

	private Hashtable pendingRequests = new Hashtable();
	private final static short DEFAULT_PAGE_SIZE = 20;

	@Override
	public void httpCompleted(NetworkResponse response) throws JSONException {
		if (response != null) {
			NetworkResponse content = response;
			String retValue = content.content;
			Logger.info("Content", "length:" + (retValue == null ? 0 : retValue.length()));

			JSONObject jsonObj = new JSONObject(content.content);
			boolean isSuccess = jsonObj.getBoolean("Success");
			// On failure the progress is closed and FirstError is shown, whatever the request
			// code, so even a reply for a tab no longer shown raises the warning.
			if (!isSuccess) {
				
				closeProgress();

				String errmessage = jsonObj.getString("FirstError");

				fundDialogUtil.showWarning(errmessage);

			} else {

				// A successful reply for a tab the user has since left is ignored. Its rows never
				// reach the current tab's table.
				if(content.requestCode != currentRequestCode) {
					return ;
				}

				switch (content.requestCode) {
				case 10035:// “申请”查询

					// clearItems runs first so the bean holds only this page's rows. The parse
					// methods return the bean they were given, so the reassignment keeps the same
					// instance the listeners and handler read.
					applyList.clearItems();
					applyList = parseApplyPage(retValue, applyList);
					period = applyList.getPeriod();

					break;
				case 10036:// “确认”查询

					confirmList.clearItems();
					confirmList = parseConfirmPage(retValue, confirmList);
					period = confirmList.getPeriod();
					break;

				case 10037:// “分红”查询

					dividendList.clearItems();
					dividendList = parseDividendPage(retValue, dividendList);
					period = dividendList.getPeriod();
					break;
				}
				// The request code becomes msg.what, and the table update runs in
				// QueryHandler.handleMessage on the handler's looper.
				handler.sendEmptyMessage(content.requestCode);
			}
		}
	}

	/**
	 * Fills the given bean from the reply's Data object and returns it. A null reply leaves it
	 * unchanged. Any exception, such as a missing key or a non-numeric Totle, is printed and the
	 * bean is returned with only what was set before the failure, for example the paging fields
	 * and the rows before a bad row.
	 */
	private TradeQueryRequestList parseApplyPage(String retValue,
			TradeQueryRequestList pageData) {
		try {

			JSONObject jsonObj;
			if (retValue != null) {
				jsonObj = new JSONObject(retValue);
				JSONObject jsonDataObj = jsonObj.getJSONObject("Data");
				JSONArray datasArray = jsonDataObj.getJSONArray("Datas");

				pageData.setPeriod(jsonDataObj.getString("Period"));

				// The counts arrive as JSON strings and are parsed to int. The total is read under
				// the key "Totle" as the service sends it.
				int totalcount = Integer.parseInt(jsonDataObj.getString("Totle"));// 总行数
				int start = Integer.parseInt(jsonDataObj.getString("Page"));// 页码
				int count = Integer.parseInt(jsonDataObj.getString("PageSize"));// 每页记录数

				Logger.debug(logTag, "totalcount:" + totalcount); // debug
				Logger.debug(logTag, "start:" + start); // debug
				Logger.debug(logTag, "count:" + count); // debug

				pageData.setPage(start);
				// The count stored here is the number of rows received, not PageSize. The empty
				// flag set below feeds ApplyReachEndListener.ended and refreshApplyFooter.
				pageData.setCount(datasArray.length());
				pageData.setTotal(totalcount);

				Logger.info("count", datasArray.length() + "");
				if (datasArray.length() == 0) {
					pageData.setEmpty(true);
				} else {
					pageData.setEmpty(false);
				}

				for (int i = 0; i < datasArray.length(); i++) {
					JSONObject objRow = datasArray.getJSONObject(i);

					TradeQueryRequestData item = new TradeQueryRequestData();

					item.setSerialNo(objRow.getString("SerialNo"));
					item.setFundCode(objRow.getString("FundCode"));
					item.setFundName(objRow.getString("FundName"));
					item.setBankName(objRow.getString("BankName"));
					item.setBankCardNo(objRow.getString("BankCardNo"));
					item.setBusinType(objRow.getString("BusinType"));
					item.setAppAmount(objRow.getString("AppAmount"));
					item.setAppVol(objRow.getString("AppVol"));
					item.setAppState(objRow.getString("AppState"));
					item.setProcessing(objRow.getBoolean("IsProcessing"));
					item.setAppTime(objRow.getString("AppTime"));
					item.setTransactionDate(objRow.getString("TransactionDate"));
					item.setPageName(objRow.getString("PageName"));

					pageData.addItem(item);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pageData;
	}

	/**
	 * Works like parseApplyPage but stores PageSize as the count and sets no empty flag. The
	 * period is read after the counts, so a bad count leaves the previous period in place.
	 */
	private TradeQueryConfirmList parseConfirmPage(String retValue, TradeQueryConfirmList pageData) {

		try {

			JSONObject jsonObj;
			if (retValue != null) {
				jsonObj = new JSONObject(retValue);
				JSONObject jsonDataObj = jsonObj.getJSONObject("Data");
				JSONArray datasArray = jsonDataObj.getJSONArray("Datas");

				int totalcount = Integer.parseInt(jsonDataObj.getString("Totle"));// 总行数
				int start = Integer.parseInt(jsonDataObj.getString("Page"));// 页码
				int count = Integer.parseInt(jsonDataObj.getString("PageSize"));// 每页记录数

				pageData.setPeriod(jsonDataObj.getString("Period"));

				Logger.debug(logTag, "totalcount:" + totalcount); // debug
				Logger.debug(logTag, "count:" + count); // debug

				pageData.setPage(start);
				pageData.setCount(count);
				pageData.setTotal(totalcount);

				for (int i = 0; i < datasArray.length(); i++) {

					JSONObject objRow = datasArray.getJSONObject(i);

					TradeQueryConfirmData item = new TradeQueryConfirmData();

					item.setSerialNo(objRow.getString("SerialNo")); // 交易流水号
					item.setFundCode(objRow.getString("FundCode")); // 基金代码
					item.setFundName(objRow.getString("FundName")); // 基金名称
					item.setBankName(objRow.getString("BankName")); // 银行名称
					item.setBankCardNo(objRow.getString("BankCardNo")); // 开户行账号
					item.setBusinTypeId(objRow.getString("BusinTypeId")); // 交易业务类型Id
					item.setBusinType(objRow.getString("BusinType")); // 交易业务类型

					item.setNav(objRow.getString("Nav")); // 参考净值
					item.setCfmAmount(objRow.getString("CfmAmount")); // 确认金额
					item.setCfmVol(objRow.getString("CfmVol")); // 确认份额
					item.setCharge(objRow.getString("Charge")); // 手续费
					item.setCfmState(objRow.getString("CfmState")); // 确认状态
					item.setTransactionCfmDate(objRow.getString("TransactionCfmDate")); // 确认日期
					item.setPageName(objRow.getString("PageName"));

					pageData.addItem(item);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pageData;
	}
	/**
	 * Works like parseConfirmPage: PageSize is stored as the count and no empty flag is set. Rows
	 * carry fewer fields and no SerialNo.
	 */
	private TradeQueryFundBonusList parseDividendPage(String retValue, TradeQueryFundBonusList pageData) {

		try {

			JSONObject jsonObj;
			if (retValue != null) {
				jsonObj = new JSONObject(retValue);
				JSONObject jsonDataObj = jsonObj.getJSONObject("Data");
				JSONArray datasArray = jsonDataObj.getJSONArray("Datas");

				int totalcount = Integer.parseInt(jsonDataObj.getString("Totle"));// 总行数
				int start = Integer.parseInt(jsonDataObj.getString("Page"));// 页码
				int count = Integer.parseInt(jsonDataObj.getString("PageSize"));// 每页记录数

				Logger.debug(logTag, "totalcount:" + totalcount); // debug
				Logger.debug(logTag, "count:" + count); // debug
				
				pageData.setPeriod(jsonDataObj.getString("Period"));

				pageData.setPage(start);
				pageData.setCount(count);
				pageData.setTotal(totalcount);
				
				for (int i = 0; i < datasArray.length(); i++) {
					
					JSONObject objRow = datasArray.getJSONObject(i);
					
					TradeQueryFundBonusData item = new TradeQueryFundBonusData();
					
					item.setFundCode(objRow.getString("FundCode")); // 基金代码
					item.setFundName(objRow.getString("FundName")); // 基金名称
					item.setDividendMethod(objRow.getString("DividendMethod")); // 分红方式
					item.setNav(objRow.getString("Nav")); // 参考净值
					item.setDividendVol(objRow.getString("DividendVol")); // 分红份额
					item.setDividendAmount(objRow.getString("DividendAmount")); // 分红金额
					item.setConfirmDate(objRow.getString("ConfirmDate")); // 业务确认日期
					
					pageData.addItem(item);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return pageData;
	}
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * activity, so handleMessage updates views there.
	 */
	private Handler handler = new QueryHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through ActivityBackStack; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(FundTradeQueryActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {

		// Records this activity's class name under "back2" in the back-stack record.
		Bundle extra = new Bundle();
		extra.putString("back2", this.getClass().getName());

		ActivityBackStack.pushRecord(extra);
	}

	final void showTip() {
		tipLayout.setVisibility(View.VISIBLE);
	}

	final void hideTip() {
		tipLayout.setVisibility(View.GONE);
	}

	/**
	 * For example, current page 3 with 15 rows gives 2 * 20 + 15 = 55 rows so far. The top bar is
	 * visible because 2 > 0, and if the total is 55 the bottom bar hides and the foot tip is set.
	 */
	final void refreshApplyFooter() {
		int beginIndex;

		beginIndex = applyList.getCurrentPage() - 1;
		int topVisibility = View.GONE;
		if (beginIndex > 0) {
			topVisibility = View.VISIBLE;
		}

		int itemCount = beginIndex * DEFAULT_PAGE_SIZE + applyItems.size();
		int bottomVisibility = View.VISIBLE;
		// For applications an empty last page also ends paging, even when the reported total is
		// larger.
		if (itemCount >= applyList.getTotal() || applyList.isEmpty()) {
			bottomVisibility = View.GONE;
			applyTable.setFootTips("默认显示最近"+period+"数据，更多数据暂请通过网页端查询");
		}
		applyTable.setTopProgressBarVisibility(topVisibility);
		applyTable.setBottomProgressBarVisibility(bottomVisibility);
	}
	
	/**
	 * Same arithmetic as refreshApplyFooter, without the empty-page check.
	 */
	final void refreshConfirmFooter() {
		int beginIndex;
		
		beginIndex = confirmList.getCurrentPage() - 1;
		int topVisibility = View.GONE;
		if (beginIndex > 0) {
			topVisibility = View.VISIBLE;
		}
		
		int itemCount = beginIndex * DEFAULT_PAGE_SIZE + confirmItems.size();
		int bottomVisibility = View.VISIBLE;
		if (itemCount >= confirmList.getTotal()) {
			bottomVisibility = View.GONE;
			confirmTable.setFootTips("默认显示最近"+period+"数据，更多数据暂请通过网页端查询");
		}
		confirmTable.setTopProgressBarVisibility(topVisibility);
		confirmTable.setBottomProgressBarVisibility(bottomVisibility);
	}
	
	/**
	 * Same arithmetic as refreshApplyFooter, without the empty-page check.
	 */
	final void refreshDividendFooter() {
		int beginIndex;
		
		beginIndex = dividendList.getCurrentPage() - 1;
		int topVisibility = View.GONE;
		if (beginIndex > 0) {
			topVisibility = View.VISIBLE;
		}
		
		int itemCount = beginIndex * DEFAULT_PAGE_SIZE + dividendItems.size();
		int bottomVisibility = View.VISIBLE;
		if (itemCount >= dividendList.getTotal()) {
			bottomVisibility = View.GONE;
			dividendTable.setFootTips("默认显示最近"+period+"数据，更多数据暂请通过网页端查询");
		}
		dividendTable.setTopProgressBarVisibility(topVisibility);
		dividendTable.setBottomProgressBarVisibility(bottomVisibility);
	}

	/** A tab tap shows that tab's table and loads its first page. */
	static class NavigateItemListener implements NavigateClickListener {
		private final FundTradeQueryActivity activity;

		NavigateItemListener(FundTradeQueryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onNavigateClick(int index) {
			activity.selectedIndex = index;
			if (index == 0) {
				activity.switchToApply();
			} else if (index == 1) {
				activity.switchToConfirm();
			} else {
				activity.switchToDividend();
			}
		}
	}

	/**
	 * Reaching the top of a table loads the page before the one shown; reaching the bottom loads
	 * the next one while the rows of the earlier pages and this one fall short of the total (and,
	 * for applications, the last page was not empty).
	 */
	static abstract class PageReachEndListener implements FeelEndScrollView.OnReachEndListener {
		final FundTradeQueryActivity activity;

		PageReachEndListener(FundTradeQueryActivity activity) {
			this.activity = activity;
		}

		abstract PageBean page();

		abstract int shownRows();

		abstract void load();

		/**
		 * Only ApplyReachEndListener overrides this, so the confirmation and dividend tables stop
		 * on the row count alone.
		 */
		boolean ended() {
			return false;
		}

		@Override
		public void onReachEnd(int whichEnd) {
			PageBean page = page();
			int current = page.getRequestPosition();
			if (whichEnd == 0 && current > 1) {
				page.setRequestPosition(current - 1);
				load();
			} else if (whichEnd == 1 && (current - 1) * DEFAULT_PAGE_SIZE + shownRows() < page.getTotalCount() && !ended()) {
				page.setRequestPosition(current + 1);
				load();
			}
		}
	}

	static class ApplyReachEndListener extends PageReachEndListener {
		ApplyReachEndListener(FundTradeQueryActivity activity) {
			super(activity);
		}

		PageBean page() {
			return activity.applyList;
		}

		int shownRows() {
			return activity.applyItems.size();
		}

		void load() {
			activity.loadApply();
		}

		@Override
		boolean ended() {
			return activity.applyList.isEmpty();
		}
	}

	static class ConfirmReachEndListener extends PageReachEndListener {
		ConfirmReachEndListener(FundTradeQueryActivity activity) {
			super(activity);
		}

		PageBean page() {
			return activity.confirmList;
		}

		int shownRows() {
			return activity.confirmItems.size();
		}

		void load() {
			activity.loadConfirm();
		}
	}

	static class DividendReachEndListener extends PageReachEndListener {
		DividendReachEndListener(FundTradeQueryActivity activity) {
			super(activity);
		}

		PageBean page() {
			return activity.dividendList;
		}

		int shownRows() {
			return activity.dividendItems.size();
		}

		void load() {
			activity.loadDividend();
		}
	}

	/**
	 * Runs once the tables are laid out: sizes their scrolling parts (the dividend table's is 1.6
	 * times its width, it has more columns) and opens the first tab.
	 */
	static class DividendPostRunnable implements Runnable {
		private final FundTradeQueryActivity activity;

		DividendPostRunnable(FundTradeQueryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.applyTable.setRightPartActualWidth(activity.applyTable.getRightPartWidth());
			activity.confirmTable.setRightPartActualWidth(activity.confirmTable.getRightPartWidth());
			activity.dividendTable.setRightPartActualWidth((int) (activity.dividendTable.getRightPartWidth() * 4 / 2.5));
			// Opening tab 0 here, after the widths are set, sends the first query; without it
			// nothing loads until a tab is tapped.
			activity.navClickListener.onNavigateClick(0);
		}
	}

	/**
	 * Shows the page just parsed (what = its request code) in its table: the table holds that
	 * page's rows; no rows show the tip "最近<period>的交易记录为空" instead of the table.
	 */
	static class QueryHandler extends Handler {
		private final FundTradeQueryActivity activity;

		QueryHandler(FundTradeQueryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Rebuilt on every reply, so the tip names the period parsed last.
			activity.periodHint.setText("最近" + activity.period + "的交易记录为空");
			List items;
			TableView table;
			if (msg.what == 10035) {
				items = activity.applyItems;
				// The list is cleared and refilled rather than replaced, because the adapter was
				// built with this same list object. Rows are not appended, so the table shows only
				// the current page.
				items.clear();
				items.addAll(activity.applyList.getList());
				table = activity.applyTable;
			} else if (msg.what == 10036) {
				items = activity.confirmItems;
				items.clear();
				items.addAll(activity.confirmList.getList());
				table = activity.confirmTable;
			} else if (msg.what == 10037) {
				items = activity.dividendItems;
				items.clear();
				items.addAll(activity.dividendList.getList());
				table = activity.dividendTable;
			} else {
				// Unknown codes return before any view changes and leave the progress running.
				return;
			}
			// The table is told the list changed before its visibility is decided below.
			table.notifyDataSetChanged(true, false, null, items);
			if (items.isEmpty()) {
				activity.showTip();
				table.setVisibility(View.GONE);
			} else {
				activity.hideTip();
				table.setVisibility(View.VISIBLE);
			}
			if (msg.what == 10035) {
				activity.refreshApplyFooter();
			} else if (msg.what == 10036) {
				activity.refreshConfirmFooter();
			} else {
				activity.refreshDividendFooter();
			}
			// Ends the title-bar progress that the load method started when the table was empty.
			activity.closeProgress();
		}
	}
}
