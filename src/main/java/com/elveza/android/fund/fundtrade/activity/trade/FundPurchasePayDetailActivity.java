/*
 * Payment-detail page for a fund purchase. initView passes the inherited payDetail and fund data
 * to a FundPurchase presenter and registers a result callback. The first callback shows a "取消中..."
 * progress dialog and sends the outcome flag with the order data to endUnifiedTradeUrl, and any
 * later callback just calls onBackPressed. cancelSubmitted ties the two together: once set,
 * onBackPressed no longer calls goBack.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import com.elveza.android.fund.base.FundBasePayDetailActivity;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fundbiz.FundPurchase;

/**
 * <p>
 * Description:基金买入支付明细页面
 * <p>
 * 
 */
public class FundPurchasePayDetailActivity extends FundBasePayDetailActivity {
    /**
     * Set at most once, by the first callback; it decides whether later callbacks and back presses
     * send or skip the request.
     */
    protected boolean cancelSubmitted = false;
    private FundPurchase purchasePresenter = new FundPurchase(this);

    @Override
    protected void initView() {
        super.initView();
        purchasePresenter.setPurchaseInfo(payDetail.getBaseBankInfo(), fund, payDetail.isFundBuyType(),
                payDetail.getCouponValue(), payDetail.getPayway());
        setCallback(new ResultListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!cancelSubmitted) {
                    // Set before the request, so the flag stays true even when the call throws and
                    // the exception is swallowed; later callbacks then go back instead of
                    // resubmitting.
                    cancelSubmitted = true;
                    try {
                        showProgressDialog("取消中...", false);
                        purchasePresenter.submitPaymentVerify(fund.getmFundCode(), payDetail.getPayment(),
                                payDetail.getAmount(), payDetail.isMultCashRecharge(), payDetail.getTradeFlow(),
                                unifiedBuyFund.getAppSheetSerialNo(), null, payDetail.getTraceId(), null, isSuccess,
                                FundApiUrls.endUnifiedTradeUrl);
                    } catch (Exception e) {
                    }
                } else {
                    // On this path cancelSubmitted is already true, so onBackPressed skips goBack.
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onLoadingChanged(boolean isSuccess) {
        // Ignores its argument and only closes the dialog opened by the callback.
        closeProgressDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // goBack runs only while no cancel request has been started.
        if (!cancelSubmitted) {
            goBack();
        }

    }

}
