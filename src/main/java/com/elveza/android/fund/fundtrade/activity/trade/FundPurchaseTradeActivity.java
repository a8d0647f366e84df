/*
 * Completes the verification step of a unified fund purchase. The verification is sent to the
 * end-unified-trade endpoint along three routes: a code typed by the user, a token delivered as a
 * ValueItem over EventBus, or a delayed message after the WebView starts loading a page whose URL
 * contains "EndUnifiedTrade". The requesting flag is set before each submission. It blocks a
 * second code submission and changes what the back button does. The activity registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.fund.base.FundBaseTradeActivity;
import com.elveza.android.fund.bean.extra.ValueItem;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fundbiz.FundPurchase;

import de.greenrobot.event.EventBus;

public class FundPurchaseTradeActivity extends FundBaseTradeActivity {

    private FundPurchase presenter;

    public FundPurchaseTradeActivity() {
        presenter = new FundPurchase(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // The isRegistered check keeps a repeated initView from registering this activity twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initTradeFlow();
    }

    private void initTradeFlow() {
        // The presenter is configured only when pay details exist. The handlers below still
        // dereference payDetail and fund when they fire.
        if(payDetail != null)
            presenter.setPurchaseInfo(payDetail.getBaseBankInfo(),
                    fund,
                    payDetail.isFundBuyType(),
                    payDetail.getCouponValue(),
                    payDetail.getPayway());

        setCodeListener(new CodeListener() {
            @Override
            public void onCodeInput(String code) {
                // A non-null code is submitted once. While a request is pending, or when the code
                // is null, the callback goes back instead. An empty code is still sent, with the
                // empty flag set to true.
                if (!requesting && code != null) {
                    requesting = true;
                    try {
                        showProgressDialog("验证中...", false);
                        presenter.submitPaymentVerify(fund.getmFundCode(),
                                payDetail.getPayment(),
                                payDetail.getAmount(),
                                payDetail.isMultCashRecharge(),
                                payDetail.getTradeFlow(),
                                unifiedBuyFund.getAppSheetSerialNo(),
                                code, payDetail.getTraceId(),
                                null,
                                DisplayFormatUtil.isEmptyValue(code),
                                FundApiUrls.endUnifiedTradeUrl);

                    } catch (Exception e) {
                    }
                } else {
                    onBackPressed();
                }
            }
        });

        if(webView != null) {
            webView.setWebViewClient(new WebViewClient()
            {
                // Links with the prefix tested on the next line are swallowed without loading.
                // Every other URL is loaded in this same WebView instead of an external browser.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    Log.v("BHBOOO", "dd:::" + url);
                    if (url.startsWith("bocpay://www.boc.cn")) {
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.v("BHB", "dd:::"+url);
                    // Reaching the end-trade page hides the WebView and queues message 0 after
                    // 3000 ms. obtainMsg turns that message into submitAfterRedirect.
                    if (url.contains("EndUnifiedTrade")) {
                        webView.setVisibility(View.GONE);
                        showProgressDialog("验证中...", false);
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                    super.onPageStarted(view, url, favicon);
                }
            });
        }


    }

    /**
     * EventBus onEvent methods run on the posting thread, so the submission is posted to the UI
     * thread before the dialog is shown.
     */
    private void submitWithToken(final String token) {
        requesting = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressDialog("验证中...", false);
                    presenter.submitPaymentVerify(fund.getmFundCode(),
                            payDetail.getPayment(),
                            payDetail.getAmount(),
                            payDetail.isMultCashRecharge(),
                            payDetail.getTradeFlow(),
                            unifiedBuyFund.getAppSheetSerialNo(),
                            null,
                            payDetail.getTraceId(),
                            token,
                            false,
                            FundApiUrls.endUnifiedTradeUrl);

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Submits with neither a code nor a token, after the WebView has reached the end page.
     */
    private void submitAfterRedirect() {
        requesting = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressDialog("验证中...", false);
                    presenter.submitPaymentVerify(fund.getmFundCode(),
                            payDetail.getPayment(),
                            payDetail.getAmount(),
                            payDetail.isMultCashRecharge(),
                            payDetail.getTradeFlow(),
                            unifiedBuyFund.getAppSheetSerialNo(),
                            null,
                            payDetail.getTraceId(),
                            null,
                            false,
                            FundApiUrls.endUnifiedTradeUrl);

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void obtainMsg(Message message) {
        if(message.what == 0) {
            submitAfterRedirect();
        }
    }

    /**
     * A null item is ignored. Otherwise its value is used as the verification token.
     */
    public void onEvent(ValueItem item) {
        if(item != null)
            submitWithToken(item.getValue());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // While a request is pending, only the parent's back handling runs. Otherwise exit type 1
        // finishes directly. A "delaypay" flow reopens the pay-detail screen with the fund,
        // unified order and pay details before finishing. Any other case just finishes.
        if(!requesting) {
            if(payDetail != null && payDetail.getExitType() == 1) {
                finish();
            } else if(payDetail != null && payDetail.getTradeFlow().equals("delaypay")) {
                setGoBack();
                Intent intent = new Intent(this, FundPurchasePayDetailActivity.class);
                intent.putExtra("fund", fund);
                intent.putExtra("UnifiedFund", unifiedBuyFund);
                intent.putExtra("paytrade", payDetail);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isAlive) {
        // Closes the dialog on every loading change, whether isAlive is true or false.
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

}
