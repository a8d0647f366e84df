/*
 * Carries the state of one fund-conversion flow between screens and sends that flow's requests.
 * Every constructor reads the launching activity's intent extras into fields and builds the two
 * business objects, handing them any sub-account info. The goTo methods and startAlmightTransfer
 * write the same keys into the next screen's intent, so a delegate built there can read them back.
 * Queries go out either as Retrofit calls queued on a BaseActivity, whose callbacks report to the
 * listener given to the constructor, or as TextRequests sent through an HttpListenerActivity,
 * whose responses the parse methods read by their code. The submit methods pick a business object
 * by transferType and pass it the fund codes, share and trace ID.
 */
package com.elveza.android.fund.fundtrade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferPwdActivity;
import com.elveza.android.fund.fundtrade.bean.BankSupportInfo;
import com.elveza.android.fund.fundtrade.bean.FundTransferRetrofitDataBean;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.bean.FundTransferableRetrofitBean;
import com.elveza.android.fund.fundtrade.fundbiz.FundOperateTransferBiz;
import com.elveza.android.fund.fundtrade.fundbiz.FundSFTransferBiz;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description 基金转换操作代理
 */
public class FundTransferDelegate {

    /**
     * Intent extra keys shared by every launcher here and by initFromIntent; a value a goTo method
     * writes under a key is read back under that same key by the next screen's delegate. The
     * sub-account extra uses the literal key "subaccount_info" instead of a constant.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_SHARE = "share";
    public static final String EXTRA_BANK_INFO = "bankinfo";
    public static final String EXTRA_IS_LARGE_REDEMPTION = "isLargeRedemption";
    public static final String EXTRA_HOLD = "hold";
    public static final String EXTRA_TRACE_ID = "traceID";
    public static final String EXTRA_BLOCK_HQB = "blockhqb";
    public static final String EXTRA_IS_TRANS_ALL = "ISTRANSALL";

    /**
     * transferType values: 1 routes submits to transferBiz, 2 to subAccountTransferBiz.
     * startAlmightTransfer writes 2, and an intent without a type reads as 1.
     */
    public static final int TRANSFER_REQUEST_TYPE_1 = 1;
    public static final int TRANSFER_REQUEST_TYPE_2 = 2;

    /**
     * A separate numbering whose first two values equal TYPE_1 and TYPE_2, so an int alone can't
     * show which set it came from; this class compares none of these.
     */
    public static final int TRANSFER_REQUEST_TYPE_3 = 1;
    public static final int TRANSFER_REQUEST_TYPE_4 = 2;
    public static final int TRANSFER_REQUEST_TYPE_5 = 3;
    public static final int TRANSFER_REQUEST_TYPE_6 = 4;
    public static final int TRANSFER_REQUEST_TYPE_7 = 5;
    public static final int TRANSFER_REQUEST_TYPE_8 = 6;

    /**
     * The activity whose intent was read; also the context for launches, click logging, customer
     * number lookups and resources.
     */
    private Activity activity;

    /**
     * transferBiz serves type 1 submits and subAccountTransferBiz type 2; initFromIntent gives
     * both the sub-account info when the intent carries one.
     */
    private FundOperateTransferBiz transferBiz;
    private FundSFTransferBiz subAccountTransferBiz;

    /**
     * Flow state taken from the intent. Defaults survive only when the intent is null or a key is
     * missing; traceId keeps "" only with a null intent, because getStringExtra returns null for a
     * missing key.
     */
    private int transferType = TRANSFER_REQUEST_TYPE_1;
    private FundTransferable transferable;
    private FundInfo fundInfo;
    private BankInfo bankInfo;
    private String share;
    private boolean isLargeRedemption = true;
    private String blockHqb;
    private boolean isTransAll;
    private boolean hold;
    private String traceId = "";
    private FundSubAccountInfo subAccountInfo;

    /**
     * With no listener, both callbacks only log on success and do nothing on error.
     */
    public FundTransferDelegate(Activity activity) {
        initFromIntent(activity);
    }

    /**
     * The listener is assigned after initFromIntent, but the callbacks read the field only when a
     * response arrives, so requests sent after construction still reach it.
     */
    public FundTransferDelegate(Activity activity, FundTransferableListener listener) {
        initFromIntent(activity);
        this.listener = listener;
    }

    /**
     * Only previewListener is set, so transferable list results reach nothing but the log.
     */
    public FundTransferDelegate(Activity activity, FundTransferPreviewListener previewListener) {
        initFromIntent(activity);
        this.previewListener = previewListener;
    }

    private void initFromIntent(Activity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // A missing type reads as 1, so a delegate built from goToTransferTo's intent, which
            // writes no type, gets 1.
            transferType = intent.getIntExtra(EXTRA_TYPE, 1);
            transferable = (FundTransferable) intent.getSerializableExtra(EXTRA_FROM);
            fundInfo = intent.getParcelableExtra(EXTRA_TO);
            bankInfo = (BankInfo) intent.getSerializableExtra(EXTRA_BANK_INFO);
            hold = intent.getBooleanExtra(EXTRA_HOLD, false);
            traceId = intent.getStringExtra(EXTRA_TRACE_ID);

            // These four values are read only on password screens; elsewhere share and blockHqb
            // stay null, isLargeRedemption true and isTransAll false, and parseShare and
            // parseBlockHqb then return 0.
            if (activity instanceof FundBasePasswordActivity) {

                share = intent.getStringExtra(EXTRA_SHARE);
                isLargeRedemption = intent.getBooleanExtra(EXTRA_IS_LARGE_REDEMPTION, isLargeRedemption);

                blockHqb = intent.getStringExtra(EXTRA_BLOCK_HQB);
                isTransAll = intent.getBooleanExtra(EXTRA_IS_TRANS_ALL, false);
            }
            // Sub-account info is optional; when absent the field stays null and neither business
            // object gets setSubAccountInfo.
            Serializable subAccountInfo_ser = intent.getSerializableExtra("subaccount_info");
            if (subAccountInfo_ser != null) {
                subAccountInfo = (FundSubAccountInfo) subAccountInfo_ser;
            }
        }
        // Both business objects are built even when the intent is null, and every constructor runs
        // this method, so the submit methods always find them set.
        transferBiz = new FundOperateTransferBiz(activity);
        subAccountTransferBiz = new FundSFTransferBiz(activity);
        if (subAccountInfo != null) {
            transferBiz.setSubAccountInfo(subAccountInfo);
            subAccountTransferBiz.setSubAccountInfo(subAccountInfo);
        }
    }

    public int getTransferType() {
        return transferType;
    }

    public FundTransferable getTransferable() {
        return transferable;
    }

    public FundInfo getFundInfo() {
        return fundInfo;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    /**
     * Returns the intent share until a submit method overwrites the field with the share it was
     * given.
     */
    public String getShare() {
        return share;
    }

    public String getTraceId() {
        return traceId;
    }

    public FundSubAccountInfo getSubAccountInfo() {
        return subAccountInfo;
    }

    /**
     * Same launch with no sub-account info.
     */
    public static void startAlmightTransfer(Context c, FundTransferable transferable, BankInfo bankInfo, boolean hold) {
        startAlmightTransfer(c, transferable, bankInfo, hold, null);
    }

    /**
     * Opens the sub-account transfer screen by class name, calling setGoBack on the context first
     * when it is a GoBackListener. transferable and bankInfo must be non-null, since both are
     * turned into strings for the log before the intent is built.
     */
    public static void startAlmightTransfer(Context c, FundTransferable transferable, BankInfo bankInfo, boolean hold,
                                            FundSubAccountInfo subAccountInfo) {
        if (c instanceof GoBackListener) {
            ((GoBackListener) c).setGoBack();
        }
        FundLogger.warn("startAlmightTransferActivity  1",
            " FundTransferable = " + transferable.toString() + ",BankInfo = " + bankInfo.toString());
        Intent intent = new Intent();
        intent.setClassName(c, "com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightBuyActivity");
        // A delegate built from this intent gets type 2 and so takes the submitAlmight branches.
        intent.putExtra(EXTRA_TYPE, TRANSFER_REQUEST_TYPE_2);
        intent.putExtra(EXTRA_FROM, transferable);
        intent.putExtra(EXTRA_BANK_INFO, bankInfo);
        intent.putExtra(EXTRA_HOLD, hold);
        if (subAccountInfo != null) {
            intent.putExtra("subaccount_info", subAccountInfo);
        }
        c.startActivity(intent);
    }

    /**
     * Logs a click, then opens the target-choice screen with the source fund, this delegate's hold
     * flag and optional bank info. The sub-account goes along only when it is non-null and
     * DisplayFormatUtil.isEmptyValue doesn't report its number as empty.
     */
    public void goToTransferTo(FundTransferable transferable, FundSubAccountInfo mSubAccountInfo, BankInfo bankInfo) {
        EventLogger.logClick(activity, "trade.zh.zc");
        if (activity instanceof GoBackListener) {
            ((GoBackListener) activity).setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundtrade.activity.transfer.FundTransferToActivity");
        intent.putExtra(EXTRA_FROM, transferable);
        intent.putExtra(EXTRA_HOLD, hold);
        if (bankInfo != null) {
            intent.putExtra(EXTRA_BANK_INFO, bankInfo);
        }
        if (mSubAccountInfo != null && !DisplayFormatUtil.isEmptyValue(mSubAccountInfo.getSubAccountNo())) {
            intent.putExtra("subaccount_info", mSubAccountInfo);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the confirm screen, carrying this delegate's transferType and hold flag forward.
     * Sub-account info comes from the field set in initFromIntent, not from a parameter, while
     * bank info comes from the argument and is put only when non-null.
     */
    public void goToTransferConfirm(FundTransferable transferable, FundInfo fundInfo, BankInfo bankInfo, String traceId) {
        if (activity instanceof GoBackListener) {
            ((GoBackListener) activity).setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundtrade.activity.transfer.FundTransferConfirmActivity");
        intent.putExtra(EXTRA_TYPE, transferType);
        intent.putExtra(EXTRA_FROM, transferable);
        intent.putExtra(EXTRA_TO, fundInfo);
        intent.putExtra(EXTRA_HOLD, hold);
        intent.putExtra(EXTRA_TRACE_ID, traceId);
        if (subAccountInfo != null) {
            intent.putExtra("subaccount_info", subAccountInfo);
        }
        if (bankInfo != null) {
            intent.putExtra(EXTRA_BANK_INFO, bankInfo);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens FundTransferPwdActivity with every extra initFromIntent reads. The share,
     * large-redemption flag, blockHqb and trans-all flag are read back there only if that activity
     * is a FundBasePasswordActivity. bankInfo is put even when null.
     */
    public void goToTransferPwd(FundTransferable transferable, FundInfo fundInfo, BankInfo bankInfo, String share,
                                boolean isLargeRedemption, String traceId, String blockHqb, boolean isTransAll) {

        if (activity instanceof GoBackListener) {
            ((GoBackListener) activity).setGoBack();
        }
        EventLogger.logClick(activity, "trade.zh.fene.done");
        Intent intent = new Intent(activity, FundTransferPwdActivity.class);
        intent.putExtra(EXTRA_TYPE, transferType);
        intent.putExtra(EXTRA_FROM, transferable);
        intent.putExtra(EXTRA_TO, fundInfo);
        // The share passes through DisplayFormatUtil.formatStringSuffixless with 2 before it is
        // stored; the password screen's parseShare later parses that string, and text
        // Double.parseDouble can't read becomes 0.
        intent.putExtra(EXTRA_SHARE, DisplayFormatUtil.formatStringSuffixless(share, 2));
        intent.putExtra(EXTRA_BANK_INFO, bankInfo);
        intent.putExtra(EXTRA_IS_LARGE_REDEMPTION, isLargeRedemption);
        intent.putExtra(EXTRA_HOLD, hold);
        intent.putExtra(EXTRA_TRACE_ID, traceId);
        intent.putExtra(EXTRA_BLOCK_HQB, blockHqb);
        intent.putExtra(EXTRA_IS_TRANS_ALL, isTransAll);
        if (subAccountInfo != null) {
            intent.putExtra("subaccount_info", subAccountInfo);
        }
        activity.startActivity(intent);
    }

    /**
     * 请求可转换基金列表
     */
    public void requestTransferableFundList(Context c) {
        TextRequest request = new TextRequest(FundApiUrls.transFromFundListUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        // CustomerNo and UserId both carry the customer number, looked up with the stored activity
        // rather than c.
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);

        request.requestId = 1;// 可转换基金列表

        // The call is queued only when c is a BaseActivity; any other context sends nothing and no
        // listener method runs.
        Call<BaseTradeBean<FundTransferableRetrofitBean>> call = FundRetrofit.getService(FundTradeService.class)
            .queryTransferable(FundApiUrls.transFromFundListUrl, params);
        if (c instanceof BaseActivity) {
            ((BaseActivity) c).addRequest(call, transferableCallback);
        }

    }

    /**
     * Reports the transferable list to listener. A null bean or null data calls neither listener
     * method, so a screen waiting on the list gets no signal in that case.
     */
    FundCallBack<BaseTradeBean<FundTransferableRetrofitBean>> transferableCallback = new FundCallBack<BaseTradeBean<FundTransferableRetrofitBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundTransferableRetrofitBean> baseTradeBean) {
            if (baseTradeBean != null && baseTradeBean.getData() != null) {
                FundTransferableRetrofitBean fundTransferableRetrofitBean = baseTradeBean.getData();
                FundLogger.warn("FundTransferDelegate",
                    "onSuccess GetTransFromFundListCallback FundTransferableRetrofitBean == "
                            + fundTransferableRetrofitBean.toString());
                if (listener != null) {
                    listener.onFundTransferableLoaded(fundTransferableRetrofitBean);
                } else {
                    FundLogger.warn("FundTransferDelegate",
                        "onSuccess GetTransFromFundListCallback interface  ftfgIf is  null ");
                }
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn("FundTransferDelegate", "onError GetTransFromFundListCallback");
            if (listener != null) {
                // The throwable's message, which may be null, is passed on as the error code.
                listener.onFundTransferableFailed(t.getMessage());
            }
        }
    };

    /**
     * Receiver for transferableCallback, set only by the constructor that takes it.
     */
    public interface FundTransferableListener {

        void onFundTransferableLoaded(FundTransferableRetrofitBean bean);

        void onFundTransferableFailed(String errCode);

    }

    /**
     * 请求基金转换规则
     */
    public void requestTransferRules(FundTransferable transferable) {
        TextRequest request = new TextRequest(FundApiUrls.transIntoFundListUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundCode", transferable.getFundCode());
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);

        request.requestId = 2;// 转换规则
        // Nothing is sent unless the activity is an HttpListenerActivity; requestId 2 is the code
        // parseAvailableFundList parses.
        if (activity instanceof HttpListenerActivity) {
            ((HttpListenerActivity) activity).sendRequest(request);
        }
    }

    /**
     * Flattens the rule response into (fund type name, target fund) pairs. For example, entries
     * {FundTypeName "Stock", TransIntoFunds ["F1","F2"]} and {"Bond", ["F3"]} give (Stock,F1),
     * (Stock,F2), (Bond,F3) in that order.
     */
    public ArrayList<Pair<String, String>> parseAvailableFundList(NetworkResponse response) throws JSONException {
        ArrayList<Pair<String, String>> fundList = null;
        // Only code 2, the number requestTransferRules puts in requestId, is parsed; any other code
        // returns null. Case 2 falls into default, which only breaks.
        switch (response.code) {
            case 2:
                JSONObject jObj = new JSONObject(response.content);
                fundList = new ArrayList<Pair<String, String>>();
                boolean success = jObj.optBoolean("Success");
                // On success an empty AvailableFundList yields an empty list, which differs from
                // the null that other codes return.
                if (success) {
                    JSONObject jData = jObj.getJSONObject("Data");
                    JSONArray jAvailableFundList = jData.getJSONArray("AvailableFundList");
                    for (int i = 0; i < jAvailableFundList.length(); i++) {
                        JSONObject jAvailableFund = jAvailableFundList.getJSONObject(i);
                        FundLogger.debug("availableFund:" + jAvailableFund);

                        // Each entry must hold TransIntoFunds and FundTypeName, or getJSONArray or
                        // getString throws and the pairs gathered so far are not returned.
                        JSONArray jTransIntoFunds = jAvailableFund.getJSONArray("TransIntoFunds");
                        String fundTypeName = jAvailableFund.getString("FundTypeName");
                        for (int j = 0; j < jTransIntoFunds.length(); j++) {
                            fundList.add(new Pair<String, String>(fundTypeName, jTransIntoFunds.getString(j)));
                        }
                    }
                } else {
                    // A failed response becomes a JSONException whose message is FirstError;
                    // getString throws on its own if that key is missing.
                    throw new JSONException(jObj.getString("FirstError"));
                }
            default:
                break;
        }
        return fundList;
    }

    public void requestTransferCheck(Context c, String outFundCode, String inFundCode) {
        TextRequest request = new TextRequest(FundApiUrls.operateFundTransferDataUrl);

        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put("OutFundCode", outFundCode);
        params.put("InFundCode", inFundCode);
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);

        request.requestId = 3;// 转换数据预处理
        // Sent only through an HttpListenerActivity; requestId 3 is the code parseTransferInfo
        // turns into a filled BankSupportInfo.
        if (activity instanceof HttpListenerActivity) {
            ((HttpListenerActivity) activity).sendRequest(request);
        }
    }

    /** 转换预处理接口 */
    public void requestTransferPreview(Context c, String fundCodeOut, String fundCodeIn, String bankCardNo) {
        TextRequest request = new TextRequest(FundApiUrls.sfTransferPreviewUrl);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundOut", fundCodeOut);
        params.put("FundIn", fundCodeIn);
        FundLogger.warn("FundTransferDelegate", "bankCardNo = " + bankCardNo);
        params.put("BankCardNo", bankCardNo);
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);

        request.requestId = 4;
        // Queued only when c is a BaseActivity; the result reaches previewListener through
        // transferPreviewCallback.
        Call<BaseTradeBean<FundTransferRetrofitDataBean>> call = FundRetrofit.getService(FundTradeService.class)
            .queryTransferData(FundApiUrls.sfTransferPreviewUrl, params);
        if (c instanceof BaseActivity) {
            ((BaseActivity) c).addRequest(call, transferPreviewCallback);
        }
    }

    /**
     * Same shape as transferableCallback but reports to previewListener; a null bean or null data
     * calls neither method.
     */
    FundCallBack<BaseTradeBean<FundTransferRetrofitDataBean>> transferPreviewCallback = new FundCallBack<BaseTradeBean<FundTransferRetrofitDataBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundTransferRetrofitDataBean> baseTradeBean) {
            if (baseTradeBean != null && baseTradeBean.getData() != null) {
                FundTransferRetrofitDataBean fundTransferRetrofitDataBean = baseTradeBean.getData();
                FundLogger.warn("FundTransferDelegate",
                    "onSuccess ----SFTransferPreviewCallback --" + fundTransferRetrofitDataBean.toString());
                if (previewListener != null) {
                    previewListener.onPreviewLoaded(fundTransferRetrofitDataBean);
                } else {
                    FundLogger.warn("FundTransferDelegate", "SFTransferPreviewCallback superFdi is null");
                }
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn("FundTransferDelegate", "onError SFTransferPreviewCallback");
            if (previewListener != null) {
                previewListener.onPreviewFailed(t.getMessage());
            }
        }
    };

    /**
     * The constructors set at most one of these two listeners.
     */
    FundTransferableListener listener;

    FundTransferPreviewListener previewListener;

    public interface FundTransferPreviewListener {
        void onPreviewLoaded(FundTransferRetrofitDataBean bean);

        void onPreviewFailed(String errCode);
    }

    /**
     * Code 3 is the number requestTransferCheck puts in requestId. A Data object without Shares, or
     * any Shares entry missing one of the five keys, throws JSONException.
     */
    public BankSupportInfo parseTransferInfo(NetworkResponse response) throws JSONException {
        // Success is checked before the code, so a failed response throws whatever the code. Code
        // 3 fills a BankSupportInfo, code 4 returns an empty one and any other code returns null.
        BankSupportInfo bankTipInfo;
        bankTipInfo = null;
        JSONObject jObj = new JSONObject(response.content);
        FundLogger.debug("transferInfo", response.content);
        boolean success = jObj.optBoolean("Success");
        if (success) {
            JSONObject jData = jObj.optJSONObject("Data");
            bankTipInfo = new BankSupportInfo();
            switch (response.code) {
                case 3:
                    // One BankInfo per Shares entry, in server order, holding available share,
                    // card alias, bank code, share ID and card number.
                    ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
                    JSONArray jShares = jData.getJSONArray("Shares");
                    // 获取数据
                    for (int i = 0; i < jShares.length(); i++) {
                        JSONObject jShare = jShares.getJSONObject(i);
                        BankInfo bankInfo = new BankInfo();
                        String tfAvailVol = jShare.getString("AvailableShare");
                        bankInfo.setBankAvaVol(tfAvailVol);// 可用份额
                        bankInfo.setBankName(jShare.getString("BankCardIdentity"));// 银行卡别名
                        bankInfo.setBankCode(jShare.getString("BankCode"));// 银行代码
                        bankInfo.setBankShareId(jShare.getString("ShareID"));// ShareID
                        bankInfo.setBankCardNo(jShare.getString("BankCardNo"));// 银行卡号
                        bankList.add(bankInfo);
                    }
                    // 加载数据
                    bankTipInfo.setBankList(bankList);
                    // TranOutFund must be present, since its fields are read with getString. The
                    // setters don't match their content here: bank name holds MinSaleShares and
                    // bank code holds MinHoldShares, so readers must take them from those getters.
                    JSONObject tranOutFund = jData.optJSONObject("TranOutFund");
                    bankTipInfo.setBankName(tranOutFund.getString("MinSaleShares"));
                    bankTipInfo.setBankCode(tranOutFund.getString("MinHoldShares"));
                    String transferInfo_FundOutPreDateServer = tranOutFund.optString("FundOutPreDate");
                    // Account name holds an HTML fragment: a fixed-color label, then
                    // FundOutPreDate (empty when missing) in the f_c1 color resource turned into
                    // hex by CommonUtils.toHexColor.
                    bankTipInfo.setAccountName("<font color='" + "#393636" + "'>转换确认时间："
                            + "</font><font color=" + CommonUtils.toHexColor(activity.getResources().getColor(R.color.f_c1)) + ">"
                            + transferInfo_FundOutPreDateServer + "</font>");
                    // Bank account and branch carry RuleResult1 and RuleResult2, which must exist;
                    // the notice uses optString, so a missing FullRedemptionTip gives an empty
                    // string.
                    bankTipInfo.setBankAccount(jData.getString("RuleResult1"));
                    bankTipInfo.setBankBranch(jData.getString("RuleResult2"));
                    bankTipInfo.setNotice(jData.optString("FullRedemptionTip"));
                    break;
                // Code 4 returns the new BankSupportInfo with nothing set.
                case 4:
                    break;
                default:
                    bankTipInfo = null;
                    break;
            }
        } else {
            throw new JSONException(jObj.getString("FirstError"));
        }

        return bankTipInfo;
    }

    /**
     * Throws JSONException carrying FirstError when Success is false or missing; when it is true,
     * every code, 5 included, returns normally.
     */
    public void validateResponse(NetworkResponse response) throws JSONException {
        JSONObject jObj = new JSONObject(response.content);
        boolean success = jObj.optBoolean("Success");
        if (!success) {
            throw new JSONException(jObj.getString("FirstError"));
        }
        switch (response.code) {
            case 5:
                break;
        }
    }

    /**
     * Submits with the password, using the state read from the intent. transferable, fundInfo and
     * bankInfo must be non-null, and any type other than 1 or 2 submits nothing. Type 2 also sends
     * blockHqb and the trans-all flag.
     */
    public void submitTransfer(String password) {
        if (transferType == TRANSFER_REQUEST_TYPE_1) {
            submitNormalTransfer(transferable.getFundCode(), fundInfo.getCode(), bankInfo.getBankShareId(), share,
                isLargeRedemption, password, traceId);
        } else if (transferType == TRANSFER_REQUEST_TYPE_2) {
            submitAlmightTransfer(transferable.getFundCode(), fundInfo.getCode(), bankInfo.getBankShareId(), share,
                isLargeRedemption, password, traceId, isTransAll);
        }
    }

    /**
     * Password-free variant: both branches pass a null password and use the Np URLs. blockHqb
     * arrives as a double and goes straight to the business object, while submitTransfer parses
     * the field instead.
     */
    public void submitTransferWithAmount(FundTransferable transferable, FundInfo fundInfo, BankInfo bankInfo,
                                         String share, boolean isLargeRedemption, String traceId, double blockHqb, boolean isTransAll) {
        // Both types send the traceId argument.
        // Any other type submits nothing.
        if (transferType == TRANSFER_REQUEST_TYPE_1) {
            submitNormalTransferToBank(transferable.getFundCode(), fundInfo.getCode(), bankInfo, share,
                isLargeRedemption, traceId);
        } else if (transferType == TRANSFER_REQUEST_TYPE_2) {
            submitAlmightTransferToBank(transferable.getFundCode(), fundInfo.getCode(), bankInfo, share,
                isLargeRedemption, traceId, blockHqb, isTransAll);
        }
    }

    /**
     * Reads the share field, which each submit method sets just before calling this. Null, empty
     * or non-numeric text gives 0: "12.5" gives 12.5, "abc" gives 0.
     */
    private double parseShare() {
        double tempShare = 0;
        try {
            tempShare = Double.parseDouble(share);
        } catch (Exception e) {
        }
        return tempShare;
    }

    /**
     * Same rule for blockHqb; outside a password screen the field is null, so the result is 0.
     */
    private double parseBlockHqb() {
        double blockAmount = 0;
        try {
            blockAmount = Double.parseDouble(blockHqb);
        } catch (Exception e) {
        }
        return blockAmount;
    }

    /**
     * Assigns share first because parseShare reads the field. The business object gets this
     * delegate's bankInfo field and hold flag, the share ID travels as bankCardID, and
     * isLargeRedemption arrives here as isAlipayBankCard.
     */
    private void submitNormalTransfer(String transferFromFundCode, String transferToFundCode, String bankCardID,
                                      String transferVolStr, boolean isAlipayBankCard, String tradePassword, String traceId) {
        share = transferVolStr;
        transferBiz.setBankInfo(hold, bankInfo);
        transferBiz.submitTransfer(transferFromFundCode, transferToFundCode, bankCardID, parseShare(), isAlipayBankCard,
            tradePassword, traceId, FundApiUrls.operateFundTransferUrl);
    }

    /**
     * Uses the bankInfo argument both for setBankInfo and for the share ID, with no password and
     * the Np transfer URL.
     */
    private void submitNormalTransferToBank(String propFundCode, String targetFundCode, BankInfo bankInfo, String share,
                                            boolean isAlipayBankCard, String traceId) {
        this.share = share;
        transferBiz.setBankInfo(hold, bankInfo);
        transferBiz.submitTransfer(propFundCode, targetFundCode, bankInfo.getBankShareId(), parseShare(),
            isAlipayBankCard, null, traceId, FundApiUrls.operateFundTransferNpUrl);
    }

    /**
     * Type 2 with a password: blockHqb comes from parseBlockHqb on the intent value, and the
     * trans-all flag goes with it to sfTransferUrl.
     */
    private void submitAlmightTransfer(String propFundCode, String targetFundCode, String bankCardID, String share,
                                       boolean isAlipayBankCard, String tradePassword, String traceId, boolean trasferAll) {
        this.share = share;
        subAccountTransferBiz.setBankInfo(hold, bankInfo);
        subAccountTransferBiz.submitTransfer(propFundCode, targetFundCode, bankCardID, parseShare(), isAlipayBankCard,
            tradePassword, traceId, parseBlockHqb(), trasferAll, FundApiUrls.sfTransferUrl);
    }

    /**
     * Type 2 without a password: takes blockHqb as given and posts to sfTransferNpUrl.
     */
    private void submitAlmightTransferToBank(String propFundCode, String targetFundCode, BankInfo bankInfo,
                                             String share, boolean isAlipayBankCard, String traceId, double blockHqb, boolean trasferAll) {
        this.share = share;
        subAccountTransferBiz.setBankInfo(hold, bankInfo);
        subAccountTransferBiz.submitTransfer(propFundCode, targetFundCode, bankInfo.getBankShareId(), parseShare(),
            isAlipayBankCard, null, traceId, blockHqb, trasferAll, FundApiUrls.sfTransferNpUrl);
    }
}
