package com.elveza.android.pm.util;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.pm.bean.BasePMBean;
import com.elveza.android.pm.bean.FundIndexUnReadBean;
import com.elveza.android.pm.bean.FundUnreadCountBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;

/**
 * Requests to the push-message server that screens send without waiting on their answer.
 */
public class PushRequests {

    /**
     * Marks the messages of the given categories read on the server; its answer (the unread count
     * left) updates the total corner as PushMessageHelper.readOneMessage does.
     */
    public static void markCategories(String[] categoryCodes) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "ReadMessagesByCategories");
        params.put("CategoryCodes", PushMessageHelper.joinCategoryCodes(categoryCodes));
        new FundCall<>(FundRetrofit.getDefaultService().postForm(UrlConfig.dynamicPmUrl + "AppPushManager.ashx",
                PushMessageHelper.wrapRequestParams(params)), new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                PushMessageHelper.applyReadResult(s);
            }
        }).enqueue();
    }

    /**
     * After a login or an account switch: the push requests' header carries the logged-in
     * customer, and falls back on this saved one when the account gives none (wrapRequestParams).
     */
    public static void setLogin() {
        PushMessageHelper.saveCurrentCustomerNo();
    }

    /** After a logout: the push requests no longer fall back on the customer saved by setLogin. */
    public static void clearLogin() {
        PushMessageHelper.saveCustomerNo("");
    }

    /**
     * Asks the server for the unread count of each category (the method name is this project's
     * own); the answer goes to callback when one is given.
     */
    public static void getIndexUnreadCount(final FundCallBack<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>> callback) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "GetIndexUnReadCount");
        new FundCall<>(FundRetrofit.getDefaultService().postForm(UrlConfig.dynamicPmUrl + "AppPushManager.ashx",
                PushMessageHelper.wrapRequestParams(params)), new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(new Gson().<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>>fromJson(s,
                            new TypeToken<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>>() { }.getType()));
                }
            }
        }).enqueue();
    }
}
