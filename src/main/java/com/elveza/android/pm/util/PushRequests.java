package com.elveza.android.pm.util;

import android.content.Context;

import com.elveza.android.fund.bean.pushmessage.FundPMIndexMessageBean;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.pm.bean.BasePMBean;
import com.elveza.android.pm.bean.FundIndexUnReadBean;
import com.elveza.android.pm.bean.FundUnreadCountBean;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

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
     * Tells the push server about this device (the request header carries its id, type and app
     * version); its answer is not waited for.
     */
    public static void reportDeviceInfo() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "ReportDeviceInfo");
        new FundCall<>(FundRetrofit.getDefaultService().postForm(UrlConfig.dynamicPmUrl + "AppPushManager.ashx",
                PushMessageHelper.wrapRequestParams(params)), new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
            }
        }).enqueue();
    }

    /**
     * The newest message and unread corner of each category (of the given ones; null asks for all):
     * PushIndexManager keeps them, then the callback has the answer.
     */
    public static void getIndexMessages(Context context, final FundCallBack<BasePMBean<List<FundPMIndexMessageBean>>> callback,
                                        String[] categoryCodes) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "GetIndexMessages");
        if (categoryCodes != null) {
            params.put("CategoryCodes", PushMessageHelper.joinCategoryCodes(categoryCodes));
        }
        new FundCall<>(FundRetrofit.getService(PushApi.class).requestIndexMessages(UrlConfig.dynamicPmUrl + "AppPushManager.ashx",
                PushMessageHelper.wrapRequestParams(params)), new FundCallBack<BasePMBean<List<FundPMIndexMessageBean>>>() {
            @Override
            public void onSuccess(BasePMBean<List<FundPMIndexMessageBean>> bean) {
                if (bean != null && bean.isSucceed() && bean.getResult() != null) {
                    PushIndexManager.updateIndexBeans(bean.getResult());
                }
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Response response, Throwable throwable) {
                if (callback != null) {
                    callback.onError(response, throwable);
                }
            }
        }).enqueue();
    }

    /**
     * The unread count in all and by category: PushIndexManager takes the total and each
     * category's corner, then the callback has the answer.
     */
    public static void getIndexUnreadCount(final FundCallBack<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>> callback) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "GetUnreadCount");
        new FundCall<>(FundRetrofit.getService(PushApi.class).requestUnreadCount(UrlConfig.dynamicPmUrl + "AppPushManager.ashx",
                PushMessageHelper.wrapRequestParams(params)), new FundCallBack<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>>() {
            @Override
            public void onSuccess(BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>> bean) {
                if (bean != null && bean.isSucceed() && bean.getResult() != null) {
                    PushIndexManager.setTotalCorner(bean.getResult().getTotalCount());
                    if (bean.getResult().getDatas() != null) {
                        for (FundUnreadCountBean count : bean.getResult().getDatas()) {
                            PushIndexManager.setCorner2(count.getCode(), count.getCount());
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Response response, Throwable throwable) {
                if (callback != null) {
                    callback.onError(response, throwable);
                }
            }
        }).enqueue();
    }
}
