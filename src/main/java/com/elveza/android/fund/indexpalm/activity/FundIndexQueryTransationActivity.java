/*
 * Shows a trade query screen with three tabs, for requests, confirmations and dividends, each a
 * paged table filled from one query endpoint. A tab switch stores that tab's request code in
 * currentRequestCode, resets the tab's page data and row list, and calls loadQueryPage.
 * loadQueryPage posts the customer number, start index, page size 20 and a query type of "1", "2"
 * or "3", and keeps the request under key "0" in requestMap. acceptResponse returns true only for
 * a task equal to that stored request. httpCompleted drops replies whose flags differ from the
 * current code, parses the JSON into the matching page data object and passes the code on to
 * handler. The footer updaters use page number, list size and total count to choose between
 * loading bars and a tip built from period, which every successful parse overwrites.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestData;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.QueryPage;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.query.ApplyPageData;
import com.elveza.android.fund.busi.query.CfmPageData;
import com.elveza.android.fund.busi.query.DividendPageData;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.NavigateBarNoAnim.OnNavigateClickedListener;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundIndexQueryTransationActivity extends HttpListenerActivity implements GoBackListener{
	private final String TAG = "AAA";
	private GTitleBar titleBar;//标题栏
	/**
	 * Shown by showEmptyTip in place of all three tables, and hidden again by every tab switch.
	 */
	private RelativeLayout tipLayout;//数据为空时提示
	private TextView noDataText;
    /**
     * Request tab state: the parsed page data, the row list handed to the adapter, the table and
     * its adapter. The confirmation and dividend tabs below follow the same pattern.
     */
    ApplyPageData applyData = new ApplyPageData();
    List applyList = new ArrayList();
    TableView applyTableView;
    private TradeQueryRequestAdapter applyAdapter;
    int currentIndex = -1;
    CfmPageData cfmData = new CfmPageData();
    List cfmList = new ArrayList();
    TableView cfmTableView;
    private TradeQueryConfirmAdapter cfmAdapter;
    /**
     * Button labels in tab order: request, confirmation, dividend. Their count must match
     * setButtonCount(3) in initNavigateBar.
     */
    private static String[] buttonLabels = new String[] {"交易申请","交易确认","基金分红"};
    /**
     * Holds the "Period" value from the most recent successful parse of any tab. It is read by all
     * three footer tips and by the empty tip.
     */
    private String period;
    DividendPageData dividendData = new DividendPageData();
    List dividendList = new ArrayList();
    TableView dividendTableView;
    private TradeQueryFundBonusAdapter dividendAdapter;
    private NavigateBarNoAnim navigateBar;
    @SuppressLint("HandlerLeak")
	private Handler handler;
	/**
	 * Built in the constructor and installed on the navigation bar in initNavigateBar.
	 */
	OnNavigateClickedListener navigateListener;
    /**
     * The handler and listeners take this activity, so they are created here rather than in
     * onCreate. The starting code 10035 is the request tab's.
     */
    public FundIndexQueryTransationActivity(){
    	currentRequestCode = 10035;
    	handler = new QueryHandler(this);
    	navigateListener = new NavigateHandler(this);
    	// loadQueryPage and acceptResponse both use this map, so it must exist before the first
    	// request is sent.
    	requestMap = new Hashtable<String, Request2>();
    }
	/**
	 * Field initializers run before the constructor body, so the constructor's assignment is the
	 * one that stands. Both set 10035.
	 */
	private short currentRequestCode = 10035;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fund_index_query_transation);
		initView();//初始化控件
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs AppStatusHelper's login check on every return to the foreground, not only at
		// creation.
		AppStatusHelper.checkLoginAndRedirect(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the progress indicator when the screen is left, so a pending request does not
		// leave it showing.
		closeProgress();
	}

	private void initTitleBar(){
    	titleBar = (GTitleBar) findViewById(R.id.TitleBar);
    	TitleBarHelper.init(this, titleBar, 10, "交易查询");
    }
    private void initNavigateBar(){
    	navigateBar = (NavigateBarNoAnim) findViewById(R.id.navbar);
    	// Three buttons, one per tab and one per buttonLabels entry.
    	navigateBar.setButtonCount(3);
    	navigateBar.setButtonText(buttonLabels);
    	navigateBar.setOnNavigateClickedListener(navigateListener);    	
    }
    
    /**
     * Builds and sends one page request for a tab. The Index parameter is the data object's
     * current start, and requestCode later tells httpCompleted which tab the reply belongs to.
     */
    protected void loadQueryPage(QueryPage data, String queryType, short requestCode) {
        int start = data.getStart();
        FundUser user;
        if (AccountManager.getInstance().getUser() != null)
            user = AccountManager.getInstance().getUser();
        else
            user = AccountManager.getInstance().getUser();

        // 首次请求时显示加载进度
        if(!data.isRequested()){
        	// setRequested(true) means later calls with the same data object send the request
        	// without starting the progress indicator.
        	startProgress();
        	data.setRequested(true);
        }
        // All three tabs use the same URL with no parameters replaced; only QueryType tells them
        // apart.
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(FundApiUrls.indexBagBusinQueryUrl, null));
        request.setTimeout(70000L);
        Hashtable<String, String> hashTable = new Hashtable<String, String>();
        hashTable.put("CustomerNo", user.getCustomerNo(this));
        hashTable.put("Index", start + "");
        // The page size of 20 must agree with count = 20 in the parsers and the factor 20 in the
        // footer formulas.
        hashTable.put("PageSize", "20");
        hashTable.put("QueryType", queryType);
        // Uid is filled with the same customer number as CustomerNo.
        hashTable.put("Uid", user.getCustomerNo(this));
        // Tags the request with the tab code; httpCompleted compares the reply's flags against
        // these same codes.
        request.requestType = requestCode;
        request.params = TradeUrlUtil.toQueryStringForContext(this,hashTable);
        // Overwrites any earlier entry under "0", so after a tab switch or a new page load
        // acceptResponse matches only the newest request.
        requestMap.put("0", request);
        sendRequest(request);
    }
	
	 	private Hashtable requestMap;
		@Override
		public void httpCompleted(ResponseHandler response) {
			 if (response != null) {
		            NetworkResponse jr = (NetworkResponse) response;
		            String result = jr.content;
		            Logger.debug(TAG, result);
		            // 只处理当前选中页签的请求结果
					if(jr.flags==currentRequestCode){
						// The parsers fill and return the same object they are given, or return
						// null when the reply cannot be read; then the shown rows are kept and the
						// error is shown. The start value read inside the parser comes from that
						// same object.
						QueryPage page = null;
						// Each case clears its tab's items before parsing, so a successful reply
						// replaces that data object's items rather than appending to them.
						switch(jr.flags){
						case 10035:
							applyData.clearItems();
							page = parseApplyPage(result,applyData);
							break;
						case 10036:
							cfmData.clearItems();
							page = parseCfmPage(result,cfmData);
							break;
						case 10037:
							dividendData.clearItems();
							page = parseDividendPage(result,dividendData);
							break;
						default:
							break;
						}
						if (page == null) {
							showNetworkError();
							return;
						}
						// Parsing succeeded, so the tab code goes to handler as the message's what
						// value.
						handler.sendEmptyMessage(jr.flags);
					}
		        }
		}
		/**
		 * getJSONObject, getJSONArray and getInt throw when "Data", the list or the count is
		 * missing, and the catch turns that into null. Row fields use optString, which yields ""
		 * for absent keys. A null content skips parsing and returns data as is, so httpCompleted
		 * treats it as a success.
		 */
		private ApplyPageData parseApplyPage(String content, ApplyPageData data) {
			if (content != null) {
	            try {
	                JSONObject result = new JSONObject(content);
	                JSONObject json = result.getJSONObject("Data");
	                period = json.optString("Period");
	                JSONArray array = json.getJSONArray("IndexBagBusinApplyList");
	                // Fixed at 20 to match the PageSize sent in loadQueryPage.
	                int count = 20;
	                int totalCount = json.getInt("IndexBagBusinApplyCount");
	                int start = applyData.getStart();
	                Logger.debug(TAG, "totalcount:" + totalCount);
	                Logger.debug(TAG, "start:" + start);
	                Logger.debug(TAG, "count:" + count);
	                data.setStart(start);
	                data.setCount(count);
	                data.setTotalCount(totalCount);
	                Logger.debug(TAG, array.length() + "");
	                // Only the request parser sets the empty flag. The confirmation and dividend
	                // parsers leave it as it was.
	                if (array.length() == 0)
	                    data.setEmpty(true);
	                else
	                    data.setEmpty(false);
	                for (int i = 0; i < array.length(); i++) {
	                    JSONObject obj = array.getJSONObject(i);
	                    TradeQueryRequestData lc = new TradeQueryRequestData();
	                    lc.setSerialNo(obj.optString("AppSheetSerialNo")); //申请序号
	                    lc.setFundCode(obj.optString("FundCode")); //基金代码
	                    lc.setFundName(obj.optString("FundName")); //基金名称
	                    lc.setBankName(obj.optString("BankName")); //银行名称
	                    lc.setBankCardNo(obj.optString("BankCardNo")); //银行卡号
	                    lc.setBusinType(obj.optString("BusinType")); //业务类型
	                    lc.setAppAmount(obj.optString("AppAmount"));//申请金额
	                    lc.setAppVol(obj.optString("AppVol")); //申请份额
	                    lc.setAppState(obj.optString("AppState")); //申请状态
	                    // optBoolean gives false when "IsProcessing" is absent.
	                    lc.setProcessing(obj.optBoolean("IsProcessing")); //是否受理中
	                    lc.setAppTime(obj.optString("AppTime")); //申请时间
	                    lc.setTransactionDate(obj.optString("TransactionDate")); //交易日期
	                    lc.setPageName(obj.optString("PageName")); 
	                    data.addItem(lc);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                return null;
	            }
	        }
	        return data;
		}
		/**
		 * Same flow as parseApplyPage, reading "IndexBagBusinCfmList" into confirmation rows with
		 * amount, share, fee and net value fields.
		 */
		private CfmPageData parseCfmPage(String content,CfmPageData data) {
			if (content != null) {
	            try {
	                JSONObject result = new JSONObject(content);
	                JSONObject json = result.getJSONObject("Data");
	                period = json.optString("Period");
	                JSONArray array = json.getJSONArray("IndexBagBusinCfmList");
	                int count = 20;
	                int totalCount = json.getInt("IndexBagBusinApplyCount");
	                int start = cfmData.getStart();
	                Logger.debug(TAG, "totalcount:" + totalCount);
	                Logger.debug(TAG, "count:" + count);
	                data.setStart(start);
	                data.setCount(count);
	                data.setTotalCount(totalCount);
	                for (int i = 0; i < array.length(); i++) {
	                    JSONObject obj = array.getJSONObject(i);
	                    TradeQueryConfirmData lc = new TradeQueryConfirmData();
	                    lc.setSerialNo(obj.optString("CfmSheetSerialNo")); //确认序号
	                    lc.setFundCode(obj.optString("FundCode")); //基金代码
	                    lc.setFundName(obj.optString("FundName")); //基金名称
	                    lc.setBankName(obj.optString("BankName")); //银行名称
	                    lc.setBankCardNo(obj.optString("BankCardNo")); //银行卡号
	                    lc.setBusinTypeId(obj.optString("BusinTypeId")); //业务类型Id
	                    lc.setBusinType(obj.optString("BusinType"));//业务类型
	                    lc.setNav(obj.optString("Nav")); //净值
	                    lc.setCfmAmount(obj.optString("CfmAmount"));//确认金额
	                    lc.setCfmVol(obj.optString("CfmVol")); //确认成交份额
	                    lc.setCharge(obj.optString("Charge")); //手续费
	                    lc.setCfmState(obj.optString("CfmState")); //确认状态
	                    lc.setTransactionCfmDate(obj.optString("TransactionCfmDate")); //交易确认日期(交易确认时间)
	                    lc.setPageName(obj.optString("PageName"));
	                    data.addItem(lc);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                return null;
	            }
	        }
	        return data;
		}
		/**
		 * Same flow as parseApplyPage, reading "IndexBagBusinDividendsList" rows, which carry no
		 * serial number.
		 */
		private DividendPageData parseDividendPage(String content,
				DividendPageData data) {
			if (content != null) {
	            try {
	                JSONObject result = new JSONObject(content);
	                JSONObject json = result.getJSONObject("Data");
	                period = json.optString("Period");
	                JSONArray array = json.getJSONArray("IndexBagBusinDividendsList");
	                int count = 20;
	                int totalCount = json.getInt("IndexBagBusinApplyCount");
	                int start = dividendData.getStart();
	                Logger.debug(TAG, "totalcount:" + totalCount);
	                Logger.debug(TAG, "count:" + count);
	                data.setStart(start);
	                data.setCount(count);
	                data.setTotalCount(totalCount);
	                for (int i = 0; i < array.length(); i++) {
	                    JSONObject obj = array.getJSONObject(i);
	                    TradeQueryFundBonusData lc = new TradeQueryFundBonusData();
	                    lc.setFundCode(obj.optString("FundCode")); //基金代码
	                    lc.setFundName(obj.optString("FundName")); //基金名称
	                    lc.setDividendMenthod(obj.optString("DividendMethod")); //分红方式
	                    lc.setNav(obj.optString("Nav")); 
	                    lc.setDividendVol(obj.optString("DividendVol"));
	                    lc.setDividendAmount(obj.optString("DividendAmount"));
	                    lc.setConfirmDate(obj.optString("ConfirmDate")); //确认日期
	                    data.addItem(lc);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                return null;
	            }
	        }
	        return data;
		}
				
		/**
		 * The top bar shows from page 2 on. The bottom bar is hidden and the tip shown once loaded
		 * rows reach the total. For example, page 3 with 7 listed rows and a total of 47 gives
		 * 2*20+7 = 47 ≥ 47, so the tip shows; with a total of 60 the bottom bar stays visible.
		 */
		final void updateApplyFooter() {
			int top = View.GONE;
			int bottom = View.VISIBLE;
			// 顶部进度条的显示
			if (applyData.getPage() > 1)
				top = View.VISIBLE;
			// 底部提示信息的显示
			if ((applyData.getPage() - 1) * 20 + applyList.size() >= applyData
					.getTotalCount() || applyData.isLastPage()) {
				applyTableView.setFootTips("默认显示最近" + period +"个月数据，更多数据暂请通过网页端查询");
				bottom = View.GONE;
			}
			applyTableView.setTopProgressBarVisibility(top);
			applyTableView.setBottomProgressBarVisibility(bottom);
		}
		/**
		 * Same rule as updateApplyFooter, but without the isLastPage check.
		 */
		final void updateCfmFooter() {
			int top = View.GONE;
			int bottom = View.VISIBLE;
			// 顶部进度条的显示
			if (cfmData.getPage() > 1)
				top = View.VISIBLE;
			// 底部提示信息的显示
			if ((cfmData.getPage() - 1) * 20 + cfmList.size() >= cfmData.getTotalCount()) {
				cfmTableView.setFootTips("默认显示最近"+period+"个月数据，更多数据暂请通过网页端查询");
				bottom = View.GONE;
			}
			cfmTableView.setTopProgressBarVisibility(top);
			cfmTableView.setBottomProgressBarVisibility(bottom);
		}
		/**
		 * Same rule as updateCfmFooter, applied to the dividend table and list.
		 */
		final void updateDividendFooter() {
			int top = View.GONE;
			int bottom = View.VISIBLE;
			// 顶部进度条的显示
			if (dividendData.getPage() > 1)
				top = View.VISIBLE;
			// 底部提示信息的显示
			if ((dividendData.getPage() - 1) * 20 + dividendList.size() >= dividendData.getTotalCount()) {
				dividendTableView.setFootTips("默认显示最近"+period+"个月数据，更多数据暂请通过网页端查询");
				bottom = View.GONE;
			}
			dividendTableView.setTopProgressBarVisibility(top);
			dividendTableView.setBottomProgressBarVisibility(bottom);
		}
		@Override
		protected void initView() {
			initTitleBar();
			initNavigateBar();
			initApplyTable();
			initCfmTable();
			initDividendTable();
			tipLayout = (RelativeLayout)findViewById(R.id.txt_tip);
			noDataText =(TextView)findViewById(R.id.no_data_tips);
		}
		private void initDividendTable() {
			dividendTableView = (TableView) findViewById(R.id.tableview3);
			Paint _paint = new Paint();
			_paint.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.rankinglistrow_text_size_middle));
			// Sets the left column to the width of a nine-character sample at the row text size
			// plus 5 pixels, so roughly nine CJK characters fit.
			int first_column_width = (int) _paint.measureText("长虹长虹长虹长虹虹") + 5;
			dividendTableView.setLeftPartWidth(first_column_width);
			dividendTableView.setLeftHeader(R.layout.left_sortheader_tradequery);
			dividendTableView.setRightHeader(R.layout.right_sortheader_tradequery);
			// The table's cache size comes from the page data object, keeping the view and the
			// data paging in step.
			dividendTableView.setCacheDataCount(dividendData.getCacheCount());
			dividendTableView.setOnReachEndListener(new DividendReachEndListener(this));
			// Queues DividendPostRunnable through the table view, so it runs later on the UI
			// thread.
			dividendTableView.post(new DividendPostRunnable(this));
			dividendAdapter = new TradeQueryFundBonusAdapter(this, null, dividendList);
			dividendTableView.setTableAdapter(dividendAdapter);
		}
		private void initApplyTable() {
			applyTableView = (TableView) findViewById(R.id.tableview1);
	        Paint _paint = new Paint();
	        _paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
	        int first_column_width = (int) _paint.measureText("长虹长虹长虹长虹虹") + 5;
	        applyTableView.setLeftPartWidth(first_column_width);
	        applyTableView.setLeftHeader(R.layout.left_sortheader_tradequery);
	        applyTableView.setRightHeader(R.layout.right_sortheader_tradequery1);
	        applyTableView.setCacheDataCount(applyData.getCacheCount());
	        // Only the request table resets its data here; the other two are reset when their tab
	        // is shown.
	        applyData.reset();
	        applyTableView.setOnReachEndListener(new ApplyReachEndListener(this));
	        applyAdapter = new TradeQueryRequestAdapter(this, null, applyList);
	        applyTableView.setTableAdapter(applyAdapter);
		}
		private void initCfmTable() {
			cfmTableView = (TableView) findViewById(R.id.tableview2);
	        Paint _paint = new Paint();
	        _paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
	        int first_column_width = (int) _paint.measureText("长虹长虹长虹长虹虹") + 5;
	        cfmTableView.setLeftPartWidth(first_column_width);
	        cfmTableView.setLeftHeader(R.layout.left_sortheader_tradequery);
	        cfmTableView.setRightHeader(R.layout.right_sortheader_tradequery2);
	        cfmTableView.setCacheDataCount(cfmData.getCacheCount());
	        cfmTableView.setOnReachEndListener(new CfmReachEndListener(this));
	        cfmAdapter = new TradeQueryConfirmAdapter(this, null, cfmList);
	        cfmTableView.setTableAdapter(cfmAdapter);
		}

		protected void initData() {
			
		}

		protected void initListener() {
			
		}
		/**
		 * The code is set first, so replies for other tabs still in flight are dropped by
		 * httpCompleted. The rows are cleared and both bars hidden before the first page is
		 * loaded.
		 */
		final void showApplyTab(){
			currentRequestCode = 10035;
			cfmTableView.setVisibility(View.GONE);
			dividendTableView.setVisibility(View.GONE);
			applyTableView.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			applyData.reset();
			applyList.clear();
			applyTableView.notifyDataSetChanged(false,null, applyList);
			applyTableView.setTopProgressBarVisibility(View.GONE);
			applyTableView.setBottomProgressBarVisibility(View.GONE);
			loadApplyPage();
		}
		/**
		 * Confirmation counterpart of showApplyTab, using code 10036.
		 */
		final void showCfmTab(){
			currentRequestCode = 10036;
			applyTableView.setVisibility(View.GONE);
			dividendTableView.setVisibility(View.GONE);
			cfmTableView.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			cfmData.reset();
			cfmList.clear();
			cfmTableView.notifyDataSetChanged(false,null, cfmList);
			cfmTableView.setTopProgressBarVisibility(View.GONE);
			cfmTableView.setBottomProgressBarVisibility(View.GONE);
			loadCfmPage();
		}
		/**
		 * Dividend counterpart of showApplyTab, using code 10037.
		 */
		final void showDividendTab(){
			currentRequestCode = 10037;
			applyTableView.setVisibility(View.GONE);
			cfmTableView.setVisibility(View.GONE);
			dividendTableView.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			dividendData.reset();
			dividendList.clear();
			dividendTableView.notifyDataSetChanged(false,null, dividendList);
			dividendTableView.setTopProgressBarVisibility(View.GONE);
			dividendTableView.setBottomProgressBarVisibility(View.GONE);
			loadDividendPage();
		}
		/**
		 * Query types "1", "2" and "3" pair with codes 10035, 10036 and 10037 and with the
		 * request, confirmation and dividend tabs.
		 */
		final void loadApplyPage(){
			loadQueryPage(applyData, "1", (short) 10035);
		}
		final void loadCfmPage(){
			loadQueryPage(cfmData, "2", (short) 10036);
		}
		final void loadDividendPage(){
			loadQueryPage(dividendData, "3", (short) 10037);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 // The back key is consumed after ActivityBackStack.goBack, so the default back
			 // handling does not run. Other keys go to the superclass.
			 boolean result = true;
			 if (keyCode == KeyEvent.KEYCODE_BACK) {		
				 result = true;
				 ActivityBackStack.goBack(this);
		   } else {
			   result = super.onKeyDown(keyCode, event);
		 }
		    return result;
		}
		@Override
		public void setGoBack(){
			// Pushes a record whose "back2" entry is this class's name onto ActivityBackStack.
			Bundle thisActivityBundle = new Bundle();
			thisActivityBundle.putString("back2",
			getClass().getName());
			ActivityBackStack.pushRecord(thisActivityBundle);
		}
		
		/**
		 * Hides all three tables and shows the tip, whose text includes the latest parsed period.
		 */
		final void showEmptyTip(){
			applyTableView.setVisibility(View.GONE);
			cfmTableView.setVisibility(View.GONE);
			dividendTableView.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			noDataText.setText("近"+period+"的交易记录为空");
		}
		@Override
		public boolean acceptResponse(Request2 task) {
			// 只接收最近一次发出的请求的结果
			return ((Request2)requestMap.get("0")).equals(task);
		}
}
