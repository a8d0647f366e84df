package com.elveza.android.fund.fundtrade.retrofit;

import com.elveza.android.fund.bean.query.FundSFTransferQueryBean;
import com.elveza.android.fund.fundtrade.bean.FundBankCard;
import com.elveza.android.fund.fundtrade.bean.FundGroupBean;
import com.elveza.android.fund.fundtrade.bean.FundHoldAssetBean;
import com.elveza.android.fund.fundtrade.bean.FundHoldListBean;
import com.elveza.android.fund.fundtrade.bean.FundHoldListZhbBean;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountAssetDetail;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountListParentBean;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountUpdateResultBean;
import com.elveza.android.fund.fundtrade.bean.FundTransferRetrofitDataBean;
import com.elveza.android.fund.fundtrade.bean.FundTransferableRetrofitBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundCoalesceShareBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundCoalesceSharePreviewBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundHoldBarBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundHoldBarListBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundIsValidRedemptionBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundMappingInfos;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundOperateFundTransferBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundSFTransferBean;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundSetDividen;
import com.elveza.android.fund.fundtrade.retrofit.bean.MyAssertUserInfo;
import com.elveza.android.fund.retrofit.bean.BankWithHqb;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.GetFundInfo;
import com.elveza.android.fund.retrofit.bean.RateV2;
import com.elveza.android.fund.retrofit.bean.RedemptionFundRate;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FundTradeService {

    /**
     * 获取子账户资产详情
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundSubAccountAssetDetail>> queryAccountAssetDetail(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 子账户修改名称
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundSubAccountUpdateResultBean>> updateSubAccountName(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 子账户设置默认子账户
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundSubAccountUpdateResultBean>> updateSubAccountOpenFlag(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 子账户更新状态
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundSubAccountUpdateResultBean>> updateSubAccountStatus(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 子账户更新subaccountinfo
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundSubAccountUpdateResultBean>> updateSubAccountInfo(@Url String url, @FieldMap Map<String, String> params);


    /**
     * 获取我的持有指引
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<FundHoldBarBean<List<FundHoldBarListBean>>> queryHoldBar(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询提示语
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<String> queryCapitalTip(@Url String url, @FieldMap Map<String, String> params);



    /**
     * 查询子账户列表
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundSubAccountListParentBean>> querySubAccountList(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询基金映射信息
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundMappingInfos>> queryFundMapping(@Url String url, @FieldMap Map<String, String> params);


    /**
     * 查询订单状态
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<String> queryOrderStatus(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询弹框提示信息
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<String> queryTradeTip(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询开户行信息以及活期宝信息
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<BankWithHqb>> queryBankWithHqb(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询基金信息
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<GetFundInfo>> queryFundInfo(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询用户资产信息
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<MyAssertUserInfo>> queryUserAssetInfo(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询费率
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<RateV2>> queryFundRate(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询赎回费率
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<RedemptionFundRate>> queryRedemptionRate(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询交易状态接口
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<String>> queryStatus(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询分红设置
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundSetDividen>> queryDividendSetting(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询有效标志
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<Boolean>> queryValidFlag(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 操作基金转换
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundOperateFundTransferBean>> operateFundTransfer(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询超级转换
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<FundSFTransferQueryBean> querySFTransferRecord(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询超级转换
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<FundSFTransferQueryBean> querySFTransferDetail(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询超级转换
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<FundSFTransferQueryBean> querySFTransferStatus(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 操作超级转换
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundSFTransferBean>> operateSFTransfer(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询转换数据
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundTransferRetrofitDataBean>> queryTransferData(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询可转换基金
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundTransferableRetrofitBean>> queryTransferable(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询赎回是否有效
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundIsValidRedemptionBean>> checkValidRedemption(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 份额归集预览
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundCoalesceSharePreviewBean>> previewCoalesceShare(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 份额归集操作
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundCoalesceShareBean>> coalesceShare(@Url String url, @FieldMap Map<String, String> params);


    /**
     * 查询持有资产
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundHoldAssetBean>> queryHoldAsset(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询持有基金列表
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundHoldListBean>> queryHoldList(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询持有基金列表
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundHoldListZhbBean>> queryHoldListZhb(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询银行卡
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundBankCard>> queryBankCard(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询分组基金
     * @param url url
     * @param params  params
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundGroupBean>> queryFundGroup(@Url String url, @FieldMap Map<String, String> params);


}
