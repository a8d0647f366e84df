/*
 * Sends two similar requests for a set of fund codes. Each request puts the codes under FundCodes,
 * lets TradeUrlUtil add its shared info parameters, builds a Retrofit call through FundMarketApi
 * and hands it to RequestHelper, which delivers the result to the given callback.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;

import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.RequestHelper;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;

import retrofit2.Call;

public class FavorFundApi {
    public static void loadFavorNews(Context context, String fundCodes,FundCallBack<BaseNewsBean<String>> callback) {
        //创建请求参数
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundCodes", fundCodes);
        // Runs after FundCodes is put, so the shared parameters land in the same table before the
        // call is built from it.
        TradeUrlUtil.fillInfoParams(context, params);
        //创建请求
        Call<BaseNewsBean<String>> call = FundRetrofit.getService(FundMarketApi.class).fetchNewsSummary(UrlConfig.getArticleRedSpotUrl(), params);
        //请求过程
        RequestHelper.enqueueRequest(context, call, callback);
    }
    /**
     * Same steps as loadFavorNews, but the call goes through fetchNewsDetail to the URL from
     * getDiscussRedSpotUrl instead of fetchNewsSummary and the article URL.
     */
    public static void loadFavorNewsAlt(Context context, String fundCodes,FundCallBack<BaseNewsBean<String>> callback) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("FundCodes", fundCodes);
        TradeUrlUtil.fillInfoParams(context, params);
        Call<BaseNewsBean<String>> call = FundRetrofit.getService(FundMarketApi.class).fetchNewsDetail(UrlConfig.getDiscussRedSpotUrl(), params);
        RequestHelper.enqueueRequest(context, call, callback);
    }
}
