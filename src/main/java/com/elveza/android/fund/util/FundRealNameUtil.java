/*
 * Checks whether the signed-in user has passed real-name verification and sends them to
 * verification if not. checkUserStatus builds a form request from a device token, account and
 * common parameters; the caller runs the returned Call and hands the response body to parseResult,
 * which maps it to one of three result types and marks the stored user as verified on success.
 * startRealNameVerify records the current page on ActivityBackStack before opening the
 * verification screen.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONObject;

public class FundRealNameUtil {

    private static FundRealNameUtil instance;

    /**
     * Lazily creates a single shared instance; synchronized so two threads cannot each build one.
     */
    public static synchronized FundRealNameUtil getInstance() {
        if (instance == null) {
            instance = new FundRealNameUtil();
        }
        return instance;
    }

    /**
     * 检测用户状态
     */
    public retrofit2.Call<String> checkUserStatus(Context context) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UniqueID", DeviceUtil.buildEncodedToken());
        // Each fill step returns the table to use next, so its result is reassigned; account
        // parameters go in before the common ones.
        params = TradeParamUtil.fillAccountParams(context, params, true);
        params = TradeUrlUtil.fillCommonParams(context, params);
        String url = UrlConfig.getGubaApiUrlPlaceholder() + "CheckUserStatus.ashx";
        url = FundApiUrls.replaceParams(url, null);
        // Nothing is sent here: a Retrofit Call runs only when the caller executes or enqueues it.
        return FundRetrofit.getDefaultService().postForm(url, params);
    }

    public static class RealNameBean implements Serializable {
        private RealNameResultType resultType; // 解析结果
        private String message; // 提示信息
        private boolean IsTime;

        public RealNameResultType getResultType() {
            return resultType;
        }

        public void setResultType(RealNameResultType resultType) {
            this.resultType = resultType;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isTime() {
            return IsTime;
        }

        public void setTime(boolean time) {
            IsTime = time;
        }

    }

    public enum RealNameResultType {
        VALIDED, // 已验证
        NEED_TO_VALID, // 需要验证
        FAIL // 出现异常
    }

    /**
     * 解析返回值
     */
    public RealNameBean parseResult(String result) throws Exception {
        RealNameBean bean = new RealNameBean();
        JSONObject obj = new JSONObject(result);
        // A missing ReturnCode reads as an empty string, so it and any code other than "0" give
        // FAIL.
        if (obj.optString("ReturnCode").equals("0")) {
            JSONObject jObj = obj.optJSONObject("Data");
            // The flag read is IsNonRealNameUser, so false means verified; a missing Data object
            // leaves jObj null and this line throws out of the method.
            boolean isValided = jObj.optBoolean("IsNonRealNameUser");
            if (!isValided) {
                FundUserManager.getInstance().getUser().setValided(true);
                bean.setResultType(RealNameResultType.VALIDED);
                return bean;
            } else {
                // 需要验证
                bean.setResultType(RealNameResultType.NEED_TO_VALID);
                bean.setMessage(jObj.optString("Message"));
                bean.setTime(jObj.optBoolean("IsTime"));
                return bean;
            }
        } else {
            bean.setResultType(RealNameResultType.FAIL);
            return bean;
        }

    }

    /**
     * 跳转实名验证页面
     */
    public void startRealNameVerify(Context context) {
        // Pushed before startActivity so the return record exists by the time the verification
        // page opens.
        rememberReturnPage(context);
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 5);
        intent.putExtra("commonurl", "" + FundApiUrls.bindMobileUrl);
        context.startActivity(intent);
    }

    /**
     * 基金模块对原activity进行入栈操作
     */
    public void rememberReturnPage(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
