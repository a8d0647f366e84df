package com.elveza.android.fund.activity.CashTreasure;

import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.elveza.android.ImageLoad.FileManager;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.AdActivity;
import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.activity.fundtrade.BankCardValidateActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.fundmore.activity.FundSettingsPasswordActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowHomeActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.activity.fundtrade.util.MyAssetsList;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.fundmore.adapter.ShareGridAdapter;
import com.elveza.android.fund.bean.AdBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.ShareBean;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.ImageUtil;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.SelfLoadManager;
import com.elveza.android.fund.util.ServerIPManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.adutil.DownloadAsyncTask;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.fund.weibo.ShareSinaWeiboActivity;
import com.elveza.android.fund.weibo.ShareTXWeiboActivity;
import com.elveza.android.fund.wxapi.WXEntryActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.weixin.WeixinUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期宝公用
 */
public class CashTreasureActivity extends HttpListenerActivity implements
		GoBackListener, MessageCallback {
	/**
	 * Log tag; getUrl logs through printLog with this tag.
	 */
	public static final String TAG = CashTreasureActivity.class.getName();
	public static final String KEY_RECHARGE = "key_charge";
	public static final String FromTradeMain = "fromTradeMain";
	public static final String FromLoginTarget = "fromLoginTarget";
	public static final String KEY_CASHKEY_CHARGE = "crash_key_charge";
	public static final String KEY_CASHTREASURE = "crashtreasure";
	/**
	 * Main entry page; the Url template below appends a "#" fragment of placeholders to it.
	 */
	public static String BASE_URL = UrlParser.CASH_URL + "/app/index.html";

	/***** 是否有活动 ******/
	public static boolean hasHuoDong = false;

    /**
     * Threshold for the load-time log in the removeLoading branch: the log is sent when more
     * milliseconds than this have passed since onCreate.
     */
    private static final long OVERTIME = 10;
	// 跳转JS
	private String JAVASCRIPT_SETNEWBRANCH = "javascript:window.nativeFeatures={set_branch_bank:true,hqbBuyFund:true,transfer:true,huodong:true,supportHqbShareApp:true}";
	// goback native
	private final String GOBACK_NATIVE = "action://backToNative";
	// goto feedback
	private final String GOTO_FEEDBACK = "action://suggest";
	// goto modify password
	private final String GOTO_MODIFY_PWORD = "action://changePassword";
	// 分享
	private final String GOTO_SHARE = "action://hqbShareApp";

	/**
	 * Share SDK handle, created and registered in initView and passed to WeixinUtil for the first
	 * two share targets.
	 */
	private IWXAPI api;
	/**
	 * Set by the hqbShareApp branch each time the page asks to share; the grid's click handler
	 * does nothing while it is still null.
	 */
	private ShareBean mShareBean;
	/**
	 * Bottom share sheet built in initView; the back key and the dismiss listener both depend on
	 * it being non-null.
	 */
	private PopupWindow mPopupWindow;

	private final String SAFE_EXIT = "action://exit";// 安全退出
	private final String OVERTIME_LOGIN_AGAIN = "action://backToLogin";// 超时重新登录

	private final String GOTOFUND_DETAIL_START = "action://goToFundDetail";// 前往基金详情
	private final String FAST_CAST_OPENPDF = "action://openWitNgoPdf";// 打开转换的pdf

	/**
	 * Sent by the page when it has finished loading; that branch cancels the timeout timer and
	 * re-injects the feature script.
	 */
	private final String CASH_LOADFINISH = "action://removeLoading";/***
																	 * 加载结束,需要做一些动作
																	 ***/

	private static final int MSG_GETVERSION = 1;

	/**
	 * Start time in milliseconds, compared in the removeLoading branch to decide whether to send
	 * timeRecord.
	 */
	private long lTimeRecord;
	/**
	 * Human-readable timing trail: entry time, version-reply time and load-finish time are
	 * appended in that order and sent as one log message.
	 */
	private String timeRecord;

	/**
	 * Page route placed into PARAMS10 of the start address; "index" unless an intent flag in
	 * onCreate picks another page.
	 */
	private String goPage = "index";

	private HTML5WebView mWebView;

	/**
	 * Cached 150x150 share thumbnail; rebuilt only when null or recycled, so later shares reuse
	 * it.
	 */
	private Bitmap thumbBmp;

	/**
	 * Set from the intent; with isFromLoginTarget it makes the exit branch call resizeStack(1)
	 * before going back.
	 */
	private boolean isFromTradeMain = false;
    private boolean isFromLoginTarget = false;

	/**
	 * Created once on first use in gotoShowPdf and then reused.
	 */
	Dialog pdfDialog;

	/**
	 * Handler that delivers the version reply to obtainMsg.
	 */
	private HandlerManager.MessageHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = HandlerManager.getInstance().getMessageHandler(this);

		// Rebuilt here so the values read at creation are baked into the script, e.g.
		// huodong:false while hasHuoDong is false. The string is injected after each load, so
		// later changes to hasHuoDong reach the page only after a new activity is created.
		JAVASCRIPT_SETNEWBRANCH = "javascript:window.nativeFeatures={set_branch_bank:true,hqbBuyFund:true,transfer:true,huodong:"
				+ hasHuoDong
				+ ",server:'"
                + ServerIPManager.getInstance(this).getUrlForCashTreasure(getPreference())
				+ "',"
                + "unCommomCharacter:'" + MyAssetsList.getRaleContent(this).getMatchContent() + "',"
				+ "supportHqbShareApp:true,"
				+ "appVersion:'" + Functions.getVersionName(this) + "'}";
		// The content view is the layout returned by the web view, not the web view alone.
		mWebView = new HTML5WebView(this, false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setContentView(mWebView.getLayout());
		mWebView.setWebViewClient(new MyWebViewClient());

		// Storage settings must be applied before the first loadUrl, which happens only after the
		// version reply arrives.
		cacheInitWebView(mWebView);
		// The flags are checked in a fixed order and the first true one wins. With a "fund" extra
		// the route gets the code and name appended, e.g. "recharge/000001/SomeName".
		if (getIntent().getBooleanExtra("recharge", false)) {
			goPage = "recharge";
			if (getIntent().getSerializableExtra("fund") != null) {
				Fund fund = (Fund) getIntent().getSerializableExtra("fund");
				goPage = goPage + "/" + fund.getmFundCode() + "/"
						+ fund.getmFundName();
			}
		} else if (getIntent().getBooleanExtra("norWit", false)) {
			goPage = "norWit";
			if (getIntent().getSerializableExtra("fund") != null) {
				Fund fund = (Fund) getIntent().getSerializableExtra("fund");
				goPage = goPage + "/" + fund.getmFundCode() + "/"
						+ fund.getmFundName();
			}
		} else if (getIntent().getBooleanExtra("fastWit", false)) {
			goPage = "fastWit";
			if (getIntent().getSerializableExtra("fund") != null) {
				Fund fund = (Fund) getIntent().getSerializableExtra("fund");
				goPage = goPage + "/" + fund.getmFundCode() + "/"
						+ fund.getmFundName();
			}
		} else if (getIntent().getBooleanExtra("witGuide", false)) {
			goPage = "witGuide";
			if (getIntent().getSerializableExtra("fund") != null) {
				Fund fund = (Fund) getIntent().getSerializableExtra("fund");
				goPage = goPage + "/" + fund.getmFundCode() + "/"
						+ fund.getmFundName();
			}
		} else if (getIntent().getBooleanExtra("record", false)) {
			goPage = "record";
			if (getIntent().getSerializableExtra("fund") != null) {
				Fund fund = (Fund) getIntent().getSerializableExtra("fund");
				goPage = goPage + "/" + fund.getmFundCode() + "/"
						+ fund.getmFundName();
			}
		} else if (getIntent().getBooleanExtra("cancelDeal", false)) {
			goPage = "cancelDeal";
			if (getIntent().getSerializableExtra("fund") != null) {
				Fund fund = (Fund) getIntent().getSerializableExtra("fund");
				goPage = goPage + "/" + fund.getmFundCode() + "/"
						+ fund.getmFundName();
			}
		}
		// Fills PARAMS1 to PARAMS10 of the Url template in order: device id, two tokens, SDK
		// level, customer number, time, login key, user name, user id and goPage.
		loadUrl = getUrl(Url, new String[] { Functions.getDeviceId(this),
				FundApp.mUser.getuToken(), FundApp.mUser.getcToken(),
				String.valueOf(Build.VERSION.SDK_INT),
				FundApp.mUser.getUID(), TimeManager.getTimeForCash(),
				FundApp.mUser.getKey(), FundApp.mUser.getUserName(), FundApp.mUser.getID(), goPage });
		// 只记录地址部分，不记录令牌等参数
		Logger.d("LoginURL>>>>>", loadUrl.split("#")[0]);

		// Read after loadUrl is built; these flags only affect the exit branch of MyWebViewClient.
		isFromTradeMain = getIntent().getBooleanExtra(FromTradeMain, false);
        isFromLoginTarget = getIntent().getBooleanExtra(FromLoginTarget,false);

		// Builds the share popup, which must exist before the page can ask to share.
		initView();

		// Nothing is loaded until this request returns: obtainMsg loads on success and exception
		// loads on failure.
		sendGetCashVersionRequest();

		// "-" is the default meaning no version stored yet; otherwise the stored version is shown
		// as e.g. "v3".
		if (!getSharedPerferenceVer().equals("-")) {
			mWebView.setHQBVersion("v" + getSharedPerferenceVer());
		}
		timeRecord = "进入页面：" + Functions.getGregorianTime() + "  ";
		lTimeRecord = System.currentTimeMillis();

	}

	/**
	 * Posts type=servver to the fund endpoint; httpCompleted passes the reply body on as the
	 * version string.
	 */
	private void sendGetCashVersionRequest() {
		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "servver");
		request.params = PostPamams.getParams(params);
		sendRequest(request);
	}

	/**
	 * Turns on DOM storage and an application cache of 8 MB (1024*1024*8 = 8388608 bytes) in the
	 * app's cache directory.
	 */
	private void cacheInitWebView(HTML5WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
	}

	/**
	 * Hands the back key to the page's own nativeBack() so it can navigate inside its routes.
	 */
	public void innerGoBack() {
		final String rv = "javascript:nativeBack()";
		mWebView.loadUrl(rv);
		Logger.d(">>>>>>>goinnerGoback", ">>>>>>>goinnerGoback");
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onCashResume(this);
	}

	/**
	 * Each native screen opened from the page calls setGoBack first so a return path to this
	 * activity is recorded.
	 */
	private void gotoFundPurchase() {
		setGoBack();
		Intent intent = new Intent(this, FundPurchaseActivity.class);
		startActivity(intent);
	}

	/***
	 * 去转换
	 */
	public void goToTransferItem(Map<String, String> params) {
		setGoBack();
		Intent intent = new Intent(this, CashTransferActivity.class);
		intent.putExtra("fundname", params.get("fundname"));
		intent.putExtra("fundcode", params.get("fundcode"));
		startActivityForResult(intent, 1);
	}

	/***
	 * 去转换
	 */
	public void goToTransfer() {
		setGoBack();
		Intent intent = new Intent(this, CashTransferActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Values come from the action address parsed by parsUrl; the bank name is URI-decoded. Request
	 * code 0 makes onActivityResult report success to the page when the result code is 1.
	 */
	private void goToBankCard(Map<String, String> params) {
		BankInfo info = new BankInfo(params.get("accountNo"),
				params.get("bankCode"),
				TextUtils.decodeURIComponent(params.get("bankName")),
				params.get("bankCardNo"));

		setGoBack();
		Intent intent = new Intent(this, BankCardValidateActivity.class);
		intent.putExtra(BankInfo.CLASSNAME, info);
		startActivityForResult(intent, 0);
	}

	/***
	 * 解析参数
	 */
	private Map<String, String> parsUrl(String url) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String url_temp = url.substring(url.indexOf("?") + 1);
		String[] paramArray = url_temp.split("&&");
		for (int i = 0; i < paramArray.length; i++) {
			paramsMap.put(paramArray[i].split("=")[0],
					paramArray[i].split("=", -1)[1]);
		}
		return paramsMap;
	}

	/**
	 * Shows a fixed notice dialog rather than a document, and never shows it twice at once.
	 */
	private void gotoShowPdf() {

		if (pdfDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cashtrasuretitle)
					.setMessage(R.string.cashtrasurecontent)
					.setPositiveButton("关闭", null);

			pdfDialog = builder.create();
		}
		if (!pdfDialog.isShowing()) {
			pdfDialog.show();
		}

	}

	private void back() {
		ActivityBackStack.goBack(this);
	}

	/**
	 * Calls resizeStack(1) before goBack, so the goBack that follows acts on the resized stack.
	 */
	private void backToHome() {
		ActivityBackStack.resizeStack(1);
		ActivityBackStack.goBack(this);
	}

	private void gotoFeedBack() {
		setGoBack();
		startActivity(new Intent(this, FeedbackActivity.class).putExtra("feedstyle",
				"2"));
	}

	private void gotoModifyPassword() {
		setGoBack();
		startActivity(new Intent(this, FundSettingsPasswordActivity.class));
	}

	/**
	 * Logs out through LoginActivity.quit, then starts this activity again through TradeLauncher
	 * so the user re-enters after login.
	 */
	private void gotoOverTimeLogin() {
		LoginActivity.quit(this, true);
		TradeLauncher.startActivityWithCash(this, getClass(),
				null, true);
	}

	private void gotoFundDetail(String mfundCode, String mfundName) {
		Fund mfund = new Fund();
		mfund.setmFundType(FundApp.FUND_TYPENAME_CURRENCY);
		mfund.setmFundCode(mfundCode);
		mfund.setmFundName(mfundName);
		setGoBack();
		Intent intent = new Intent(this, FundDetailActivityGroup.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("fund", mfund);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 
	 * @Description: 按页面内容调整webview高度
	 */
	public void webViewInnerGoback() {
		String rv = "javascript:window.ShareInterface.AdjustWebViewHeight(document.body.offsetHeight)";
		mWebView.loadUrl(rv);
	}

	// ---------------------------------------------------------------------------------
	// 退出登录
	// ------------------------------------------------------------------------------------
	private void sendRequest() {
		String uid = FundApp.mUser.getUID();
		RequestFailure request = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		request.requestType = 10015;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "logout");
		params.put("p0", FundApp.mUser.getID());
		params.put("p1", MD5.toMD5(FundApp.mUser.getKey() + "|"+ TimeManager.getTimeForFund() + "|" + uid));
		params.put("p2", MD5.toMD5(uid));
		params.put("uid", uid);
		request.params = PostPamams.getParams(params);
		if (null != request) {
			sendRequest(request);
			// Shows progress after the request is sent.
			startProgress();
		}
	}

	/**
	 * The timer is cancelled so a pending timeout task cannot fire after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (Utils.compareSDKVersion(8)) {
			mWebView.clearWebView();
		}
		timer.cancel();
		super.onDestroy();
		mWebView.onDestory();
	}

	/**
	 * Back first closes the share popup if it is open. Otherwise it forwards back to the page and
	 * consumes the key once loading has finished. Before that it falls through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {

			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				Logger.d(">>>>>>>>>>>内>>>", "gogogogo");
				return true;
			}
			innerGoBack();
		}
		if (keyCoder == KeyEvent.KEYCODE_BACK && mWebView.isLoadingFinished()) {
			return true;
		} else {
			return super.onKeyDown(keyCoder, event);
		}
	}

	// ---------------------------------------------------------------------------------
	// 网络监听
	// ------------------------------------------------------------------------------------
	public void httpCompleted(ResponseHandler resp) throws Exception {
		if (resp != null && resp instanceof NetworkResponse) {
			NetworkResponse response = (NetworkResponse) resp;
			// 解析数据，并且获取版本号
			String version = response.content;
			Message msg = mHandler.obtainMessage();
			msg.obj = version;
			msg.what = MSG_GETVERSION;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * On a failed version request the page is still loaded and the timeout started, but the cache
	 * check in obtainMsg is skipped.
	 */
	public void exception(Exception e, HttpHandler handler) {
		mWebView.loadUrl(loadUrl);
		mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
		timer.schedule(task, 60000);
	}

	// 备用地址
	private void changeBeiURL() {
		String Url = UrlParser.CASH_URL_BEI
				+ "#"
				+ "mobileKey=PARAMS1&&uToken=PARAMS2&&cToken=PARAMS3&&sdk=PARAMS4&&customerNo=PARAMS5&&time=PARAMS6&&loginKey=PARAMS7&&userName=PARAMS8&&p0=PARAMS9&&goPage=PARAMS10";
		// ---------------------------------------------------------------------------------
		// 加载URL
		// ------------------------------------------------------------------------------------
		loadUrl = getUrl(Url, new String[] { Functions.getDeviceId(this),
				FundApp.mUser.getuToken(), FundApp.mUser.getcToken(),
				String.valueOf(Build.VERSION.SDK_INT),
				FundApp.mUser.getUID(), TimeManager.getTimeForCash(),
				FundApp.mUser.getKey(), FundApp.mUser.getUserName(), FundApp.mUser.getID(), goPage });
	}

	/**
	 * Always stores the new version. It returns true only when a version was stored before and it
	 * differs, e.g. stored "3" and reply "4" gives true and the cache is cleared. A stored "-" or
	 * an equal value gives false.
	 */
	private boolean shouldUpdateVersion(String ver) {
		String tmpVer = getSharedPerferenceVer();
		Logger.d("cashTreasure", "old:" + tmpVer + " new:" + ver);
		if (tmpVer.equals("-") || tmpVer.equals(ver)) {
			saveToSharedPreference(ver);
			return false;
		} else {// 需要更新
			saveToSharedPreference(ver);
			return true;
		}
	}

	/**
	 * Current start address; changeBeiURL overwrites it when the main address fails.
	 */
	private String loadUrl;
	/**
	 * Ensures the switch to the backup address happens at most once per activity.
	 */
	private boolean usedBeiURL = false;
	private final String Url = BASE_URL
			+ "#"
			+ "mobileKey=PARAMS1&&uToken=PARAMS2&&cToken=PARAMS3&&sdk=PARAMS4&&customerNo=PARAMS5&&time=PARAMS6&&loginKey=PARAMS7&&userName=PARAMS8&&p0=PARAMS9&&goPage=PARAMS10";
	/**
	 * Single timer shared by obtainMsg, exception, the removeLoading branch and onDestroy.
	 */
	Timer timer = new Timer();
	/**
	 * Fires when the page has not sent removeLoading within 60 seconds. Confirming the dialog logs
	 * the time, address and script, goes back and clears the web view.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Toaster.showDialog(CashTreasureActivity.this, "温馨提示", "加载超时",
					"确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GregorianCalendar c = new GregorianCalendar();
							String time = c.get(Calendar.YEAR) + "_"
									+ (c.get(Calendar.MONTH) + 1) + "_"
									+ c.get(Calendar.DAY_OF_MONTH) + " "
									+ c.get(Calendar.HOUR_OF_DAY) + "_"
									+ c.get(Calendar.MINUTE) + "_"
									+ c.get(Calendar.SECOND) + " "
									+ c.get(Calendar.MILLISECOND);
							String content = time + "  timeout_url:" + loadUrl.split("#")[0]
									+ "  JAVASCRIPT:" + JAVASCRIPT_SETNEWBRANCH;
                            SelfLoadManager.getInstance(CashTreasureActivity.this).sendLogMessage (content);
							ActivityBackStack.goBack(CashTreasureActivity.this);
							mWebView.clearWebView();
						}
					});
		}
	};

	/**
	 * Keeps the last server version under key "ServVer" in a private preference file;
	 * getSharedPerferenceVer reads it with "-" as default.
	 */
	private void saveToSharedPreference(String ver) {
		getSharedPreferences("eastmoney", Activity.MODE_PRIVATE)
				.edit().putString("ServVer", ver).commit();
	}

	private String getSharedPerferenceVer() {
		return getSharedPreferences("eastmoney",
				Activity.MODE_PRIVATE).getString("ServVer", "-");
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.v("新加载的URl..........", url);
			if (url.equals(GOBACK_NATIVE)) {// goback native
				back();
				return true;
			} else if (url.equals(GOTO_FEEDBACK)) {// feedback
				gotoFeedBack();
				return true;
			} else if (url.equals(GOTO_MODIFY_PWORD)) {// 修改密码
				gotoModifyPassword();
				return true;
			} else if (url.equals(SAFE_EXIT)) {
				LoginActivity.quit(CashTreasureActivity.this, true);
				if (isFromTradeMain || isFromLoginTarget) {
					ActivityBackStack.resizeStack(1);
				}
				ActivityBackStack.goBack(CashTreasureActivity.this);
				return true;
			} else if (url.equals(OVERTIME_LOGIN_AGAIN)) {
				gotoOverTimeLogin();
				return true;
			} else if (url.startsWith(GOTOFUND_DETAIL_START)) {// 前往基金详情
				String fundCode = url.substring(url.indexOf("=") + 1,
						url.indexOf("=") + 7);
				String fundName = url.substring(url.lastIndexOf("=") + 1);
				try {
					// Rebuilds the code from its ASCII bytes read as UTF-8; the name is
					// URI-decoded.
					String fundCode1 = new String(fundCode.getBytes("US-ASCII"), "UTF-8");
					fundName = TextUtils.decodeURIComponent(fundName);
					Logger.d(">>>>>>>>>>>code", fundCode1);
					Logger.d(">>>>>>>>>>>name", fundName);
					gotoFundDetail(fundCode1, fundName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.equals(FAST_CAST_OPENPDF)) {// 打开pdf
				gotoShowPdf();
				return true;
			}

			else if (url.equals(CASH_LOADFINISH)) {
				// Stops the 60-second timeout, ends the loading state and re-injects the feature
				// script.
				timer.cancel();
				mWebView.finishLoading();
				mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
				timeRecord += "加载完成：" + Functions.getGregorianTime();
				// Only slow loads are reported, using the timeRecord trail built since onCreate.
				if (System.currentTimeMillis() - lTimeRecord > OVERTIME) {
                    SelfLoadManager.getInstance(CashTreasureActivity.this).sendLogMessage(timeRecord);
				}
				Logger.d(JAVASCRIPT_SETNEWBRANCH);
				return true;
			} else if (url.equals(GOBACK_NATIVE_TOHOME)) {
				backToHome();
				return true;
			}

			else if (url.startsWith(GOTO_BANKCARD)) {// 前往银行卡列表
				// Parameters must use "&&" between pairs, as parsUrl expects.
				final Map<String, String> params = parsUrl(url);
				goToBankCard(params);
				return true;
			} else if (url.equals(GOTO_FUNDPURCHASE)) {
				gotoFundPurchase();
				return true;
			} else if (url.equals(GOTO_FUNDTRANSFER)) {
				goToTransfer();
				return true;
			} else if (url.startsWith(GOTO_FUNDTRANSFERITEM)) {
				final Map<String, String> params = parsUrl(url);
				goToTransferItem(params);
				return true;
			} else if (url.startsWith(GOTO_HUODONG)) {
				try {
					// The whole address is URL-decoded first, then everything after "data=" is
					// parsed as one JSON object. Image, links and type come from its top level,
					// and title, content, picture and link from its optional "shareData" object.
					url = URLDecoder.decode(url, "UTF-8");
                    String adJson = url.substring(url.indexOf("data=") + 5);
					Intent intent = new Intent(CashTreasureActivity.this,
							AdActivity.class);
					JSONObject jsonObject = new JSONObject(adJson);
					AdBean adBean = new AdBean();
					adBean.setImage(jsonObject.optString("image"));
					adBean.setUrl(jsonObject.optString("url"));
					adBean.setWebShareUrl(jsonObject.optString("url2"));
					adBean.setLotteryUrl(jsonObject.optString("url3"));

					JSONObject innerJsonObject = jsonObject
							.optJSONObject("shareData");
					if (innerJsonObject != null) {
						adBean.setShareJpgUrl(innerJsonObject.optString("pic"));

						adBean.setTitle(innerJsonObject.optString("title"));
						adBean.setWxContent(innerJsonObject.optString("content"));
						adBean.setWxUrl(innerJsonObject.optString("url"));
					}
					adBean.setType(jsonObject.optInt("type"));
					intent.putExtra("adBean", adBean);
					setGoBack();
					startActivity(intent);
                    // After AdActivity starts, the share picture is downloaded into the app's save
                    // path as "weixinicon.png".
                    String[] downArrays = { adBean.getShareJpgUrl(), FileManager.getSaveFilePath(CashTreasureActivity.this)+"weixinicon.png"};
                    new DownloadAsyncTask().execute(downArrays);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.startsWith(GOTO_SHARE)) {

				// The popup is shown before parsing; the half-transparent overlay is hidden again
				// by the popup's dismiss listener.
				mWebView.halfTranView.setVisibility(View.VISIBLE);
				mPopupWindow.showAtLocation(mWebView, Gravity.BOTTOM,
						0, 0);

				mShareBean = new ShareBean();
				// Expects the parts in this order:
				// "...http:...?date=D&qrnh=Q&beishu=B&shareTitle=T&shareScript=S". The share link
				// is the text from "http:" up to "&shareTitle", and date, qrnh and beishu are cut
				// from it. Title and script are cut from the full address, and the script runs to
				// the end.
				String mShareUrl = url.substring(url.indexOf("http:"),
						url.indexOf("&shareTitle"));
				mShareBean.setShareUrl(TextUtils.devort(mShareUrl));
				mShareBean.setDate(TextUtils.decode(mShareUrl.substring(
						mShareUrl.indexOf("date=") + 5,
						mShareUrl.indexOf("&qrnh="))));
				mShareBean.setQrnhValue(mShareUrl.substring(
						mShareUrl.indexOf("&qrnh=") + 6,
						mShareUrl.indexOf("&beishu=")));
				mShareBean.setBeiShuValue(mShareUrl.substring(mShareUrl
						.indexOf("&beishu=") + 8));

				mShareBean.setShareTitle(TextUtils.decode(url.substring(
						url.indexOf("&shareTitle=") + 12,
						url.indexOf("&shareScript="))));
				mShareBean.setShareScript(TextUtils.decode(url.substring(
						url.lastIndexOf("&shareScript=") + 13).trim()));

				return true;
			} else if (url.startsWith(GOTO_FUNDTHROW)) {
				setGoBack();
				Intent intent = new Intent(CashTreasureActivity.this,
						FundThrowHomeActivity.class);
				startActivity(intent);
				return true;
			}
			return false;
		}

		/**
		 * Any certificate error cancels the load instead of proceeding.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
			// 证书校验失败时中止加载
			handler.cancel();
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Re-injects the feature script after every finished page so window.nativeFeatures is
			// present even after in-page reloads.
			mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
			super.onPageFinished(view, url);
		}

		/**
		 * On the first load error the backup address is built and loaded with the script. Later
		 * errors only log and show a toast.
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.d("description:" + description + " errorCode:" + errorCode + " failingUrl:" + failingUrl);
			if (!usedBeiURL) {
				usedBeiURL = true;
				changeBeiURL();
				mWebView.loadUrl(loadUrl);
				mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);

			Toast.makeText(CashTreasureActivity.this, "加载失败," + description, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * These action addresses are compared in MyWebViewClient; the item, bank-card, activity and
	 * timer actions use startsWith because parameters follow them.
	 */
	private final String GOBACK_NATIVE_TOHOME = "action://backToHomeMenu";
	private final String GOTO_HUODONG = "action://huodong";
	private final String GOTO_BANKCARD = "action://bankcard";
	private final String GOTO_FUNDPURCHASE = "action://hqbBuyFund";
	private final String GOTO_FUNDTRANSFER = "action://transfter";
	private final String GOTO_FUNDTHROW = "action://hqbTimer";
	private final String GOTO_FUNDTRANSFERITEM = "action://goToTransferItem";

	@Override
	protected void initView() {

		// Creates and registers the share SDK handle with an app id string that is passed
		// unchanged.
		api = WXAPIFactory.createWXAPI(CashTreasureActivity.this,
                "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");

		View view = getLayoutInflater().inflate(R.layout.info_share_layout,
				null);
		GridView gridView = (GridView) view.findViewById(R.id.share_grid);
		// Four columns, one per share target: positions 0 to 3 match the labels in the array
		// below.
		gridView.setNumColumns(4);

		final ShareGridAdapter shareGridAdapter = new ShareGridAdapter(this,
				new String[] { "朋友圈", "微信", "新浪微博", "腾讯微博" },
				new int[] { R.drawable.share_weixin_friend_selecter,
						R.drawable.share_weixin_chat_selecter,
						R.drawable.share_sina_selecter,
						R.drawable.share_qq_selecter }, new Class[] {
						ShareSinaWeiboActivity.class,
						ShareTXWeiboActivity.class,
						ShareSinaWeiboActivity.class,
						ShareSinaWeiboActivity.class });
		gridView.setAdapter(shareGridAdapter);

		// Focusable with a background drawable and outside touches allowed, so a tap outside the
		// sheet dismisses it.
		mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.bottomDialog);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mWebView.halfTranView.setVisibility(View.GONE);
			}
		});

		mPopupWindow.update();

		// Because the popup takes focus, back presses reach this listener rather than onKeyDown.
		gridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 send through WeixinUtil with the cached thumbnail, passing
				// true for position 0 and false for position 1. Positions 2 and 3 open the two
				// weibo share activities with the share bean.
				if (mShareBean != null) {
					Bundle bundle = new Bundle();
					switch (position) {
					case 0:
						// Draws the date, qrnh and beishu texts onto the share background with the
						// small and big text sizes. It scales the result to 150x150 and recycles
						// the full-size bitmap, since only the scaled copy is kept.
						if (thumbBmp == null || thumbBmp.isRecycled()) {
							Bitmap bmp = ImageUtil.drawTextAtBitmap(
									ImageUtil.drawable2Bitmap(getResources()
											.getDrawable(R.drawable.hqb_share_bg)),
									new String[] { mShareBean.getDate(),
											mShareBean.getQrnhValue(),
											mShareBean.getBeiShuValue() },
									new float[] {
											getResources()
													.getDimension(
															R.dimen.hqb_share_textsize_small),
											getResources()
													.getDimension(
															R.dimen.hqb_share_textsize_big) });
							thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
						}

						// Puts "WxFlag" 888 into the global data map before sending.
						GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 888);
						WeixinUtil.sendFundToWximgCommon(CashTreasureActivity.this,
								api, TextUtils.decode(mShareBean.getShareUrl()),
								mShareBean.getShareTitle(),
								mShareBean.getShareScript(), true, thumbBmp);

						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						break;
					case 1:

						if (thumbBmp == null || thumbBmp.isRecycled()) {
							Bitmap bmp = ImageUtil.drawTextAtBitmap(
									ImageUtil.drawable2Bitmap(getResources()
											.getDrawable(R.drawable.hqb_share_bg)),
									new String[] { mShareBean.getDate(),
											mShareBean.getQrnhValue(),
											mShareBean.getBeiShuValue() },
									new float[] {
											getResources()
													.getDimension(
															R.dimen.hqb_share_textsize_small),
											getResources()
													.getDimension(
															R.dimen.hqb_share_textsize_big) });
							thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
						}

						GlobalDataHolder.getInstance().getDataMap().put("WxFlag", 888);
						WeixinUtil.sendFundToWximgCommon(CashTreasureActivity.this,
								api, TextUtils.decode(mShareBean.getShareUrl()),
								mShareBean.getShareTitle(),
								mShareBean.getShareScript(), false, thumbBmp);

						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						break;
					case 2:
						setGoBack();
						Intent intent = new Intent(CashTreasureActivity.this,
								ShareSinaWeiboActivity.class);
						bundle.putSerializable("mShareBean", mShareBean);
						intent.putExtra("hasImage", true);
						intent.putExtras(bundle);
						startActivity(intent);
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						break;
					case 3:
						setGoBack();
						Intent intent2 = new Intent(CashTreasureActivity.this,
								ShareTXWeiboActivity.class);
						bundle.putSerializable("mShareBean", mShareBean);
						intent2.putExtra("hasImage", true);
						intent2.putExtras(bundle);
						startActivity(intent2);
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						break;
					}
				}
			}
		});

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	private void printLog(String logMg) {
		Logger.e(TAG, logMg);
	}

	/**
	 * Pushes a record whose "back2" entry is this class name, so the next screen can return here
	 * through ActivityBackStack.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass()
				.getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	/***
	 * 依次用params替换地址中的PARAMS1、PARAMS2……
	 * 
	 * @param iURL
	 * @param params
	 * @return
	 */
	private String getUrl(String iURL, String[] params) {
		String returnValue = iURL;
		if (params != null) {
			int len = params.length;
			for (int i = 0; i < len; i++) {
				String paStr = "PARAMS" + (i + 1);
				returnValue = returnValue.replaceFirst(paStr, Matcher.quoteReplacement(params[i]));
			}
		}
		printLog(returnValue.split("#")[0]);
		return returnValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from the bank-card screen and 1 from the transfer screens. For 1, a
		// "callback" extra such as "refresh" becomes the call "javascript:refresh()".
		if (requestCode == 0) {
			if (resultCode == 1) {
				final String rv = "javascript:action_callback_bankcard(true)";
				mWebView.loadUrl(rv);
			}
		} else if (requestCode == 1) {
			if (data != null && data.getStringExtra("callback") != null) {
				callJavaScript(data.getStringExtra("callback") + "()");
			}
		}

	}

	public void callJavaScript(String js) {
		final String rv = "javascript:" + js;
		mWebView.loadUrl(rv);
	}

	// 版本号
	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_GETVERSION:
			String version = String.valueOf(msg.obj);
			if (shouldUpdateVersion(version)) {// 需要更新
				mWebView.clearWebView();
			}
			mWebView.loadUrl(loadUrl);
			mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
			Logger.d("LoadUrl---->" + loadUrl.split("#")[0]);
			timer.schedule(task, 60 * 1000);
			timeRecord += "版本号获取完毕:" + Functions.getGregorianTime() + "  ";
			break;

		default:
			break;
		}
	}
}
