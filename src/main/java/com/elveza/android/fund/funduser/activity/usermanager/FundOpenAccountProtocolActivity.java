/*
 * Shows one of four fixed agreement pages in a WebView, chosen by the goto_url intent extra. For
 * the transfer case it also fills the loaded page with the user's account details. The data is
 * passed through a javascript: URL that calls the page's fillView function once loading finishes.
 * onCreate builds the WebView before reading the intent, because getIntentData loads the URL into
 * it.
 */
package com.elveza.android.fund.funduser.activity.usermanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.ProtocolBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.network.http.ResponseHandler;

import java.lang.reflect.Method;

/**
 * 委托协议activity
 *
 */
public class FundOpenAccountProtocolActivity extends HttpListenerActivity {
    private final String accreditUrl = "https://trade.example/applvs/service/accredit.htm";
    private final String accountUrl = "https://img.example/openmob/account.htm";
    private final String equityUrl = "https://trade.example/applvs/service/equity.htm";
    /**
     * The path is relative; getIntentData prefixes it with FundApiUrls.helpMobUrl.
     */
    private final String secureUrl = "xy/lookpdf.html?pdfurl=Li95c2JoeHkucGRm&showNavbar=0";

    public static final String GOTO_URL = "goto_url";

    public static final String SALE_SERVICE = "sale_service";
    public static final String FUND_INVEST = "fund_invest";
    public static final String FUND_SECURE = "fund_secure";
    public static final String TRANSFER_ACCOUNT = "transfer_account";

    private WebView webView;
    private ProtocolBean protocolBean;

    // 判断是否为转托
    private boolean isTransferAccount;

    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_web_layout);

        initView();
        getIntentData();
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar_protocol);
        TitleBarHelper.setup(this, titleBar, 10, "服务协议");
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.protocol_webview);

        // Network images are blocked. Zoom controls are built in, but zoom support is off.
        // JavaScript must stay enabled for the fillView injection to run.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);//隐藏WebView放大、缩小按钮
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // setLoadWithOverviewMode is invoked through reflection. Any failure is printed, and the
        // WebView is left with its default overview mode.
        try {
            Class<?> webSettings = Class.forName("android.webkit.WebSettings");
            Method method = webSettings.getMethod("setLoadWithOverviewMode", boolean.class);
            method.invoke(webView.getSettings(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Runs fillView only in transfer mode, after the page's script has loaded. Calling it
            // earlier would find no fillView function.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (isTransferAccount) {
                    fillProtocolView();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(FundOpenAccountProtocolActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            // Returning true stops the WebView from following link navigations itself, and nothing
            // here loads them elsewhere. Calls to loadUrl from this class are not affected.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

    }

    @Override
    protected void initView() {
        initTitleBar();

        initWebView();
    }

    @Override
    protected void getIntentData() {

        Intent intent = getIntent();
        String goto_url = intent.getStringExtra(GOTO_URL);

        // Each mode loads one fixed address. An unrecognised value leaves the WebView blank.
        if (goto_url.equals(TRANSFER_ACCOUNT)) {
            isTransferAccount = true;
            // Only transfer mode reads protocolBean; fillProtocolView depends on it.
            protocolBean = (ProtocolBean) intent.getSerializableExtra("protocolBean");

            webView.loadUrl(accreditUrl);

        } else if (goto_url.equals(FUND_INVEST)) {
            webView.loadUrl(accountUrl);

        } else if (goto_url.equals(SALE_SERVICE)) {
            webView.loadUrl(equityUrl);
        } else if (goto_url.equals(FUND_SECURE)) {
            webView.loadUrl(FundApiUrls.helpMobUrl + secureUrl);
        }
    }

    public void fillProtocolView() {
        // Builds a JavaScript object literal with six keys and passes each value through quote.
        // For example, a user name of Li "A" becomes "Li \"A\"".
        String url = "javascript:fillView(" + "{" + "accountName:" + quote(protocolBean.getUserName()) + "," + "accountNo:" + quote(protocolBean.getBankCardNo()) + "," + "bankName:" + quote(protocolBean.getBankName()) + "," + "certificateType:"
                + quote(protocolBean.getCertificateType()) + "," + "certificateNo:" + quote(protocolBean.getCertificateNo()) + "," + "date:" + quote(protocolBean.getDateTime()) + "})";
        webView.loadUrl(url);
    }

    // Wraps the value as a JavaScript string literal, escaping characters that would end it
    private String quote(String s) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. A null value becomes the text "null" through String.valueOf.
        String escaped = String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        return "\"" + escaped + "\"";
    }

    @Override
    public void httpCompleted(ResponseHandler rs) {
    }

    @Override
    protected void setIntentData() {
    }

}
