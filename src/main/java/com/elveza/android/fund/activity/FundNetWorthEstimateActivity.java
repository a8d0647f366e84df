/*
 * Shows a fund's intraday estimated net-worth chart and price bar as one screen inside a
 * FundDetailActivityGroup, and starts buy, redeem and throw trades from that bar. onResume sends
 * the trend request. It loads the price-bar data either from the group's cached topJson or by a
 * base-data request, then starts a background thread that re-sends the current request about once
 * a minute while the market is open. HTTP results come back through httpCompleted, which routes
 * them by response flag to chart parsing, price-bar parsing or redemption parsing. UI work is
 * posted as message codes through mHandler and done in obtainMsg. initView(group, titleBar,
 * bottomMenu) must run before onResume, because onResume uses the title bar and the parent group
 * it stores.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.activity.fundtrade.FundRedemptionNextActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.network.req.ReqFundBaseData;
import com.elveza.android.fund.network.req.ReqFundTrend;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.fundmarket.util.paintview.NetWorthPaintView;
import com.elveza.android.fund.ui.pricebar.PriceBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a draggable child of the activity group through isDragable(), and as the MessageCallback
 * whose obtainMsg receives every code posted to mHandler.
 */
public class FundNetWorthEstimateActivity extends RequestBaseActivity implements
		FundDetailActivityGroup.Dragable, MessageCallback {
	/**
	 * Message codes handled in obtainMsg; they let network callbacks and the repaint thread hand
	 * UI work to the handler.
	 */
	private final int CLOSE_PROGRESS = 1002;
	private final int OPEN_PROGRESS = 1003;
	private final int TEXT_MODIFY = 1004;
	private final int INVALIDATE = 1005;
	private final int INVALIDATE_TIPS = 1006;
	private final int OVER_TIME = 1010;
	
	/**
	 * Posted by exception() for any failure whose message does not start with "timeout".
	 */
	private final int NET_LESS = 999;// 网络连接失败
	
	
	private FundApp global = null;
	private FundDetailActivityGroup mParent;
	/**
	 * Extra keys written by the static startActivity helper for the launched or login activity.
	 */
	public static final String KEY_FUND = "fund";
	public static final String KEY_TARGET = "target";
	public static final String KEY_RETURN = "returnA";


	// 基金信息
	private Fund mFund;
	
	// 折线图控件
	private NetWorthPaintView minuteView;
	/**
	 * Stays false until httpCompleted sees its first response of any flag; onResume uses it to
	 * choose between a full first load and a lighter resume.
	 */
	private boolean isFirst;
	/**
	 * Loop condition of AutoRepaintThread, read on that thread; onResume sets it before starting a
	 * thread, and onPause and onDestroy clear it so the loop ends after its current sleep.
	 */
	private boolean isRun;
	private ProgressBar pb;
	
	private PriceBar mPriceBar;// 交易面板控件
	
	private GTitleBar mTitleBar = null;// 标题栏控件
	private BottomMenu mBottomMenu;// 底部菜单栏控件

	// 估值数据
	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	
	GestureDetector gestureDetector = null;

	
	/**
	 * Handler obtained from HandlerManager for this activity; messages sent to it arrive in
	 * obtainMsg.
	 */
	private HandlerManager.MessageHandler mHandler;
	
	/**
	 * Holds the request send() re-sends. onResume and send() set it to the trend request, and
	 * sendRequestFundNetWorth replaces it with the base-data request, so the repaint thread sends
	 * whichever was built last.
	 */
	private RequestFailure mSpecialRequest;
	private HttpHandler mHttpHandler;
	/**
	 * False while a chart point is selected; onScroll only moves the selection in that state.
	 */
	private boolean isDragable = true;
	/**
	 * Raw x of the last selected point, compared by onSingleTapUp to decide whether a tap clears
	 * the selection.
	 */
	private int xPos = 0;// 保存拖动点的x坐标
	/**
	 * Counts repaint-thread ticks; AutoRepaint resets it every 60.
	 */
	private int iFlashIndex = 0;
	/**
	 * Chart size computed in onCreate from the screen size and returned by the two getters below.
	 */
	private int minLineWidth;// 折现图宽度
	private int minLineHeight;// 折现图高度

	// 触摸监听器
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Chart touches are forwarded to gestureDetector, which drives selection through
		// MyGestureDetector. Touches on any other view are only matched on action.
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
			case R.id.activity_auto_netWorthestimate_muniteView: // 屏幕
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:

					break;
				}
				gestureDetector.onTouchEvent(event);
				break;

			default:
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_UP:

					break;
				}
				break;

			}
			// Returning true consumes every event, so the view keeps receiving the move and up
			// events of the same gesture.
			return true;
		}
	};

	// ///////////底部菜单点击监听////////////////
	AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {
		// Ignores clicks with no item view or before a fund is set; otherwise passes the menu
		// position to the group's screenChangeHandler, which switches screens.
		public void onItemClick(AdapterView<?> arg0, View ls, int position,
				long arg3) {
			if (ls == null)
				return;
			if (mFund == null)
				return;
			mParent.screenChangeHandler.sendEmptyMessage(position);
		}
	};

	public int getMinLineWidth() {
		return minLineWidth;
	}

	public int getMinLineHeight() {
		return minLineHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);  
		this.closeProgressBar();//销毁loading对话框
		FundApp.activityList.remove(this);
		// 定义屏幕分辨率
		minLineWidth = getScreemWidth();
		global = FundApp.getFundAppInstance();
		// 设置主界面

		Resources resources = this.getResources();
		// Converts 23 dp to pixels, for example 46 px at a density of 2.0.
		int flashHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 23, this.getResources()
						.getDisplayMetrics());
		// Sum of the heights above and below the chart plus 8 px. With a 1280 px screen and a sum
		// of 600, minLineHeight becomes 680.
		int paintY = flashHeight
				+ resources.getDimensionPixelSize(R.dimen.titlebar_height)
				+ resources.getDimensionPixelSize(R.dimen.pricebar_height)
				+ resources.getDimensionPixelSize(R.dimen.bottominfo_height)
				+ resources.getDimensionPixelSize(R.dimen.fund_paintview_margin_top)
				+ resources.getDimensionPixelSize(R.dimen.bottommenu_height)
				+ resources.getDimensionPixelSize(R.dimen.fund_allert_txt_height) +8;
		minLineHeight = getScreemHeight() - paintY;
		// Publishes the chart height through a static FundApp field for code outside this
		// activity.
		FundApp.MINUTE_REAL_HEITHT = minLineHeight;
		// The layout must be set before initMinuteView, because findViewById returns views only
		// from the content view.
		this.setContentView(R.layout.activity_networthestimate);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		// The launching intent must carry extras holding a Serializable Fund under "fund"; without
		// extras, getExtras() returns null and the cast line throws.
		getIntentData();

		initMinuteView();

		isRun = true;

	}
	
	private void initMinuteView() {
		minuteView = (NetWorthPaintView) findViewById(R.id.activity_auto_netWorthestimate_muniteView);
		minuteView.setOnTouchListener(onTouchListener);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	
	@Override
	protected void initView() {
		// Labels for the three price-bar slots, namely intraday estimate and change; the third
		// slot has no label.
		String[] iHintText = { "盘中估值:", "涨幅:", "" };
		mPriceBar = (PriceBar) findViewById(R.id.activity_auto_netWorthestimate_pricebar);
		mPriceBar.setHintText(iHintText);
		mPriceBar.setOnTouchListener(onTouchListener);
		// The redeem and buy buttons share one listener, which branches on the view id.
		mPriceBar.getRedeemBtn().setOnClickListener(buyClickListener);
		mPriceBar.getBuyBtn().setOnClickListener(buyClickListener);
	}

	@Override
	protected void getIntentData() {
		mFund = (Fund) getIntent().getExtras().getSerializable("fund");

	}

	@Override
	protected void setIntentData() {

	
		
	}

	
	@Override
	protected void onResume() {
		// The title-bar refresh action re-requests the price-bar data, not the chart.
		mTitleBar.setProgressBarInTitle(new View.OnClickListener() {
			public void onClick(View v) {
				sendRequestFundNetWorth();
			}
		});
		
		if (!isFirst) {
			if (mFund != null) {
				Resources resources = this.getResources();
				// The sum also includes fund_allert_txt_height and adds 18 px instead of 8, so the
				// view height set here differs from minLineHeight.
				int flashHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 23, this.getResources()
								.getDisplayMetrics());
				int paintY = flashHeight
						+ resources.getDimensionPixelSize(R.dimen.titlebar_height)
						+ resources.getDimensionPixelSize(R.dimen.pricebar_height)
						+ resources.getDimensionPixelSize(R.dimen.bottominfo_height)
						+ resources.getDimensionPixelSize(R.dimen.fund_paintview_margin_top)
						+ resources.getDimensionPixelSize(R.dimen.fund_allert_txt_height)
						+ resources.getDimensionPixelSize(R.dimen.bottommenu_height)
						+ 18;
				minuteView.setViewHeight(getScreemHeight() - paintY);
				minuteView.setViewWidth(getScreemWidth());
				// Builds the trend request for this fund code and sends it at once through send(),
				// which also starts the title-bar progress.
				mSpecialRequest = ReqFundTrend.createFundTrendData("gz", mFund.getmFundCode(), "y", "3y");
				send();
				//重绘线程
				isRun = true;
				// A new thread is started on every resume; onPause ends the previous one by
				// clearing isRun.
				new Thread(new AutoRepaintThread()).start();
				// Reuses the price-bar response the group cached from an earlier 10050 response,
				// and requests it only when no cache exists.
				if (mParent.topJson == null) {
					sendRequestFundNetWorth();
				} else {
					onTopDataAnaly(mParent.topJson);
				}
			}
		} else if(isFirst){
			// After the first response, the repaint thread that onPause ended starts again, and the
			// price-bar data is fetched again only if the bar has not loaded yet. A cached group
			// response is reused instead of a request.
			isRun = true;
			new Thread(new AutoRepaintThread()).start();
			if (!mPriceBar.isLoadedData()) {
				if (mParent.topJson == null) {
					sendRequestFundNetWorth();
				} else {
					onTopDataAnaly(mParent.topJson);
				}
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		// Clearing isRun lets the repaint thread exit after its current one-second sleep; stopping
		// the handler ends in-flight requests before the activity is hidden.
		isRun =false;
		if (mHttpHandler != null)  mHttpHandler.stop();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.closeFinalProgress();
		if (mHttpHandler != null)  mHttpHandler.stop();
		if (isRun) isRun= false;
		TimeManager.clean();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true while finishing, and returns true for menu, search and left/right keys, so
		// the system does not act on them. Back goes through ActivityBackStack with the parent
		// group instead of finishing this child.
		boolean ret = true;
		if (this.isFinishing()) {
			return ret;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			ActivityBackStack.goBack(mParent);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Left/right key releases are consumed to match onKeyDown; other keys use the default
		// handling.
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}
   
	/**
	 * Called by the group with its shared title bar and bottom menu. It must run before onResume,
	 * which uses mTitleBar and mParent, and it also wires the price bar.
	 */
	public void initView(FundDetailActivityGroup iActivityGroup,
			GTitleBar iTitleBar, BottomMenu iBottomMenu) {
		mParent = iActivityGroup;
		mTitleBar = iTitleBar;
		mBottomMenu = iBottomMenu;
		initView();
	}

	/**
	 * Builds the five-entry bottom menu and highlights index 1, which is this screen's entry;
	 * clicks go to mBottomMenuListener.
	 */
	public void setView() {
		// 添加底部菜单
		int[] bottomMenuImage = { R.drawable.fund_trend_unselected,
				R.drawable.fund_networth_selected,
				R.drawable.fund_rank_unselected,
				R.drawable.fund_archives_unselected,
				R.drawable.fund_ba_unselected };
		String[] bottomMenuName = { "净值", "估算", "排名", "档案", "基金吧" };
		int[] bottomMenuImageMask = { 0, 0, 0, 0, 0 };
		mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage,
				bottomMenuImageMask);
		mBottomMenu.setBottomMenuListener(mBottomMenuListener);
		mBottomMenu.setSelectedMenuIndex(1);
	}

	public void setFund(Fund iFund) {
		mFund = iFund;
	}
   

	/**
	 * Creates the HTTP handler lazily and builds the trend request only if none is held. If no
	 * fund is set, it returns without sending and without starting the progress.
	 */
	@Override
	protected void send() {

		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		if (mSpecialRequest == null) {
			if (mFund == null) {
				return;
			} else {
				mSpecialRequest = ReqFundTrend.createFundTrendData("gz", mFund.getmFundCode(), "y", "3y");
			}

		}
		mHttpHandler.sendRequest(mSpecialRequest);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);

	}
	

	/**
	 * 自动重绘
	 */
	private void AutoRepaint() {
		// AutoRepaintThread calls this about once per second, so a refresh is sent roughly every
		// 60 seconds. The counter resets even when the market is closed and nothing is sent.
		iFlashIndex++;
		if (iFlashIndex >= 60) {
			iFlashIndex = 0;
			if (isRun()) {
				send();
			}
		}
	}
	
	/**
	 * Needs mFund to be set. It replaces mSpecialRequest with the base-data request, whose
	 * response carries flag 10050.
	 */
	private void sendRequestFundNetWorth() {

		mHandler.sendEmptyMessage(OPEN_PROGRESS);
		mSpecialRequest = ReqFundBaseData.createReqFundBaseData("base",
				mFund.getmFundCode(), Functions.getVersionName(this), "android");

		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);
	}
	
	
	
	/**
	 * Polls on a background thread while isRun is true. AutoRepaint only sends requests, and
	 * drawing stays on the handler through message codes.
	 */
	class AutoRepaintThread implements Runnable {
		public void run() {
			while (isRun) {
				AutoRepaint();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Restores the interrupt status instead of dropping it; the loop still
					// continues while isRun is true.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	
	/**
	 * Chooses the trading-hours check by the chart's market style: "HK", "USA" split by
	 * usaTimeStyle "WINTER" or any other value, and otherwise the default check. marketStyle and
	 * usaTimeStyle are assigned in httpCompleted.
	 */
	private boolean isRun() {
		boolean isRun = true;
		String marketStyle = minuteView.marketStyle;
		if(marketStyle.equals("HK")){
			isRun = TimeManager.isHKRunning();
		}else if(marketStyle.equals("USA")){
			if(minuteView.usaTimeStyle.equals("WINTER")){
				isRun = TimeManager.isUSAWinterRunning();
			}else{
				isRun = TimeManager.isUSASummerRunning();
			}
		}else{
			isRun = TimeManager.isRunning();
		}
		return isRun;
	}


	@Override
	protected void httpCompleted(ResponseHandler resp) {
		// Every response, whatever its flag, closes the progress, marks that a response has
		// arrived, and resets drag mode before routing by flag.
		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		isFirst = true;
		isDragable = true;
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			/**判断是否是获取具体那个的信息*/
			if (response.flags == 10040) {
				if (dataList != null)
					dataList.clear();
				try {
					JSONObject jsonObject = new JSONObject(response.content);
					JSONArray jsonArray = jsonObject.getJSONArray("gzdata");

					int len = jsonArray.length();
					// Each gzdata element is one comma-separated string; "a,b,c" becomes
					// {"0":"a","1":"b","2":"c"}.
					for (int i = 0; i < len; i++) {
						String[] dataStrings = ((String) jsonArray.get(i))
								.split(",");
						java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
						int jlen = dataStrings.length;
						for (int j = 0; j < jlen; j++) {
							map.put(String.valueOf(j), dataStrings[j]);
						}
						dataList.add(map);
					}
					
					// When zrdwjz is missing or empty, rows are parsed but not passed to the
					// chart; INVALIDATE is still posted, so the previous chart data is repainted.
					if (jsonObject.isNull("zrdwjz")
							|| jsonObject.getString("zrdwjz").equals("")
							||jsonObject.getString("zrdwjz")==null) {
						
					}else{

					minuteView.marketStyle = jsonObject.getString("Market");
					// Previous-day net worth, the base the chart draws against. A non-numeric
					// value is caught below and skips the INVALIDATE message.
					minuteView.netWorthYes = Float.parseFloat(jsonObject.getString("zrdwjz"));// 昨日净值
					// Must follow the marketStyle assignment and the filling of dataList, because
					// it reads both.
					judageUSATime();
					minuteView.insertNetWorthData(dataList);
					
					// When new data arrives while a point is being moved, the selection is kept
					// and drag mode is turned back off; otherwise the selection is cleared to -1.
					if (jsonArray != null && jsonArray.length() > 0) {
						if (minuteView.getIsMove()){
							isDragable = false;
						}else{
							minuteView.setIndex(-1);
						}
					} else {
						// 设置默认
						minuteView.setIndex(-1);
						minuteView.NetWorthList.clear();
					}
					
					}
					mHandler.sendEmptyMessage(INVALIDATE);

				} catch (JSONException e) {
					// A malformed trend response makes the chart draw the "no estimate for this
					// fund" tip instead of data.
					mHandler.sendEmptyMessage(INVALIDATE_TIPS);					
					e.printStackTrace();
				} catch (NumberFormatException e){
					e.printStackTrace();
				}

			}else if(response.flags == 10006 ){
				// The same number that sendRedemption sets as its requestType.
				httpCompletedRedemption(response.content);
			}else if(response.flags == 10050){
				// Caching in the group lets later resumes parse this response without a new
				// request.
				mParent.topJson = response.content;
				onTopDataAnaly(response.content);
				
			}

			
		}

	}
	
	/**
	 * Builds a seven-entry display array and a six-entry fee array from the JSON and posts both,
	 * with dtzt and gszzz, to the price bar's own handler. If isbuy, dtzt or the JSON itself is
	 * missing, the catch block posts a bundle with null arrays instead.
	 */
	private void onTopDataAnaly(String str){
		try {
			JSONObject jsonObject = new JSONObject(str);
			String[] dataArray = new String[7];
			String[] chargeArray = new String[6];
			// gsz is shown with four decimals through subResult; a missing or empty value shows as
			// empty text.
			if(jsonObject.isNull("gsz") || jsonObject.getString("gsz")==null ||jsonObject.getString("gsz").equals("")){
				dataArray[0] = "";
			}else{
				dataArray[0] = subResult(jsonObject.getString("gsz"));
			}
			// sgzt, gszzl and shzt stay null in the array when absent, while missing time fields
			// below show "---".
			if(!jsonObject.isNull("sgzt")){
				dataArray[1] = jsonObject.getString("sgzt");
			}
			if(!jsonObject.isNull("gszzl")){
				dataArray[2] = jsonObject.getString("gszzl");
			}
			if(!jsonObject.isNull("shzt")){
				dataArray[3] = jsonObject.getString("shzt");
			}
			if(!jsonObject.isNull("gztime")){
				dataArray[4] = jsonObject.getString("gztime");
			}else{
				dataArray[4] = "---";
			}
			if(jsonObject.isNull("jzrq")){
				dataArray[5] = "---";
			}else{
				dataArray[5] = jsonObject.getString("jzrq");
			}
			dataArray[6] = jsonObject.getString("isbuy");
			
			// The first missing fee key stops filling, so later entries stay null while earlier
			// ones are kept.
			try{
				chargeArray[0] = jsonObject.getString("sourcerate");
				chargeArray[1] = jsonObject.getString("rate");
				chargeArray[2] = jsonObject.getString("flms");
				chargeArray[3] = jsonObject.getString("sgzt");
				chargeArray[4] = jsonObject.getString("shzt");
				chargeArray[5] = jsonObject.getString("dsms");
			}catch (Exception e) {
			}
			
			Bundle bundle = new Bundle();
			bundle.putStringArray("dataarray", dataArray);
			bundle.putStringArray("chargearray", chargeArray);
			bundle.putBoolean("isnetworth", true);
			bundle.putString("dtzt", jsonObject.getString("dtzt"));
			if(!jsonObject.isNull("gszzz")){
				bundle.putString("gszzz", jsonObject.getString("gszzz"));
			}else{
				bundle.putString("gszzz", "");
			}								
							
			Message msg = new Message();
			msg.setData(bundle);						
			mPriceBar.setHandler.sendMessage(msg);
		} catch (JSONException e) {
			Bundle bundle = new Bundle();
			bundle.putStringArray("dataarray", null);
			bundle.putStringArray("chargearray", null);
			bundle.putBoolean("isnetworth", true);
			bundle.putString("gszzz", null);
			Message msg = new Message();
			msg.setData(bundle);
			mPriceBar.setHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * Only for USA funds with at least one row. A first-row column "1" starting with "21", such as
	 * "21:30", selects SUMMER, and anything else selects WINTER.
	 */
	private void judageUSATime() {
		if(dataList==null||dataList.size()==0){
			
		}else{
			if(minuteView.marketStyle.equals("USA")){
				if (dataList.get(0).get("1").startsWith("21")) {
					minuteView.usaTimeStyle = "SUMMER";
				} else {
					minuteView.usaTimeStyle = "WINTER";
				}
			}
		}
	}


	public AdapterView.OnItemClickListener getBottomMenuListener() {
		return mBottomMenuListener;
	}

	public boolean isDragable() {

		return isDragable;
	}

	public boolean isVisible() {
		return true;
	}
    
	public void resetContent() {

	}

	public void closeDialog() {

	}

	public void switchSubScreen(int subscreen) {

	}

	/**
	 * Holds the latest redemption request under key "0"; each sendRedemption call replaces it.
	 */
	private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();
	/**
	 * 格式化时间
	 * @param time
	 */
	public  void formarTime(String time){
		String hh = time.substring(0, time.indexOf(":"));
		if (hh.substring(0, 1).equals("0")) {
			hh.substring(1);
		}
		String mm = time.substring(time.indexOf(":") + 1);
		if (mm.substring(0, 1).equals("0")) {
			mm.substring(1);
		}
	}
	
	/**
	 * 交易按钮点击监听
	 */
	View.OnClickListener buyClickListener = new View.OnClickListener() {

		// Records the group as the back target before launching anything. Buy and throw go
		// straight to TradeLauncher in every case. Redeem first fetches assets when logged in, and
		// otherwise goes through the static startActivity, which routes to login.
		public void onClick(View v) {
			
			mParent.setGoBack();
			if (v.getId() == R.id.ui_pricebar_btn_buy) {
				if(LoginActivity.bHasLogined){

					TradeLauncher.startActivity(FundNetWorthEstimateActivity.this, FundPurchaseActivity.class, mFund);
				}
				else{
					TradeLauncher.startActivity(FundNetWorthEstimateActivity.this, FundPurchaseActivity.class, mFund);

				}
			}else if (v.getId() == R.id.ui_pricebar_btn_redeem){
				if (LoginActivity.bHasLogined) {
					// 发送赎回请求
					sendRedemption(mFund);
				} else {
					startActivity(FundNetWorthEstimateActivity.this,FundRedemptionActivity.class, mFund);

				}
			}else if(v.getId() == R.id.ui_pricebar_btn_throw){
				TradeLauncher.startActivity(FundNetWorthEstimateActivity.this, FundThrowPurchaseActivity.class, mFund);
			}
		}
	};
	/**
	 * 赎回
	 */
	public void sendRedemption(Fund fund){

		mFund = fund;
		
		
		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();
		String time = TimeManager.getTimeForFund();

		/* 生成校验串 key + "|" + time + "|" + uid */
		String p1 = MD5.toMD5(key + "|" + time + "|" + uid);
				
		RequestFailure myRequest = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();

		params.put("type", "my");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", MD5.toMD5(uid));
		params.put("uid", uid);

		myRequest.params = PostPamams.getParams(params);
		myRequest.requestType = 10006;
		autoHash.put("0", myRequest);
		
		mHttpHandler.sendRequest(myRequest);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}
	/**
	 * 赎回回调函数
	 * @param content
	 */
	private void httpCompletedRedemption(String content) {

		mHandler.sendEmptyMessage(CLOSE_PROGRESS);

		try {
			JSONObject obj = new JSONObject(content);
			/*
			 * 当返回的信息中的desc字段为“我的资产获取成功”,才可继续执行赎回的后续步骤
			 */
			if (obj.getString("desc").equals("我的资产获取成功")) {
				JSONArray bankInfo = obj.getJSONObject("myAsserts")
						.getJSONArray("bankInfo");
				int count = bankInfo.length();
				String[] bankName = new String[count];
				final ArrayList<AssetsData>[] dataList = new ArrayList[count];
				for (int i = 0; i < count; i++) {
					bankName[i] = bankInfo.getJSONObject(i).getString(
							"bankName")
							+ "【"
							+ bankInfo.getJSONObject(i).getString("bankCardNo")
							+ "】";

					JSONArray fundList = bankInfo.getJSONObject(i)
							.getJSONArray("fundList");
					dataList[i] = new ArrayList<AssetsData>();
					for (int j = 0; j < fundList.length(); j++) {
						JSONObject fund = fundList.getJSONObject(j);
						AssetsData asset = new AssetsData(fund);
						dataList[i].add(asset);
						// On a match, a method value other than "true" shows "this fund cannot be
						// redeemed". Otherwise it opens the next redemption step with the bank
						// label, such as "name【card】", and the asset, then records the back
						// target.
						if (mFund != null && fund.getString("fundCode").equals(mFund.getmFundCode())) {
							if (!fund.getString("method").equals("true")) {
								Toaster.showDialog(FundNetWorthEstimateActivity.this, "该支基金不可赎回");
								return;
							}
							Intent intent = new Intent(FundNetWorthEstimateActivity.this, FundRedemptionNextActivity.class);
							intent.putExtra("bankName", bankName[i]);
							intent.putExtra("assetsData", asset);
							startActivity(intent);
							setGoBack();
							return;
						}
					}
				}
				// Reached only when no bank holds the fund, and shows "you do not hold this fund".
				Toaster.showDialog(FundNetWorthEstimateActivity.this, "您未持有该支基金");

			} else
				Toaster.showDialog(FundNetWorthEstimateActivity.this, obj.getString("desc"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When not logged in, it opens LoginActivity and passes the real target under KEY_TARGET.
	 * KEY_RETURN is true only when the caller's class equals the target; called from this activity
	 * for FundRedemptionActivity, it is false.
	 */
	public static void startActivity(Context context, Class<?> targetActivity,
			Fund fund) {
		Class<?> target = LoginActivity.bHasLogined ? targetActivity : LoginActivity.class;
		boolean isSameActivity = context.getClass() == targetActivity;
		Intent intent = new Intent(context, target).putExtra(KEY_FUND, fund)
				.putExtra(KEY_TARGET, targetActivity)
				.putExtra(KEY_RETURN, isSameActivity);
		context.startActivity(intent);
	}
	
	/**
	 * Formats to at least one integer digit and exactly four decimals: "1.5" gives "1.5000" and
	 * "0.12" gives "0.1200".
	 */
	private String subResult(String result){
		
		DecimalFormat decfmt = new DecimalFormat("##0.0000");
	    return decfmt.format(Float.parseFloat(result));
	}
	
	/**
	 * Pushes a back record naming the group class, so returning from a launched screen goes back
	 * to the group.
	 */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", FundDetailActivityGroup.class.getName());
		ActivityBackStack.pushRecord(bundle);
	}
	
	public FundApp getGlobal(){
		return global;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		int flashHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 23, this.getResources()
						.getDisplayMetrics());
		// This sum leaves out fund_allert_txt_height. The saved height and width are applied to
		// the chart in onRestoreInstanceState.
		int paintY = flashHeight
				+ this.getResources().getDimensionPixelSize(R.dimen.titlebar_height)
				+ this.getResources().getDimensionPixelSize(R.dimen.pricebar_height)
				+ this.getResources().getDimensionPixelSize(R.dimen.bottominfo_height)
				+ this.getResources().getDimensionPixelSize(R.dimen.fund_paintview_margin_top)
				+ this.getResources().getDimensionPixelSize(R.dimen.bottommenu_height)
				+ 8;
		int height = getScreemHeight() - paintY;
		
		outState.putInt("height", height);
		outState.putInt("width",getScreemWidth());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mHandler.sendEmptyMessage(CLOSE_PROGRESS);

		Logger.i("fundnetworth>>>>>>h w","WIDTH>"+savedInstanceState.getInt("width")+"     MINUTE_REAL_HEITHT>"+savedInstanceState.getInt("height"));
		minuteView.setViewHeight(savedInstanceState.getInt("height"));
		minuteView.setViewWidth(savedInstanceState.getInt("width"));
		mHandler.sendEmptyMessage(INVALIDATE);
	}

	@SuppressWarnings("deprecation")
	private int getScreemHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		/* M040机型的高度兼容处理 */
		if(Build.MODEL.equals("M040")){
			return display.getHeight()-100;
		}else {
			return display.getHeight();
		}
		
	}

	@SuppressWarnings("deprecation")
	private int getScreemWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	/**
	 * Runs on the handler's thread and does all view work for the posted codes. NET_LESS and
	 * OVER_TIME also stop the title-bar progress before warning.
	 */
	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what){
		case NET_LESS:
			mTitleBar.stopProgressbar();
    		fundDialogUtil.showWarning(CONNECTION_FAILED);
    		break;
		case CLOSE_PROGRESS:
			mTitleBar.stopProgressbar();
			break;
			
		case OPEN_PROGRESS:
			mTitleBar.startProgressbar();
			break;
		case TEXT_MODIFY:
			Bundle bundle = msg.getData();
			String beforeString = bundle.getString("before");
			String afterString = bundle.getString("after");
			// Renders the before text followed by the after text in red parentheses; "1.2345" and
			// "+0.5%" give "1.2345(+0.5%)".
			mPriceBar.getNetWorthTextView().setText(Html.fromHtml(beforeString
								+ "<font color=red>" + "(" + afterString + ")"
								+ "</font>"));
			break;
		case INVALIDATE:
			
			minuteView.paint();
			minuteView.invalidate();
			
			break;
		case INVALIDATE_TIPS:
			minuteView.paint("本基金暂无净值估算");
			minuteView.invalidate();
			
			break;
		case OVER_TIME:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_OVERTIME);
			break;
		}
		
	}

	protected String CONNECTION_FAILED = "网络连接失败";

	 private final String CELL_NO = "M040";

	 @Override
	 public void exception(Exception e, HttpHandler handler) {
	 	// A message starting with "timeout" posts OVER_TIME, and any other non-null message posts
	 	// NET_LESS. A null message posts nothing, so the progress keeps running.
	 	if (e.getMessage() != null) {
			if (e.getMessage().startsWith("timeout")) {
				mHandler.sendEmptyMessage(OVER_TIME);
			} else {
				mHandler.sendEmptyMessage(NET_LESS);
			}
		}
	 }
	 
	 
		protected String CONNECTION_OVERTIME = "网络不给力，请稍后重试";
		 
		 
	/**
	 * 屏幕滑动事件
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			DisplayMetrics dm_ = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm_);

			// With no chart data, a tap only shows the "no data" toast.
			if (minuteView.NetWorthList == null
					|| minuteView.NetWorthList.size() <= 0) {
				Toast.makeText(FundNetWorthEstimateActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
			} else {
				
			
				 // A tap within 20 px of the last selection while a point is selected clears it. A
				 // tap inside the plot selects the nearest point, and any other tap clears the
				 // selection.
				 if (!isDragable &&Math.abs(e.getX() - xPos )
							<20  ) {
						isDragable = true;
						minuteView.setIndex(-1);
						mHandler.sendEmptyMessage(INVALIDATE);
					}else  if (e.getRawX() > minuteView.getMarginLeft()
							&& e.getRawX() < minuteView.netWorthRealWidth
									+ minuteView.getMarginLeft()) {
						isDragable = false;
						// Maps x across the plot width onto the list. With rawX 150, margin 30,
						// width 600 and 240 points, the index is 120*240/600 = 48.
						minuteView.setIndex((int) ((e.getRawX() - minuteView
								.getMarginLeft()) * minuteView.NetWorthList.size()
								/ minuteView.netWorthRealWidth));
						mHandler.sendEmptyMessage(INVALIDATE);
						xPos = (int) e.getRawX();

					} else {

						isDragable = true;
						minuteView.setIndex(-1);
						mHandler.sendEmptyMessage(INVALIDATE);

					}
			}

			return true;

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scrolling only moves the selection after a tap has selected a point (isDragable
			// false); otherwise the scroll is left unhandled.
			if (isDragable()) {
				return false;
			}
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (minuteView.NetWorthList != null
					&& minuteView.NetWorthList.size() > 0
					&& (int) e2.getY() < minuteView.getViewHeight()
					&& e2.getRawX() > minuteView.getMarginLeft()
					&& e2.getRawX() < minuteView.netWorthRealWidth
							+ minuteView.getMarginLeft()) {
				// Same mapping as in onSingleTapUp, applied while the finger stays above the view
				// height and within the plot's horizontal bounds.
				minuteView.setIndex((int) ((e2.getRawX() - minuteView
						.getMarginLeft()) * minuteView.NetWorthList.size()
						/ minuteView.netWorthRealWidth));
				mHandler.sendEmptyMessage(INVALIDATE);
				 xPos = (int) e2.getRawX();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
	}


}
