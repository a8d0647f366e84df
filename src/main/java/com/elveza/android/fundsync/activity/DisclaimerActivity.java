/*
 * Shows a web page inside a ProgressWebView with a title bar. onCreate reads the intent extras,
 * configures the WebView and loads either the "url" extra or the default page. Two custom link
 * prefixes are intercepted: one offers a call dialog and the other opens the feedback screen. The
 * title's left button and the back key first step back through web history. With no history left,
 * a screen opened from splash goes to FundHomeActivity and any other screen finishes. onDestroy
 * detaches and destroys the WebView.
 */
package com.elveza.android.fundsync.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity;
import com.elveza.android.fund.activity.FundHomeActivity;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.ProgressWebView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.AlertUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.util.log.Logger;

public class DisclaimerActivity extends HttpListenerActivity implements MessageCallback, RightSecondButtonClickable {
	/* 是否从splash进入 */
	private boolean isFromSplash = false;
	private String url = "http://service.example/mob_service.html";
	private HandlerManager.MessageHandler mHandler;
	private GTitleBar titleBar;
	private ProgressWebView webview;
	private RelativeLayout _layout;
	private Intent intent;
	/**
	 * These are link prefixes the page uses as commands, matched with startsWith in
	 * shouldOverrideUrlLoading.
	 */
	private static String CALLTEL = "http://ttjj-call-phone";
	private static String FEED_BACK = "http://ttjj-feedback";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forget_pwd);
		mHandler = HandlerManager.getInstance().getHandler(this);

		intent = getIntent();
		// This call must come after intent is assigned, since getIntentData reads that field.
		// isFromSplash is set here before the title bar and WebView callbacks use it.
		getIntentData();

		initTitleBar();

		_layout = (RelativeLayout) this
				.findViewById(R.id.webview_layout);
		webview = (ProgressWebView) this.findViewById(R.id.webview);
		WebSettings wset = webview.getSettings();
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wset.setJavaScriptEnabled(true);
		wset.setUseWideViewPort(true);
		// 设置是否加载全屏
		wset.setLoadWithOverviewMode(true);
		// 支持缩放
		wset.setSupportZoom(true);
		// 显示缩放按钮
		wset.setBuiltInZoomControls(true);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every link stops the WebView from handling navigation itself.
				// Ordinary links are loaded explicitly in the final branch.
				if (url.startsWith(CALLTEL)) {
					// 呼叫客服电话
					AlertUtil.ALERT(DisclaimerActivity.this, null, null, "4000000000", "取消", null, null, null,
							"呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommonUtils.dialPhone(DisclaimerActivity.this, "4000000000");
						}
					});
				} else if (url.startsWith(FEED_BACK)) {

					// 跳转到意见反馈界面
					setGoBack();
					// The incoming intent is reused, so its existing extras such as title, style
					// and url go to the feedback screen along with "feedstyle".
					intent.setClass(DisclaimerActivity.this, FundFeekbackTestActivity.class);
					intent.putExtra("feedstyle", "1");
					startActivity(intent);

				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title replaces the bar title only when the screen was opened from
				// splash.
				if (isFromSplash) {
					titleBar.setTitleName(title);
				}
				super.onReceivedTitle(view, title);
			}
		});
		webview.loadUrl(url);
		String _url = intent.getStringExtra("url");
		Logger.d(_url);
		// An empty or missing "url" extra falls back to the default page field.
		if (TextUtils.isEmpty(_url)) {
			webview.loadUrl(url);
		} else {
			webview.loadUrl(_url);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent and cleared before destroy() is called.
		_layout.removeView(webview);
		webview.removeAllViews();
		webview.destroy();
	}

	protected void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_forget_pwd);

		// A "style" of -1 means the extra is absent, and style 10 is used instead.
		if (intent.getIntExtra("style", -1) != -1)
			TitleBarHelper.setupTitleBar(this, titleBar,
					intent.getIntExtra("style", 0),
					intent.getStringExtra("title"));
		else
			TitleBarHelper.setupTitleBar(this, titleBar, 10,
					intent.getStringExtra("title"));

		titleBar.setTitleName(intent.getStringExtra("title"));
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webview.canGoBack())
					webview.goBack();
				else if (isFromSplash) {
					redirectTo();
				} else {
					finish();
				}
			}
		});
		// The close button skips web history. It leaves immediately, either to the home page or by
		// finishing.
		titleBar.setCustomRightButton(0, "关闭", new View.OnClickListener() {
			public void onClick(View v) {
				if (isFromSplash) {
					redirectTo();
				} else {
					DisclaimerActivity.this.finish();
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webview != null) {
			// When history exists the key is consumed. Otherwise the screen redirects or finishes,
			// and the event still goes to the base class.
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if (webview.canGoBack()) {
					webview.goBack();
					return true;
				} else {
					if (isFromSplash) {
						redirectTo();
					} else {
						finish();
					}
				}
			}
		} else {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void initView() {

	}

	@Override
	protected void getIntentData() {
		// Only the exact value "splash" in the "from" extra marks the splash entry path.
		if (intent.getStringExtra("from") != null
				&& intent.getStringExtra("from").equals("splash")) {
			isFromSplash = true;
		}
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void obtainMsg(Message msg) {

	}

	/** 跳转到基金首页 */
	private void redirectTo() {
		Intent it = new Intent(this, FundHomeActivity.class);
		startActivity(it);
		finish();
		// The slide animation is applied after finish so it covers the switch to the home screen.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {

	}

	@Override
	public void onRightSecondButtonClick() {
		// Refresh reloads the page only for title-bar style 11.
		if (intent.getIntExtra("style", 0) == 11) {
			this.webview.reload();
		}
	}

}
