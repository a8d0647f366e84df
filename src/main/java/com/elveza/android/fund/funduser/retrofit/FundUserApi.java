/*
 * Declares the Retrofit endpoints for bank card, pay channel and family requests. Each method
 * POSTs its map as form-encoded fields to the URL passed in through @Url and wraps the reply in
 * BaseTradeBean.
 */
package com.elveza.android.fund.funduser.retrofit;

import com.elveza.android.fund.funduser.FundBankWithOpenTimeBean;
import com.elveza.android.fund.funduser.activity.Bean.FundBankListForMobileBean;
import com.elveza.android.fund.funduser.activity.Bean.FundPayChannelInfo;
import com.elveza.android.fund.funduser.retrofit.bean.FundAddFamily;
import com.elveza.android.fund.funduser.retrofit.bean.FundGetCelueIndexQA;
import com.elveza.android.fund.funduser.retrofit.bean.FundInviteFamilyMember;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.family.FundFamilyMain;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FundUserApi {

    /**
     * The first four methods return a Retrofit Call, which the caller must enqueue or execute for
     * anything to be sent.
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundBankWithOpenTimeBean>> queryBankWithOpenTime(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The payload here is a bare Integer rather than a bean.
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<Integer>> queryBankCount(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundBankListForMobileBean>> queryBankListForMobile(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundPayChannelInfo.GetPayChannelsBean>> queryPayChannels(@Url String url, @FieldMap Map<String, String> params);


    /**
     * From here on the methods return RxJava Observables, and the request is made when the
     * Observable is subscribed.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundAddFamily>> addFamily(@Url String url, @FieldMap Map<String, String> stringHashtable);

    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundInviteFamilyMember>> inviteFamilyMember(@Url String url, @FieldMap Map<String, String> stringHashtable);

    /**
     * The reply's payload is a plain Boolean.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<Boolean>> respondFamilyInvitation(@Url String url, @FieldMap Map<String, String> stringHashtable);

    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundGetCelueIndexQA>> getCelueIndexQa(@Url String url, @FieldMap Map<String, String> stringHashtable);

    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundFamilyMain>> getFamilyMain(@Url String url, @FieldMap Map<String, String> stringHashtable);


}
