/*
 * Base screen for trade confirmation; it reads the same three Intent extras as the pay-detail
 * screen and branches on payDetail's trade flow. For "delaypay" it shows an SMS-code panel and
 * passes the entered code, or null on cancel, to the registered CodeListener. For "jumppay" with
 * bank info, it opens an installed bank app through a URI built from bankAppParam and notifies the
 * RetryListener; without the app it renders bankAppParam as HTML in a WebView. The requesting and
 * submitting flags are shared with subclasses and cleared on errors. Dialogs hide the code panel
 * while shown and bring it back when dismissed.
 */
package com.elveza.android.fund.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.retrofit.bean.FundPayDetailBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.ui.FundiCodeView;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.password.PurchaseHelper.LoadingCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;

/**
 * Subclasses register a CodeListener before the code panel can finish input or be cancelled, since
 * both paths call it without a check.
 */
public abstract class FundBaseTradeActivity extends BaseActivity implements View.OnClickListener,
        LoadingCallback, GoBackListener {
    public UnifiedBuyFund unifiedBuyFund;
    public Fund fund;
    public FundPayDetailBean payDetail;

    private View noSmsTipView;
    private View cancelIcodeView;
    /**
     * Set only in the "delaypay" flow. Elsewhere it stays null, and showDialog,
     * showMessageAndFinish and onBackPressed check for that.
     */
    protected View icodeLayout;
    protected FundiCodeView codeView;
    /**
     * Set only when "jumppay" falls back to the web page. onBackPressed uses it for history
     * navigation.
     */
    protected WebView webView;

    private CodeListener codeListener;
    private RetryListener retryListener;
    /**
     * Body of the "no SMS received" dialog. Its line breaks are HTML break tags.
     */
    private String tipMessage = "•网络通讯异常可能会造成短信丢失，请重新获取或稍后再试;<br>•请核实手机是否已欠费停机，或者屏蔽了系统短信;<br>•如尝试多次仍无法获取到校验短信，您可以向客服寻求帮助，由客服协助您完成操作。客服热线400-000-0000。";

    /**
     * Busy flags that subclasses can use to guard repeated actions. handleRequestError clears
     * both, and showBusyTip clears submitting.
     */
    protected boolean requesting = false;
    protected boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_base_trade_frame);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            unifiedBuyFund = (UnifiedBuyFund) intent.getSerializableExtra("UnifiedFund");
            fund = (Fund) intent.getSerializableExtra("fund");
            payDetail = (FundPayDetailBean) intent.getSerializableExtra("paytrade");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void onStop() {
        setIntentData();
        super.onStop();
    }

    @Override
    protected void initView() {
        findViewById(R.id.bg).setVisibility(View.VISIBLE);
        // A null payDetail skips both flows and leaves only the background visible.
        if (payDetail != null && payDetail.getTradeFlow().equals("delaypay")) {
            icodeLayout = findViewById(R.id.icode_layout);
            icodeLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textview_title)).setTypeface(Typeface
                    .defaultFromStyle(Typeface.BOLD));
            codeView = (FundiCodeView) findViewById(R.id.icodeview);
            // Clearing the field and opening the keyboard waits 100 ms.
            codeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeView.clearEditView();
                    codeView.showInputMethod();
                }
            }, 100);
            // On completion, the keyboard and the panel are hidden, and only the first entered
            // string is passed on.
            codeView.setOnInputFinishListener(new FundiCodeView.InputFinishListener() {
                @Override
                public void onInputFinish(String... code) {
                    codeView.hideInputMethod(FundBaseTradeActivity.this);

                    icodeLayout.setVisibility(View.GONE);
                    String id = code[0];
                    codeListener.onCodeInput(id);
                }
            });

            noSmsTipView = findViewById(R.id.no_sms_tip);
            noSmsTipView.setOnClickListener(this);
            cancelIcodeView = findViewById(R.id.cancel_icode);
            cancelIcodeView.setOnClickListener(this);
        } else if (payDetail != null && payDetail.getTradeFlow().equals("jumppay") && payDetail.getBaseBankInfo() != null) {
            // 已安装银行App时跳转到银行App支付，否则在网页中支付
            if (!TextUtils.isEmpty(payDetail.getBaseBankInfo().getBankCode())
                    && BankList.isBocPayInstalled(this, payDetail.getBaseBankInfo().getBankCode())) {
                try {
                    // The URI is the bank's scheme, then "?", then bankAppParam as given. If
                    // parsing or launching throws, the exception is swallowed and the retry
                    // listener is not notified. Notification happens only if a listener is already
                    // set at this point.
                    Uri uri = Uri.parse(BankList.getBocPayScheme(payDetail.getBaseBankInfo().getBankCode()) + "?" + unifiedBuyFund.getBankAppParam());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                } catch (Exception e) {

                }
            } else {
                webView = (WebView) findViewById(R.id.webview);
                webView.setVisibility(View.VISIBLE);
                WebSettings webSettings = webView.getSettings();
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);

                // The two file-URL setters exist only from API 16, so older devices skip them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                // Here bankAppParam is treated as a complete HTML document and loaded with an
                // about:blank base URL.
                webView.loadDataWithBaseURL("about:blank", unifiedBuyFund.getBankAppParam(), "text/html",
                        "utf-8", null);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.no_sms_tip) {
            codeView.hideInputMethod(this);
            showDialog("无法收到验证码", tipMessage, "我知道了");
        } else if (id == R.id.cancel_icode) {
            codeView.hideInputMethod(this);
            // A null code tells the listener that the user cancelled code entry.
            codeListener.onCodeInput(null);
        }

    }

    /**
     * Clears only submitting, then shows the busy message with the default button.
     */
    protected void showBusyTip() {
        submitting = false;
        String busyMsg = "网络不给力，请稍后重试。";
        showDialog(null, busyMsg, null);
    }

    /**
     * Both flags are cleared and the progress dialog is closed on the UI thread, so this may be
     * called from a network thread. With no network, the user sees the no-connection message; any
     * other failure shows the busy message.
     */
    public void handleRequestError(Exception e, HttpHandler handler) {
        requesting = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
            }
        });
        submitting = false;
        if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(null, "无网络连接，请确认后重试。", null);
        } else {
            if (e.getMessage() != null) {
                showDialog(null, "网络不给力，请稍后重试。", null);
            } else {
                showDialog(null, "网络不给力，请稍后重试。", null);
            }
        }


    }

    /**
     * The code panel is hidden while the dialog is up. A null button falls back to the default
     * confirm label. On confirm, the panel reappears and the keyboard opens after 300 ms, but only
     * in the code flow.
     */
    public void showDialog(final String title, final String message, final String button) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (icodeLayout != null)
                    icodeLayout.setVisibility(View.GONE);
                Dialog dialog = fundDialogUtil.showSingleButtonDialog((title == null ? null : title),
                        message, (button == null ? "确定" : button), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (icodeLayout != null && codeView != null) {
                                    icodeLayout.setVisibility(View.VISIBLE);
                                    codeView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            codeView.showInputMethod();
                                        }
                                    }, 300);
                                }
                                fundDialogUtil.dismissCurrentDialog();
                            }
                        });
                fundDialogUtil.showDialogNotCancelable(dialog);

            }
        });

    }

    /**
     * Hides the code panel, then finishes the screen when the single button of the non-cancellable
     * dialog is pressed.
     */
    public void showMessageAndFinish(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (icodeLayout != null)
                    icodeLayout.setVisibility(View.GONE);
                //跳出弹窗显示message
                Dialog dialog = fundDialogUtil.showSingleButtonDialog(null,
                        message, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fundDialogUtil.dismissCurrentDialog();
                                finish();

                            }
                        });
                fundDialogUtil.showDialogNotCancelable(dialog);
            }
        });

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onBackPressed() {
        // In the code flow, back only hides the keyboard and the screen stays open. In the web
        // flow, back steps through page history and finishes when there is none. With neither
        // view, back does nothing.
        if (codeView != null) {
            codeView.hideInputMethod(this);
        } else if (webView != null) {
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
        }
    }

    public void setCodeListener(CodeListener listener) {
        codeListener = listener;
    }

    /**
     * Receives the entered SMS code, or null when the user cancels the code panel.
     */
    public interface CodeListener {
        public void onCodeInput(String code);
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    @Override
    public void toNeedFake() {
    }

    /**
     * Called after the bank app has been launched for a "jumppay" trade.
     */
    public interface RetryListener {
        public void onRetry();
    }
}
