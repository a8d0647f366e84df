/*
 * Turns calls from an embedded H5 or Weex page into native actions: starting activities by fully
 * qualified class name, showing dialogs, sending a broadcast, returning an activity result, and
 * calling back into the page with JSON. Everything Android-side goes through the single
 * JsBridgeHost. It supplies the current Activity and the DialogManager, hides the host's loading
 * state, and delivers callbacks. Most handlers read their input from the bridge path string,
 * either as query parameters through BridgeUtils or as a JSON argument string. They then fill an
 * Intent or Bundle and launch. Many also check ActivityUtil.isActivityUnavailable first and call
 * dismissHost just before navigating.
 */
package com.elveza.android.fund.hybrid.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.hybrid.weex.IntelligentCreateDialog;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.LoginTokenHelper;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 桥接: 原生 Activity 跳转 / 弹窗 / 交易 / 配置 / 工具类 handler.
 * 按 H5 桥接方法的逻辑主题分区.
 */
public class NativeActionHandler {

    /**
     * The only link to the embedding page, assigned only in the constructor. Every private helper
     * below checks it for null, so a handler built with a null host makes those helpers return
     * null or do nothing.
     */
    private JsBridgeHost host;

    /**
     * The host may be null; the helpers tolerate that rather than the constructor rejecting it.
     */
    public NativeActionHandler(JsBridgeHost host) {
        this.host = host;
    }

    /**
     * Asks the host each time instead of caching, so a handler always uses the host's current
     * activity. That includes the asynchronous purchase callback further down.
     */
    private Activity getActivity() {
        return host != null ? host.getHostActivity() : null;
    }

    /**
     * Hides the host's loading state. Handlers usually call this right before launching, so the
     * page stops its loading display as the new screen opens.
     */
    private void dismissHost() {
        if (host != null) {
            host.dismissLoading();
        }
    }

    /**
     * Returns the host's DialogManager, used for the toast and dialogs in openPurchaseWithCheck
     * and for the expired-login dialog; null when there is no host.
     */
    private DialogManager getMessageHelper() {
        return host != null ? host.getDialogManager() : null;
    }

    /**
     * Sends a method name plus an org.json object back to the page. openCommonUrl and openHuodong
     * pass null as the object, so the page only learns that the call arrived.
     */
    private void callbackJson(String method, JSONObject json) {
        if (host != null) {
            host.callWithJson(method, json);
        }
    }

    /**
     * Gson counterpart of callbackJson, used where the reply is built as a JsonObject (device info
     * and install state).
     */
    private void callbackGson(String method, JsonObject obj) {
        if (host != null) {
            host.callWithGson(method, obj);
        }
    }

    // ========== 1. 首页与核心 Tab ==========

    public void openAppHome() {
        // Unlike most navigation handlers here, this one does not dismiss the host's loading state
        // before starting the root activity.
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            FundNavigator.startRootActivity(getActivity());
        }
    }

    public void openFixedPalmHome() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            // A null bundle means the target activity gets no extras.
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity", null);
        }
    }

    // ========== 2. 资金首页与交易 ==========

    public void openCashRecharge(String path) {
        // The Fund is built from the path's id and name parameters. The bundle always carries it
        // plus cashtreasure_gopage=recharge, whichever target is chosen below.
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            EventLogger.logEvent(getActivity(), "zhuantiming.jjcpsell");
            Fund fund = new Fund();
            String fundCode = BridgeUtils.getIdParam(path);
            String fundName = BridgeUtils.getNameParam(path);
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);

            Bundle bundle = new Bundle();
            bundle.putSerializable("fund", fund);
            bundle.putString("cashtreasure_gopage", "recharge");
            String targetClass = "com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity";
            // Target precedence: the H5 cash-bag switch wins outright. Otherwise an empty fund
            // code falls back to the transfer-in page, and only a non-empty code reaches the
            // recharge page. Example: switch off and a path with no id parameter gives
            // FundCashTransferInActivity.
            if (FundGlobalConfigManager.getInstance().isCashBagH5(getActivity())) {
                targetClass = "com.elveza.android.fund.cashpalm.FundCashTreasureActivity";
            } else if (DisplayFormatUtil.isEmpty(fundCode)) {
                targetClass = "com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity";
            }
            NavigationHelper.startActivitySimple(getActivity(), targetClass, bundle);
        }
    }

    /**
     * Opens the purchase page with no availability check and no coupon; openPurchaseWithCheck is
     * the checked variant.
     */
    public void openPurchase(String path) {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            EventLogger.logEvent(getActivity(), "zhuantiming.jjcpsell");
            Fund fund = new Fund();
            String fundCode = BridgeUtils.getIdParam(path);
            String fundName = BridgeUtils.getNameParam(path);
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fund", fund);
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", bundle);
        }
    }

    /**
     * Opens the purchase page only if the fund can be bought. A local record is tried first, then
     * the server, and unlike the other purchase handlers the path's coupon is carried through.
     */
    public void openPurchaseWithCheck(String path) {
        if (ActivityUtil.isActivityUnavailable(getActivity())) {
            return;
        }
        // The loading state is dismissed and the event logged before validation, so both happen
        // even when the code turns out to be empty.
        dismissHost();
        EventLogger.logEvent(getActivity(), "zhuantiming.jjcpsell");
        final Fund fund = new Fund();
        final String fundCode = BridgeUtils.getIdParam(path);
        final String fundName = BridgeUtils.getNameParam(path);
        final String coupon = BridgeUtils.getCouponParam(path);

        // An empty fund code stops here with a toast, and no lookup or loading indicator is
        // started.
        if (DisplayFormatUtil.isEmpty(fundCode)) {
            getMessageHelper().showToast("暂无数据");
            return;
        }

        // A local record with isCanRengou or isCanShengou true launches immediately. A missing
        // record or both flags false falls through to the server check.
        final FundInfo dbFundInfo = FundDatabase.getFundByCode(getActivity(), fundCode);
        if (dbFundInfo != null && (dbFundInfo.isCanRengou() || dbFundInfo.isCanShengou())) {
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            fund.setCoupon(coupon);
            NavigationHelper.startFundActivity(getActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
        } else {
            // 本地无可购信息时, 向服务端查询是否可申购
            BridgeUtils.showLoading(getActivity());
            // The callback may run later, so fund, fundCode, fundName and coupon are final
            // captures. The loading shown just above is hidden first thing in either result
            // branch.
            FundTradeHelper.getInstance(getActivity()).checkFundSaleStatus(fundCode, new FundTradeHelper.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    BridgeUtils.hideLoading(getActivity());
                    // On true the Fund is filled and launched exactly as on the local path. On
                    // false only a dialog appears.
                    if (result) {
                        fund.setmFundCode(fundCode);
                        fund.setmFundName(fundName);
                        fund.setCoupon(coupon);
                        NavigationHelper.startFundActivity(getActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
                    } else {
                        getMessageHelper().showDialog("该基金暂停申购");
                    }
                }
            });
        }
    }

    // ========== 3. 开户 / 指数宝 / 定投 ==========

    public void openAccount() {
        // The H5 page is chosen only when the config switch is on and the configured URL is
        // non-empty; otherwise the SMS verification step opens. Either way the Intent is fully
        // built before dismissHost and the launch.
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            String thirdUrl = FundGlobalConfigManager.getInstance().getOpenAccountUrl(getActivity());
            Intent intent;
            if (FundGlobalConfigManager.getInstance().isOpenAccountH5Enabled(getActivity()) && !DisplayFormatUtil.isEmpty(thirdUrl)) {
                intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.FundOpenAccountHtml5Activity");
                intent.putExtra("title", getActivity().getResources().getString(R.string.title_openaccount));
                intent.putExtra("url", thirdUrl);
                // Passes a fixed style extra of 17 to the H5 activity.
                intent.putExtra("style", 17);
            } else {
                intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1");
            }
            dismissHost();
            getActivity().startActivity(intent);
        }
    }

    public void openIndexPurchaseChoose() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.indexpalm.activity.FundIndexPalmPurchaseChooseActivity", null);
        }
    }

    public void openIndexPalmHome() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.indexpalm.activity.FundIndexPalmHomeActivity", null);
        }
    }

    /**
     * Launches the same activity with the same Fund bundle as openPurchase. The only difference is
     * that dismissHost runs after the Fund is built.
     */
    public void openPurchaseDirect(String path) {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            EventLogger.logEvent(getActivity(), "zhuantiming.jjcpsell");
            Fund fund = new Fund();
            String fundCode = BridgeUtils.getIdParam(path);
            String fundName = BridgeUtils.getNameParam(path);
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            dismissHost();
            Bundle bundle = new Bundle();
            bundle.putSerializable("fund", fund);
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", bundle);
        }
    }

    /**
     * Unlike the other handlers, this URL-decodes the whole path first, so the id, name,
     * periodtype and period values are read from the decoded text.
     */
    public void openThrowCreate(String path) {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            EventLogger.logEvent(getActivity(), "zhuantiming.jjcpsell");
            path = DisplayFormatUtil.urlDecode(path);
            Fund fund = new Fund();
            String fundCode = BridgeUtils.getIdParam(path);
            String fundName = BridgeUtils.getNameParam(path);
            String periodType = BridgeUtils.getQueryParam(path, "periodtype");
            String period = BridgeUtils.getQueryParam(path, "period");

            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            fund.setPeriod(period);
            fund.setPeriodType(periodType);
            dismissHost();
            Bundle bundle = new Bundle();
            // The Fund goes into the bundle only when the code is non-empty, so the native page
            // may receive an empty bundle.
            if (!DisplayFormatUtil.isEmpty(fundCode)) {
                bundle.putSerializable("fund", fund);
            }
            // 优先打开 Weex 页面, 不可用时退回原生页面
            String url = WeexUrlHelper.buildDepositTradeUrl(fundCode, period, periodType);
            if (WeexUrlHelper.isWeexEnabled(getActivity(), url)) {
                Bundle weexBundle = WeexUrlHelper.buildWxBundle(url);
                NavigationHelper.startActivityOptional(getActivity(), "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", weexBundle, true, false, false);
            } else {
                NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity", bundle);
            }
        }
    }

    // ========== 4. 活动 / 系统工具方法 ==========

    public void openFeedback() {
        // Starts the feedback activity with feedstyle "1", without the availability check used by
        // the guarded handlers.
        dismissHost();
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
        intent.putExtra("feedstyle", "1");
        getActivity().startActivity(intent);
    }

    /**
     * Parses the path's query by hand. Each &-separated pair is lowercased and matched by
     * substring, and a later matching pair overwrites an earlier one. Example:
     * "x?id=AB12&target=_self" yields id "ab12" and target "_self". A path without '?' leaves id
     * "" and target "_blank".
     */
    public void openAdWindow(String path) {
        String id = "";
        String target = "_blank";
        // 从 url 的查询串中解析 id 与 target
        if (path.contains("?")) {
            String[] keypair = path.substring(path.indexOf("?") + 1, path.length()).split("\\&");
            for (int i = 0; i < keypair.length; i++) {
                String arg = keypair[i].toLowerCase();
                if (arg.contains("id=")) {
                    id = arg.substring(arg.indexOf("id=") + 3, arg.length());
                } else if (arg.contains("target=")) {
                    target = arg.substring(arg.indexOf("target=") + 7, arg.length());
                }
            }
        }
        // Restarts the current activity's own class with the parsed id as the adid extra.
        Intent intent = new Intent(getActivity(), getActivity().getClass());
        intent.putExtra("adid", id);
        getActivity().startActivity(intent);
        // With target "_blank" the current page stays and only its loading is dismissed. Any other
        // target finishes the current activity after the new one is started.
        if (target.equals("_blank")) {
            dismissHost();
        } else {
            getActivity().finish();
        }
    }

    public void logout() {
        // Logs the account out through AccountManager before the navigation call below.
        AccountManager.logoutAccount(getActivity(), true, true);
        NavigationHelper.startActivitySimple(getActivity(), null, null);
    }

    /**
     * Shows the expired-login dialog for the current user's login name. The message comes from the
     * FirstError field of the decoded JSON arguments when present.
     */
    public void showLoginExpired(String path) {
        String loginMsg;
        String json = BridgeUtils.extractDecodedArgs(path);
        // Falls back to the default text when the arguments are empty or fail to parse. The check
        // after this block also covers a missing FirstError key, because optString returns "" for
        // it.
        if (!DisplayFormatUtil.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                loginMsg = jsonObject.optString("FirstError");
            } catch (Exception e) {
                e.printStackTrace();
                loginMsg = "登录状态已过期，请重新登录";
            }
        } else {
            loginMsg = "登录状态已过期，请重新登录";
        }
        if (loginMsg == null || loginMsg.length() == 0) {
            loginMsg = "登录状态已过期，请重新登录";
        }
        LoginTokenHelper.showExpiredDialog(getActivity(), getMessageHelper(), AccountManager.getInstance().getUser().getmLoginName(getActivity()), loginMsg);
    }

    /**
     * Needs decoded JSON with a non-empty url field and then opens FundAdActivity with html5type
     * 2. Any failure, including a parse error, is printed and nothing opens.
     */
    public void openAdPage(String path) {
        try {
            String json = BridgeUtils.extractDecodedArgs(path);
            if (DisplayFormatUtil.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            if (!DisplayFormatUtil.isEmpty(url)) {
                dismissHost();
                Intent intent = new Intent();
                intent.putExtra("commonurl", url);
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 2);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCommonUrl(String path) {
        // Uses extractArgs, not extractDecodedArgs as most handlers here do, so the JSON is parsed
        // without that decoding step.
        String json = BridgeUtils.extractArgs(path);
        if (DisplayFormatUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.optString("url");
            // A missing oldwinrelease or noparam reads as false with optBoolean. By default, then,
            // the base parameters are appended and the current page is kept rather than finished.
            boolean oldwinrelease = jsonObject.optBoolean("oldwinrelease");
            boolean noparams = jsonObject.optBoolean("noparam");
            String callbackmethod = jsonObject.optString("callbackMethodName");
            // The callback fires before the url is checked, so the page is answered even when
            // nothing opens.
            callbackJson(callbackmethod, null);
            if (!DisplayFormatUtil.isEmpty(url)) {
                if (!noparams) {
                    // Chooses between the two query helpers by whether the URL already holds '#'
                    // or '?', and appends the same base parameter set either way.
                    if (url.contains("#") || url.contains("?")) {
                        url = url + TradeUrlUtil.toQueryString(TradeUrlUtil.UrlParamsBuilder.buildBaseParams(true));
                    } else {
                        url = url + TradeUrlUtil.toQueryUrl(TradeUrlUtil.UrlParamsBuilder.buildBaseParams(true));
                    }
                }
                // This Intent is used only on the FundAdActivity fallback; the Weex branch
                // launches a separate intent built from the URL's template name.
                Intent intent = new Intent();
                if (WeexUrlHelper.isWeexUrlUsable(getActivity(), url)) {
                    String pageName = WeexUrlHelper.getWeexTemplate(url);
                    Intent wxIntent = WeexUrlHelper.buildWxIntent(getActivity(), pageName);
                    getActivity().startActivity(wxIntent);
                } else {
                    intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", url);
                    intent.putExtra("needparam", true);
                    getActivity().startActivity(intent);
                }

                // Runs only when a URL was present. It either finishes the current activity or
                // just dismisses its loading, after the new page has been started.
                if (oldwinrelease) {
                    getActivity().finish();
                } else {
                    dismissHost();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== 5. 页面 & 通用工具 (继续) ==========

    public void openHoldList(int type) {
        // The int is passed to the hold list page under the key "from".
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            Bundle bundle = new Bundle();
            bundle.putInt("from", type);
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity", bundle);
        }
    }

    public void openSearch(String path) {
        String activityFrom = "com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity";
        // If the search page is already in the back stack, it is brought back through
        // ActivityBackStack and the path arguments are ignored. Otherwise a new one opens only for
        // a non-empty searchtype.
        if (ActivityBackStack.containsActivity(activityFrom)) {
            ActivityBackStack.startActivityReplacing(getActivity(), activityFrom);
        } else {
            try {
                String json = BridgeUtils.extractDecodedArgs(path);
                if (DisplayFormatUtil.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                String searchtype = jsonObject.optString("searchtype");
                if (!DisplayFormatUtil.isEmpty(searchtype)) {
                    dismissHost();
                    Intent intent = new Intent();
                    intent.putExtra("searchTypeFromUrl", searchtype);
                    intent.setClassName(getActivity(), activityFrom);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openMarketRank(String path) {
        String json = BridgeUtils.extractDecodedArgs(path);
        // Only null is screened out here. An empty string reaches the JSONObject constructor,
        // which throws, so the exception is printed and nothing opens.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String fundType = jsonObject.optString("fundtype");
                String field = jsonObject.optString("field");
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivity");
                intent.putExtra("fundtype", fundType);
                // The JSON field named "field" is passed on under the extra name "periodtype".
                intent.putExtra("periodtype", field);
                dismissHost();
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openMarketStars(String path) {
        String json = BridgeUtils.extractDecodedArgs(path);
        // Same parsing and null-only screening as openMarketRank, but it launches the stars
        // activity.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String fundType = jsonObject.optString("fundtype");
                String field = jsonObject.optString("field");
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundmarket.activity.stars.FundMarkeStarsActivity");
                intent.putExtra("fundtype", fundType);
                intent.putExtra("periodtype", field);
                dismissHost();
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both branches store root_tab_id 4. A logged-out user gets the login page for a result with
     * request code 20480 and multiacc=true. A logged-in user goes straight to the root activity,
     * with the preference written after that start call.
     */
    public void openLoginForResult() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            if (!AccountManager.getInstance().hasLogined(getActivity())) {
                SharedPrefsHelper.getPreferences(getActivity()).edit().putInt("root_tab_id", 4).apply();
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                Bundle bundle = new Bundle();
                bundle.putBoolean("multiacc", true);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 20480);
            } else {
                FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.FundRootActivity");
                SharedPrefsHelper.getPreferences(getActivity()).edit().putInt("root_tab_id", 4).apply();
            }
        }
    }

    /**
     * Passes cfhId and state from the decoded JSON on as a broadcast with action
     * com.broadcast.cfhstate. Empty arguments or a parse error send nothing.
     */
    public void sendCfhStateBroadcast(String path) {
        String json = BridgeUtils.extractDecodedArgs(path);
        if (DisplayFormatUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cfhId = jsonObject.optString("cfhId");
            String state = jsonObject.optString("state");
            Intent intent = new Intent();
            intent.setAction("com.broadcast.cfhstate");
            intent.putExtra("cfhId", cfhId);
            intent.putExtra("state", state);
            getActivity().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openTradePurchaseMain() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity", null);
        }
    }

    /**
     * Same Weex-first rule as openThrowCreate: the plan list URL opens in FundWxActivity when Weex
     * is enabled for it, else the native throw home page opens.
     */
    public void openThrowHome() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            String url = WeexUrlHelper.getPlanListUrl();
            if (WeexUrlHelper.isWeexEnabled(getActivity(), url)) {
                Bundle bundle = WeexUrlHelper.buildWxBundle(url);
                NavigationHelper.startActivityOptional(getActivity(), "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle, true, false, false);
            } else {
                NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity", null);
            }
        }
    }

    public void openHoldListByType(String path) {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            // dismissHost runs here and again inside openHoldList. Empty arguments return after
            // only this first call.
            dismissHost();
            String json = BridgeUtils.extractDecodedArgs(path);
            if (DisplayFormatUtil.isEmpty(json)) {
                return;
            }
            try {
                // A missing type reads as 0 with optInt, so openHoldList then receives 0.
                openHoldList(new JSONObject(json).optInt("type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens one of two pages for an item from the decoded JSON. Both receive newsCode and type in
     * a Bundle.
     */
    public void openNewsArticle(String path) {
        String json = BridgeUtils.extractDecodedArgs(path);
        if (DisplayFormatUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String newsId = jsonObject.optString("newsid");
            String type = jsonObject.optString("type");
            dismissHost();
            Intent intent = new Intent();
            // 类型 9 / 91 打开财富号视频页, 其余打开资讯文章页
            if (!TextUtils.isEmpty(type) && (type.equals("9") || type.equals("91"))) {
                intent.setClassName(getActivity(), "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
            } else {
                intent.setClassName(getActivity(), "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
            }
            Bundle bundle = new Bundle();
            bundle.putString("newsCode", newsId);
            bundle.putString("type", type);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openSettings() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundmore.activity.FundSettingsActivity", null);
        }
    }

    public void openBankCardManagement() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity", null);
        }
    }

    public void openForgetPassword() {
        dismissHost();
        Intent forgetPwdIntent = new Intent();
        forgetPwdIntent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1");
        getActivity().startActivity(forgetPwdIntent);
    }

    /**
     * Replies with device and user identifiers and the build brand and model. Without a callback
     * name in the path, the reply goes to "logsession".
     */
    public void callbackDeviceInfo(String path) {
        String callbackMethod = BridgeUtils.getCallbackMethodName(path);
        if (DisplayFormatUtil.isEmpty(callbackMethod)) {
            callbackMethod = "logsession";
        }
        JsonObject object = new JsonObject();
        object.addProperty("DeviceId", DeviceUtil.getDeviceId(getActivity()));
        object.addProperty("DeviceType", "ANDROID");
        // UID and TradeID come from two different user managers, FundUserManager and
        // AccountManager.
        object.addProperty("UID", FundUserManager.getInstance().getUser().getUid());
        object.addProperty("TradeID", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        object.addProperty("deviceBrand", Build.BRAND);
        object.addProperty("appKey", DeviceInfoUtil.getAppKey(getActivity()));
        object.addProperty("phoneModle", Build.MODEL);

        callbackGson(callbackMethod, object);
    }

    /**
     * Replies with whether the app named by the JSON id is installed, using "callbackMethod" when
     * the path names no callback.
     */
    public void callbackInstalledState(String path) {
        String callbackName = BridgeUtils.getCallbackMethodName(path);
        if (DisplayFormatUtil.isEmpty(callbackName)) {
            callbackName = "callbackMethod";
        }
        String temp = BridgeUtils.extractDecodedArgs(path);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure leaves jsonObject null, so the page gets no reply at all. The same holds
        // for an empty id below.
        if (jsonObject == null) {
            return;
        }
        String id = jsonObject.optString("id");
        if (!DisplayFormatUtil.isEmpty(id)) {
            // BridgeUtils.isAppInstalled returns a string. Only "1" counts as installed, and any
            // other value becomes hasInstalled=false.
            boolean installed = "1".equals(BridgeUtils.isAppInstalled(id));
            JsonObject object = new JsonObject();
            object.addProperty("hasInstalled", installed);

            callbackGson(callbackName, object);
        }
    }

    public void openCashIntro() {
        // Opens the cash intro page with the FundConst AD flag set to true, without the
        // availability check used elsewhere.
        dismissHost();
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.cashpalm.activity.FundCashIntroActivity");
        intent.putExtra(FundConst.IntentExtraKeys.AD, true);
        getActivity().startActivity(intent);
    }

    // ========== 6. 跳转类通用补充方法 ==========

    public void openRootFundTab() {
        // root_tab_id 1 is written before the root activity is started, the reverse of the order
        // in openLoginForResult's logged-in branch.
        SharedPrefsHelper.getPreferences(getActivity()).edit().putInt("root_tab_id", 1).apply();
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.FundRootActivity");
    }

    /**
     * Plain named launches through FundNavigator with no extras, no dismissHost and no
     * availability check, like the similar wrappers that follow.
     */
    public void openMarketChildFund() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.market.FundMarketChildFundPageActivity");
    }

    public void openFixedIncome() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.market.FundFixedIncomeActivity");
    }

    public void openMarketTactics() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.market.FundMarketChildPageTacticsActivity");
    }

    /**
     * The JSON field cltype is passed on under the upper-case extra CLTYPE through
     * FundNavigator.startActivityWithIntent.
     */
    public void openStrategyShow(String path) {
        try {
            String json = BridgeUtils.extractDecodedArgs(path);
            if (DisplayFormatUtil.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            String cltype = jsonObject.optString("cltype");
            Intent intent = new Intent();
            intent.putExtra("CLTYPE", cltype);
            FundNavigator.startActivityWithIntent(getActivity(), "com.elveza.android.fund.centralis.activity.market.FundStrategyShowActivity", intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openOptiFund() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.market.FundMarketChildPageOptiFundActivity");
    }

    public void openCaifuhaoHome() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoHomeActivity");
    }

    // ========== 7. 活动截图分享 ==========

    public void openHuodong(String path) {
        String json = BridgeUtils.extractDecodedArgs(path);
        // The callback with a null object is sent before the screenshot page starts. The four
        // detail strings are passed unchanged, with "" for any that are missing.
        if (!DisplayFormatUtil.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String praiseDetail = jsonObject.optString("praiseDetail");
                String indexDetail = jsonObject.optString("indexDetail");
                String wealthDetail = jsonObject.optString("wealthDetail");
                String qrCodeUrlString = jsonObject.optString("qrCodeUrlString");
                String callback = jsonObject.optString("callbackMethodName");
                callbackJson(callback, null);

                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.screenshot.FundHuoDongActivity");
                intent.putExtra("praiseDetail", praiseDetail);
                intent.putExtra("indexDetail", indexDetail);
                intent.putExtra("wealthDetail", wealthDetail);
                intent.putExtra("qrCodeUrlString", qrCodeUrlString);
                // Started for a result with request code 10005, so the outcome is delivered to the
                // current activity's result handling.
                getActivity().startActivityForResult(intent, 10005);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openAccountSettings() {
        if (!ActivityUtil.isActivityUnavailable(getActivity())) {
            dismissHost();
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.fundtrade.activity.FundAccountSettingsActivity", null);
        }
    }

    /**
     * Returns a result to whatever started the current activity and closes it. Data is attached to
     * the current activity's own incoming Intent, with taxpayertype taken from the JSON (0 when
     * missing).
     */
    public void setTaxPayerResult(String param) {
        String json = BridgeUtils.extractDecodedArgs(param);
        try {
            // There is no empty check. Unparsable or missing arguments throw here and skip
            // setResult and finish, so the activity stays open.
            JSONObject jsonObject = new JSONObject(json);
            int taxPayerType = jsonObject.optInt("taxPayerType");
            Intent intent = getActivity().getIntent();
            intent.putExtra("taxpayertype", taxPayerType);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty accountNo. The BankInfo handed to the detail page has only its account
     * number set.
     */
    public void openBankCardDetail(String param) {
        try {
            String json = BridgeUtils.extractDecodedArgs(param);
            if (DisplayFormatUtil.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            String accountNo = jsonObject.optString("accountNo");
            if (!DisplayFormatUtil.isEmpty(accountNo)) {
                dismissHost();
                BankInfo bankInfo = new BankInfo();
                bankInfo.setAccountNo(jsonObject.optString("accountNo"));
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardDetailActivity");
                intent.putExtra("bankInfo", bankInfo);
                getActivity().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ========== 行情 / 工具方法 ==========

    public void openMarketEstimate() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.fundmarket.activity.estimate.FundMarketEstimateActivity");
    }

    public void openNetWorth() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.fundmarket.activity.networth.FundMarketNetWorthActivity");
    }

    /**
     * Opens the same stars activity as openMarketStars, but without the fundtype and periodtype
     * extras.
     */
    public void openStars() {
        FundNavigator.startNamedActivity(getActivity(), "com.elveza.android.fund.fundmarket.activity.stars.FundMarkeStarsActivity");
    }

    /**
     * Always launches the profile page. Empty or unparsable arguments leave uid and managerid as
     * "" rather than cancelling.
     */
    public void openBarProfile(String path) {
        String json = BridgeUtils.extractDecodedArgs(path);
        String uid = "";
        String managerId = "";
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // The JSON field passportid is passed on under the extra name uid.
                uid = jsonObject.optString("passportid");
                managerId = jsonObject.optString("managerid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("managerid", managerId);
        FundNavigator.startActivityWithIntent(getActivity(), "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity", intent);
    }

    /**
     * Shows IntelligentCreateDialog at the bottom of the screen with the push animation. It is
     * given the period type, period and callback name from the decoded JSON, with missing integers
     * as 0. Empty arguments show nothing, and any exception while building it is printed and
     * swallowed.
     */
    public void showWeexDialog(String params) {
        String json = BridgeUtils.extractDecodedArgs(params);
        if (DisplayFormatUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackName = jsonObject.optString("callbackMethodName");
            int periodType = jsonObject.optInt("PeriodType");
            int period = jsonObject.optInt("Period");
            IntelligentCreateDialog intelligentCreateDialog = new IntelligentCreateDialog(getActivity(), R.style.dialog_theme);
            Window win = intelligentCreateDialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.pullPush_animation);
            intelligentCreateDialog.setSelection(periodType, period, callbackName);
            intelligentCreateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
