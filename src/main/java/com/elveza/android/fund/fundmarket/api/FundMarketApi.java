/*
 * Declares the Retrofit request methods for the fund market screens. Every method takes the full
 * request URL as an @Url argument plus a string map. An absolute URL replaces the Retrofit base
 * URL, and a relative one is resolved against it. All methods except fetchSearchFundDetail POST
 * the map as a form-encoded body; that one sends it as GET query parameters. Each method returns
 * an unexecuted Call that the caller must execute or enqueue, and a Call can run only once. The
 * Retrofit instance's converter parses responses into BaseNewsBean, BaseSearchBean or
 * FundBaseConfigBean wrappers.
 */
package com.elveza.android.fund.fundmarket.api;

import com.elveza.android.fund.fundmarket.bean.FundHighendRankBean;
import com.elveza.android.fund.fundmarket.bean.FundMNBaseInfoBean;
import com.elveza.android.fund.fundmarket.bean.FundMNBonusDetailBean;
import com.elveza.android.fund.fundmarket.bean.FundMNMangerListBean;
import com.elveza.android.fund.fundmarket.bean.FundMNSubjectBean;
import com.elveza.android.fund.fundmarket.bean.FundSearchDetailFundBean;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorflioNewsBean;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioAlertBean;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioAlertExpensionBean;
import com.elveza.android.fund.fundmarket.bean.search.FundHotSearchFundBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchADBannerBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailStockBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailZSBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundHoldsBySubAccountBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSimilarBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockHoldsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchZSBean;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.FundTopicDiscussBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.Call;

public interface FundMarketApi {
    /**
     * The three portfolio news calls share one signature and response type, so only the URL passed
     * in tells them apart. A null map, or a null key or value inside it, makes Retrofit throw when
     * it builds the request.
     */
    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<FundPorflioNewsBean>> fetchPortfolioNews(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<FundPorflioNewsBean>> fetchPortfolioNewsList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<FundPorflioNewsBean>> fetchPortfolioNewsFlash(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundTopicDiscussBean>, String>> fetchTopicDiscuss(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Summary and detail both carry a plain String payload inside BaseNewsBean, so any structure
     * in that text is left for the caller to read.
     */
    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<String>> fetchNewsSummary(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<String>> fetchNewsDetail(@Url String url, @FieldMap Map<String, String> params);

    /**
     * This is the only BaseSearchBean call whose second type argument is not String; it is
     * FundPorfolioAlertExpensionBean. Its first type argument is declared as ArrayList rather than
     * List.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<ArrayList<FundPorfolioAlertBean>, FundPorfolioAlertExpensionBean>> fetchPortfolioAlerts(@Url String url, @FieldMap Map<String, String> formParams);

    /**
     * Returns a single FundMNBaseInfoBean rather than a list, unlike the manager list call below.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundMNBaseInfoBean, String>> fetchManagerBaseInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundMNMangerListBean>, String>> fetchManagerList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundMNBonusDetailBean, String>> fetchBonusDetail(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundMNSubjectBean>, String>> fetchSubjectList(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Rows map to FundHighendRankBean, whose getFCODE and getSHORTNAME return its FUNDCODE and
     * FUNDNAME fields.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundHighendRankBean>, String>> fetchHighendRank(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<BaseSearchBean<FundSearchDetailFundBean, String>> fetchSearchFundDetail(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchSimilarBean>, String>> fetchSimilarFunds(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchFundHoldsBySubAccountBean>, String>> fetchSubAccountHolds(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchStockHoldsBean>, String>> fetchStockHolds(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Returns one FundSearchDetailStockBean, while the index and sector detail calls after it
     * return lists.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundSearchDetailStockBean, String>> fetchStockDetail(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchDetailZSBean>, String>> fetchIndexDetails(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchZSBean>, String>> fetchIndexSearch(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchBKBean>, String>> fetchSectorSearch(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchDetailBKBean>, String>> fetchSectorDetails(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchFundsBean>, String>> fetchSearchFunds(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundHotSearchFundBean>, String>> fetchHotSearchFunds(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Uses the FundBaseConfigBean wrapper rather than BaseSearchBean, so its result is read
     * through a different envelope from the other search calls.
     */
    @FormUrlEncoded
    @POST
    Call<FundBaseConfigBean<FundSearchADBannerBean>> fetchSearchBanners(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSearchCompositeBean>, String>> fetchSearchComposite(@Url String url, @FieldMap Map<String, String> params);
}
