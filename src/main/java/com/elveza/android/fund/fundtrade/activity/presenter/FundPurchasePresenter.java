/*
 * Backs a fund purchase screen. It builds parameter tables, queues network calls through the
 * hosting BaseActivity, and sends each parsed result to a PurchaseView. The usual chain is:
 * getFundInfo stores a FundInfo, then starts the fee and tax lookups, and starts the bank lookup
 * too when the host is a FundPurchaseActivity. The bankLoading and feeLoading flags are shared by
 * the bank and fee callbacks to decide when the loading indicator can close. When the context is
 * not a BaseActivity, no request is queued at all. sendFeeRequest reads fundInfo, so it only works
 * after a successful fund-info response.
 */
package com.elveza.android.fund.fundtrade.activity.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountListParentBean;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BankWithHqb;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.GetFundInfo;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.TaxpayerValidator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds the current fund code, the resolved fund record and the loading flags, and reports every
 * result through the PurchaseView given to the constructor.
 */
public class FundPurchasePresenter {
    private static final String TAG = "FundPurchase";

    private FundInfo fundInfo;
    /**
     * Starts true, so a fee response that arrives before any bank response leaves the loading
     * indicator up. The flag becomes false only in the bank callbacks.
     */
    public boolean bankLoading = true;
    private boolean lastRequestOk = true;
    /**
     * Paired with bankLoading. Each flag is set true when its request is built and false when its
     * callback runs, whether the call succeeds or fails.
     */
    public boolean feeLoading = true;
    /**
     * Stays null until getTaxInfo runs. Until then, checkTax returns false.
     */
    public TaxpayerValidator taxCalculator;
    /**
     * Handles the rate response from sendFeeRequest. It clears feeLoading and closes the loading
     * indicator only when the bank request is not still pending.
     */
    FundCallBack<BaseTradeBean<RateV2>> feeCallback = new FundCallBack<BaseTradeBean<RateV2>>() {

        @Override
        public void onSuccess(BaseTradeBean<RateV2> rateV3BaseTradeBean) {
            FundLogger.debug(TAG, "onSuccess");
            feeLoading = false;
            // A FundChangePurchaseActivity host skips the extra bank request in handleFundInfo. So
            // bankLoading can stay true for good there, and the host check stops the indicator
            // from staying open.
            if (!bankLoading || (context instanceof FundChangePurchaseActivity)) {
                view.dismissLoading();
            }
            handleFeeResponse(rateV3BaseTradeBean);
        }

        @Override
        public void onError(Response call, Throwable t) {
            FundLogger.error(TAG, "onError sendFee");
            if (t != null) {
                t.printStackTrace();
            }
            // On failure the indicator is closed no matter what state the bank request is in.
            view.dismissLoading();
            feeLoading = false;
            view.showError("网络不给力，请稍后再试");
        }
    };
    /**
     * Bank-list callback, the mirror of feeCallback. On success it closes the indicator only when
     * the fee request is no longer loading, then unpacks the payload.
     */
    private FundCallBack<BaseTradeBean<BankWithHqb>> bankCallback = new FundCallBack<BaseTradeBean<BankWithHqb>>() {
        @Override
        public void onSuccess(BaseTradeBean<BankWithHqb> bankWithHqbBaseTradeBean) {
            bankLoading = false;
            if (!feeLoading) {
                view.dismissLoading();
            }
            handleBankInfo(bankWithHqbBaseTradeBean);
        }

        @Override
        public void onError(Response call, Throwable t) {
            FundLogger.error(TAG, "onError sendBankInfo");
            view.dismissLoading();
            bankLoading = false;
            view.showError("网络不给力，请稍后再试");
        }
    };
    private Context context;
    private PurchaseView view;
    /**
     * Fund-info callback. It touches neither loading flag, so the indicator from init stays up
     * until the bank and fee callbacks finish.
     */
    FundCallBack<BaseTradeBean<GetFundInfo>> fundInfoCallback = new FundCallBack<BaseTradeBean<GetFundInfo>>() {

        @Override
        public void onSuccess(BaseTradeBean<GetFundInfo> getFundInfoBaseTradeBean) {
            handleFundInfo(getFundInfoBaseTradeBean);
        }

        @Override
        public void onError(Response call, Throwable t) {
            view.showError("网络不给力，请稍后再试");
        }
    };
    /**
     * Set by setFundCode, or by the first sendFundInfoRequest while the field is still null. Every
     * later request reads this field, not a method argument.
     */
    private String fundCode;

    /**
     * Display contract the presenter drives. Each method receives one parsed piece of a response
     * or an error text.
     */
    public interface PurchaseView {

        void showLoading();

        void showFundInfo(FundInfo fundInfo);

        void showSubAccounts(FundSubAccountListParentBean data);

        void showFeeRate(RateV2 data);

        void showRedemptionRate(RedemptionFundRate data);

        void showError(String error);

        void showHqbPayText(String text, String hqbPayText);

        void showHqbBanks(List<BankInfo> hqbBanks);

        void showFixedOpen(boolean fixedOpen, String fixedOpenTip);

        void showNoData();

        void showTipText(String text);

        void showDiscountTexts(String hqbPayDiscountText, String bankCacdPayDiscountText);

        void showBanks(List<BankInfo> banks);

        void showHqbTips(String recommendHqbTips);

        void dismissLoading();

        void showThirdBanks(List<FundCashpalmBalanceUnavaliBean> thirdBanks);

        void showRecommendText(String result);

        void onBankInfoComplete();

        void showGifts(List<FundTradeGiftBean> responseObjects);

        void showGiftError(String errorMessage);
    }



    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    /**
     * The view doubles as the context when it is an Activity or other Context. Otherwise the
     * application context from AppContextHolder is used, and that one is not a BaseActivity, so no
     * request would be queued.
     */
    public FundPurchasePresenter(PurchaseView view) {
        this.view = view;

        if(this.view instanceof Context){
            this.context=(Context) this.view;
        }else{
            this.context =AppContextHolder.getContext();
        }
    }

    /**
     * Shows the loading indicator and asks only for bank data. Fee data is requested later, from
     * handleFundInfo.
     */
    public void init() {
        view.showLoading();

        getBankInfo();
    }

    public void getFeeInfo() {
        FundLogger.debug(TAG, "2-------> getFeeInfo");
        sendFeeRequest();
    }

    /**
     * fundInfo must be non-null, because isCanRengou is read directly. TradeType is "1" when
     * subscription during the offering (rengou) is allowed and "2" otherwise. For example, a fund
     * whose record has canRengou=false is queried with TradeType=2. PayType is always "3".
     */
    private void sendFeeRequest() {
        FundLogger.debug(TAG, "sendFeeRequest");
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);

        TextRequest request = new TextRequest(FundApiUrls.rateV3Url);
        request.requestId = 10010;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", customerNo);
        params.put("FundCode", fundCode);
        params.put("TradeType", fundInfo.isCanRengou()?"1":"2");
        params.put("PayType", "3");
        params.put(TradeParamUtil.ctokenHeaderKey, "true");
        // Adds the shared trade parameters to the same Hashtable before the call is built.
        TradeUrlUtil.fillParamsMap(context, params);

        // Set just before queueing, so a repeated fee request again holds the indicator open until
        // its callback runs.
        feeLoading = true;

        Call<BaseTradeBean<RateV2>> call =
                FundRetrofit.getService(FundTradeService.class).queryFundRate(FundApiUrls.rateV3Url, params);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, feeCallback);
        }
    }

    /**
     * Makes a new TaxpayerValidator on each call, replacing any earlier one, and starts its
     * taxpayer lookup for the current fundCode.
     */
    public void getTaxInfo() {
        FundLogger.debug(TAG, "2-------> getTaxInfo");
        taxCalculator = new TaxpayerValidator(context, fundCode);
        taxCalculator.requestTaxpayerInfo();
    }

    /**
     * Forwards to the validator's status check. With no validator yet, the answer is false.
     */
    public boolean checkTax() {
        if (taxCalculator != null) {
            return taxCalculator.checkTaxpayerStatus(context);
        }
        return false;
    }

    /**
     * On a business failure, the first error text from the response is shown instead of the rate.
     */
    private void handleFeeResponse(BaseTradeBean<RateV2> response) {
        FundLogger.debug(TAG, "onGetFeeResponse:" + response);
        if (response.isSuccess()) {
            view.showFeeRate(response.getData());
        } else {
            view.showError(response.getFirstError());
        }
    }

    public void getBankInfo() {
        FundLogger.debug(TAG, "2-------> getBankInfo");
        sendBankInfoRequest();

    }

    /**
     * Needs only the customer number under the key "Uid". bankLoading is raised here and cleared
     * by bankCallback.
     */
    private void sendBankInfoRequest() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put(TradeParamUtil.ctokenHeaderKey,"true");
        TradeUrlUtil.fillParamsMap(context, params);
        bankLoading = true;

        Call<BaseTradeBean<BankWithHqb>> call =
                FundRetrofit.getService(FundTradeService.class).queryBankWithHqb(FundApiUrls.bankWithHqbV2Url, params);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, bankCallback);
        }
    }

    /**
     * Unpacks the bank payload into a fixed sequence of view calls. Any list that comes back null
     * is replaced by an empty list, so the view never receives null lists. onBankInfoComplete is
     * called last, after all lists and texts have been delivered.
     */
    private void handleBankInfo(BaseTradeBean<BankWithHqb> response) {
        if (response.isSuccess() && response.getData() != null) {
            BankWithHqb data = response.getData();
            String hqbPayText = data.getHqbPayText();
            String hqbThirdAndZhVolTitle = data.getHqbThirdAndZhVolTitle();
            // The title comes first and the pay text second, matching the parameter order of
            // showHqbPayText.
            view.showHqbPayText(hqbThirdAndZhVolTitle, hqbPayText);

            // 折扣说明
            String hqbPayDiscountText = data.getHqbPayDiscountText();
            String bankCacdPayDiscountText = data.getBankCacdPayDiscountText();
            view.showDiscountTexts(hqbPayDiscountText, bankCacdPayDiscountText);

            List<BankInfo> mHQBBankList = new ArrayList<>();
            if (data.getHqbBanks() != null) {
                mHQBBankList = data.getHqbBanks();
            }
            FundLogger.debug(TAG, "mHQBBankList---->" + mHQBBankList.size());

            view.showHqbBanks(mHQBBankList);// 显示活期宝支持银行卡

            // 银行卡列表
            List<BankInfo> banks = new ArrayList<>();
            if (data.getBanks() != null) {
                banks = data.getBanks();
            }
            FundLogger.debug(TAG, "banks---->" + banks.size());
            view.showBanks(banks);

            // 第三方银行列表
            List<FundCashpalmBalanceUnavaliBean> mThirdBanks = new ArrayList<>();
            if (data.getHqbThirdAndZhVols() != null) {
                mThirdBanks = data.getHqbThirdAndZhVols();
            }
            FundLogger.debug(TAG, "mThirdBanks---->" + mThirdBanks.size());
            view.showThirdBanks(mThirdBanks);

            String recommendHqbTips = data.getRecommendHqbTips();
            // The tips string is passed through unchecked and may be null.
            view.showHqbTips(recommendHqbTips);

            view.onBankInfoComplete();
        } else {
            // This branch covers both a failed response and a successful one with no data.
            view.showError(response.getFirstError());
        }
    }

    public void getFundInfo(String fundCode) {
        FundLogger.debug(TAG, "1-------> GetFundInfo");
        sendFundInfoRequest(fundCode);
    }

    /**
     * The request always uses the argument, but the field is filled only when it is still null.
     * For example, after setFundCode("A"), calling getFundInfo("B") loads info for B while the
     * later fee, tax, redemption and status requests use A.
     */
    private void sendFundInfoRequest(String fundCode) {
        if (this.fundCode == null) {
            this.fundCode = fundCode;
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("fundCode", fundCode);
        params.put(TradeParamUtil.ctokenHeaderKey, "true");
        TradeUrlUtil.fillParamsMap(context, params);

        Call<BaseTradeBean<GetFundInfo>> call =
                FundRetrofit.getService(FundTradeService.class).queryFundInfo(FundApiUrls.fundInfoUrl, params);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, fundInfoCallback);
        }
    }
    private void handleFundInfo(BaseTradeBean<GetFundInfo> response) {
        if (response.isSuccess() && response.getData() != null) {

            final GetFundInfo getData = response.getData();
            FundLogger.debug(TAG, "getData:" + getData);

            final boolean canSg = getData.isEnableSg();
            final boolean canRg = getData.isEnableRg();

            boolean fixedOpen = getData.isFixedOpen();
            String fixedOpenTip = getData.getFixedOpenTip();
            FundLogger.debug(TAG, "Fixedopen->" + fixedOpen + ",fixedOpenTip->" + fixedOpenTip + " canSg:" +
                    canSg + " canRg:" + canRg + " , ConBuy = " + getData.isCanBuy());
            // A locally stored record for the code takes priority. A new FundInfo is built from
            // the response only when none is stored. Either way, the two sale flags come from the
            // fresh response.
            fundInfo = FundDatabase.getFundByCode(context,fundCode);
            if (fundInfo == null) {
                fundInfo = new FundInfo(getData);
            }

            fundInfo.setCanShengou(canSg);
            fundInfo.setCanRengou(canRg);
            view.showFundInfo(fundInfo);

            // The stored sale flags are updated on a separate thread. The view has already been
            // given the in-memory record, so it does not wait for this write.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FundDatabase.updateSaleFlags(context, fundCode, canSg, canRg);
                }
            }).start();
            view.showFixedOpen(fixedOpen, fixedOpenTip);

            // Only FundPurchaseActivity asks for bank data a second time here. The fee and tax
            // requests follow for every host, now that fundInfo is set.
            if (context instanceof FundPurchaseActivity) {
                getBankInfo();
            }
            getFeeInfo();
            getTaxInfo();
        } else {
            // On failure the view gets the stored record, which is null when the code was never
            // saved locally.
            view.showFundInfo(FundDatabase.getFundByCode(context, fundCode));
        }
    }
    public void getRedemptionFundRate() {
        FundLogger.debug(TAG, "1.1-------> getRedemptionFundRate");
        sendRedemptionRequest();
    }

    /**
     * Sends only the fund code under "FundCode", plus the shared trade parameters.
     */
    private void sendRedemptionRequest() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundCode", fundCode);
        params.put(TradeParamUtil.ctokenHeaderKey, "true");
        TradeUrlUtil.fillParamsMap(context, params);

        Call<BaseTradeBean<RedemptionFundRate>> call =
                FundRetrofit.getService(FundTradeService.class).queryRedemptionRate(FundApiUrls.redemptionFundRateUrl, params);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, redemptionRateCallback);
        }
    }

    /**
     * Passes the rate to the view only when the response is both successful and non-empty.
     * Failures and network errors show nothing.
     */
    FundCallBack<BaseTradeBean<RedemptionFundRate>> redemptionRateCallback = new FundCallBack<BaseTradeBean<RedemptionFundRate>>() {
        @Override
        public void onSuccess(BaseTradeBean<RedemptionFundRate> vo) {
            System.out.println("-->"+String.valueOf(vo.getData()));
            if (vo.isSuccess() && vo.getData() != null) {
                view.showRedemptionRate(vo.getData());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };

    public void getGiftInfo() {
        FundLogger.debug(TAG, "1.1-------> getRedemptionFundRate");
        sendGiftRequest();
    }

    /**
     * Sends the same customer number under three keys ("CustomerNo", "cno", "UserId") and the fund
     * code under "fc". Here the return value of fillParamsMap is used as the request's parameter
     * map.
     */
    private void sendGiftRequest() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("cno", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));

        params.put("fc", fundCode);
        params.put(TradeParamUtil.ctokenHeaderKey, "true");


        Call<BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>>> call =
                FundRetrofit.getService(FundApi.class).getTradeGifts(UrlConfig.getTradeGiftListUrl(), TradeUrlUtil.fillParamsMap(context, params));
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, giftCallback);
        }
    }

    /**
     * On success, logs each gift and then passes the full list to the view. A business failure
     * shows the response's error message. A network error is ignored.
     */
    FundCallBack<BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>>> giftCallback = new FundCallBack<BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>>>() {
        @Override
        public void onSuccess(BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>> vo) {
            if (vo.isSucceed() && vo.getResult() != null) {

                for (FundTradeGiftBean bean :
                        vo.getResult().getResponseObjects()) {
                    FundLogger.debug(bean.toString());
                }

                view.showGifts(vo.getResult().getResponseObjects());
            } else {
                view.showGiftError(vo.getErrorMessage());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };

    public void getStatus() {
        sendStatusRequest();
    }

    /**
     * This endpoint takes the fund code under the lowercase key "fundcode".
     */
    private void sendStatusRequest() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("fundcode", fundCode);
        params.put(TradeParamUtil.ctokenHeaderKey, "true");
        TradeUrlUtil.fillParamsMap(context, params);

        Call<BaseTradeBean<String>> call =
                FundRetrofit.getService(FundTradeService.class).queryStatus(FundApiUrls.fundFinancialRoundUrl, params);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, stringCallback);
        }
    }

    /**
     * The string payload of a successful status response becomes the recommendation text. A
     * network error only sets lastRequestOk to false, and nothing is shown.
     */
    FundCallBack<BaseTradeBean<String>> stringCallback = new FundCallBack<BaseTradeBean<String>>() {
        @Override
        public void onSuccess(BaseTradeBean<String> vo) {
            System.out.println("-->"+String.valueOf(vo.getData()));
            if (vo.isSuccess()) {
                view.showRecommendText(vo.getData());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            lastRequestOk = false;
        }
    };
    /**
     * Prefers the stored fundCode and falls back to the argument only when the field is null or
     * empty. For example, with the field null, getSubAccountList("B") queries B.
     */
    public void getSubAccountList(String fundcode){
        Hashtable<String, String> nameValuePairs = new Hashtable<>();
        nameValuePairs.put("FundCode", TextUtils.isEmpty(fundCode)?fundcode:fundCode);
        nameValuePairs.put(TradeParamUtil.ctokenHeaderKey,"true");
        TradeUrlUtil.fillParamsMap(context, nameValuePairs);
        Call<BaseTradeBean< FundSubAccountListParentBean>> call = FundRetrofit.getService(FundTradeService.class).querySubAccountList(FundApiUrls.subAccountListUrl, nameValuePairs);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, subAccountCallback);
        }
    }
    /**
     * Public, and it overrides only onSuccess. A business failure shows nothing, and network
     * errors are left to the base callback.
     */
    public  FundCallBack<BaseTradeBean<FundSubAccountListParentBean>> subAccountCallback = new FundCallBack<BaseTradeBean<FundSubAccountListParentBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundSubAccountListParentBean> vo) {
            if(vo.isSuccess()){
                view.showSubAccounts(vo.getData());
            }
        }
    };
}
