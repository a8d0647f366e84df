package com.elveza.android.fund.activity.CashTreasure;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.activity.fundtrade.BankCardValidateActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.fundmore.activity.FundSettingsPasswordActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.ServerIPManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class CashTransferActivity extends HttpListenerActivity implements GoBackListener {
	/**
	 * Holds the last URL built by goToTransfer or goToTransferItem; both assign it and also return
	 * it.
	 */
	private String loadUrl;
	public static final String KEY_CASHTREASURE = "crashtreasure";
	public static final String TAG = "CashTreasureActivity";
	public static final String FromTradeMain = "fromTradeMain";
	public static final String FromLoginTarget = "fromLoginTarget";

	/**
	 * These are URLs the page navigates to as commands; the ones matched in MyWebViewClient are
	 * consumed there instead of loaded.
	 */
	private final String GOBACK_NATIVE = "action://backToNative";
	private final String GOTO_FEEDBACK = "action://suggest";
	private final String GOTO_MODIFY_PWORD = "action://changePassword";
	// 退出交易回到行情
	private final String SAFE_EXIT = "action://exit";
	private final String OVERTIME_LOGIN_AGAIN = "action://backToLogin";
	private final String GOTOFUND_DETAIL_START = "action://goToFundDetail";
	private final String FAST_CAST_OPENPDF = "action://openWitNgoPdf";
	private final String CASH_LOADFINISH = "action://transfterReady";
	private final String GOBACK_NATIVE_TOHOME = "action://backToHomeMenu";
	private final String GOTO_BANKCARD = "action://bankcard";
	private final String GOTO_FUNDPURCHASE = "action://hqbBuyFund";
	/**
	 * Script that publishes window.nativeFeatures to the page; onCreate replaces this initial
	 * value with one that carries the cash server address.
	 */
	private String JAVASCRIPT_SETNEWBRANCH = "javascript:window.nativeFeatures={set_branch_bank:true,hqbBuyFund:true}";

	public static String BASE_URL = UrlParser.CASH_URL
			+ "/app/transfer.html";
	/**
	 * Template whose PARAMSn placeholders getUrl fills in order; the values sit after '#', in the
	 * fragment, and are separated by '&&'.
	 */
	private final String Url = BASE_URL
			+ "#mobileKey=PARAMS1&&uToken=PARAMS2&&cToken=PARAMS3&&sdk=PARAMS4&&customerNo=PARAMS5&&time=PARAMS6&&loginKey=PARAMS7&&userName=PARAMS8&&p0=PARAMS9";
	
	/**
	 * Same as Url plus goPage, fundName and fundCode (PARAMS10 to PARAMS12), used when the intent
	 * carries a fund name.
	 */
	private final String Url_Item = BASE_URL
			+ "#mobileKey=PARAMS1&&uToken=PARAMS2&&cToken=PARAMS3&&sdk=PARAMS4&&customerNo=PARAMS5&&time=PARAMS6&&loginKey=PARAMS7&&userName=PARAMS8&&p0=PARAMS9&&goPage=PARAMS10&&fundName=PARAMS11&&fundCode=PARAMS12";
	
	private String goPage = "index";

	private HTML5WebView mWebView;

	/**
	 * Created lazily by gotoShowPdf and reused on later requests.
	 */
	Dialog pdfDialog;
	/**
	 * Read from intent extras in onCreate; if either is true, the exit action shrinks the back
	 * stack to one record before going back.
	 */
	private boolean isFromTradeMain = false;
	private boolean isFromLoginTarget = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set again on each creation, so the server address comes from ServerIPManager with the
		// current preferences.
		JAVASCRIPT_SETNEWBRANCH = "javascript:window.nativeFeatures={server:'"+ServerIPManager.getInstance(this).getUrlForCashTreasure(getPreference())+"'}";
		// The window stays fully transparent until the page sends transfterReady or fails to load,
		// which restores alpha 1.
		setWindowsAlpha(0.0f);
		showProgressDialogImmeiately("数据加载中，请稍候", true);
		// While the dialog is up it receives key events; releasing back closes it and leaves the
		// screen, and returning true consumes the event.
		setProgressDialogListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean res = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					closeProgressDialog();
					ActivityBackStack.goBack(CashTransferActivity.this);
					res = true;
				}
				return res;
			}
		});
		mWebView = new HTML5WebView(this, false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setContentView(mWebView.getLayout());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setAdvertiseVisibility(View.GONE);
		cacheInitWebView();
		// A non-null "fundname" extra selects the item template, which also passes goPage
		// "transferActionView" and the "fundcode" extra.
		if (getIntent().getStringExtra("fundname") != null) {
			loadUrl =  goToTransferItem(getIntent().getStringExtra("fundname"),getIntent().getStringExtra("fundcode"));
		}else{
			loadUrl =  goToTransfer();
		}
		mWebView.loadUrl(loadUrl);
		// The same script is run again in onPageFinished and when the page reports transfterReady.
		mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);

		isFromTradeMain = getIntent().getBooleanExtra(FromTradeMain, false);
		isFromLoginTarget = getIntent().getBooleanExtra(FromLoginTarget, false);
	}

	private void setWindowsAlpha(float param) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = param;
		getWindow().setAttributes(lp);
	}

	/**
	 * Fills PARAMS1 to PARAMS9 with device id, uToken, cToken, SDK level, UID, cash time, key,
	 * user name and ID; FundApp.mUser must already be set.
	 */
	private String goToTransfer() {
		loadUrl = getUrl(Url, new String[] { Functions.getDeviceId(this),
				FundApp.mUser.getuToken(), FundApp.mUser.getcToken(),
				String.valueOf(Build.VERSION.SDK_INT), FundApp.mUser.getUID(),
				TimeManager.getTimeForCash(), FundApp.mUser.getKey(),
				FundApp.mUser.getUserName(), FundApp.mUser.getID() });
		return loadUrl;
	}
	
	private String goToTransferItem(String fundname, String fundcode) {
		loadUrl = getUrl(Url_Item, new String[] { Functions.getDeviceId(this),
				FundApp.mUser.getuToken(), FundApp.mUser.getcToken(),
				String.valueOf(Build.VERSION.SDK_INT), FundApp.mUser.getUID(),
				TimeManager.getTimeForCash(), FundApp.mUser.getKey(),
				FundApp.mUser.getUserName(), FundApp.mUser.getID(),"transferActionView",fundname,fundcode});
		return loadUrl;
	}

	/**
	 * Enables DOM storage and an 8 MB app cache (1024 * 1024 * 8 = 8,388,608 bytes) in the
	 * application's cache directory.
	 */
	private void cacheInitWebView() {
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * Hands the back key to the page by calling its nativeBack() function.
	 */
	public void innerGoBack() {
		String rv = "javascript:nativeBack()";
		mWebView.loadUrl(rv);
		Logger.d(">>>>>>>goinnerGoback", ">>>>>>>goinnerGoback");
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Returns true for each recognised action URL so the WebView does not load it; any other
		 * URL returns false and loads normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean hasDealed = false;
			Logger.v("新加载的URl..........", url);
			if (url.startsWith(GOBACK_NATIVE)) {
				Intent intent = new Intent();
				// Only a URL with '?' carries parameters; its "callback" value goes back to the
				// caller in the RESULT_CANCELED intent.
				if (url.indexOf("?") != -1) {
					intent.putExtra("callback", parsUrl(url).get("callback"));
				}
				setResult(RESULT_CANCELED, intent);
				back();
				hasDealed = true;
			} else if (url.equals(SAFE_EXIT)) {
				LoginActivity.quit(CashTransferActivity.this, true);
				if (isFromTradeMain || isFromLoginTarget) {

					ActivityBackStack.resizeStack(1);
				}
				ActivityBackStack.goBack(CashTransferActivity.this);
				hasDealed = true;
			} else if (url.equals(OVERTIME_LOGIN_AGAIN)) {
				gotoOverTimeLogin();
				hasDealed = true;
			} else if (url.startsWith(GOTOFUND_DETAIL_START)) {
				String fundCode = url.substring(url.indexOf("=") + 1,
						url.indexOf("=") + 7);
				String fundName = url.substring(url.lastIndexOf("=") + 1);
				try {
					// ASCII bytes reread as UTF-8 leave a plain digit code unchanged, and the name
					// is URI-decoded. On an encoding exception no detail screen opens, but the URL
					// is still consumed.
					fundCode = new String(fundCode.getBytes("US-ASCII"),
							"UTF-8");
					fundName = TextUtils.decodeURIComponent(fundName);
					Logger.d(">>>>>>>>>>>code", fundCode);
					Logger.d(">>>>>>>>>>>name", fundName);
					gotoFundDetail(fundCode, fundName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				hasDealed = true;
			} else if (url.equals(FAST_CAST_OPENPDF)) {
				gotoShowPdf();
				hasDealed = true;
			} else if (url.equals(CASH_LOADFINISH)) {
				mWebView.finishLoading();
				mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
				setWindowsAlpha(1.0f);
				closeProgressDialog();
				hasDealed = true;
			} else if (url.equals(GOBACK_NATIVE_TOHOME)) {
				backToHome();
				hasDealed = true;
			} else if (url.startsWith(GOTO_BANKCARD)) {
				Map<String, String> params = parsUrl(url);
				goToBankCard(params);
				hasDealed = true;
			} else if (url.equals(GOTO_FUNDPURCHASE)) {
				gotoFundPurchase();
				hasDealed = true;
			}
			return hasDealed;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Injects nativeFeatures again after every finished page load.
			mWebView.loadUrl(JAVASCRIPT_SETNEWBRANCH);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error also restores alpha and closes the dialog, so the screen does not stay
			// invisible.
			setWindowsAlpha(1.0f);
			closeProgressDialog();
			Toast.makeText(CashTransferActivity.this, "加载失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void webViewInnerGoback() {
		// Asks the page's ShareInterface to adjust the height to document.body.offsetHeight.
		String rv = "javascript:window.ShareInterface.AdjustWebViewHeight(document.body.offsetHeight)";
		mWebView.loadUrl(rv);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Every back press is forwarded to the page, even when the return value falls through to
		// default handling.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			innerGoBack();
		}
		// Once the page has loaded, the back key is consumed and the page decides; before that, and
		// for other keys, default handling applies.
		return keyCoder == KeyEvent.KEYCODE_BACK && mWebView.isLoadingFinished() ? true : super.onKeyDown(keyCoder,
				event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the bank card check started by goToBankCard; result code 1 is reported
		// to the page as action_callback_bankcard(true).
		if (requestCode == 0 && resultCode == 1) {
			String rv = "javascript:action_callback_bankcard(true)";
			mWebView.loadUrl(rv);
		}
	}

	@Override
	protected void onDestroy() {
		// clearWebView runs only when Utils.compareSDKVersion(8) holds and before super.onDestroy;
		// the WebView's onDestory runs afterwards.
		if (Utils.compareSDKVersion(8)) {
			mWebView.clearWebView();
		}
		super.onDestroy();
		mWebView.onDestory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onCashResume(this);
	}

	private void gotoFundPurchase() {
		setGoBack();
		Intent intent = new Intent(this, FundPurchaseActivity.class);
		startActivity(intent);
	}

	private void goToBankCard(Map<String, String> params) {
		// Built from the bankcard action's query values accountNo, bankCode, the URI-decoded
		// bankName and bankCardNo; the result expects request code 0 in onActivityResult.
		BankInfo info = new BankInfo(params.get("accountNo"),
				params.get("bankCode"),
				TextUtils.decodeURIComponent(params.get("bankName")),
				params.get("bankCardNo"));
		setGoBack();
		Intent intent = new Intent(this, BankCardValidateActivity.class);
		intent.putExtra(BankInfo.CLASSNAME, info);
		startActivityForResult(intent, 0);
	}

	/**
	 * Splits the text after the first '?' on '&&'. The key is the text before the first '=' and
	 * the value is the text up to the next '='. For "x?a=1&&b=2" this gives {a=1, b=2}; a repeated
	 * key keeps its last value, and with no '?' the whole string is parsed.
	 */
	private Map<String, String> parsUrl(String str) {

		Map<String, String> params = new HashMap<String, String>();

		str = str.substring(str.indexOf("?") + 1);

		String[] params_s = str.split("&&");

		for (int i = 0; i < params_s.length; i++) {
			params.put(params_s[i].split("=", -1)[0], params_s[i].split("=", -1)[1]);
		}

		return params;
	}

	private void gotoShowPdf() {
		// Built once with a close button that only dismisses; later calls reuse it and show it
		// only when it is not already showing.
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

	private void backToHome() {
		// Cuts the back stack to one record, then goes back.
		ActivityBackStack.resizeStack(1);
		ActivityBackStack.goBack(this);
	}

	@Override
	public void httpCompleted(ResponseHandler resp) {
	}

	@Override
	public void exception(Exception exception, HttpHandler handler) {
		super.exception(exception, handler);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	private void gotoFeedBack() {
		setGoBack();
		// Opens feedback with feedstyle "2" after recording the back target.
		startActivity(new Intent(this, FeedbackActivity.class).putExtra("feedstyle", "2"));
	}

	private void gotoModifyPassword() {
		setGoBack();
		startActivity(new Intent(this, FundSettingsPasswordActivity.class));
	}

	private void gotoOverTimeLogin() {
		// Leaves the trade login, then relaunches this activity through
		// TradeLauncher.startActivityWithCash.
		LoginActivity.quit(this, true);
		TradeLauncher.startActivityWithCash(
				this, getClass(), null, true);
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

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	// Fills the PARAMSn placeholders of the URL template in order
	private String getUrl(String iURL, String[] params) {
		String returnValue = iURL;
		String paStr = "PARAMS";
		if (params != null) {
			int len = params.length;
			// Each "PARAMS" + (i + 1) is replaced once, in ascending order, so "PARAMS1" hits the
			// mobileKey placeholder before "PARAMS10" is reached; quoteReplacement keeps '$' and
			// '\' in values literal.
			for (int i = 0; i < len; i++) {
				paStr = "PARAMS" + (i + 1);
				returnValue = returnValue.replaceFirst(paStr, Matcher.quoteReplacement(params[i]));
			}
		}
		return returnValue;
	}
}
