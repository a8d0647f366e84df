/*
 * Declares the Retrofit calls for cash-account trading: withdraw, transfer, two recharge or
 * transfer lists, withdraw tips, bank cards, fee rates and home modules. Every method takes its
 * full request address through @Url, in the parameter named tokenId, so the caller picks the
 * endpoint on each call. POST calls send their map as form fields and the one GET call sends it as
 * query parameters. Most replies are unwrapped as BaseTradeBean of a payload, but banks reads
 * FundCashBanksResult directly and homeModules reads FundBaseConfigBean. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it.
 */
package com.elveza.android.fund.cashpalm.api;

import com.elveza.android.fund.cashpalm.bean.FundCashBanksResult;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBankCardData;
import com.elveza.android.fund.cashpalm.bean.FundCashTransferBean;
import com.elveza.android.fund.cashpalm.bean.FundCashWithdrawResultBean;
import com.elveza.android.fund.cashpalm.bean.FundHqbIntellRechargeListBean;
import com.elveza.android.fund.cashpalm.bean.FundHqbWithdrawTipsBean;
import com.elveza.android.fund.cashpalm.bean.FundIntelligentTransListBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.FundHomeModuleBean;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface CashPalmApi {

    /**
     * 提现
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundCashWithdrawResultBean>> withdraw(@Url String tokenId, @FieldMap Map<String, String> params);


    /**
     * 转账
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundCashTransferBean>> transfer(@Url String tokenId, @FieldMap Map<String, String> param);


    /**
     * Posts the fields to the address in tokenId and reads the body as BaseTradeBean of
     * FundHqbIntellRechargeListBean.
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundHqbIntellRechargeListBean>> intellRechargeList(@Url String tokenId, @FieldMap Map<String, String> param);


    /**
     * Same shape as the call above, but the payload type is FundIntelligentTransListBean.
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundIntelligentTransListBean>> intelligentTransList(@Url String tokenId, @FieldMap Map<String, String> param);

    /**
     * 活期宝提现Tips
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundHqbWithdrawTipsBean>> withdrawTips(@Url String tokenId, @FieldMap Map<String, String> param);


    /**
     * 获取银行卡list
     */
    @POST
    @FormUrlEncoded
    Call<FundCashBanksResult> banks(@Url String tokenId, @FieldMap Map<String, String> param);


    /**
     * 银行卡列表
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<FundCashRechargeBankCardData>> rechargeBankCards(@Url String tokenId, @FieldMap Map<String, String> param);


    /**
     * 获取费率
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<RateV2>> rate(@Url String tokenId, @FieldMap Map<String, String> param);

    /**
     * 基金赎回费率
     */
    @POST
    @FormUrlEncoded
    Call<BaseTradeBean<RedemptionFundRate>> redemptionRate(@Url String tokenId, @FieldMap Map<String, String> param);

    @GET
    Call<FundBaseConfigBean<FundHomeModuleBean>> homeModules(@Url String tokenId, @QueryMap Map<String, String> param);


}
