package com.elveza.android.pm.util;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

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
}
