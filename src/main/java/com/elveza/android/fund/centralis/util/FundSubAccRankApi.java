/*
 * Retrofit declarations for three form-encoded POST calls; each takes its full URL and form fields
 * from the caller and returns a Call for the matching result bean.
 */
package com.elveza.android.fund.centralis.util;

import com.elveza.android.fund.centralis.bean.FundSubAccRankAdBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankZhutiBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FundSubAccRankApi {
    @POST
    @FormUrlEncoded
    Call<FundSubAccRankAdBean> getSubAccRankAd(@Url String url, @FieldMap Map<String, String> param);

    @POST
    @FormUrlEncoded
    Call<FundSubAccRankZhutiBean> getSubAccRankZhuti(@Url String url, @FieldMap Map<String, String> param);

    /**
     * Unlike the other two calls, the rank list comes wrapped in BaseTradeBean.
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundSubAccRankBean>> getSubAccRank(@Url String url, @FieldMap Map<String, String> param);

}
