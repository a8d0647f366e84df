/*
 * Builds the network requests for a user's favourite-fund list and interprets their error replies.
 * Each builder fills a parameter table through buildFavorParams or buildFavorCodeParams, which add
 * the current user's Uid from FundUserManager. The table then becomes the body of a UTF-8
 * TextRequest through TradeUrlUtil.buildCommonQueryUrl, and the caller sends the request.
 * fetchMNFavorCodeList instead returns an unexecuted Retrofit Call. handleFavorResponseError is
 * the shared check a caller runs on a parsed reply before using it.
 */
package com.elveza.android.fund.util.fundmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Builds the requests for the favourites service. Every TextRequest builder except
 * modifyFavorLegacy posts to FundFavorNew.ashx, and the requestId is what tells their responses
 * apart.
 */
public class FundFavorApi {

    /**
     * 获取自选表单
     */
    public static TextRequest buildFavorListRequest(Context context) {
        // Operation "g" with empty Fcodes and FundType "85". The type35, type2949 and type10
        // builders differ from this only in FundType and requestId (1002, 1003, 1004).
        Hashtable<String, String> params = buildFavorParams(context, "g", "", "85");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        // The parameters go into the body below, so this log line shows the endpoint only.
        FundLogger.debug("FDB", "url: " + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        // buildFavorAllRequest uses the same 1001, so a handler cannot tell these two responses
        // apart by requestId alone.
        request.requestId = 1001;
        return request;
    }

    /**
     * Takes the same parameters as buildFavorListRequest but goes through the Retrofit FundApi
     * service to the FundMNFavorCodeList endpoint. Nothing is sent until the caller executes or
     * enqueues the returned Call, and it carries no requestId: its reply comes back through the
     * Call.
     */
    public static Call<BaseSearchBean<List<FundSelfOperBean>, String>> fetchMNFavorCodeList(Context context) {
        Hashtable<String, String> params = buildFavorParams(context, "g", "", "85");
        return FundRetrofit.getService(FundApi.class).getSelfOperations(
                UrlConfig.getFundMNewApiUrl() + "FundMNFavorCodeList",
                params);
    }

    /**
     * 获取自选表单
     */
    public static TextRequest buildFavorAllRequest(Context context) {
        // Only FundType "0" differs from buildFavorListRequest's parameters.
        Hashtable<String, String> params = buildFavorParams(context, "g", "", "0");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1001;
        return request;
    }

    /**
     * 获取自选表单
     */
    public static TextRequest buildFavorType35Request(Context context) {
        // Replies to this FundType "35" read are identified by requestId 1002.
        Hashtable<String, String> params = buildFavorParams(context, "g", "", "35");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1002;
        return request;
    }

    /**
     * 获取自选表单
     */
    public static TextRequest buildFavorType2949Request(Context context) {
        // FundType "2949" read, identified by requestId 1003.
        Hashtable<String, String> params = buildFavorParams(context, "g", "", "2949");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1003;
        return request;
    }

    /**
     * 获取自选表单
     */
    public static TextRequest buildFavorType10Request(Context context) {
        // FundType "10" read, identified by requestId 1004.
        Hashtable<String, String> params = buildFavorParams(context, "g", "", "10");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1004;
        return request;
    }

    /**
     * 添加自选
     */
    public static TextRequest addFavor(Context context, String fcodes) {
        // addFavorByType sends exactly these parameters. Only the requestId (1005 here, 1012
        // there) separates how their responses are handled.
        Hashtable<String, String> params = buildFavorParams(context, "a", fcodes, "85");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1005;
        return request;
    }

    /**
     * 添加自选
     */
    public static TextRequest addFavorByType(Context context, String fcodes) {
        Hashtable<String, String> params = buildFavorParams(context, "a", fcodes, "85");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1012;
        return request;
    }

    /**
     * 删除自选
     */
    public static TextRequest deleteFavor(Context context, String fcodes) {
        // Delete, move and update all send an empty FundType. fcodes is sent exactly as the caller
        // formats it.
        Hashtable<String, String> params = buildFavorParams(context, "d", fcodes, "");
        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1006;
        return request;
    }

    /**
     * 修改自选
     */
    @Deprecated
    public static TextRequest modifyFavorLegacy(Context context, String fcode) {
        // Uses buildFavorCodeParams, so the body has a single Fcode and a Uid, with no Operation
        // or FundType. It posts to FundFavorModify.ashx instead.
        Hashtable<String, String> params = buildFavorCodeParams(context, fcode);

        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorModify.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        // moveFavor also uses 1011, so a handler seeing 1011 cannot tell a legacy modify reply
        // from a move reply by id.
        request.requestId = 1011;
        return request;
    }

    /**
     * 移动自选
     */
    public static TextRequest moveFavor(Context context, String fcodes) {
        Hashtable<String, String> params = buildFavorParams(context, "m", fcodes, "");

        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1011;
        return request;
    }

    /**
     * 更新自选
     */
    public static TextRequest updateFavor(Context context, String fcodes) {
        // Operation "u", identified by requestId 1007.
        Hashtable<String, String> params = buildFavorParams(context, "u", fcodes, "");

        TextRequest request = new TextRequest(UrlConfig.getFundFavorApiUrl() + "FundFavorNew.ashx");
        FundLogger.debug("FDB", "url:" + request.url);
        request.responseCharset = "UTF-8";
        request.body = TradeUrlUtil.buildCommonQueryUrl(context, params);
        request.requestId = 1007;
        return request;
    }

    /**
     * Hashtable throws NullPointerException on a null value, so operation, fcodes, fundType and
     * the current user's Uid must all be non-null. The builders above pass "" where no codes or
     * type apply.
     */
    public static Hashtable<String, String> buildFavorParams(Context context, String operation, String fcodes,
            String fundType) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Operation", operation);
        params.put("Fcodes", fcodes);
        params.put("Uid", FundUserManager.getInstance().getUser().getUid());
        params.put("FundType", fundType);
        return params;
    }

    /**
     * Same null rule as buildFavorParams: fcode and the Uid must both be non-null.
     */
    public static Hashtable<String, String> buildFavorCodeParams(Context context, String fcode) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Fcode", fcode);
        params.put("Uid", FundUserManager.getInstance().getUser().getUid());
        return params;
    }

    /**
     * Returns false when json is null or Success is true, meaning the caller may use the reply;
     * otherwise it returns true after reporting the error. For ErrorCode 504 the true is returned
     * before the dialog appears, because that dialog is posted to the UI thread. editText, handler
     * and what are used only by the 504 retry path.
     */
    public static boolean handleFavorResponseError(final Activity activity, final DialogManager dialogManager,
            final JSONObject json,
            final EditText editText, final Handler handler, final int what) {
        if (json != null) {
            // optBoolean gives false when Success is missing or not readable as a boolean, so such
            // replies count as failures.
            Boolean success = json.optBoolean("Success");
            if (success == null || !success) {
                // optString never returns null, so a missing FirstError still reaches the
                // ErrorCode checks, with an empty message.
                final String firstError = json.optString("FirstError");
                if (firstError != null) {
                    // Code 121 is reported as a failure with no message or dialog. optInt gives 0
                    // when ErrorCode is absent.
                    if (json.optInt("ErrorCode") == 121) {
                        return true;
                    } else if (json.optInt("ErrorCode") == 504) {// 密码错误
                        // Only this branch hops to the UI thread; the 121 branch and the warning
                        // branch run on the caller's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog = dialogManager.showMessageDialog((String) null,
                                        firstError,
                                        "忘记密码", "重试",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The first listener records the current activity's
                                                // class name under "back2" in ActivityBackStack,
                                                // starts the forgot-password screen by class name,
                                                // then dismisses the dialog.
                                                Bundle bundle = new Bundle();
                                                bundle.putString("back2", activity.getClass().getName());
                                                ActivityBackStack.pushRecord(bundle);
                                                Intent intent = new Intent();
                                                intent.setClassName(activity,
                                                        "com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1");
                                                activity.startActivity(intent);
                                                dialogManager.dismissCurrentDialog();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The second listener clears the input and, after 50
                                                // ms, sends the empty message what to the caller's
                                                // handler; what follows depends on how that handler
                                                // treats what.
                                                dialogManager.dismissCurrentDialog();
                                                editText.setText("");
                                                handler.sendEmptyMessageDelayed(what, 50);
                                            }
                                        });
                                dialogManager.showDialogNotCancelable(dialog);
                            }
                        });

                    } else {
                        // Any other code, including a missing ErrorCode, shows FirstError as a
                        // warning.
                        dialogManager.showWarning(firstError);
                    }
                }
                return true;
            }
        }
        return false;
    }

}
