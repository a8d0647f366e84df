/*
 * Opens a passport login page, or hands off to an installed app instead. When the package named by
 * FundConst.STOCK_APP_PACKAGE has a launch intent, that app is started and this screen finishes at
 * once. Otherwise a title bar and a JavaScript-enabled WebView load FundApiUrls.passportMobileUrl.
 * A progress indicator is shown until the page reports 100 percent, and page titles replace the
 * bar title. Links stay in the WebView, downloads go to an external viewer, and the back key
 * closes the screen.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.ResponseHandler;

public class FundEastMoneyPassActivity extends HttpListenerActivity implements BaseNavigationCallback {
    /**
     * Holds the fully qualified name of this class as text.
     */
    public static final String CLASS_NAME = "com.elveza.android.fund.fundmore.activity.FundEastMoneyPassActivity";

    private GTitleBar titleBar;
    private WebView webView;

    @Override
    protected void getIntentData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_eastmoney_pass);
        // 已安装对应应用时直接打开该应用
        Intent intent = getPackageManager().getLaunchIntentForPackage(FundConst.STOCK_APP_PACKAGE);
        // A null intent means the package is not installed or has no launcher activity, so the web
        // page is used instead.
        if (intent != null) {
            startActivity(intent);
            // Finishing keeps this screen from staying behind the launched app.
            finish();
        } else {
            initTitleBar();
            initView();
        }
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) this.findViewById(R.id.activity_eastmoney_pass_titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "示例金融");
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Built-in zoom controls are enabled while zoom support itself is turned off.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadUrlListener());
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(FundApiUrls.passportMobileUrl);
        // Started after loading begins and closed by onProgressChanged once progress reaches 100.
        startProgress();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (100 == newProgress) {
                    closeProgress();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The bar title tracks the page's own title.
                titleBar.setTitleName(title);
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FundLogger.verbose("AAA", "跳转地址：：：" + url);
                // Every link is loaded in this same WebView; returning true tells the WebView the
                // navigation has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows a short "load failed" toast for any main-page load error before the
                // default handling.
                Toast.makeText(FundEastMoneyPassActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    public void httpCompleted(ResponseHandler object) throws Exception {
    }

    /**
     * webview下载监听器
     */
    private class DownloadUrlListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in the page; the URL is handed to the system as an
            // ACTION_VIEW intent.
            openExternalUrl(url);
        }
    }

    private void openExternalUrl(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the whole screen rather than stepping back through the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onLeftButtonClick() {
        finish();

    }
}
