package com.elveza.integration.trade2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.FundUser;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.kaihu.util.KaihuDataStore;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.AppUtil;
import com.elveza.home.config.TradeAppConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 跳转Activity助手方法
 */

public class TradeNavigator {

    public static void openKaihuPage(String url) {
        // Uri.encode also escapes the inner '?', '&' and '=', so the whole address stays one value
        // of the outer url parameter.
        String realUrl = "dfcft://kaihu?url=" + Uri.encode(url);
        TradeUtils.handleCustomUrl(realUrl);
    }

    public static void openKaihuWithSession() {
        // A null user is accepted: each field below falls back to "", so the URL and digest are
        // still built, just with empty values.
        FundUser fundUser = AccountManager.getFundUser();

        String cToken = fundUser == null ? "" : fundUser.getCToken();
        String uToken = fundUser == null ? "" : fundUser.getUToken();
        String mobileKey = fundUser == null ? "" : fundUser.getMobileKey();
        String customerNo = fundUser == null ? "" : fundUser.getCustomerNo();

        // Clears any extra params left from an earlier call; they are set again once the new map
        // is complete.
        KaihuDataStore.getInstance().setExtraParams(null);
        String adid = fundUser == null ? "" : fundUser.getAdid();
        String product = AppUtil.getProductName();
        String version = String.valueOf(AppUtil.getVersionCode());
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("?");
        paramsBuilder.append("version").append("=").append(version);
        paramsBuilder.append("&");
        paramsBuilder.append("product").append("=").append(product);

        // The configured switch URL is followed directly by adid and then
        // "?version=..&product=..". The '&' appends further down rely on that '?' already being
        // present.
        String tianTianURL = TradeAppConfig.getInstance().getTtSwitchUrl() + adid + paramsBuilder.toString();
        // LinkedHashMap keeps insertion order, so iterating the map gives the same order as the
        // parameters appended to the URL below.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put(TradeKeys.TT_C_TOKEN, cToken);
        paramsMap.put(TradeKeys.TT_U_TOKEN, uToken);
        paramsMap.put(TradeKeys.TT_MOBILE_KEY, mobileKey);
        paramsMap.put(TradeKeys.TT_CUSTOMER_NO, customerNo);
        // The code is the MD5 of the four token values joined in this fixed order plus a constant
        // suffix. The same four values are appended to the URL below, so reordering or changing
        // them here must be matched there.
        String tianTianCode = HashUtil.md5(cToken + uToken + mobileKey + customerNo + "TTFUNDDFZQ");
        paramsMap.put(TradeKeys.TT_CODE, tianTianCode);
        KaihuDataStore.getInstance().setExtraParams(paramsMap);

        //补全URL后跳转开户页面
        StringBuilder urlBuilder = new StringBuilder(tianTianURL);
        urlBuilder.append("&").append(TradeKeys.TT_C_TOKEN).append("=").append(cToken);
        urlBuilder.append("&").append(TradeKeys.TT_U_TOKEN).append("=").append(uToken);
        urlBuilder.append("&").append(TradeKeys.TT_MOBILE_KEY).append("=").append(mobileKey);
        urlBuilder.append("&").append(TradeKeys.TT_CUSTOMER_NO).append("=").append(customerNo);
        urlBuilder.append("&").append(TradeKeys.TT_CODE).append("=").append(tianTianCode);

        String realURL = "dfcft://kaihu?url=" + Uri.encode(urlBuilder.toString());
        TradeUtils.handleCustomUrl(realURL);
    }


    /**
     * After routing, an Activity caller is finished so it leaves the back stack; a plain Context
     * is left as it is.
     */
    public static void launchUriWithFuncId(Context context, String uri, String fundId) {

        Bundle data = new Bundle();
        data.putString("funcid", fundId);
        data.putString("uri", uri);
        Modules.route(context, ModuleNames.TRADE, data);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Runs the same steps as launchUriWithFuncId, including finishing an Activity caller.
     */
    public static void launchUriWithFuncIdFinish(Context context, String uri, String fundId) {

        Bundle data = new Bundle();
        data.putString("funcid", fundId);
        data.putString("uri", uri);
        Modules.route(context, ModuleNames.TRADE, data);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void openQuickTrade(Context context, String fundId) {

        Bundle data = new Bundle();
        data.putString("funcid", fundId);
        // The uri is fixed, so only funcid changes from call to call.
        data.putString("uri", "dfcft://quicktrade?tab_position=2&is_trade_shortcut=true");
        Modules.route(context, ModuleNames.TRADE, data);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
