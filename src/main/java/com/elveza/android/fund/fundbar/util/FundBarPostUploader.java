/*
 * Submits a post, comment or reply to the "UploadPost" endpoint as a parameter table. uploadPost
 * starts from the table returned by TradeParamUtil.fillTradeParams and adds each text field only
 * when it is non-null. It encodes the two flags as "true" or "false" and serializes the extras and
 * keyword lists to JSON when they are non-empty. It adds the user identifiers last. The request
 * runs only when the activity is a BaseActivity, which owns the call and delivers the result to
 * callBack.
 */
package com.elveza.android.fund.fundbar.util;

import android.app.Activity;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostExtras;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundBarPostUploader {
    private static String TAG = "FundBarPostUtil";

    public static void uploadPost(Activity activity,
                           String code, String title, String text, String pic, String picRatio,
                           String yid, String huifuId, boolean isReply , boolean isPostShipan,
                           List<FundBarPostExtras> extras_list,
                           List<FundBarPostKeyWord> keyWordList,
                           FundCallBack<FundBarBaseBean<Object>> callBack){
        // No table is passed in, so every field below is added to the table this call returns.
        Hashtable<String,String> params = TradeParamUtil.fillTradeParams(activity, null, true);

        // code is always sent, as "" when null. Hashtable rejects null values, which is why each
        // optional field below is checked before it is put.
        if (code != null) {
            params.put("code", code);
        } else {
            params.put("code", "");
        }

        if (title != null)
            params.put("title", title);

        if (text != null) {
            params.put("text", text);
        }

        if (pic != null) {
            params.put("pic", pic);
        }

        if (picRatio != null) {
            params.put("picratio", picRatio);
        }

        if (yid != null) {
            params.put("yid", yid);
        }

        if (huifuId != null) {
            params.put("huifuid", huifuId);
        }

        // String concatenation produces "true" or "false"; for example, isReply=true sends
        // is_reply=true.
        params.put("is_reply", isReply + "");
        params.put("ispostshipan",isPostShipan+"");

        // A null or empty list sends no extras entry at all rather than "[]".
        if (extras_list != null && extras_list.size() > 0) {
            String extras = JsonUtil.toJson(extras_list);
            params.put("extras", extras);
        }
        if(keyWordList!=null && keyWordList.size()>0){
            String keywordlist = JsonUtil.toJson(keyWordList);
            System.out.println(keywordlist);
            params.put("keywordlist", keywordlist);
        }

        // uid and passportid both carry the same FundUserManager uid. userid is the AccountManager
        // customer number, resolved with the application context rather than the activity.
        params.put("uid", FundUserManager.getInstance().getUser().getUid());
        params.put("passportid", FundUserManager.getInstance().getUser().getUid());
        params.put("userid", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));

        Call<FundBarBaseBean<Object>> call = FundRetrofit.getService(FundBarApi.class).submit(UrlConfig.getFundMcNewUrl()+"UploadPost", params);
        // For any other Activity the call is built but never enqueued, so callBack is never
        // invoked.
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).addRequest(call, callBack);
        }

    }

}
