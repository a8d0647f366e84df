/*
 * Shows one fund's unit-net-value trend chart and a three-series return-rate chart, with a history
 * table and a price bar, as a tab inside FundDetailActivityGroup. onCreate sizes the charts, and
 * the group must call initView(parent, titleBar, bottomMenu) before onResume, which then requests
 * the trend and base data or reuses the parent's cached topJson. httpCompleted routes each
 * response by its flags value into the charts and list, into the price bar, or into the held-asset
 * lookup for redemption. The nav and date buttons pick one of eight DateDisplayType slots, and
 * parsed results are cached per slot in map and map2 so a revisited range redraws without a
 * request. Screen updates are posted through mHandler and carried out in obtainMsg.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.elveza.android.fund.ui.FloatView;
import com.elveza.android.fund.ui.MinuteView;
import com.elveza.android.fund.ui.MyScrollView;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.pricebar.PriceBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.TrendAdapter;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金走势和估值Activity
 */
public class FundTrendActivity extends RequestBaseActivity implements
		FundDetailActivityGroup.Dragable, MessageCallback {

	/**
	 * Intent extra keys written by the static startActivity: the fund, the activity class the user
	 * actually wants, and whether the caller is already that class.
	 */
	public static final String KEY_FUND = "fund";
	public static final String KEY_TARGET = "target";
	public static final String KEY_RETURN = "returnA";

	private static final String TAG = "FundTrendActivity";

	/**
	 * Message codes posted to mHandler and handled in obtainMsg; OPEN_PROGRESS and CLOSE_PROGRESS
	 * start and stop the title bar spinner.
	 */
	private final int CLOSE_PROGRESS = 1002;
	private final int OPEN_PROGRESS = 1003;
	/**
	 * Repaints whichever chart the nav selection shows and resizes the list to its rows.
	 */
	private final int INVALIDATE = 1004;
	private final int DATE_MODIFY = 1005;
	/**
	 * Carries a "rateData" string array in the message bundle, written into rateTextViews with a
	 * percent sign.
	 */
	private final int RATE_MODIFY = 1006;

	private final int NO_DATA_ERROR = 1008;

	/**
	 * exception() posts NET_MISTAKE when the error message starts with "timeout" and NET_LESS for
	 * any other non-null message; each shows a different warning text.
	 */
	private final int NET_MISTAKE = 1010;
	private final int NET_LESS = 999;

	/**
	 * Header row of the history list; its drawing cache is enabled in initView and released in
	 * onDestroy, and FloatView is given this layout.
	 */
	private LinearLayout mLayout;
	private FloatView mFloatView;
	private MyScrollView mScrollView;
	private ListView mListView;
	private BottomMenu mBottomMenu;
	private GTitleBar mTitleBar;
	private MinuteView trendMinuteView;
	private MinuteView rateMinuteView;
	private ProgressBar pb;
	/**
	 * Index 0 is the net-value tab and index 1 the rate tab; mNavButtonsPressed[0] decides which
	 * chart, request type and cache slot the rest of the class uses.
	 */
	private Button[] mNavButtons = new Button[2];
	private boolean[] mNavButtonsPressed = new boolean[mNavButtons.length];
	/**
	 * Month, season, half-year and year buttons; the array index is the same number passed to
	 * switchSend, switchSended and dateSend.
	 */
	private Button[] dateButtons = new Button[4];
	private boolean[] dateButtonsPressed = new boolean[dateButtons.length];
	/**
	 * The three rate labels, filled from the last row of the rate data or from the row under the
	 * crosshair.
	 */
	private TextView[] rateTextViews = new TextView[3];
	private PriceBar mPriceBar;
	private boolean rightFirst;
	/**
	 * Hint bar shown only while the rate tab (nav index 1) is selected.
	 */
	private LinearLayout mLJSYLHintLayout;
	/**
	 * Nav bar backgrounds, indexed by the chosen nav button.
	 */
	private int[] topmenubgs = { R.drawable.selffund_open,
			R.drawable.selffund_currency };
	/**
	 * Last chosen nav index, reapplied to the hint bar in onResume.
	 */
	private byte mTopMenuSelect = 0;
	private LinearLayout selectLayout;
	private Fund mFund;
	/**
	 * Handler whose messages arrive in obtainMsg, because this activity passes itself as the
	 * MessageCallback.
	 */
	private HandlerManager.MessageHandler mHandler;
	/**
	 * Set in initView(parent, ...); holds topJson, which is shared across resumes, and
	 * screenChangeHandler for the bottom menu. It is cleared in onDestroy.
	 */
	private FundDetailActivityGroup mParent;
	/**
	 * Chart height in pixels, computed in onCreate and again on each tab switch, then saved and
	 * restored with the instance state.
	 */
	private int minLineHeight;
	private int minLineWidth;
	private FundApp global = null;
	/**
	 * The most recent network request built by send, sendByDate or sendRequestFundNetWorth.
	 */
	private RequestFailure mSpecialRequest;
	/**
	 * Compared with Build.MODEL in getScreemHeight.
	 */
	private final String CELL_NO = "M040";
	GestureDetector gestureDetector = null;
	/**
	 * True while no crosshair is shown. A tap on a chart sets it false, which makes the chart keep
	 * the finger from the scroll view and lets onScroll move the crosshair. The parent reads it
	 * through isDragable().
	 */
	private boolean isDragable = true;
	/**
	 * Date index last chosen while the net-value tab was active; rightFlag holds the same for the
	 * rate tab.
	 */
	private int leftFlag = 0;// 月按钮标识
	private int rightFlag = 0;
	/**
	 * Stays false until the first httpCompleted call. Until then onResume sends the full initial
	 * requests; afterwards it only refills an unloaded price bar.
	 */
	private boolean isFirst;

	public FundApp getGlobal() {
		return global;
	}

	public int getMinLineWidth() {
		return minLineWidth;
	}

	public int getMinLineHeight() {
		return minLineHeight;
	}

	public PriceBar getmPriceBar() {
		return mPriceBar;
	}

	public void setmPriceBar(PriceBar mPriceBar) {
		this.mPriceBar = mPriceBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		closeProgressBar();
		FundApp.activityList.remove(this);
		minLineWidth = getScreemWidth();

		global = FundApp.getFundAppInstance();

		Resources resources = getResources();

		// Pixel height taken by the fixed bars around the chart: 23dp, the title, price,
		// bottom-info and bottom-menu bars, the chart top margin, two nav bars, one list row and 8
		// px.
		int otherHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 23, getResources()
						.getDisplayMetrics())
				+ resources.getDimensionPixelSize(R.dimen.titlebar_height)
				+ resources.getDimensionPixelSize(R.dimen.pricebar_height)
				+ resources.getDimensionPixelSize(R.dimen.bottominfo_height)
				+ resources.getDimensionPixelSize(R.dimen.bottommenu_height)
				+ resources
						.getDimensionPixelSize(R.dimen.fund_paintview_margin_top)
				+ resources.getDimensionPixelSize(R.dimen.navbar_height) * 2
				+ 8
				+ resources
						.getDimensionPixelSize(R.dimen.trend_list_item_height);

		
		// The chart gets two thirds of the remaining height, in integer math. For example, a 1280
		// px screen with otherHeight 480 gives (800 * 2) / 3 = 533. The value is also stored in
		// FundApp.MINUTE_REAL_HEITHT.
		FundApp.MINUTE_REAL_HEITHT =  minLineHeight = (getScreemHeight() - otherHeight)
				* 2 / 3;

		setContentView(R.layout.activity_fundtrend);
		// Reads the fund from the intent extras; getExtras() must not be null here.
		getIntentData();

		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		// Must run after setContentView because it looks up views by id.
		initMinuteView();

		// The defaults, month range and net-value tab, match the first request made by send(),
		// which uses switchSended(0) and period "y".
		dateButtonsPressed[0] = true;
		mNavButtonsPressed[0] = true;
	}

	/**
	 * Both charts share onTouchListener, which passes touches to the gesture detector, and both
	 * get setOpenFund(true).
	 */
	private void initMinuteView() {
		trendMinuteView = (MinuteView) findViewById(R.id.activity_fundtrend_muniteView);
		trendMinuteView.setOnTouchListener(onTouchListener);
		trendMinuteView.setOpenFund(true);
		rateMinuteView = (MinuteView) findViewById(R.id.activity_fundrate_muniteView);
		rateMinuteView.setOnTouchListener(onTouchListener);
		rateMinuteView.setOpenFund(true);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	/**
	 * Rows of the history table. The adapter holds this same Vector, so httpCompleted refills it
	 * in place and INVALIDATE calls notifyDataSetChanged.
	 */
	private Vector<String[]> mTrendListData = new Vector<String[]>();
	private TrendAdapter mAdapter = new TrendAdapter(this, mTrendListData);

	/**
	 * Called from initView(parent, titleBar, bottomMenu), not from onCreate; it wires the list,
	 * the floating header, the price bar and all button listeners.
	 */
	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
		mLayout = (LinearLayout) findViewById(R.id.titleLayout);
		mLayout.setDrawingCacheEnabled(true);
		mFloatView = (FloatView) findViewById(R.id.floatView);
		mFloatView.setLayout(mLayout);
		mScrollView = (MyScrollView) findViewById(R.id.scrollView);
		mScrollView.setFloatView(mFloatView);
		
		 // The "more" button pushes a back record, then opens TrendListActivity with the fund and
		 // the extra "three" set to false.
		 findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setGoBack();
					startActivity(new Intent(FundTrendActivity.this, TrendListActivity.class).putExtra("fund", mFund).putExtra("three", false));
				}
			});

		LinearLayout listTitle = (LinearLayout) findViewById(R.id.list_title);
		((TextView) listTitle.findViewById(R.id.text0)).setText("日期");
		((TextView) listTitle.findViewById(R.id.text1)).setText("单位净值");
		((TextView) listTitle.findViewById(R.id.text2)).setText("累计净值");
		TextView text4 = (TextView) listTitle.findViewById(R.id.text3);
		text4.setText("日增长率");
		text4.setPadding(0, 0, 0, 0);
		text4.setGravity(Gravity.CENTER);
		String[] iHintText = { "净值:", "涨幅:", "累计净值:" };
		mPriceBar = (PriceBar) findViewById(R.id.pricebar);
		mPriceBar.setHintText(iHintText);
		mPriceBar.setOnTouchListener(onTouchListener);
		// Buy and redeem share buyClickListener, which branches on the view id.
		mPriceBar.getRedeemBtn().setOnClickListener(buyClickListener);
		mPriceBar.getBuyBtn().setOnClickListener(buyClickListener);

		// The order matters: index 0 must be the net-value button, because every tab check tests
		// mNavButtonsPressed[0].
		int[] NavIDs = { R.id.bv_typedwjz, R.id.bv_typeljsyl };

		for (int i = 0, len = NavIDs.length; i < len; i++) {
			mNavButtons[i] = (Button) findViewById(NavIDs[i]);
			mNavButtons[i].setOnClickListener(mNavClickListener);
		}

		selectLayout = (LinearLayout) findViewById(R.id.activity_fund_nav_bar);

		// The order must stay month, season, half-year, year to match switchSend's period codes
		// and the DateDisplayType order.
		int[] DateIDS = { R.id.actiivty_fundtrend_month_btn,
				R.id.actiivty_fundtrend_season_btn,
				R.id.actiivty_fundtrend_halfyear_btn,
				R.id.actiivty_fundtrend_year_btn };
		for (int i = 0, len = DateIDS.length; i < len; i++) {
			dateButtons[i] = (Button) findViewById(DateIDS[i]);
			dateButtons[i].setOnClickListener(dateClickListener);
		}

		mLJSYLHintLayout = (LinearLayout) findViewById(R.id.ljsyl_hintbar);
		// Hidden at start because the net-value tab is the default selection.
		mLJSYLHintLayout.setVisibility(View.GONE);
		mLJSYLHintLayout.setOnTouchListener(onTouchListener);

		int[] rateTextIDS = { R.id.tv_fundcurrent, R.id.tv_fundhs300,
				R.id.tv_fundszzs };
		for (int i = 0, len = rateTextIDS.length; i < len; i++) {
			rateTextViews[i] = (TextView) findViewById(rateTextIDS[i]);
		}

		// Posted so it runs after layout, when getTop and getHeight of the header are real. The
		// header's top becomes the scroll view's show height, and the floating copy gets the
		// header's height.
		mScrollView.post(new Runnable() {
			public void run() {
				int showHeight = mLayout.getTop();
				Logger.d("showHeight:" + showHeight);
				mScrollView.setShowHeight(showHeight);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatView
						.getLayoutParams();
				if (params != null) {
					int height = mLayout.getHeight();
					Logger.d("height:" + height);
					params.height = height;
					mFloatView.setLayoutParams(params);
				}
			}
		});
	}
	
	

	@Override
	protected void getIntentData() {
		mFund = (Fund) getIntent().getExtras().getSerializable(KEY_FUND);
	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * The title bar refresh button re-requests only the base price data, not the chart.
	 */
	@Override
	protected void onResume() {
		mTitleBar.setProgressBarInTitle(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequestFundNetWorth();
			}
		});
		// On the first resume, request the month trend and the price data, taking the price data
		// from the parent's topJson when another screen already fetched it. mTitleBar and mParent
		// must be set by initView(parent, ...) before this runs.
		if (!isFirst) {
			if (mFund != null) {
				send();
				if (mParent.topJson == null) {
					sendRequestFundNetWorth();
				} else {
					onTopDataAnaly(mParent.topJson);
				}
			}
		} else {
			// After the first response arrives, only an unloaded price bar is refilled; the chart
			// keeps its data.
			if (!mPriceBar.isLoadedData()) {
				if (mParent.topJson == null) {
					sendRequestFundNetWorth();
				} else {
					onTopDataAnaly(mParent.topJson);
				}
			}
		}

		if (mTopMenuSelect != 0) {
			onTopMenuClicked(mTopMenuSelect);
		}
		super.onResume();
	}

	/**
	 * Resets the cache slot to month for the current tab, so the response is saved under the month
	 * key. It then sends a "dwjznew" request for period "y" and creates the HttpHandler on first
	 * use.
	 */
	protected void send() {
		switchSended(0);
		super.send();
		mSpecialRequest = ReqFundTrend.createFundTrendData("dwjznew",
				mFund.getmFundCode(), "y", "3y");
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}

	/**
	 * 按所选时间段请求净值或收益率走势数据
	 */
	private void sendByDate(String month) {
		// Sets the chart to its frame-only paint state and repaints it while loading. The
		// net-value tab requests "dwjznew" and the rate tab requests "syl"; both use the fixed
		// last argument "3y".
		if (mNavButtonsPressed[0]) {
			trendMinuteView.paintFlag = MinuteView.FUND_TREND_FRAME;
			mHandler.sendEmptyMessage(INVALIDATE);
			mSpecialRequest = ReqFundTrend.createFundTrendData("dwjznew",
					mFund.getmFundCode(), month, "3y");
		} else {
			rateMinuteView.paintFlag = MinuteView.FUND_RATE_FRAME;
			mHandler.sendEmptyMessage(INVALIDATE);
			mSpecialRequest = ReqFundTrend
					.createFundTrendData("syl", mFund.getmFundCode(), month, "3y");
		}

		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}

	/**
	 * Maps date indices 0 to 3 to the period codes "y", "3y", "6y" and "n"; any other value sends
	 * nothing.
	 */
	private void switchSend(int num) {
		switch (num) {
		case 0:
			sendByDate("y");
			break;
		case 1:
			sendByDate("3y");
			break;
		case 2:
			sendByDate("6y");
			break;
		case 3:
			sendByDate("n");
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the DateDisplayType from the tab and date index. Because saveData and saveRateData
	 * read that type when the response arrives, it must be set before the request goes out. It
	 * also drops the visible chart's previous float data, and an index outside 0 to 3 keeps the
	 * previous type.
	 */
	private void switchSended(int num) {
		if (mNavButtonsPressed[0]) {
			if (null != trendMinuteView.floatData) {
				trendMinuteView.floatData = null;
			}
			switch (num) {
			case 0:
				dateDisplayType = DateDisplayType.Cmonth;
				break;
			case 1:
				dateDisplayType = DateDisplayType.Cseason;
				break;
			case 2:
				dateDisplayType = DateDisplayType.ChalfYear;
				break;
			case 3:
				dateDisplayType = DateDisplayType.Cyear;
				break;

			default:
				break;
			}
		} else {
			if (rateMinuteView.rateFloatData != null) {
				rateMinuteView.rateFloatData = null;
			}
			switch (num) {
			case 0:
				dateDisplayType = DateDisplayType.Amonth;
				break;
			case 1:
				dateDisplayType = DateDisplayType.Aseason;
				break;
			case 2:
				dateDisplayType = DateDisplayType.AhalfYear;
				break;
			case 3:
				dateDisplayType = DateDisplayType.Ayear;
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Requests the fund's "base" data with the app version and "android". Its response arrives
	 * with flags 10050 and fills the price bar.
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

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		// Stops the shared handler while the screen is paused; later screens create or reuse
		// mHttpHandler on their next send.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Tears down in reverse of setup: the progress, the handler, and the drawing cache enabled
		// in initView. It then drops the parent and the request references.
		closeFinalProgress();
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
		mLayout.destroyDrawingCache();
		mParent = null;
		mSpecialRequest = null;
		dateDisplayType = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defaults to true so the empty key branches below report the key as consumed.
		boolean flag = true;
		if (isFinishing())
			return true;
		// 方向左右键、菜单键和搜索键直接消费
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through ActivityBackStack with the parent group instead of finishing this
			// tab.
			ActivityBackStack.goBack(mParent);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes left and right key releases as well, to match onKeyDown.
		if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 处理走势数据、基金详情数据和资产查询的返回
	 * @param resp
	 */
	protected void httpCompleted(ResponseHandler resp) {
		// Stops the spinner on every response, whatever its content.
		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		isFirst = true;
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			// Flags 10040 carries chart data, parsed by whichever tab is selected when the
			// response arrives.
			if (response.flags == 10040) {
				if (mNavButtonsPressed[0]) {
					JSONObject jsonObject;
					try {
						List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						Logger.d(response.content);
						// Expects a "jzdata" array of comma-separated rows. The first field is the
						// date and the second the unit net value, and the whole row is kept for
						// the four-column history table.
						jsonObject = new JSONObject(response.content);
						JSONArray jsonArrayall = jsonObject
								.getJSONArray("jzdata");
						if (null != jsonArrayall && jsonArrayall.length() > 0) {
							// The formatted current date is only logged.
							Date today = new Date(System.currentTimeMillis());
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd", new Locale("Chinese"));
							String currentDate = formatter.format(today);
							Logger.d("today:" + currentDate);
							ArrayList<String[]> dataList = new ArrayList<String[]>();
							for (int i = 0; i < jsonArrayall.length(); i++) {
								String[] item = jsonArrayall.getString(i)
										.split(",");
								
								// Rows with fewer than two fields or an empty date are skipped.
								// For example, "D,1.0234,1.5012,0.35" gives date "D" and value
								// "1.0234", and keeps all four fields for the list.
								if(item.length>=2)
								if(!item[0].equals("")&&item[0]!=null&&!item[0].equals("")&&item[0]!=null)
								{
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("date", item[0]);
									map.put("data", item[1]);
									list.add(map);
									
									dataList.add(item);
								}
							}

							// Copies the accepted rows into parallel value and date arrays for the
							// chart, then caches them under the current DateDisplayType.
							String[] data = new String[list.size()];
							String[] date = new String[list.size()];
							for (int i = 0, len = list.size(); i < len; i++) {
								data[i] = list.get(i).get("data");
								date[i] = list.get(i).get("date");
							}
							trendMinuteView.insertData(data);
							trendMinuteView.insertDateData(date);
							saveData(data, date);
							trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
							Logger.d(">>>>>>>>>>>>>>>>最后>>>>", ">>>>>>>>");
							
							// The table is replaced only when at least one row was accepted;
							// otherwise it keeps its earlier rows.
							if(dataList.size()>0)
							{
								mTrendListData.clear();
								mTrendListData.addAll(dataList);
							}
							mHandler.sendEmptyMessage(INVALIDATE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(NET_MISTAKE);
					}catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
						if(null!=trendMinuteView.rateFloatData){
							trendMinuteView.rateFloatData = null;
						}
						mHandler.sendEmptyMessage(NET_MISTAKE);
					}
				} else {
					try {
						// Expects a "syldata" array whose rows have exactly four non-empty fields:
						// a date and three rates, which feed the three labels in order.
						JSONObject jsonObject = new JSONObject(response.content);
						JSONArray jsonArrayall = jsonObject
								.getJSONArray("syldata");
						ArrayList<HashMap<String, String>> valueList = new ArrayList<HashMap<String, String>>();
						if (null != jsonArrayall && jsonArrayall.length() > 0) {
							if (null != rateMinuteView.rateFloatData) {
								rateMinuteView.rateFloatData = null;
							}
							for (int i = 0; i < jsonArrayall.length(); i++) {
								String[] item = jsonArrayall.getString(i).split(",");
								HashMap<String, String> hashMap = new HashMap<String, String>();
								if (item.length == 4) {
									if(null!=item[1] && !item[1].equals("")&& null!=item[2]&&!item[2].equals("")
											&&null!=item[3]&& !item[3].equals("")&&null!=item[0]&& !item[0].equals("")){
										hashMap.put("date", item[0]);
										hashMap.put("1", item[1]);
										hashMap.put("2", item[2]);
										hashMap.put("3", item[3]);
										valueList.add(hashMap);
									}
								}
							}
							// Builds one float[3] per accepted row. A field that is not numeric
							// throws NumberFormatException, which is caught below.
							rateMinuteView.rateFloatData = new float[valueList.size()][3];
							String[] dateData = new String[valueList.size()];
							for (int i = 0; i < valueList.size(); i++) {
								dateData[i] = valueList.get(i).get("date");
								rateMinuteView.rateFloatData[i][0] = Float
										.parseFloat(valueList.get(i).get("1"));
								rateMinuteView.rateFloatData[i][1] = Float
										.parseFloat(valueList.get(i).get("2"));
								rateMinuteView.rateFloatData[i][2] = Float
										.parseFloat(valueList.get(i).get("3"));
							}
							rateMinuteView.insertRateDateData(dateData);
							// Only a non-empty result is cached, so an empty range is requested
							// again next time.
							if (valueList.size() > 0)
								saveRateData(rateMinuteView.rateFloatData, dateData);
							rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
							mHandler.sendEmptyMessage(INVALIDATE);
							// The last row's three rates go to the labels. When no row was
							// accepted, the array is empty, so index length - 1 throws
							// ArrayIndexOutOfBoundsException, which is handled below.
							String[] rateData = new String[3];
							rateData[0] = String
									.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]);
							rateData[1] = String
									.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]);
							rateData[2] = String
									.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]);
							Message msgMessage = new Message();
							msgMessage.what = RATE_MODIFY;
							Bundle bundle = new Bundle();
							bundle.putStringArray("rateData", rateData);
							msgMessage.setData(bundle);
							mHandler.sendMessage(msgMessage);

						} else {
							// A missing or empty "syldata" array shows the no-data toast.
							mHandler.sendEmptyMessage(NO_DATA_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();

						mHandler.sendEmptyMessage(NET_MISTAKE);
					}catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
						if(null!=rateMinuteView.rateFloatData){
							rateMinuteView.rateFloatData = null;
						}
						mHandler.sendEmptyMessage(NET_MISTAKE);
					}catch (NumberFormatException e) {
						e.printStackTrace();
						rateMinuteView.rateFloatData = null;
						mHandler.sendEmptyMessage(NET_MISTAKE);
					}
				}
			} else if (response.flags == 10050) {
				// Base data is kept on the parent so later resumes reuse it without a request.
				mParent.topJson = response.content;
				onTopDataAnaly(response.content);
			} else if (response.flags == 10006) {
				// Flags 10006 matches the requestType set in sendRedemption.
				httpCompletedRedemption(response.content);
			}
		}
	}

	/**
	 * Builds two six-entry arrays plus the dwjz, gsz and dtzt strings and posts them to the price
	 * bar's own setHandler. Any missing required key throws JSONException and shows the timeout
	 * warning.
	 */
	private void onTopDataAnaly(String jsonContent) {
		try {
			String[] sureData = new String[6];
			String[] chargeData = new String[6];
			JSONObject jsonObject = new JSONObject(jsonContent);
			if (null != jsonObject && jsonObject.length() > 0) {
				// Unit value cut to four decimals, then the date after its first dash in
				// parentheses. For example, dwjz "1.234567" with jzrq "A-B-C" gives "1.2345(B-C)".
				sureData[0] = subResult(jsonObject.getString("dwjz")) + "("
						+ jsonObject.getString("jzrq").substring(jsonObject.getString("jzrq").indexOf("-") + 1) + ")";
				sureData[1] = jsonObject.getString("sgzt");
				sureData[2] = jsonObject.getString("syl");
				sureData[3] = jsonObject.getString("shzt");
				sureData[4] = jsonObject.getString("ljjz");
				sureData[5] = jsonObject.getString("isbuy");
				// The fee fields are optional: the first missing key stops this block silently,
				// leaving it and the later chargeData entries null.
				try {
					chargeData[0] = jsonObject.getString("sourcerate");
					chargeData[1] = jsonObject.getString("rate");
					chargeData[2] = jsonObject.getString("flms");
					chargeData[3] = jsonObject.getString("sgzt");
					chargeData[4] = jsonObject.getString("shzt");
					chargeData[5] = jsonObject.getString("dsms");
				} catch (Exception e) {

				}
				Bundle bundle = new Bundle();
				bundle.putStringArray("dataarray", sureData);
				bundle.putStringArray("chargearray", chargeData);
				bundle.putString("dwjz", jsonObject.getString("dwjz"));
				bundle.putString("gsz", jsonObject.getString("gsz"));
				bundle.putString("dtzt", jsonObject.getString("dtzt"));
				Message message = new Message();
				message.setData(bundle);
				mPriceBar.setHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(NET_MISTAKE);
			e.printStackTrace();
		}
	}

	/**
	 * C values are the net-value ranges and A values the rate ranges; both run in the order month,
	 * season, half-year, year, matching the date button indices.
	 */
	public enum DateDisplayType {
		Cmonth, Cseason, ChalfYear, Cyear, Amonth, Aseason, AhalfYear, Ayear
	}

	private DateDisplayType dateDisplayType = DateDisplayType.Cmonth;
	private boolean dateIsSended[] = new boolean[8];
	/**
	 * Cache keyed by tab digit plus range digit. "11" to "14" hold net-value data and dates in
	 * map; for "21" to "24", the float rows live in map2 and the dates in map.
	 */
	Hashtable<String, String[]> map = new Hashtable<String, String[]>();
	Hashtable<String, float[][]> map2 = new Hashtable<String, float[][]>();

	/**
	 * Shows a cached range or requests it. For example, i = 2 on the net-value tab selects
	 * ChalfYear and looks up "13data"; if it is absent, switchSend(2) sends period "6y".
	 */
	private void dateSend(int i) {
		switchSended(i);
		switch (dateDisplayType) {
		case Cmonth:
			if (null != map.get("11data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				trendMinuteView.insertData(map.get("11data"));
				trendMinuteView.insertDateData(map.get("11date"));
				trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
			} else {
				switchSend(i);
			}
			break;
		case Cseason:
			if (null != map.get("12data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				trendMinuteView.insertData(map.get("12data"));
				trendMinuteView.insertDateData(map.get("12date"));
				trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
			} else {
				switchSend(i);
			}
			break;

		case ChalfYear:
			if (null != map.get("13data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				trendMinuteView.insertData(map.get("13data"));
				trendMinuteView.insertDateData(map.get("13date"));
				trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
			} else {
				switchSend(i);
			}
			break;
		case Cyear:
			if (null != map.get("14data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				trendMinuteView.insertData(map.get("14data"));
				trendMinuteView.insertDateData(map.get("14date"));
				trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
			} else {
				switchSend(i);
			}
			break;
		// A cached rate range also refreshes the three labels from its last row.
		case Amonth:
			if (null != map2.get("21data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				rateMinuteView.rateFloatData = map2.get("21data");
				rateMinuteView.insertRateDateData(map.get("21date"));
				rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
				String[] rateData = {
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]) };
				Message msgMessage = new Message();
				msgMessage.what = RATE_MODIFY;
				Bundle bundle = new Bundle();
				bundle.putStringArray("rateData", rateData);
				msgMessage.setData(bundle);
				mHandler.sendMessage(msgMessage);
			} else {
				switchSend(i);
			}
			break;
		case Aseason:
			if (null != map2.get("22data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				rateMinuteView.rateFloatData = map2.get("22data");
				rateMinuteView.insertRateDateData(map.get("22date"));
				rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
				String[] rateData = {
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]) };
				Message msgMessage = new Message();
				msgMessage.what = RATE_MODIFY;
				Bundle bundle = new Bundle();
				bundle.putStringArray("rateData", rateData);
				msgMessage.setData(bundle);
				mHandler.sendMessage(msgMessage);
			} else {
				switchSend(i);
			}
			break;
		case AhalfYear:
			if (null != map2.get("23data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				rateMinuteView.rateFloatData = map2.get("23data");
				rateMinuteView.insertRateDateData(map.get("23date"));
				rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
				String[] rateData = {
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]) };
				Message msgMessage = new Message();
				msgMessage.what = RATE_MODIFY;
				Bundle bundle = new Bundle();
				bundle.putStringArray("rateData", rateData);
				msgMessage.setData(bundle);
				mHandler.sendMessage(msgMessage);
			} else {
				switchSend(i);
			}
			break;
		case Ayear:
			if (null != map2.get("24data")) {
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				rateMinuteView.rateFloatData = map2.get("24data");
				rateMinuteView.insertRateDateData(map.get("24date"));
				rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
				mHandler.sendEmptyMessage(INVALIDATE);
				String[] rateData = {
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]),
						String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]) };
				Message msgMessage = new Message();
				msgMessage.what = RATE_MODIFY;
				Bundle bundle = new Bundle();
				bundle.putStringArray("rateData", rateData);
				msgMessage.setData(bundle);
				mHandler.sendMessage(msgMessage);
			} else {
				switchSend(i);
			}
			break;
		default:
			break;
		}
	}

	private View.OnClickListener mNavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored until a fund is set. A tap leaves crosshair mode, stops the spinner
			// and the current handler, and replaces the handler with a new one.
			if (mFund != null) {
				isDragable = true;
				mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				mHttpHandler.stop();
				mHttpHandler = new HttpHandler(FundTrendActivity.this);

				// Only a tap on a button that is not already pressed acts. The same loop clears
				// the pressed flag of every other button, while tapping the current tab changes
				// nothing.
				for (int i = 0; i < mNavButtons.length; i++) {
					if (mNavButtons[i].equals(v)
							&& !mNavButtonsPressed[i]) {
						mTopMenuSelect =  (byte) i;
						onTopMenuClicked(mTopMenuSelect);
						mNavButtonsPressed[i] = true;
						selectLayout.setBackgroundResource(topmenubgs[i]);
						if (i == 0) {
							rateMinuteView.setVisibility(View.GONE);
							trendMinuteView.setVisibility(View.VISIBLE);
							int otherHeight;
							Resources resources1 = getResources();
							// Same sum as in onCreate, so the net-value chart height matches the
							// first layout.
							otherHeight = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 23,
									getResources().getDisplayMetrics())
									+ resources1
											.getDimensionPixelSize(R.dimen.titlebar_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.pricebar_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.fund_paintview_margin_top)
									+ resources1
											.getDimensionPixelSize(R.dimen.bottominfo_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.bottommenu_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.navbar_height)
									* 2
									+ resources1
											.getDimensionPixelSize(R.dimen.trend_list_item_height)
									+ 8;
							minLineHeight = (getScreemHeight() - otherHeight) * 2 / 3;
							trendMinuteView.height = minLineHeight;
							// Reloads the last chosen date range for the newly shown tab, from the
							// cache when possible.
							dateSend(lastDate);
						} else {
							rateMinuteView.setVisibility(View.VISIBLE);
							trendMinuteView.setVisibility(View.GONE);
							int otherHeight;
							Resources resources1 = getResources();
							// Like the net-value sum plus ratebar_height, so the rate chart is
							// shorter by the height of the rate label bar.
							otherHeight = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 23,
									getResources().getDisplayMetrics())
									+ resources1
											.getDimensionPixelSize(R.dimen.titlebar_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.pricebar_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.bottominfo_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.fund_paintview_margin_top)
									+ resources1
											.getDimensionPixelSize(R.dimen.ratebar_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.bottommenu_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.trend_list_item_height)
									+ resources1
											.getDimensionPixelSize(R.dimen.navbar_height)
									* 2 + 8;
							minLineHeight = (getScreemHeight() - otherHeight) * 2 / 3;
							rateMinuteView.height = minLineHeight;
							dateSend(lastDate);
						}
					} else {
						// For a button other than the one tapped, the condition is true, so its
						// flag is cleared; for the tapped button that is already pressed, it is
						// false and the flag is kept.
						if (!mNavButtons[i].equals(v)
								|| !mNavButtonsPressed[i]) {
							mNavButtonsPressed[i] = false;
						}
					}
				}

			}
		}
	};
	/**
	 * Date index last chosen; both tabs use it when switching.
	 */
	private int lastDate = 0;

	private View.OnClickListener dateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The chosen date button turns white and is disabled, so it cannot be chosen twice.
			// The others are reset to black and enabled, and lastDate and the per-tab flag record
			// the choice.
			if (mFund != null) {
				isDragable = true;
				mHttpHandler.stop();
				mHttpHandler = new HttpHandler(FundTrendActivity.this);

				for (int i = 0; i < dateButtons.length; i++) {
					if (dateButtons[i].equals(v)
							&& !dateButtonsPressed[i]) {
						dateButtonsPressed[i] = true;
						if (mNavButtonsPressed[0]) {
							leftFlag = i;
						} else {
							rightFlag = i;
						}
						dateButtons[i].setTextColor(Color.WHITE);
						dateButtons[i].setEnabled(false);
						lastDate = i;
						dateSend(i);

					} else {
						if (!dateButtons[i].equals(v)
								|| !dateButtonsPressed[i]) {
							dateButtonsPressed[i] = false;
							dateButtons[i].setTextColor(Color.BLACK);
							dateButtons[i].setEnabled(true);
						}
					}
				}

			}
		}
	};
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Both chart ids share one branch through the empty first case. In crosshair mode,
			// ACTION_DOWN keeps the scroll view from taking the drag, and ACTION_UP gives it back.
			switch (v.getId()) {
			case R.id.activity_fundtrend_muniteView:

			case R.id.activity_fundrate_muniteView:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!isDragable) {
							mScrollView.requestDisallowInterceptTouchEvent(true);
						}
				}
				gestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(false);
				}
				break;

			default:
				break;
			}
			// Returns true for every view using this listener, so touches on the price bar and the
			// hint bar are consumed too.
			return true;
		}
	};
	
	private void onTopMenuClicked(byte mTopMenuIndex)
	{
		if (mTopMenuIndex == 0) {
			mLJSYLHintLayout.setVisibility(View.GONE);
		} else {
			mLJSYLHintLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The group's entry point; it stores the shared bars and the parent, then builds the views.
	 */
	@Override
	public void initView(FundDetailActivityGroup parent, GTitleBar titleBar,
			BottomMenu bottomMenu) {
		mParent = parent;
		mTitleBar = titleBar;
		mBottomMenu = bottomMenu;
		initView();
	}

	@Override
	public void setView() {
		int[] bottomMenuImage = { R.drawable.fund_trend_selected,
				R.drawable.fund_networth_unselected,
				R.drawable.fund_rank_unselected,
				R.drawable.fund_archives_unselected, R.drawable.fund_ba_unselected };
		String[] bottomMenuName = { "净值","估算", "排名", "档案", "基金吧" };
		// For a closed-end fund, items 1 and 2 get black icons and the value 1 in the last array;
		// other funds get all zeros.
		if (mFund.getmFundType(FundTrendActivity.this).equals(
				FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
			bottomMenuImage[1] = R.drawable.fund_networth_black;
			bottomMenuImage[2] = R.drawable.fund_rank_black;
			mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage,
					new int[] { 0, 1, 1, 0, 0 });
		} else {
			mBottomMenu.setBottomMenu(bottomMenuName, bottomMenuImage,
					new int[] { 0, 0, 0, 0, 0 });
		}
		mBottomMenu.setBottomMenuListener(mBottomMenuListener);
		mBottomMenu.setSelectedMenuIndex(0);
	}

	@Override
	public void setFund(Fund iFund) {
		mFund = iFund;
	}

	@Override
	public AdapterView.OnItemClickListener getBottomMenuListener() {
		return mBottomMenuListener;
	}

	AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For a closed-end fund, positions above 2 move down by two, so 3 becomes 1 and 4
			// becomes 2. The result is sent as the message code to the parent's
			// screenChangeHandler.
			if (view != null && mFund != null) {
				if (mFund.getmFundType(FundTrendActivity.this).equals(
						FundApp.FUND_TYPENAME_CLOSEENDFUND)
						&& position > 2) {
					position = position - 2;
				}
				mParent.screenChangeHandler.sendEmptyMessage(position);
			}
		}
	};

	@Override
	public boolean isDragable() {
		return isDragable;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void resetContent() {
	}

	@Override
	public void closeDialog() {
	}

	@Override
	public void switchSubScreen(int subscreen) {
	}

	/**
	 * Holds the latest redemption request under key "0".
	 */
	private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

	/**
	 * Caches only the net-value types; rate types fall to the default branch and are ignored here.
	 */
	private void saveData(String[] data, String[] date) {
		switch (dateDisplayType) {
		case Cmonth:
			map.put("11data", data);
			map.put("11date", date);
			break;
		case Cseason:
			map.put("12data", data);
			map.put("12date", date);
			break;
		case ChalfYear:
			map.put("13data", data);
			map.put("13date", date);
			break;
		case Cyear:
			map.put("14data", data);
			map.put("14date", date);
			break;

		default:
			break;
		}
	}

	/**
	 * Rate rows go to map2, while their dates share map with the net-value cache under the "2x"
	 * keys.
	 */
	private void saveRateData(float[][] data, String[] date) {
		switch (dateDisplayType) {
		case Amonth:
			map2.put("21data", data);
			map.put("21date", date);
			break;
		case Aseason:
			map2.put("22data", data);
			map.put("22date", date);
			break;
		case AhalfYear:
			map2.put("23data", data);
			map.put("23date", date);
			break;
		case Ayear:
			map2.put("24data", data);
			map.put("24date", date);
			break;

		default:
			break;
		}
	}

	View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every trade button first pushes the parent's back record.
			mParent.setGoBack();
			if (v.getId() == R.id.ui_pricebar_btn_buy) {
				// Purchase opens through TradeLauncher in both login states.
				if (LoginActivity.bHasLogined) {
					TradeLauncher.startActivity(FundTrendActivity.this,
							FundPurchaseActivity.class, mFund);
				} else {
					TradeLauncher.startActivity(FundTrendActivity.this,
							FundPurchaseActivity.class, mFund);
				}
			} else if (v.getId() == R.id.ui_pricebar_btn_throw) {
				TradeLauncher.startActivity(FundTrendActivity.this,
						FundThrowPurchaseActivity.class, mFund);

			} else if (v.getId() == R.id.ui_pricebar_btn_redeem) {
				// A logged-in user first has holdings queried through sendRedemption; otherwise
				// startActivity routes to login with FundRedemptionActivity as the target.
				if (LoginActivity.bHasLogined) {
					sendRedemption(mFund);
				} else {
					startActivity(FundTrendActivity.this,
							FundRedemptionActivity.class, mFund);
				}
			}
		}
	};

	/**
	 * Builds the signed holdings query: p1 is the MD5 of key, time and uid joined by "|", and p2
	 * is the MD5 of uid. requestType 10006 routes the reply to httpCompletedRedemption. It uses
	 * the existing mHttpHandler.
	 */
	public void sendRedemption(Fund iFund) {
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
		mFund = iFund;
		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();
		String time = TimeManager.getTimeForFund();
		String p1 = MD5.toMD5(key + "|" + time + "|" + uid);

		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "my");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", MD5.toMD5(uid));
		params.put("uid", uid);
		request.params = PostPamams.getParams(params);
		request.requestType = 10006;
		autoHash.put("0", request);
		mHttpHandler.sendRequest(request);
	}

	/**
	 * @param content
	 */
	private void httpCompletedRedemption(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			// Continues only when desc equals the success text; any other desc is shown as is.
			if (obj.getString("desc").equals("我的资产获取成功")) {
				JSONObject asserts = obj.getJSONObject("myAsserts");
				JSONArray bankInfo = asserts.getJSONArray("bankInfo");
				int count = bankInfo.length();

				String[] bankName = new String[count];
				ArrayList<AssetsData>[] dataList = new ArrayList[count];
				for (int i = 0; i < count; i++) {
					// Labels each card as bank name plus card number in corner brackets, for
					// example "X【1234】".
					bankName[i] = bankInfo.getJSONObject(i).getString(
							"bankName")
							+ "【"
							+ bankInfo.getJSONObject(i).getString("bankCardNo")
							+ "】";
					JSONArray fundList = bankInfo.getJSONObject(i).getJSONArray(
							"fundList");
					dataList[i] = new ArrayList<AssetsData>();
					for (int j = 0; j < fundList.length(); j++) {

						JSONObject asset = fundList.getJSONObject(j);
						AssetsData data = new AssetsData(asset);
						dataList[i].add(data);
						if (mFund != null) {
							// The first holding whose code matches the fund decides the result:
							// method "true" opens the redemption step with that card's label and
							// asset, and any other value shows the cannot-sell dialog.
							if (asset.getString("fundCode").equals(
									mFund.getmFundCode())) {
								if (asset.getString("method").equals("true")) {
									Intent intent = new Intent(this,
											FundRedemptionNextActivity.class);
									intent.putExtra("bankName", bankName[i]);
									intent.putExtra("assetsData", data);
									startActivity(intent);
									setGoBack();
									return;
								} else {
									Toaster.showDialog(this, "该支基金不可卖出");
									return;
								}
							}
						}
					}
				}
				// Reached only when no card holds the fund.
				Toaster.showDialog(this, "您未持有该支基金");
			} else {
				Toaster.showDialog(this, obj.getString("desc"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(NET_MISTAKE);
		}

	}

	/**
	 * Opens LoginActivity instead of the target when the user is not logged in, and passes the
	 * target class along. KEY_RETURN is true when the calling activity is itself the target class.
	 */
	public static void startActivity(Context context, Class<?> targetActivity,
			Fund selectedFund) {
		Class<?> activity = targetActivity;
		if (!LoginActivity.bHasLogined)
			activity = LoginActivity.class;
		boolean back = context.getClass() == targetActivity;
		Intent intent = new Intent(context, activity).putExtra(KEY_FUND,
				selectedFund).putExtra(KEY_TARGET, targetActivity).putExtra(KEY_RETURN,back);
		context.startActivity(intent);

	}

	/**
	 * Pushes a bundle whose "back2" value names FundDetailActivityGroup onto ActivityBackStack.
	 */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", FundDetailActivityGroup.class
				.getName());
		ActivityBackStack.pushRecord(bundle);
	}

	private String subResult(String result) {
		// Keeps at most four digits after the first dot, so "1.234567" becomes "1.2345" and "1.23"
		// stays. With no dot, indexOf is -1, so any string longer than four characters is cut to
		// its first four.
		if (result.substring(result.indexOf(".") + 1).length() > 4) {
			return result.substring(0, result.indexOf(".") + 5);
		} else {
			return result;
		}
	}

	/**
	 * A tap on a chart turns the crosshair on or moves it, and scrolling drags it. The index is (x
	 * - textSize - dateMargin) * rows / (minWidth - textSize - 2 * dateMargin); for example, x
	 * 370, textSize 30, margin 10, width 730 and 60 rows give 330 * 60 / 680, about 29.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			DisplayMetrics dm_ = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm_);
			// The crosshair works only when the selected tab has data; otherwise a tap shows the
			// no-data toast.
			if (mNavButtonsPressed[0] && trendMinuteView.floatData != null) {
				Logger.d("mNavButtonsPressed[0]>>>>>", "内1>>>>>>");
				// Uses raw screen X, so the test assumes the chart begins at the screen's left
				// edge.
				if (e.getRawX() < trendMinuteView.getWidth()
						- trendMinuteView.dateMargin
						&& e.getRawX() > trendMinuteView.textSize
								+ trendMinuteView.dateMargin) {
					// Sets or moves the crosshair when it is off, or when the tap is at least 20
					// px from the last crosshair position; a nearer tap turns it off.
					if (isDragable
							|| Math.abs(e.getX() - xPos) >= 20) {
						isDragable = false;
						trendMinuteView
								.setIndex((int) ((e.getRawX()
										- trendMinuteView.textSize - trendMinuteView.dateMargin)
										* trendMinuteView.floatData.length / (trendMinuteView
										.getMinWidth()
										- trendMinuteView.textSize - 2 * trendMinuteView.dateMargin)));

						trendMinuteView.paintFlag = MinuteView.FUND_TREND_MOVE;
						mHandler.sendEmptyMessage(INVALIDATE);
						xPos = (int) e.getRawX();
					}else {
						trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
						mHandler.sendEmptyMessage(INVALIDATE);
						isDragable = true;
					}
				}else {
					isDragable = true;
					trendMinuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
					mHandler.sendEmptyMessage(INVALIDATE);
				}
			} else if (mNavButtonsPressed[1]
					&& rateMinuteView.rateFloatData != null) {
				Logger.d("mNavButtonsPressed[1]>>>>>", "内1>>>>>>");
				if (e.getRawX() < rateMinuteView.getWidth()
						- rateMinuteView.dateMargin
						&& e.getRawX() > rateMinuteView.textSize
								+ rateMinuteView.dateMargin) {
					if (isDragable
							|| Math.abs(e.getX() - xPos) >= 20) {
						isDragable = false;
						rateMinuteView
								.setRateIndex((int) ((e.getRawX()
										- rateMinuteView.textSize - rateMinuteView.dateMargin)
										* rateMinuteView.rateFloatData.length / (rateMinuteView
										.getMinWidth()
										- rateMinuteView.textSize - 2 * rateMinuteView.dateMargin)));
						rateMinuteView.paintFlag = MinuteView.FUND_RATE_MOVE;
						mHandler.sendEmptyMessage(INVALIDATE);
						// Clamps the rate index to the last row before reading its three values
						// for the labels.
						if (rateMinuteView.getRateIndex() > rateMinuteView.rateFloatData.length - 1) {
							rateMinuteView
									.setRateIndex(rateMinuteView.rateFloatData.length - 1);
						}
						String[] rateData = {
								String.valueOf(rateMinuteView.rateFloatData[rateMinuteView
										.getRateIndex()][0]),
								String.valueOf(rateMinuteView.rateFloatData[rateMinuteView
										.getRateIndex()][1]),
								String.valueOf(rateMinuteView.rateFloatData[rateMinuteView
										.getRateIndex()][2]) };
						Message msgMessage = new Message();
						msgMessage.what = RATE_MODIFY;
						Bundle bundle = new Bundle();
						bundle.putStringArray("rateData", rateData);
						msgMessage.setData(bundle);
						mHandler.sendMessage(msgMessage);
						xPos = (int) e.getRawX();
					}else {
						rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
						mHandler.sendEmptyMessage(INVALIDATE);
						isDragable = true;
						// Turning the crosshair off restores the labels to the last row.
						String[] rateData = {
								String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]),
								String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]),
								String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]) };
						Message msgMessage = new Message();
						msgMessage.what = RATE_MODIFY;
						Bundle bundle = new Bundle();
						bundle.putStringArray("rateData", rateData);
						msgMessage.setData(bundle);
						mHandler.sendMessage(msgMessage);
					}
				}else {
					isDragable = true;
					rateMinuteView.paintFlag = MinuteView.FUND_RATE_MINUTE;
					mHandler.sendEmptyMessage(INVALIDATE);
					String[] rateData = {
							String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][0]),
							String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][1]),
							String.valueOf(rateMinuteView.rateFloatData[rateMinuteView.rateFloatData.length - 1][2]) };
					Message msgMessage = new Message();
					msgMessage.what = RATE_MODIFY;
					Bundle bundle = new Bundle();
					bundle.putStringArray("rateData", rateData);
					msgMessage.setData(bundle);
					mHandler.sendMessage(msgMessage);
				}
			}else {
				Toast.makeText(FundTrendActivity.this, "无数据", 0).show();
			}
				
			return true;
		}

		/**
		 * Raw X of the last crosshair update, shared by taps and scrolls.
		 */
		private int xPos = 0;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Moves the crosshair only in crosshair mode and only while the finger stays within
			// the chart height and plotted width. Returning false otherwise leaves the scroll to
			// the scroll view.
			if (!isDragable) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if ((mNavButtonsPressed[0]
						&& trendMinuteView.floatData != null)
						|| (mNavButtonsPressed[1]
								&& rateMinuteView.rateFloatData != null)) {
					if (mNavButtonsPressed[0]) {
						if ((int) e2.getY() < trendMinuteView.height
								&& e2.getRawX() > trendMinuteView.textSize
										+ trendMinuteView.dateMargin
								&& e2.getRawX() < (trendMinuteView.getWidth()
										- trendMinuteView.dateMargin)
								&& trendMinuteView.floatData != null) {
							trendMinuteView
									.setIndex((int) ((e2.getRawX()
											- trendMinuteView.textSize - trendMinuteView.dateMargin)
											* trendMinuteView.floatData.length / (trendMinuteView
											.getMinWidth()
											- trendMinuteView.textSize - 2 * trendMinuteView.dateMargin)));

							trendMinuteView.paintFlag = MinuteView.FUND_TREND_MOVE;
							mHandler.sendEmptyMessage(INVALIDATE);
						}
					} else {
						if ((int) e2.getY() < rateMinuteView.height
								&& e2.getRawX() > rateMinuteView.textSize
										+ rateMinuteView.dateMargin
								&& e2.getRawX() < (rateMinuteView.getWidth()
										- rateMinuteView.dateMargin)
								&& rateMinuteView.rateFloatData != null) {
							rateMinuteView
									.setRateIndex((int) ((e2.getRawX()
											- rateMinuteView.textSize - rateMinuteView.dateMargin)
											* rateMinuteView.rateFloatData.length / (rateMinuteView
											.getMinWidth()
											- rateMinuteView.textSize - 2 * rateMinuteView.dateMargin)));
							rateMinuteView.paintFlag = MinuteView.FUND_RATE_MOVE;
							mHandler.sendEmptyMessage(INVALIDATE);
							if (rateMinuteView.getRateIndex() > rateMinuteView.rateFloatData.length - 1) {
								rateMinuteView
										.setRateIndex(rateMinuteView.rateFloatData.length - 1);
							}
							String[] rateData = {
									String.valueOf(rateMinuteView.rateFloatData[rateMinuteView
											.getRateIndex()][0]),
									String.valueOf(rateMinuteView.rateFloatData[rateMinuteView
											.getRateIndex()][1]),
									String.valueOf(rateMinuteView.rateFloatData[rateMinuteView
											.getRateIndex()][2]) };
							Message msgMessage = new Message();
							msgMessage.what = RATE_MODIFY;
							Bundle bundle = new Bundle();
							bundle.putStringArray("rateData", rateData);
							msgMessage.setData(bundle);
							mHandler.sendMessage(msgMessage);
						}
					}

				}
				xPos = (int) e2.getRawX();
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the chart size; onRestoreInstanceState gives it back to the chart of the selected
		// tab.
		outState.putInt("height", minLineHeight);
		outState.putInt("width", minLineWidth);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		if (mNavButtonsPressed[0]) {
			trendMinuteView.setMinHeight(savedInstanceState.getInt("height"));
			trendMinuteView.setMinWidth(savedInstanceState.getInt("width"));
		} else {
			rateMinuteView.setMinHeight(savedInstanceState.getInt("height"));
			rateMinuteView.setMinWidth(savedInstanceState.getInt("width"));
		}
		mHandler.sendEmptyMessage(INVALIDATE);
	}

	private int getScreemHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		// On a device whose model equals CELL_NO, 100 px less height is reported.
		if (Build.MODEL.equals(CELL_NO)) {
			return display.getHeight() - 100;
		} else {
			return display.getHeight();
		}
	}

	private int getScreemWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	@Override
	public void obtainMsg(Message msg) {
		// Runs on mHandler's thread for every posted code; unknown codes are ignored.
		switch (msg.what) {
		case OPEN_PROGRESS:
			mTitleBar.startProgressbar();
			break;
		case CLOSE_PROGRESS:
			mTitleBar.stopProgressbar();
			break;
		case INVALIDATE:
			if (mNavButtonsPressed[0]) {
				Logger.d(">>>>>>>trendMinuteView>>>", "trendMinuteView>>>");
				trendMinuteView.paint();
				trendMinuteView.invalidate();
			} else {
				rateMinuteView.paint();
				rateMinuteView.invalidate();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			// Makes the list tall enough for every row, one pixel extra per row, so it lays out in
			// full inside the scroll view; for example, 30 rows of 40 px give 1230 px.
			params.height =  mTrendListData.size() * (getResources().getDimensionPixelSize(R.dimen.trend_list_item_height) + 1);
			mListView.setLayoutParams(params);
			mAdapter.notifyDataSetChanged();
			break;
		case DATE_MODIFY:
			// msg.obj must be an Integer; exactly that button is selected and the rest are
			// enabled.
			int dex = (Integer) msg.obj;
			for (int m = 0, len = dateButtonsPressed.length; m < len; m++) {
				if (m == dex) {
					dateButtonsPressed[m] = true;
					dateButtons[m].setTextColor(Color.WHITE);
					dateButtons[m].setEnabled(false);
				} else {
					dateButtonsPressed[m] = false;
					dateButtons[m].setTextColor(Color.BLACK);
					dateButtons[m].setEnabled(true);
				}
			}
			break;
		case RATE_MODIFY:
			String[] data = msg.getData().getStringArray("rateData");
			// The array must have no more than three entries, one per rate label.
			for (int i = 0, len = data.length; i < len; i++) {
				rateTextViews[i].setText(data[i] + "%");
			}
			break;

		case NO_DATA_ERROR:
			Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
			break;

		case NET_MISTAKE:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_OVERTIME);
			break;
			
		case NET_LESS:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_FAILED);
			break;

		default:
			break;
		}
	}

	protected String CONNECTION_FAILED = "网络连接失败";
	protected String CONNECTION_OVERTIME = "网络不给力，请稍后重试";

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// A null message posts nothing, so the spinner keeps running.
		if(null!=e.getMessage()){
			if(e.getMessage().startsWith("timeout")){
				mHandler.sendEmptyMessage(NET_MISTAKE);
			}else{
			mHandler.sendEmptyMessage(NET_LESS);}
		}
		
	}
}
