/*
 * Carries one fund-redemption flow across several screens. The static starters put an asset,
 * business module and sell way into an Intent for the redemption page. The constructor reads those
 * extras back from the host activity's Intent into instance state, and startConfirm and
 * startPassword pass that state on to the next screens. The request methods post form bodies
 * through the host activity, each tagged with a request id, and the parse methods act only when
 * response.flags carries the matching id. The redeem and appointRedeem methods hand the collected
 * state to RedeemFundHelper or AppointRedeemHelper; the static redeemShare written by
 * startPassword is the share they report as the result.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundHqb;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.bean.fundtrade.TradeOptionState;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fundbiz.AppointRedeemHelper;
import com.elveza.android.fundbiz.RedeemFundHelper;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundRedemptionHelper {
    /**
     * These values are set as request.requestId and matched against response.flags by the parse
     * methods, so they must stay distinct.
     */
    public static final int REQUEST_REDEMPTION_OPTIONS = 10;

    /**
     * Set as requestId by requestRedemptionInfo, so the preview response can be told apart from
     * the other requests sent through the same host activity.
     */
    public static final int REQUEST_REDEMPTION_INFO = 11;

    /**
     * Set by requestHqbRechargeFundList; parseHqbRechargeFundList does nothing unless
     * response.flags equals this value.
     */
    public static final int REQUEST_HQB_FUND_LIST = 12;

    public static final int REQUEST_RESERVED_1 = 13;

    public static final int REQUEST_RESERVED_2 = 14;

    /**
     * Written to EXTRA_SELL_WAY by the normal starters; the constructor falls back to this value
     * when the extra is absent.
     */
    public static final int SELL_WAY_NORMAL = 0;

    /**
     * Written by the quick starters; requestRedemptionInfo adds ApplyTime only when sellWay equals
     * this value.
     */
    public static final int SELL_WAY_QUICK = 1;

    /**
     * The EXTRA_ keys are shared by the code that writes the Intents and the constructor that
     * reads them, so changing a value breaks the hand-off between screens.
     */
    public static final String EXTRA_ASSET = "assert";

    public static final String EXTRA_SHARE = "share";

    public static final String EXTRA_RECHARGE_CASH_BAG_FUND = "RechargeCashBagFund";

    public static final String EXTRA_RECHARGE_CASH_BAG_FUND_NAME = "RechargeCashBagFundName";

    public static final String EXTRA_FUND_OUT_NAME = "FundOutName";

    public static final String EXTRA_SELL_WAY = "sellway";

    public static final String EXTRA_HOLD = "hold";

    public static final String EXTRA_SUB_ACCOUNT_INFO = "subaccount_info";

    /**
     * Passed to startActivityForResult in startCashTransferIn, so the host's result callback
     * receives the transfer-in screen's result under this code.
     */
    public static final int REQUEST_CODE_CASH_TRANSFER_IN = 170;

    // 最近一次格式化后的赎回份额
    public static String redeemShare = null;

    /**
     * Read with optInt in parseRedemptionOptions, so a missing key gives a state of 0.
     */
    public final static String KEY_STATE_NORMALLY_BACK_TO_CASH_BAG = "StateOfNormallyBackToCashBag";
    public final static String KEY_STATE_QUICKLY_BACK_TO_CASH_BAG = "StateOfQuicklyBackToCashBag";
    public final static String KEY_STATE_BACK_TO_BANK_CARD = "StateOfBackToBankCard";
    public final static String KEY_STATE_FUND_TRANSFOR = "StateOfFundTransfor";
    public final static String KEY_STATE_TRANS_INTO_OTHER_FUND = "StateOfTransIntoOtherFund";

    // 定投赎回到现金宝营销提示
    public final static String KEY_PLAN_REDEEM_TO_CASH_BAG_MARKETING_TIPS = "PlanRedeemToCashBagMarketingTips";
    /**
     * Text keys read through DisplayFormatUtil.getJsonString in parseRedemptionOptions; only some
     * of the texts get their '|' separators turned into "<br />".
     */
    public final static String KEY_LATE_MARK_TEXT = "LateMarkText";
    public final static String KEY_TRANS_INTO_OTHER_FUND_LATE_MARK_TEXT = "TransIntoOtherFundLateMarkText";
    public final static String KEY_BACK_TO_BANK_MARK_TEXT = "BackToBankMarkText";
    public final static String KEY_QUICKLY_BACK_TO_CASH_BAG_MARK_TEXT = "QuicklyBackToCashBagMarkText";
    public final static String KEY_NORMALLY_BACK_TO_CASH_BAG_MARK_TEXT = "NormallyBackToCashBagMarkText";
    public final static String KEY_TRANS_INTO_OTHER_FUND_MARK_TEXT = "TransIntoOtherFundMarkText";
    public final static String KEY_TRANS_INTO_OTHER_FUND_CONFIRM_MARK_TEXT = "TransIntoOtherFundConfirmMarkText";

    public final static String KEY_QUICKLY_BACK_TO_CASH_BAG_SORRY_MARK_TEXT = "QuicklyBackToCashBagSorryMarkText";
    public final static String KEY_TRANS_INTO_OTHER_FUND_SORRY_MARK_TEXT = "TransIntoOtherFundSorryMarkText";
    public final static String KEY_POPUP_QUICKLY_BACK_TO_CASH_BAG_MARK_TEXT = "PopupQuicklyBackToCashBagMarkText";
    public final static String KEY_POPUP_NORMALLY_BACK_TO_CASH_BAG_MARK_TEXT = "PopupNormallyBackToCashBagMarkText";

    public final static String KEY_FUND_TRANSFOR_MARK_TEXT_ONE = "FundTransforMarkTextOne";
    public final static String KEY_FUND_TRANSFOR_MARK_TEXT_TWO = "FundTransforMarkTextTwo";

    // 业务类型
    private int businessModule = 1;

    // 基金赎回类型
    private String redemptionType = "001";

    /**
     * Stays null unless the launching Intent carries EXTRA_ASSET; requestRedemptionInfo calls
     * getFundCode and getExpirationDate on it, so it needs that extra.
     */
    private AssetsData assets = null;

    /**
     * Taken from EXTRA_HOLD, forwarded to the confirm and password screens, and passed to both
     * helpers as a result parameter.
     */
    private boolean hold = false;

    // 赎回份额
    private String share;

    /**
     * Fund code that startPassword sends when redemptionType is not "001"; it is read only on the
     * password screen and goes to submitRedemption and submitAppointment.
     */
    private String rechargeCashBagFund;

    // 转换现金宝的基金名称
    private String rechargeCashBagFundName;

    // 赎回方式（sellway）
    private int sellWay = 0;

    /**
     * The host serves as the Context for new Intents, as the sender for every request, and as the
     * source of the Intent read in the constructor.
     */
    private HttpListenerActivity activity;

    // 预约交易
    private AppointRedeemHelper appointRedeemHelper;

    // 普通、快速赎回交易
    private RedeemFundHelper redeemFundHelper;

    // 主子账号信息
    private FundSubAccountInfo subAccountInfo;

    /**
     * Reads the state of the current step from the host's Intent. business_module defaults to 1,
     * and redemptionType keeps "001" when the extra is absent, so redemptionType is never null.
     */
    public FundRedemptionHelper(HttpListenerActivity listener) {
        activity = listener;
        Intent intent = listener.getIntent();
        if (intent != null) {
            businessModule = intent.getIntExtra("business_module", businessModule);
            String type = intent.getStringExtra("redemption_type");
            if (type != null) {
                redemptionType = type;
            }
            // The cast requires the extra to be an AssetsData; any other Serializable under this
            // key throws ClassCastException.
            assets = (AssetsData) intent.getSerializableExtra(EXTRA_ASSET);
            sellWay = intent.getIntExtra(EXTRA_SELL_WAY, 0);
            hold = intent.getBooleanExtra(EXTRA_HOLD, false);
            // Only startPassword writes the share and recharge-fund extras, so they are read only
            // when the host is the password activity; on other screens these fields stay null.
            if (activity instanceof FundBasePasswordActivity) {
                share = intent.getStringExtra(EXTRA_SHARE);
                rechargeCashBagFund = intent.getStringExtra(EXTRA_RECHARGE_CASH_BAG_FUND);
                rechargeCashBagFundName = intent.getStringExtra(EXTRA_RECHARGE_CASH_BAG_FUND_NAME);
            }
            Serializable assert2 = intent.getSerializableExtra(EXTRA_SUB_ACCOUNT_INFO);
            if (null != assert2) {
                subAccountInfo = (FundSubAccountInfo) assert2;
            }
        }
        // Both helpers get the same host. The sub-account is attached to the redemption helper
        // only when the Intent carried one.
        appointRedeemHelper = new AppointRedeemHelper(listener);
        redeemFundHelper = new RedeemFundHelper(listener);
        if (subAccountInfo != null) {
            redeemFundHelper.setSubAccountInfo(subAccountInfo);
        }
    }

    public int getBusinessModule() {
        return businessModule;
    }

    public String getRedemptionType() {
        return redemptionType;
    }

    public AssetsData getAssets() {
        return assets;
    }

    public String getShare() {
        return share;
    }

    public int getSellWay() {
        return sellWay;
    }

    public boolean isHold() {
        return hold;
    }

    /**
     * 跳转赎回页面（sellway 为 0）
     *
     * @param context 当前的Activity
     * @param value   业务类型
     * @param asset   要赎回的基金
     */
    public static void startNormalRedemption(Context context, int value, AssetsData asset) {
        // The target is named by a class-name string, so renaming that activity is not caught at
        // compile time.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionNextActivity");
        intent.putExtra("business_module", value);
        intent.putExtra(EXTRA_ASSET, asset);
        intent.putExtra(FundRedemptionHelper.EXTRA_SELL_WAY, FundRedemptionHelper.SELL_WAY_NORMAL);
        // A context implementing GoBackListener gets setGoBack before the new screen starts; any
        // other context simply launches it.
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        context.startActivity(intent);
    }

    public static void startNormalRedemptionForHold(Context context, int value, AssetsData asset, boolean isFromHoldAssets,
                                                    FundSubAccountInfo info) {
        // Unlike startNormalRedemption, this sets EXTRA_HOLD. It attaches the sub-account only
        // when info is non-null and its sub-account number is not empty; otherwise the next
        // screen's helper has no sub-account.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionNextActivity");
        intent.putExtra("business_module", value);
        intent.putExtra(EXTRA_ASSET, asset);
        intent.putExtra(FundRedemptionHelper.EXTRA_SELL_WAY, FundRedemptionHelper.SELL_WAY_NORMAL);
        intent.putExtra(EXTRA_HOLD, isFromHoldAssets);
        if (null != info && !DisplayFormatUtil.isEmpty(info.getSubAccountNo())) {
            intent.putExtra(EXTRA_SUB_ACCOUNT_INFO, info);
        }
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        context.startActivity(intent);
    }

    /**
     * 跳转赎回页面（sellway 为 1）
     *
     * @param context 当前的Activity
     * @param value   业务类型
     * @param asset   要赎回的基金
     */
    public static void startQuickRedemption(Context context, int value, AssetsData asset) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionNextActivity");
        intent.putExtra("business_module", value);
        intent.putExtra(EXTRA_ASSET, asset);
        intent.putExtra(FundRedemptionHelper.EXTRA_SELL_WAY, FundRedemptionHelper.SELL_WAY_QUICK);
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        context.startActivity(intent);
    }

    /**
     * 跳转赎回页面（sellway 为 1），并带上 hold 标记
     *
     * @param value
     * @param asset
     * @param isFromHoldAssets
     */
    public static void startQuickRedemptionForHold(Context context, int value, AssetsData asset, boolean isFromHoldAssets) {
        // Sets the quick sell way and the hold flag but never a sub-account, so a redemption
        // started this way has none.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionNextActivity");
        intent.putExtra("business_module", value);
        intent.putExtra(EXTRA_ASSET, asset);
        intent.putExtra(FundRedemptionHelper.EXTRA_SELL_WAY, FundRedemptionHelper.SELL_WAY_QUICK);
        intent.putExtra(EXTRA_HOLD, isFromHoldAssets);

        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        context.startActivity(intent);
    }

    /**
     * 赎回确认界面
     *
     * @param sellKind
     *            赎回类型
     */
    public void startConfirm(String sellKind) {
        // Passes sellKind on as redemption_type together with the current module, asset, sell way,
        // hold flag and any sub-account; the confirm screen's helper rebuilds its state from these
        // in its constructor.
        if (activity instanceof GoBackListener) {
            ((GoBackListener) activity).setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionConfirmActivity");
        intent.putExtra("redemption_type", sellKind);
        intent.putExtra("business_module", businessModule);
        intent.putExtra(EXTRA_ASSET, assets);
        intent.putExtra(EXTRA_SELL_WAY, sellWay);
        intent.putExtra(EXTRA_HOLD, hold);
        if (null != subAccountInfo) {
            intent.putExtra(EXTRA_SUB_ACCOUNT_INFO, subAccountInfo);
        }
        activity.startActivity(intent);
    }

    public FundSubAccountInfo getSubAccountInfo() {
        return subAccountInfo;
    }

    /**
     * 跳转赎回密码界面
     */
    public void startPassword(String fundCode, String name, String nav) {
        // Opens the password screen with the current state. The name argument becomes the share
        // and, when the type is not "001", fundCode and nav become the recharge fund code and
        // name.
        if (activity instanceof GoBackListener) {
            ((GoBackListener) activity).setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionPwdActivity");
        intent.putExtra("business_module", businessModule);
        intent.putExtra("redemption_type", redemptionType);
        intent.putExtra(EXTRA_SELL_WAY, sellWay);
        intent.putExtra(EXTRA_ASSET, assets);
        // The share is formatted to two decimals and sent in the Intent; the same string is stored
        // in the static redeemShare, which redeem and appointRedeem pass to setResultParams.
        intent.putExtra(EXTRA_SHARE, DisplayFormatUtil.formatDecimal(name, 2));
        intent.putExtra(EXTRA_HOLD, hold);
        redeemShare = DisplayFormatUtil.formatDecimal(name, 2);
        // With type "001" neither recharge extra is set, so rechargeCashBagFund and
        // rechargeCashBagFundName stay null on the password screen.
        if (!redemptionType.equals("001")) {
            intent.putExtra(EXTRA_RECHARGE_CASH_BAG_FUND, fundCode);
            intent.putExtra(EXTRA_RECHARGE_CASH_BAG_FUND_NAME, nav);
        }
        if (null != subAccountInfo) {
            intent.putExtra(EXTRA_SUB_ACCOUNT_INFO, subAccountInfo);
        }
        activity.startActivity(intent);
    }

    /**
     * isNormalToCashBag receives the negation of the argument: passing true sends false. The
     * screen opens with selected_type 4, and its result returns under
     * REQUEST_CODE_CASH_TRANSFER_IN.
     */
    public void startCashTransferIn(boolean isNomal) {
        if (activity instanceof GoBackListener) {
            ((GoBackListener) activity).setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity");
        intent.putExtra("selected_type", 4);
        intent.putExtra("isNormalToCashBag", !isNomal);
        activity.startActivityForResult(intent, REQUEST_CODE_CASH_TRANSFER_IN);
    }

    /**
     * 查询赎回去向的可用状态
     *
     * @param code
     *            基金代码
     * @return
     */
    public TextRequest requestRedemptionOptions(String code) {
        // Sends FundCode and the current sellWay as a form body tagged REQUEST_REDEMPTION_OPTIONS.
        // The request is returned so the caller can keep a handle to it; parseRedemptionOptions
        // reads the reply.
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.workdayByFcodeUrl, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundCode", code);
        params.put("SellWay", String.valueOf(sellWay));
        request.requestId = FundRedemptionHelper.REQUEST_REDEMPTION_OPTIONS;
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);
        activity.sendRequest(request);
        return request;
    }

    /**
     * @param code
     *            充值现金宝的基金代码，可为空
     */
    public TextRequest requestRedemptionInfo(String code) {
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.redemptionPreviewUrl, null));
        // Same no-retry and 70000 end-time settings as requestHqbRechargeFundList.
        request.setRetryCount(0);
        request.setEndTime(70000L);
        Hashtable<String, String> params = new Hashtable<String, String>();
        // CustomerNo and UserId both carry the logged-in user's customer number.
        params.put("CustomerNo", AccountManager.getInstance().getUser()
                .getCustomerNo(activity));
        params.put("UserId",
                AccountManager.getInstance().getUser().getCustomerNo(activity));
        params.put("FundCode", assets.getFundCode());
        params.put("SellWay", String.valueOf(sellWay));
        // ApplyTime is sent only for the quick sell way (1) and comes from the asset's expiration
        // date; the normal way sends no ApplyTime.
        if (sellWay == 1) {
            params.put("ApplyTime", assets.getExpirationDate());
        }
        params.put("MethodType", "T2Recharge");
        params.put("RedemptionType", redemptionType);

        // An empty string counts as no code, so HqbRechargeFundCode is left out for both null and
        // "".
        if (code != null && code.length() > 0) {
            params.put("HqbRechargeFundCode", code);
        }

        request.requestId = FundRedemptionHelper.REQUEST_REDEMPTION_INFO;
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);

        activity.sendRequest(request);
        return request;
    }

    /**
     * 获取现金宝充值基金列表
     */
    public TextRequest requestHqbRechargeFundList() {
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.hqbRechargeFundListUrl, null));
        request.setRetryCount(0);
        request.setEndTime(70000L);
        Hashtable<String, String> params = new Hashtable<String, String>();
        // One customer-number lookup feeds CustomerNo, UserId and Uid.
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(activity);
        params.put("CustomerNo", customerNo);
        params.put("UserId", customerNo);
        params.put("Uid", customerNo);
        // MethodType is "T2Recharge" for every type except "100", which sends an empty MethodType;
        // equals cannot throw here because redemptionType is never null.
        if (!redemptionType.equals("100")) {
            params.put("MethodType", "T2Recharge");
        } else {
            params.put("MethodType", "");
        }
        request.requestId = FundRedemptionHelper.REQUEST_HQB_FUND_LIST;
        request.body = TradeUrlUtil.toQueryStringForContext(activity, params);
        activity.sendRequest(request);
        return request;
    }

    /**
     * Turns the share string from the Intent into a number. A null or unparseable share gives 0.0,
     * because every exception from Double.parseDouble is caught: "12.50" gives 12.5, "abc" gives
     * 0.0.
     */
    private double parseAmount() {
        double amt = 0.0;
        try {
            amt = Double.parseDouble(share);
        } catch (Exception e) {
            // 份额无法解析时按 0 处理
        }
        return amt;
    }

    /**
     * The reported share is the static redeemShare from startPassword, while the submitted amount
     * comes from the instance share field; both came from the same formatted value when the
     * password screen was opened through startPassword.
     */
    public void appointRedeem(String transPWd) {
        appointRedeemHelper.setResultParams(hold, sellWay, redemptionType, redeemShare);
        appointRedeemHelper.submitAppointment(transPWd, parseAmount(), assets, redemptionType, rechargeCashBagFund, FundApiUrls.makeAppointmentUrl);
    }

    /**
     * Reports fundShares formatted to two decimals and submits it to the makeAppointmentNpUrl
     * endpoint instead of makeAppointmentUrl.
     */
    public void appointRedeemShares(String transPWd, double fundShares) {
        appointRedeemHelper.setResultParams(isHold(), getSellWay(), getRedemptionType(), DisplayFormatUtil.formatDoubleToString(fundShares, 2));
        appointRedeemHelper.submitAppointment(null, fundShares, assets, getRedemptionType(), transPWd, FundApiUrls.makeAppointmentNpUrl);
    }

    /**
     * Fills the result parameters before submitting, with redeemShare and rechargeCashBagFundName
     * as the reported share and fund name.
     */
    public void redeem(String transPWd) {
        redeemFundHelper.setResultParams(hold, sellWay, redeemShare, rechargeCashBagFundName);
        String url = FundApiUrls.makeRedemptionUrl;
        // Only module 4 changes the endpoint, to execIndexBagWithdrawalUrl; every other module, 1
        // and 3 included, keeps makeRedemptionUrl.
        if (businessModule == 1 || businessModule == 3) {
            url = FundApiUrls.makeRedemptionUrl;
        } else if (businessModule == 4) {
            url = FundApiUrls.execIndexBagWithdrawalUrl;
        }
        redeemFundHelper.submitRedemption(transPWd, businessModule, redemptionType, rechargeCashBagFund, parseAmount(), assets, url);
    }

    /**
     * Chooses the URL like redeem, but from the Np endpoints, and reports the given fundShares and
     * fundName instead of the values from the Intent.
     */
    public void redeemShares(String transPWd, double fundShares, String fundName) {
        String url = FundApiUrls.makeRedemptionNpUrl;
        if (businessModule == 1 || businessModule == 3) {
            url = FundApiUrls.makeRedemptionNpUrl;
        } else if (businessModule == 4) {
            url = FundApiUrls.execIndexBagWithdrawalNpUrl;
        }
        redeemFundHelper.setResultParams(isHold(), getSellWay(), DisplayFormatUtil.formatDoubleToString(fundShares, 2), fundName);
        redeemFundHelper.submitRedemption(null, businessModule, getRedemptionType(), transPWd, fundShares, assets, url);
    }

    /**
     * 解析赎回去向的可用状态及提示文字
     *
     * @param response
     * @throws JSONException
     */
    public TradeOptionState parseRedemptionOptions(NetworkResponse response) throws JSONException {
        // Returns null for any response that is not REQUEST_REDEMPTION_OPTIONS, so a caller can
        // pass every response through it. A missing Success or Data throws JSONException, and
        // Success false throws one carrying FirstError, or an empty message when FirstError is
        // absent.
        if (response.flags == FundRedemptionHelper.REQUEST_REDEMPTION_OPTIONS) {
            FundLogger.log(">>>>>.获取基金code工作日>> " + response.content);
            JSONObject obj = new JSONObject(response.content);
            boolean successful = obj.getBoolean("Success");
            if (successful) {
                JSONObject data = obj.getJSONObject("Data");
                TradeOptionState state = new TradeOptionState();
                state.setStateOfBackToBankCard(data.optInt(KEY_STATE_BACK_TO_BANK_CARD));
                state.setStateOfNormallyBackToCashBag(data.optInt(KEY_STATE_NORMALLY_BACK_TO_CASH_BAG));
                state.setStateOfQuicklyBackToCashBag(data.optInt(KEY_STATE_QUICKLY_BACK_TO_CASH_BAG));
                state.setStateOfTransIntoOtherFund(data.optInt(KEY_STATE_TRANS_INTO_OTHER_FUND));
                state.setStateOfFundTransfor(data.optInt(KEY_STATE_FUND_TRANSFOR));
                // replaceAll takes a regex, so the pipe is escaped; every '|' becomes an HTML
                // break, for example "a|b" becomes "a<br />b".
                state.setBackToBankMarkText(DisplayFormatUtil.getJsonString(data, KEY_BACK_TO_BANK_MARK_TEXT).replaceAll("\\|", "<br />"));
                state.setNormallyBackToCashBagMarkText(DisplayFormatUtil.getJsonString(data, KEY_NORMALLY_BACK_TO_CASH_BAG_MARK_TEXT).replaceAll("\\|", "<br />"));
                state.setQuicklyBackToCashBagMarkText(DisplayFormatUtil.getJsonString(data, KEY_QUICKLY_BACK_TO_CASH_BAG_MARK_TEXT).replaceAll("\\|", "<br />"));
                state.setTransIntoOtherFundConfirmMarkText(DisplayFormatUtil.getJsonString(data, KEY_TRANS_INTO_OTHER_FUND_CONFIRM_MARK_TEXT).replaceAll("\\|", "<br />"));
                // These texts are stored exactly as received, with no '|' conversion.
                state.setPlanRedeemToCashBagMarketingTips(DisplayFormatUtil.getJsonString(data, KEY_PLAN_REDEEM_TO_CASH_BAG_MARKETING_TIPS));
                state.setTransIntoOtherFundMarkText(DisplayFormatUtil.getJsonString(data, KEY_TRANS_INTO_OTHER_FUND_MARK_TEXT));
                state.setQuicklyBackToCashBagSorryMarkText(DisplayFormatUtil.getJsonString(data, KEY_QUICKLY_BACK_TO_CASH_BAG_SORRY_MARK_TEXT));
                state.setTransIntoOtherFundSorryMarkText(DisplayFormatUtil.getJsonString(data, KEY_TRANS_INTO_OTHER_FUND_SORRY_MARK_TEXT));
                state.setLateMarkText(DisplayFormatUtil.getJsonString(data, KEY_LATE_MARK_TEXT));
                state.setTransIntoOtherFundLateMarkText(DisplayFormatUtil.getJsonString(data, KEY_TRANS_INTO_OTHER_FUND_LATE_MARK_TEXT));
                state.setPopupNormallyBackToCashBagMarkText(DisplayFormatUtil.getJsonString(data, KEY_POPUP_NORMALLY_BACK_TO_CASH_BAG_MARK_TEXT).replaceAll("\\|", "<br />"));
                state.setPopupQuicklyBackToCashBagMarkText(DisplayFormatUtil.getJsonString(data, KEY_POPUP_QUICKLY_BACK_TO_CASH_BAG_MARK_TEXT).replaceAll("\\|", "<br />"));

                state.setFundTransforMarkTextOne(DisplayFormatUtil.getJsonString(data, KEY_FUND_TRANSFOR_MARK_TEXT_ONE).replaceAll("\\|", "<br />"));
                state.setFundTransforMarkTextTwo(DisplayFormatUtil.getJsonString(data, KEY_FUND_TRANSFOR_MARK_TEXT_TWO).replaceAll("\\|", "<br />"));
                return state;
            } else {
                throw new JSONException(obj.optString("FirstError"));
            }
        }
        return null;
    }

    /**
     * 解析现金宝充值基金列表，名称含 "B" 的基金放入 bfunds
     *
     * @param response
     * @param normalfunds 一般基金列表
     * @param bfunds      B基金列表
     * @throws JSONException
     */
    public void parseHqbRechargeFundList(NetworkResponse response, List<FundHqb> normalfunds,
                  List<FundHqb> bfunds) throws JSONException {
        // Ignores any response that is not REQUEST_HQB_FUND_LIST. A missing Data object or
        // HqbRechargeFundList array throws JSONException carrying FirstError.
        if (response.flags == FundRedemptionHelper.REQUEST_HQB_FUND_LIST) {
            JSONObject obj = new JSONObject(response.content);
            JSONObject jsonItem = obj.optJSONObject("Data");
            JSONArray hqbs = jsonItem == null ? null : jsonItem.optJSONArray("HqbRechargeFundList");
            if (hqbs == null) {
                throw new JSONException(obj.optString("FirstError"));
            }
            int num = hqbs.length();
            // Entries are appended to the caller's lists without clearing them first, so parsing
            // two responses into the same lists adds both sets of funds.
            for (int index = 0; index < num; index++) {
                JSONObject temp = hqbs.getJSONObject(index);
                FundHqb fund = new FundHqb();
                fund.setCode(temp.optString("Code"));
                fund.setFundCode(temp.optString("FundCode"));
                fund.setFundName(temp.optString("FundName"));
                fund.setSelected(temp.optBoolean("Selected"));
                fund.setFundNav(temp.optInt("FundNav"));
                fund.setNavDate(temp.optString("NavDate"));
                fund.setUnitAccrual(temp.optDouble("UnitAccrual"));
                fund.setAnnual7D(temp.optDouble("Annual7D"));
                fund.setFundState(temp.optInt("FundState"));
                fund.setFundStateName(temp.optString("FundStateName"));
                fund.setCanIn(temp.optBoolean("CanIn"));
                fund.setCanOut(temp.optBoolean("CanOut"));
                fund.setMaxBusinLimit(temp.optDouble("MaxBusinLimit"));
                fund.setMinBusinLimit(temp.optDouble("MinBusinLimit"));
                // The match is case-sensitive on a capital B anywhere in the name: "Growth B" goes
                // to bfunds, while "Growth b" goes to normalfunds.
                if (!fund.getFundName().contains("B")) {
                    normalfunds.add(fund);
                } else {
                    bfunds.add(fund);
                }

            }
        }
    }

    public void handleFundInfo(JSONObject data) throws JSONException {

    }

    public void handleAccountInfo(JSONObject data) throws JSONException {

    }
}
