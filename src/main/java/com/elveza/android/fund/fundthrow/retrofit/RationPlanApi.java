/*
 * Declares five Retrofit form-POST calls that add, modify, pause, restore or stop a ration plan.
 * Each call takes its endpoint as a per-call URL and its parameters as a string map. Each returns
 * a Call, not yet executed, whose body is read as BaseTradeBean wrapping the matching bean type.
 */
package com.elveza.android.fund.fundthrow.retrofit;

import com.elveza.android.fund.fundthrow.retrofit.bean.FundAddRationPlanBean;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundModifyRationPlanBean;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundPauseRationPlanBean;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundRestoreRationPlanBean;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundStopRationPlanBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

public interface RationPlanApi {

    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundAddRationPlanBean>> addRationPlan(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundModifyRationPlanBean>> modifyRationPlan(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundPauseRationPlanBean>> pauseRationPlan(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundRestoreRationPlanBean>> restoreRationPlan(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundStopRationPlanBean>> stopRationPlan(@Url String url, @FieldMap Map<String, String> map);

}
