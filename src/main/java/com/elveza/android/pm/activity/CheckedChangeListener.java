/*
 * Each flip shows the screen's loading view and sends one asynchronous form request; the listener
 * itself never hides the view, which is left to the screen's handling of the answer or the
 * failure.
 */
package com.elveza.android.pm.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.network.http.HttpError;
import com.elveza.android.network.http.HttpJsonResult;

import java.util.Hashtable;

import retrofit2.Response;

/**
 * A flip of the push switch asks the push server to turn pushes on or off (request 30002); its
 * answer goes to the screen's httpCompleted, a failure to its exception.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final FundPMSettingActivity activity;

    CheckedChangeListener(FundPMSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.startProgress();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "SetPushSwitch");
        // The new state goes out as the text "true" or "false", and wrapRequestParams adds the
        // shared request fields before the form is posted.
        params.put("IsOpen", String.valueOf(isChecked));
        new FundCall<>(FundRetrofit.getDefaultService().postForm(UrlConfig.dynamicPmUrl + "AppPushManager.ashx",
                PushMessageHelper.wrapRequestParams(params)), new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // An answer that httpCompleted cannot take, for example one it fails to parse, is
                // passed to exception as a server error instead of escaping the callback.
                try {
                    activity.httpCompleted(new HttpJsonResult(30002, s));
                } catch (Exception e) {
                    activity.exception(e, HttpError.SERVER);
                }
            }

            @Override
            public void onError(Response response, Throwable throwable) {
                // exception takes an Exception, so a Throwable that is not one, such as an Error,
                // is wrapped first; every failed call is reported as a network error.
                activity.exception(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable),
                        HttpError.NETWORK);
            }
        }).enqueue();
    }
}
