/*
 * Shows a fund's peer-ranking trend chart, a price summary bar and an embedded web page, and
 * starts buy and redeem flows, as one tab inside FundDetailActivityGroup. The parent group must
 * call initView(parent, titleBar, bottomMenu) before onResume, because both read mParent and
 * mTitleBar. onResume fires the rank, base-data and page requests, and httpCompleted sorts each
 * reply by its flags value into the chart parser, the price-bar parser or the redemption parser.
 * UI work is posted through daHandler, errorHandler and the HandlerManager callback obtainMsg.
 * Touches on the chart pick and drag a highlighted point, and the scroll view is kept from
 * stealing them.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.elveza.android.fund.ui.MyScrollView;
import com.elveza.android.fund.ui.MyWebView;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.fundmarket.util.paintview.RankTrendPaintView;
import com.elveza.android.fund.ui.pricebar.PriceBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金排名走势
 */
public class FundRankingTrendActivity extends RequestBaseActivity implements
		FundDetailActivityGroup.Dragable, MessageCallback {
	public static final String KEY_FUND = "fund";
	public static final String KEY_TARGET = "target";
	/**
	 * Extra key for the boolean that startActivity sets when the launching context is already the
	 * target class.
	 */
	public static final String KEY_RETURN = "returnA";
	private String Urls = "http://app.example/fundapp2/symx.aspx?fc=";
	private RankTrendPaintView minuteView;
	private TextView rankTextView;
	private PriceBar mPriceBar;
	private Fund mFund;
	private FundDetailActivityGroup mParent;
	private GTitleBar mTitleBar;
	private BottomMenu mBottomMenu;
	private MyWebView webView;
	private ProgressBar pb;
	private final int CLOSE_PROGRESS = 1002;
	private final int OPEN_PROGRESS = 1003;
	private final int INVALIDATE_TIPS = 1006;
	private final int OVER_TIME = 1010;
	private final int NET_LESS = 999;
	private FundApp global = null;
	/**
	 * Only four period buttons exist, so the click loop reads just the first four entries of
	 * dateSign.
	 */
	private Button[] dateButtons = new Button[4];
	/**
	 * Period codes sent as the rank request's period argument and used as keys in chartDatas;
	 * index i belongs to dateButtons[i].
	 */
	private String[] dateSign = { "y", "3y", "6y", "n", "2n", "3y" };
	/**
	 * Cache of raw chart JSON keyed by period code, so a second tap on a period redraws without a
	 * new request.
	 */
	private Hashtable<String, String> chartDatas = new Hashtable<String, String>();
	private HandlerManager.MessageHandler mHandler;
	/**
	 * Stays false until the first HTTP reply reaches httpCompleted; onResume uses it to choose a
	 * full load over a price-bar refresh.
	 */
	private boolean isfisrt;
	/**
	 * Index of the period whose request is pending; httpCompleted caches the reply under
	 * dateSign[chooseItem], so the initial send() result is stored under the first code.
	 */
	private int chooseItem = 0;
	private GestureDetector gestureDetector = null;
	/**
	 * True when no chart point is selected; a tap that selects a point sets it false, and dragging
	 * then moves the selection.
	 */
	private boolean isDragable = true;
	private int minLineWidth;
	private int minLineHeight;
	private int xPos = 0;
	private MyScrollView sv;
	private RequestFailure mSpecialRequest;
	/**
	 * Makes the tapped button the selected one by turning it white and disabling it, and resets
	 * the rest to black and enabled. Cached data is drawn at once; otherwise the index is recorded
	 * and a request for that period is sent.
	 */
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			for (int i = 0; i < dateButtons.length; i++) {
				if (v == dateButtons[i]) {
					dateButtons[i].setTextColor(Color.WHITE);
					dateButtons[i].setEnabled(false);
					if (chartDatas.containsKey(dateSign[i])) {
						loadChartData(chartDatas.get(dateSign[i]));
					} else {
						// chooseItem must be set before sending so the reply is cached under this
						// period's code.
						chooseItem = i;
						sendByDate(dateSign[i]);
					}

				} else {
					dateButtons[i].setTextColor(Color.BLACK);
					dateButtons[i].setEnabled(true);
				}
			}

		}
	};

	private final String CELL_NO = "M040";

	public FundApp getGlobal() {
		return global;
	}

	public int getMinLineWidth() {
		return minLineWidth;
	}

	public int getMinLineHeight() {
		return minLineHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler routes messages back to obtainMsg on this activity, which implements
		// MessageCallback.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		closeProgressBar();
		// Takes this tab off the app-wide activity list so that list holds only the other screens.
		FundApp.activityList.remove(this);
		minLineWidth = getScreemWidth();
		global = FundApp.getFundAppInstance();
		Resources res = getResources();
		int dateBottomBarHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 23.0f, getResources()
						.getDisplayMetrics());// 底部时间界面的高度

		int titlebarheight = res.getDimensionPixelSize(R.dimen.titlebar_height);
		int textLayoutHeight = res
				.getDimensionPixelSize(R.dimen.rank_paint_text_height);
		int menuLayoutHeight = res
				.getDimensionPixelSize(R.dimen.pricebar_height);
		int lineHeightHeight = res
				.getDimensionPixelSize(R.dimen.bottominfo_height);
		int outLayoutHeight = res
				.getDimensionPixelSize(R.dimen.bottommenu_height);
		int redLineHeightHeight = 8;
		// Sums every fixed band above and below the chart (title, rank text, price bar, info line,
		// bottom menu, date bar and an 8-pixel red line) to find the height left for the chart.
		int dateHeight = dateBottomBarHeight + titlebarheight + textLayoutHeight
				+ menuLayoutHeight + lineHeightHeight + outLayoutHeight
				+ redLineHeightHeight;

		// The space left after the fixed bands is doubled and stored globally and in
		// minLineHeight; for example a 1920 screen with 700 pixels of bands gives (1920 - 700) * 2
		// = 2440.
		FundApp.MINUTE_REAL_HEITHT = (getScreemHeight() - dateHeight) * 2;
		minLineHeight = FundApp.MINUTE_REAL_HEITHT;

		setContentView(R.layout.activity_autofundtrend);

		// Reads mFund from the intent before any request is built; onResume and the request
		// methods read its code.
		getIntentData();
		gestureDetector = new GestureDetector(this, new MyGestureDetector());

		this.initMinuteView();
		this.initTextView();

	}

	@Override
	protected void initView() {
		sv = (MyScrollView) findViewById(R.id.scrollView);
		String[] iHintText = new String[3];
		// Money-market funds show per-ten-thousand income, 7-day annualised yield and date; other
		// funds show net value, change and accumulated net value.
		if (mParent.isCurrency()) {
			iHintText[0] = "万份收益:";
			iHintText[1] = "7日年化:";
			iHintText[2] = "日期:";
		} else {
			iHintText[0] = "净值:";
			iHintText[1] = "涨幅:";
			iHintText[2] = "累计净值:";
		}
		mPriceBar = (PriceBar) findViewById(R.id.activity_autofundtrend_pricebar);
		mPriceBar.setHintText(iHintText);
		mPriceBar.setOnTouchListener(onTouchListener);
		mPriceBar.getRedeemBtn().setOnClickListener(buyClickListener);
		mPriceBar.getBuyBtn().setOnClickListener(buyClickListener);

		// The button ids line up with the first four dateSign codes by position.
		int[] DateIDS = { R.id.actiivty_fundtrend_month_btn,
				R.id.actiivty_fundtrend_season_btn,
				R.id.actiivty_fundtrend_halfyear_btn,
				R.id.actiivty_fundtrend_year_btn };
		for (int i = 0, len = DateIDS.length; i < len; i++) {
			dateButtons[i] = (Button) findViewById(DateIDS[i]);
			dateButtons[i].setOnClickListener(dateClickListener);
		}
		
		// webView is only looked up here, so initWebView must run after this method.
		webView = (MyWebView) findViewById(R.id.activity_fundarchive_webview);
	}

	private void initWebView() {
		// Network images stay blocked until onPageFinished lifts the block, so text loads first.
		webView.getSettings().setBlockNetworkImage(true);
		webView.setScrollBarStyle(0);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(1);
		webView.setHorizontalScrollBarEnabled(false);
		// setLoadWithOverviewMode is called through reflection so that a platform lacking the
		// method only prints a stack trace.
		try {
			Class<?> webSettingsClass = Class
					.forName("android.webkit.WebSettings");
			Method method = webSettingsClass.getMethod(
					"setLoadWithOverviewMode", boolean.class);
			method.invoke(webView.getSettings(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int pg) {
				// The title-bar spinner stops only when progress reaches 100; all other values are
				// ignored.
				if (pg == 0 || 100 != pg) {
				} else {
					mHandler.sendEmptyMessage(CLOSE_PROGRESS);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Keeps navigation inside this WebView instead of handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// the default implementation cancels the load
				super.onReceivedSslError(view, handler, error);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(FundRankingTrendActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Closes the final progress display and then returns through the app's back stack, using the
	 * parent group as context.
	 */
	View.OnClickListener leftBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			closeFinalProgress();
			ActivityBackStack.goBack(mParent);
		}
	};

	/**
	 * Handles the price bar's buttons; setGoBack runs first on the parent so the trade screen can
	 * return to the fund detail group. Buy and regular-investment taps always go through
	 * TradeLauncher. A redeem tap, when logged in, first fetches assets to find this fund's
	 * holding; when logged out it goes to the login screen via startActivity.
	 */
	View.OnClickListener buyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mParent.setGoBack();
			if (v.getId() == R.id.ui_pricebar_btn_buy) {
				if (LoginActivity.bHasLogined) {
					TradeLauncher.startActivity(FundRankingTrendActivity.this,
							FundPurchaseActivity.class, mFund);
				} else {
					TradeLauncher.startActivity(FundRankingTrendActivity.this,
							FundPurchaseActivity.class, mFund);
				}
			} else if (v.getId() == R.id.ui_pricebar_btn_redeem) {
				if (LoginActivity.bHasLogined) {
					sendRedemption(mFund);
				} else {
					startActivity(FundRankingTrendActivity.this,
							FundRedemptionActivity.class, mFund);
				}
			} else if (v.getId() == R.id.ui_pricebar_btn_throw) {
				TradeLauncher.startActivity(FundRankingTrendActivity.this,
						FundThrowPurchaseActivity.class, mFund);
			}
		}
	};

	/**
	 * 跳转到目标界面，未登录时先进入登录界面
	 * 
	 * @param context
	 * @param targetActivity
	 * @param fund
	 */
	public static void startActivity(Context context, Class<?> targetActivity,
			Fund fund) {
		// When not logged in the login screen is opened instead, carrying the real target in
		// KEY_TARGET so it can continue there.
		Class<?> c = LoginActivity.bHasLogined ? targetActivity
				: LoginActivity.class;
		boolean bReturn = context.getClass() == targetActivity;
		Intent intent = new Intent(context, c).putExtra(KEY_FUND, fund)
				.putExtra(KEY_TARGET, targetActivity).putExtra(KEY_RETURN,
						bReturn);
		context.startActivity(intent);
	}

	private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

	/**
	 * 赎回
	 */
	public void sendRedemption(Fund fund) {
		mFund = fund;

		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();
		String tm = TimeManager.getTimeForFund();
		String p1 = MD5.toMD5(key + "|" + tm + "|" + uid);
		RequestFailure simpleRequest = new RequestFailure(UrlParser.getUrl(
				UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "my");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", MD5.toMD5(uid));
		params.put("uid", uid);
		simpleRequest.params = PostPamams.getParams(params);
		simpleRequest.requestType = 10006;
		// Keeps the request object under the key "0"; each new redemption request replaces the
		// previous one.
		autoHash.put("0", simpleRequest);
		mHttpHandler.sendRequest(simpleRequest);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}

	// 解析赎回资产信息
	private void httpCompletedRedemption(String content) {

		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		try {
			JSONObject json = new JSONObject(content);
			// Success is recognised only by an exact match of the server's description text; any
			// other description is shown to the user as it is.
			if (json.getString("desc").equals("我的资产获取成功")) {
				JSONObject myAsserts = json.getJSONObject("myAsserts");
				JSONArray bankInfo = myAsserts.getJSONArray("bankInfo");
				String[] bankName = new String[bankInfo.length()];
				ArrayList<AssetsData>[] dataList = new ArrayList[bankInfo
						.length()];
				for (int i = 0; i < bankInfo.length(); i++) {
					// Card label is the bank name followed by the card number in 【】 brackets, and
					// it is passed on as the extra "bankName".
					bankName[i] = bankInfo.getJSONObject(i).getString(
							"bankName")
							+ "【"
							+ bankInfo.getJSONObject(i)
									.getString("bankCardNo") + "】";
					JSONArray fundList = bankInfo.getJSONObject(i)
							.getJSONArray("fundList");
					dataList[i] = new ArrayList<AssetsData>();
					for (int j = 0; j < fundList.length(); j++) {

						JSONObject fundListj = fundList.getJSONObject(j);
						AssetsData data = new AssetsData(fundListj);
						dataList[i].add(data);
						if (mFund != null
								&& fundListj.getString("fundCode").equals(
										mFund.getmFundCode())) {
							if (fundListj.getString("method").equals("true")) {
								Intent intent = new Intent(
										FundRankingTrendActivity.this,
										FundRedemptionNextActivity.class);
								intent.putExtra("bankName", bankName[i]);
								intent.putExtra("assetsData", data);
								startActivity(intent);
								// Records the fund detail group as the return point before leaving
								// for redemption.
								setGoBack();
							} else {
								Toaster.showDialog(
										FundRankingTrendActivity.this, "该支基金不可赎回");
							}
							// Returning here skips the "not held" dialog after the list walk.
							return;
						}

					}

				}
				Toaster.showDialog(FundRankingTrendActivity.this, "您未持有该支基金");
			} else {
				Toaster.showDialog(FundRankingTrendActivity.this,
						json.getString("desc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON shows the generic data-error toast through errorHandler case 0.
			errorHandler.sendEmptyMessage(0);
		}

	}

	// 界面返回的设置
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", FundDetailActivityGroup.class.getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/**
	 * 初始化走势图控件
	 */
	private void initMinuteView() {
		minuteView = (RankTrendPaintView) findViewById(R.id.activity_auto_fundtrend_muniteView);
		minuteView.setOnTouchListener(onTouchListener);
		pb = (ProgressBar) findViewById(R.id.pb);

	}

	/**
	 * 初始化排名文本
	 */
	private void initTextView() {
		rankTextView = (TextView) findViewById(R.id.activity_auto_fundtrend_textview);
		rankTextView.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void getIntentData() {
		mFund = (Fund) getIntent().getExtras().getSerializable(KEY_FUND);
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	protected void onResume() {
		// The title-bar progress button re-requests the fund's base data on tap.
		this.mTitleBar.setProgressBarInTitle(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequestFundNetWorth();
			}
		});
		// On later resumes, once a reply has arrived and the chart has a canvas, only the price
		// bar is refreshed, and only if it holds no data. Cached top JSON on the parent is reused
		// instead of a new request.
		if (isfisrt && minuteView.getmCanvas() != null) {
			if (isfisrt && !mPriceBar.isLoadedData()) {
				if (mParent.topJson == null)
					sendRequestFundNetWorth();
				else
					onTopDataAnaly(mParent.topJson);
			}
		} else if (mFund != null) {

			int title = getResources().getDimensionPixelSize(
					R.dimen.titlebar_height);
			int dateBottomBarHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 23f, getResources()
							.getDisplayMetrics());// 底部时间界面的高度
			int pricebarHeight = getResources().getDimensionPixelSize(
					R.dimen.pricebar_height);
			int MINILINE_HEIGHT = getResources().getDimensionPixelSize(
					R.dimen.fund_paintview_margin_top);
			int datebar = getResources().getDimensionPixelSize(
					R.dimen.bottominfo_height);
			int bottomBar = getResources().getDimensionPixelSize(
					R.dimen.bottommenu_height);
			int navBar = getResources().getDimensionPixelSize(
					R.dimen.navbar_height)
					* 2;
			int rankTitle = getResources().getDimensionPixelSize(
					R.dimen.trend_list_item_height);
			int spaceHight = 8;
			// Fixed bands are summed again, here with the navigation bar counted twice and the
			// rank title row included.
			int viewHeight = title + pricebarHeight + MINILINE_HEIGHT
					+ datebar + bottomBar + navBar + rankTitle
					+ dateBottomBarHeight + spaceHight;
			// The chart gets two thirds of the leftover height; a 1920 screen with 600 pixels of
			// bands gives (1920 - 600) * 2 / 3 = 880.
			minuteView.setViewHeight((getScreemHeight() - viewHeight) * 2 / 3);
			minuteView.setViewWidth(getScreemWidth());
			this.send();
			if (mParent.topJson == null)
				sendRequestFundNetWorth();
			else
				onTopDataAnaly(mParent.topJson);
			mHandler.sendEmptyMessage(OPEN_PROGRESS);
			webView.clearView();
			// The current time is added as a random parameter so each load gets a distinct URL.
			this.webView.loadUrl(Urls + mFund.getmFundCode() + "&random="
					+ System.currentTimeMillis());

		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops pending HTTP work and drops the chart arrays so late replies and the view no
		// longer hold data after destroy.
		closeFinalProgress();
		if (mHttpHandler != null)
			mHttpHandler.stop();
		minuteView.dateData = null;
		minuteView.floatData = null;
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once finishing, key presses are consumed so none reach the tab group.
		if (isFinishing())
			return true;
		// Directional, menu and search keys are swallowed; back goes through the app back stack
		// using the parent group.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(mParent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;

		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 加载图表数据
	 */
	private void loadChartData(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);

			String[] data = null;
			String[] date = null;
			String HistoryHintTip = null;
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			JSONArray jsonArrayall = jsonObject.getJSONArray("datas");

			for (int i = 0; i < jsonArrayall.length(); i++) {

				String aa = jsonArrayall.getString(i);
				String[] b = aa.split(",");

				if (b.length == 2 && !b[0].equals("") && b[0] != null
						&& !b[0].equals("") && b[0] != null) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("data", b[1]);
					map.put("date", b[0]);
					list.add(map);
				}

			}

			data = new String[list.size()];
			date = new String[list.size()];

			for (int i = 0, len = list.size(); i < len; i++) {
				data[i] = list.get(i).get("data");
				date[i] = list.get(i).get("date");
			}
			// Caption is the three-month rank text, "rank|sc", then the last point's date from
			// index 5 on in brackets; a yyyy-MM-dd date leaves MM-dd, so the bracket part is seven
			// characters, which rankHint styles.
			if (!jsonObject.isNull("rank")) {
				HistoryHintTip = "近三个月同类排名走势图" + jsonObject.getString("rank")
						+ "|" + jsonObject.getString("sc") + "("
						+ date[date.length - 1].substring(5) + ")";
			}
			minuteView.insertData(data);
			minuteView.insertDateData(date);
			// -1 clears any selected point so the new data is drawn without a highlight.
			minuteView.setIndex(-1);
			daHandler.sendEmptyMessage(0);
			Message message = new Message();
			message.obj = HistoryHintTip;
			message.what = 9;
			daHandler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			errorHandler.sendEmptyMessage(0);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			errorHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * Runs chart repaints and caption updates on the main thread; what 0 repaints, what 9 sets the
	 * rank caption from msg.obj.
	 */
	Handler daHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				minuteView.paint();
				minuteView.invalidate();
			} else if (msg.what == 9) {
				rankTextView.setText(rankHint((String) msg.obj));
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * what 0 shows a data-error toast. Any other value clears the caption and chart data,
	 * repaints, resets the selection state, shows "no data" and asks obtainMsg to paint the "no
	 * ranking" text.
	 */
	public Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				Toast.makeText(FundRankingTrendActivity.this, "数据错误",
						Toast.LENGTH_SHORT).show();
			} else {
				rankTextView.setText(" ");
				minuteView.insertData(null);
				minuteView.insertDateData(null);
				minuteView.setIndex(-1);
				daHandler.sendEmptyMessage(0);
				isDragable = true;
				Toast.makeText(FundRankingTrendActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(INVALIDATE_TIPS);

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void httpCompleted(ResponseHandler resp) {

		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		isfisrt = true;
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			if (response.flags == 10040) {
				chartDatas.put(dateSign[chooseItem], response.content);
				loadChartData(response.content);
			} else if (response.flags == 10050) {
				mParent.topJson = response.content;
				onTopDataAnaly(response.content);

			}else if (response.flags == 10006) {
				httpCompletedRedemption(response.content);
			}
		}
	}

	/**
	 * Builds the six display values and six fee values for the price bar and sends them in one
	 * Message to mPriceBar.setHandler. Fee fields that are missing are skipped by their own try
	 * block, so the price values still go out. A failure in the required fields sends the
	 * data-error toast instead.
	 */
	private void onTopDataAnaly(String jsonContent) {

		Message message = new Message();
		Bundle bundle = new Bundle();
		String[] sureData = new String[6];
		String[] chargeData = new String[6];
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			if (jsonObject != null && jsonObject.length() > 0) {
				if (this.mParent.isCurrency()) {
					// Money-market layout: income trimmed to four decimals, subscription state,
					// accumulated value, redemption state, date and buy flag.
					sureData[0] = subResult(jsonObject.getString("dwjz"));// 万份收益
					sureData[1] = jsonObject.getString("sgzt");// 申购状态
					sureData[2] = jsonObject.getString("ljjz");
					sureData[3] = jsonObject.getString("shzt");// 赎回状态
					sureData[4] = jsonObject.getString("jzrq");// 日期
					sureData[5] = jsonObject.getString("isbuy");
					try {
						chargeData[0] = jsonObject.getString("sourcerate");
						chargeData[1] = jsonObject.getString("rate");
						chargeData[2] = jsonObject.getString("flms");
						chargeData[3] = jsonObject.getString("sgzt");
						chargeData[4] = jsonObject.getString("shzt");
						chargeData[5] = jsonObject.getString("dsms");
					} catch (Exception e) {
					}

					bundle.putBoolean("iscurrency", true); // 货币基金时传值为true

				} else {
					// The first value is the trimmed net value followed by the date after its
					// first "-", in brackets, so a yyyy-MM-dd date shows as MM-dd.
					sureData[0] = subResult(jsonObject.getString("dwjz"))
							+ "("
							+ jsonObject.getString("jzrq").substring(
									jsonObject.getString("jzrq").indexOf("-") + 1)
							+ ")";
					sureData[1] = jsonObject.getString("sgzt");
					sureData[2] = jsonObject.getString("syl");
					sureData[3] = jsonObject.getString("shzt");
					sureData[4] = jsonObject.getString("ljjz");
					sureData[5] = jsonObject.getString("isbuy");
					try {
						chargeData[0] = jsonObject.getString("sourcerate");
						chargeData[1] = jsonObject.getString("rate");
						chargeData[2] = jsonObject.getString("flms");
						chargeData[3] = jsonObject.getString("sgzt");
						chargeData[4] = jsonObject.getString("shzt");
						chargeData[5] = jsonObject.getString("dsms");
					} catch (Exception e) {
					}
					// Non-money-market funds also send the raw net value, estimate and dtzt, and
					// return early; the iscurrency flag is never added on this path.
					bundle.putStringArray("dataarray", sureData);
					bundle.putStringArray("chargearray", chargeData);
					bundle.putString("dwjz", jsonObject.getString("dwjz")); // 单位净值
					bundle.putString("gsz", jsonObject.getString("gsz")); // 估算值
					bundle.putString("dtzt", jsonObject.getString("dtzt"));
					message.setData(bundle);
					mPriceBar.setHandler.sendMessage(message);
					return;
				}
				bundle.putStringArray("dataarray", sureData);
				bundle.putStringArray("chargearray", chargeData);
				bundle.putBoolean("iscurrency", this.mParent.isCurrency());
				message.setData(bundle);
				mPriceBar.setHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			closeDialog();
			errorHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}

	/**
	 * Entry point from the parent group: it stores the shared title bar and bottom menu, then
	 * builds the views and the WebView. The order matters because initView reads mParent and
	 * initWebView needs webView.
	 */
	@Override
	public void initView(FundDetailActivityGroup parent, GTitleBar titleBar,
			BottomMenu bottomMenu) {
		mParent = parent;
		mTitleBar = titleBar;
		mBottomMenu = bottomMenu;
		initView();
		this.initWebView();
	}

	@Override
	public void setView() {
		int[] ID = { R.drawable.fund_trend_unselected,
				R.drawable.fund_networth_unselected,
				R.drawable.fund_rank_selected,
				R.drawable.fund_archives_unselected,
				R.drawable.fund_ba_unselected };
		String[] Name = { "净值", "估算", "排名", "档案", "基金吧" };
		if (mFund.getmFundType(FundRankingTrendActivity.this).equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)) {// 封闭式
			ID[1] = R.drawable.fund_networth_black;
			mBottomMenu.setBottomMenu(Name, ID, new int[] { 0, 1, 0, 0, 0 });

		} else if (mFund.getmFundType(FundRankingTrendActivity.this).equals(FundApp.FUND_TYPENAME_CURRENCY)) {// 货币基金
			ID[1] = R.drawable.fund_networth_black;
			mBottomMenu.setBottomMenu(Name, ID, new int[] { 0, 1, 0, 0, 0 });

		} else if (mFund.getmFundType(FundRankingTrendActivity.this).equals(
				FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {// 理财基金
			ID[1] = R.drawable.fund_networth_black;
			mBottomMenu.setBottomMenu(Name, ID, new int[] { 0, 1, 0, 0, 0 });

		} else {
			mBottomMenu.setBottomMenu(Name, ID, new int[] { 0, 0, 0, 0, 0 });
		}

		mBottomMenu.setBottomMenuListener(mBottomMenuListener);
		mBottomMenu.setSelectedMenuIndex(2);
	}

	@Override
	public void setFund(Fund s) {

	}

	AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg1 == null || mFund == null)
				return;
			// these fund types have no estimate page, so later entries shift left by one
			if ((mFund.getmFundType(FundRankingTrendActivity.this)
					.equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)
					|| mFund.getmFundType(FundRankingTrendActivity.this)
							.equals(FundApp.FUND_TYPENAME_CURRENCY) || mFund
					.getmFundType(FundRankingTrendActivity.this).equals(
							FundApp.FUND_TYPENAME_FINANCIALSERVICE))
					&& arg2 > 1) {
				arg2--;
			}

			// The adjusted index is passed to the parent, which switches the visible sub-screen.
			mParent.screenChangeHandler.sendEmptyMessage(arg2);

		}
	};

	/**
	 * Only touches on the chart are handled, and every touch on the listened views is consumed by
	 * returning true. While a point is selected, ACTION_DOWN stops the scroll view from
	 * intercepting, so dragging moves the selection instead of scrolling; ACTION_UP gives control
	 * back.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.activity_auto_fundtrend_muniteView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isDragable) {

						sv.requestDisallowInterceptTouchEvent(true);
					}
				}
				gestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sv.requestDisallowInterceptTouchEvent(false);
				}
			}
			return true;
		}
	};

	@Override
	public boolean isDragable() {
		return isDragable;
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			DisplayMetrics dm_ = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm_);
			if (minuteView.floatData != null) {
				if (isDragable) {
					if (ev.getRawX() < minuteView.getViewWidth()
							- minuteView.getMarginLeft()
							&& ev.getRawX() > minuteView.getMarginLeft()) {
						if (!rankTextView.getText().toString().trim()
								.equals("")) {
							isDragable = false;
							// Index = (x - margin) * pointCount / (width - 2 * margin); for width
							// 1080, margin 40, 100 points and x = 540 this is 500 * 100 / 1000 =
							// 50.
							minuteView
									.setIndex((int) (((ev.getRawX() - minuteView
											.getMarginLeft())
											* minuteView.floatData.length / (minuteView
											.getViewWidth() - 2.0f * minuteView
											.getMarginLeft()))));
							daHandler.sendEmptyMessage(0);
							xPos = (int) ev.getRawX();
						}
					} else {
						minuteView.setIndex(-1);
						daHandler.sendEmptyMessage(0);
						isDragable = true;
					}
				} else {
					minuteView.setIndex(-1);
					daHandler.sendEmptyMessage(0);
					isDragable = true;

				}
			} else {
				Toast.makeText(FundRankingTrendActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Dragging moves the highlighted point only after a tap has selected one; otherwise
			// false leaves the gesture to others.
			if (!isDragable) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The drag must stay above the chart's bottom edge and between its side margins,
				// and it uses the same index formula as a tap.
				if ((minuteView.floatData != null
						&& (int) e2.getY() < minuteView.getViewHeight()
						&& e2.getRawX() < minuteView.getViewWidth()
								- minuteView.getMarginLeft() && e2.getRawX() > minuteView
						.getMarginLeft())
						&& minuteView.floatData != null) {
					minuteView
							.setIndex((int) (((e2.getRawX() - minuteView
									.getMarginLeft())
									* minuteView.floatData.length / (minuteView
									.getViewWidth() - 2.0f * minuteView
									.getMarginLeft()))));
					daHandler.sendEmptyMessage(0);
					xPos = (int) e2.getRawX();
				}
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			return false;
		}

	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public AdapterView.OnItemClickListener getBottomMenuListener() {
		return this.mBottomMenuListener;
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
	 * Cuts a decimal string to at most four digits after the point; "1.234567" has six, so it
	 * becomes substring(0, 6) = "1.2345".
	 */
	private String subResult(String result) {
		if (result.substring(result.indexOf(".") + 1).length() > 4)
			return result.substring(0, result.indexOf(".") + 5);
		else
			return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the computed chart size so onRestoreInstanceState can resize the chart without
		// measuring again.
		outState.putInt("height", minLineHeight);
		outState.putInt("width", minLineWidth);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		minuteView.setViewHeight(savedInstanceState.getInt("height"));
		minuteView.setViewWidth(savedInstanceState.getInt("width"));
		daHandler.sendEmptyMessage(0);
	}

	private int getScreemHeight() {
		Display dm = getWindowManager().getDefaultDisplay();
		// A device whose Build.MODEL equals CELL_NO has 100 pixels taken off the reported height.
		return Build.MODEL.equals(CELL_NO) ? (dm.getHeight() - 100)
				: dm.getHeight();
	}

	private int getScreemWidth() {
		Display dm = getWindowManager().getDefaultDisplay();
		return dm.getWidth();
	}

	@Override
	protected void send() {
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
		mSpecialRequest = ReqFundTrend.createFundTrendData("rank",
				mFund.getmFundCode(), "y", "3y");
		// The HTTP handler is created lazily here and in the other senders, so whichever request
		// runs first creates it.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);

		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}

	/**
	 * Same rank request as send(), but with the tapped period code as the first period argument;
	 * the chart is repainted before sending.
	 */
	private void sendByDate(String month) {

		daHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
		mSpecialRequest = ReqFundTrend.createFundTrendData("rank",
				mFund.getmFundCode(), month, "3y");

		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);

		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}

	// 获取基金的单位净值
	private void sendRequestFundNetWorth() {

		// The base-data request also carries the app version name and the platform name; its reply
		// arrives with flags 10050.
		mSpecialRequest = ReqFundBaseData.createReqFundBaseData("base",
				mFund.getmFundCode(), Functions.getVersionName(this), "android");

		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);
		mHandler.sendEmptyMessage(OPEN_PROGRESS);

	}

	/**
	 * Shows the caption from loadChartData with its last seven characters, the bracketed date,
	 * drawn at 14dip in the date colour. A null caption, when the reply had no rank, gives an
	 * empty string.
	 */
	private SpannableString rankHint(String ranktop) {

		SpannableString spanString;
		if (ranktop != null) {
			spanString = new SpannableString(ranktop);
			spanString.setSpan(new AbsoluteSizeSpan(14, true),
					ranktop.length() - 7, ranktop.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources()
					.getColor(R.color.textdatecolor));
			spanString.setSpan(span, ranktop.length() - 7, ranktop.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanString = new SpannableString("");
		}
		return spanString;

	}

	protected String CONNECTION_FAILED = "网络连接失败";
	protected String CONNECTION_OVERTIME = "网络不给力，请稍后重试";

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case CLOSE_PROGRESS:
			mTitleBar.stopProgressbar();
			break;
		case OPEN_PROGRESS:

			mTitleBar.startProgressbar();
			break;
		case INVALIDATE_TIPS:
			minuteView.paint("本基金暂无排名");
			minuteView.invalidate();
			break;
		case NET_LESS:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_FAILED);

			break;
		case OVER_TIME:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_OVERTIME);
			break;
		default:
			break;
		}
	}

	@Override
	public void exception(Exception e, HttpHandler arg1) {

		String error = e.getMessage();
		// An exception without a message shows the connection-failed dialog.
		if (e.getMessage() == null) {
			mHandler.sendEmptyMessage(NET_LESS);
			return;
		}
		if (error.startsWith("timeout")) {
			mHandler.sendEmptyMessage(OVER_TIME);
		} else {
			mHandler.sendEmptyMessage(NET_LESS);
		}
	}
}
