/*
 * Retrofit service used to fetch redemption fee rates. It makes one form-encoded POST whose reply
 * is parsed into BaseTradeBean wrapping RedemptionFundRate.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RedemptionRateApi {

    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<RedemptionFundRate>> postRedemptionRate(@Url String realHead, @FieldMap Map<String, String> params);
}
