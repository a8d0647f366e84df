/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation from these
 * annotations. No method fixes its address: each takes it as an @Url argument, which is resolved
 * against the Retrofit base URL when relative and used as is when absolute. Most endpoints send a
 * form-encoded POST built from a string map, and the rest use GET query maps, multipart parts or a
 * raw JSON body. Methods returning Call must be executed or enqueued by the caller. Observable
 * variants need an RxJava call adapter and start the request on subscription. The generic return
 * type tells the converter what to parse the body into.
 */
package com.elveza.android.fund.retrofit;

import com.elveza.android.fund.bean.FundTopNoticeBean;
import com.elveza.android.fund.bean.ValidateTaxpayerResinfoBean;
import com.elveza.android.fund.retrofit.bean.BankWithHqb;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.BaseTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.FundBarSearchBean;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.FundBusinessProtocol;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.retrofit.bean.FundFamilyMainPreview;
import com.elveza.android.fund.retrofit.bean.FundHistoryProfitBean;
import com.elveza.android.fund.retrofit.bean.FundHomeModuleBean;
import com.elveza.android.fund.retrofit.bean.FundHotSearchBean;
import com.elveza.android.fund.retrofit.bean.FundIsNeedPop;
import com.elveza.android.fund.retrofit.bean.FundMakeAppointmentV2Bean;
import com.elveza.android.fund.retrofit.bean.FundMakeRedemptionBean;
import com.elveza.android.fund.retrofit.bean.FundMyLiteAsset;
import com.elveza.android.fund.retrofit.bean.FundNoticeStayTrace;
import com.elveza.android.fund.retrofit.bean.FundProductExplainBean;
import com.elveza.android.fund.retrofit.bean.FundSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.retrofit.bean.FundSubjectSearchBean;
import com.elveza.android.fund.retrofit.bean.FundTopicSearchBean;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.retrofit.bean.FundUpdateCustomerRiskToR2;
import com.elveza.android.fund.retrofit.bean.FundUserCommunityStatus;
import com.elveza.android.fund.retrofit.bean.FundUserRiskMatchFund;
import com.elveza.android.fund.retrofit.bean.GetFundInfo;
import com.elveza.android.fund.retrofit.bean.SearchInfoBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.util.stockquery.FundUpdateBean;
import com.elveza.android.fund.util.stockquery.StockUpdateBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Each method takes its address as the first argument, so one server path can be reached through
 * several methods that differ only in the parsed result type.
 */
public interface FundApi {
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<ValidateTaxpayerResinfoBean>> validateTaxpayerResInfo(
            @Url String path,
            @FieldMap Map<String, String> params);
    /**
     * Same form POST shape as above; only the type argument of BaseTradeBean differs, here
     * FundMakeAppointmentV2Bean.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundMakeAppointmentV2Bean>> makeAppointmentV2(
            @Url String path,
            @FieldMap Map<String, String> params);
    /**
     * Returns a Call, so the request runs only when the caller executes or enqueues it, and one
     * Call instance runs once; clone() it to repeat.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundMakeRedemptionBean>> makeRedemption(
            @Url String path,
            @FieldMap Map<String, String> params);
    /**
     * Call counterpart of unifiedBuyFundRx below: both post the same fields and parse the same
     * BaseTradeBean<UnifiedBuyFund>, so a change to one response type must be mirrored in the
     * other.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<UnifiedBuyFund>> unifiedBuyFund(@Url String path,
                                                       @FieldMap Map<String, String> params);
    /**
     * The Observable is cold, so nothing is sent until subscription, and each new subscriber sends
     * the request again.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<UnifiedBuyFund>> unifiedBuyFundRx(@Url String path,
                                                      @FieldMap Map<String, String> params);
    /** Whether a member's tokens are still valid, as a trade bean with a boolean Data. */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<Boolean>> isValidToken(@Url String path, @FieldMap Map<String, String> params);

    /**
     * Parses straight into FundProductExplainBean, with no BaseTradeBean or FundBaseConfigBean
     * wrapper around it.
     */
    @FormUrlEncoded
    @POST
    Call<FundProductExplainBean> getProductExplain(@Url String path,
                                                   @FieldMap Map<String, String> params);
    /**
     * The converter is pointed at FundBaseConfigBean's shape rather than BaseTradeBean's, with
     * FundTopNoticeBean as its type argument.
     */
    @FormUrlEncoded
    @POST
    Call<FundBaseConfigBean<FundTopNoticeBean>> getTopNotice(@Url String path,
                                                             @FieldMap Map<String, String> params);

    /** Whether the account's tokens are still valid (Data true or false). */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<Boolean>> checkTokenValid(@Url String path, @FieldMap Map<String, String> params);
    /**
     * Returns the raw body text; producing a String needs a String-capable converter on the
     * Retrofit instance, as does every String-typed method here.
     */
    @FormUrlEncoded
    @POST
    Observable<String> queryStringRx(@Url String url, @FieldMap Map<String, String> params);

    // 以multipart形式上传参数
    @Multipart
    @POST
    Call<String> uploadMultipart(@Url String url,
                                 @PartMap Map<String, RequestBody> params);
    /**
     * 获取首页模块配置
     *
     * @param path
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<FundBaseConfigBean<FundHomeModuleBean>> getHomeModules(@Url String path, @FieldMap Map<String, String> fields);
    /**
     * 获取首页大模块配置
     *
     * @param path
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<FundBaseConfigBean<FundHomeModuleBean>> getHomeModuleConfig(@Url String path, @FieldMap Map<String, String> fields);
    
    /**
     * 获取用户财富社区状态
     * @param path
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundUserCommunityStatus>> getCommunityStatus(@Url String path, @FieldMap Map<String, String> param);

    /**
     * 按页获取历史收益接口
     * @param path
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<BaseSearchBean<List<FundHistoryProfitBean>,String>> searchHistoryProfit(@Url String path, @FieldMap Map<String, String> params);

    /**
     * 获取业务协议信息
     * @param path
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundBusinessProtocol>> getBusinessProtocol(@Url String path, @FieldMap Map<String, String> params);

    /**
     * 获取标记
     * @param path
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<Boolean>> checkFlag(@Url String path, @FieldMap Map<String, String> params);

    /**
     * Rx form POST parsed as BaseTradeBean<FundFamilyMainPreview>; the request starts only when
     * the Observable is subscribed.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseTradeBean<FundFamilyMainPreview>> getFamilyMainPreview(@Url String path, @FieldMap Map<String, String> params);

    /**
     * 获取返回的String结果
     *
     * @param path
     * @param fields
     * @return
     */
    @GET
    Observable<String> getStringRx(@Url String path, @QueryMap Map<String, String> fields);

    /**
     * JSON格式的请求
     * 需要设置<p>Content-Type: application/json</p>
     *
     * @param path
     * @param body json数据
     * @return
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Observable<String> postJsonRx(@Url String path, @Body RequestBody body);
    /**
     * 上传普通参数和多个Part
     * @param url
     * @param headers
     * @param files
     * @return
     */
    @Multipart
    @POST
    Call<String> uploadMultipartPart(@Url String url, @PartMap Map<String, String> headers, @Part List<MultipartBody.Part> files);


    /**
     * Rx counterpart of postForm: same form encoding and raw String result, sent on subscription.
     */
    @FormUrlEncoded
    @POST
    Observable<String> postFormRx(@Url String path, @FieldMap Map<String, String> fields);

    // 以multipart形式上传参数和文件
    @Multipart
    @POST
    Observable<String> uploadMultipartRx(@Url String path,
                                @PartMap Map<String, RequestBody> fields,
                                @Part List<MultipartBody.Part> files);

    /**
     * JSON格式的请求
     * 需要设置<p>Content-Type: application/json</p>
     *
     * @param path
     * @param body json数据
     * @return
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST
    Call<String> postJson(@Url String path, @Body RequestBody body);

    /**
     * 获取返回的String结果
     *
     * @param path
     * @param fields
     * @return
     */
    @GET
    Call<String> getString(@Url String path, @QueryMap Map<String, String> fields);


    /**
     * 上送Form表单
     *
     * @param path
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * TRADE请求直接返回String
     * @param path
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<String>> postTradeString(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * The search methods from here on parse into BaseSearchBean, whose first type argument is the
     * result data and whose second is an extra part. This one expects an array of subject results
     * with a plain String as the second part.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundSubjectSearchBean[], String>> searchSubjects(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Same search wrapper, with an array of FundBarSearchBean as the data.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundBarSearchBean[], String>> searchBars(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Topic results arrive as an array; changing it to a List here also changes what callers
     * receive.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundTopicSearchBean[], String>> searchTopics(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Array of FundCaifuhaoSearchBean with a String second part, in the same wrapper as the other
     * searches.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundCaifuhaoSearchBean[], String>> searchCaifuhao(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Results parse into one array of FundCompanyManagerSearchBean.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundCompanyManagerSearchBean[], String>> searchCompanyManagers(
            @Url String path, @FieldMap Map<String, String> fields);


    /**
     * Unlike the other searches, the data part is a single FundSearchBean rather than an array,
     * and the second type argument is its nested FundSearchExpansion rather than String.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<FundSearchBean, FundSearchBean.FundSearchExpansion>> searchFunds(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Uses its own BaseNewsBean wrapper with SearchInfoBean inside, not BaseSearchBean.
     */
    @FormUrlEncoded
    @POST
    Call<BaseNewsBean<SearchInfoBean>> searchNews(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Results come back as a List paired with FundUpdateBean's own expansion type.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundUpdateBean>, FundUpdateBean.FundUpdateExpansion>> searchFundUpdates(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * A List with a String second part; the bean types come from the stockquery package rather
     * than retrofit.bean.
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<StockUpdateBean>,String>> searchStockUpdates(
            @Url String path, @FieldMap Map<String, String> fields);

    @GET
    Call<BaseSearchBean<List<FundHotSearchBean>,String>> getHotSearch(
            @Url String path,
            @QueryMap Map<String, String> fields);

    /**
     * Two levels of generic wrapping: BaseTradeGiftBean holds SecondTradeGiftBean, which holds
     * FundTradeGiftBean, and the converter needs this full type to build the inner objects.
     */
    @GET
    Call<BaseTradeGiftBean<BaseTradeGiftBean.SecondTradeGiftBean<FundTradeGiftBean>>> getTradeGifts(
            @Url String path,
            @QueryMap Map<String, String> fields);

    /**
     * 适用于所有BaseSearchBean的请求
     * @param path
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean> queryBaseSearch(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Form POST parsed as BaseTradeBean with GetFundInfo as its type argument.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<GetFundInfo>> getFundInfo(
            @Url String path, @FieldMap Map<String, String> fields);

    /**
     * Returns BaseTradeBean<BankWithHqb>; as a Call it must be run by the caller.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<BankWithHqb>> getBankWithHqb(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * Parsed into FundIsNeedPop inside BaseTradeBean.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundIsNeedPop>> checkNeedPop(
            @Url String path, @FieldMap Map<String, String> fields);

    /*风险等级评测*/
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundUpdateCustomerRiskToR2>> updateCustomerRisk(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * BaseTradeBean Call with FundNoticeStayTrace as its type argument.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundNoticeStayTrace>> getNoticeStayTrace(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * 查询用户购买推荐基金
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundUserRiskMatchFund>> getRiskMatchFunds(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * BaseTradeBean Call with FundMyLiteAsset as its type argument; the fields map supplies every
     * request parameter, since nothing is added here.
     */
    @FormUrlEncoded
    @POST
    Call<BaseTradeBean<FundMyLiteAsset>> getLiteAsset(@Url String path, @FieldMap Map<String, String> fields);
    /**
     * 获取自选列表中基金的操作信息
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSelfOperBean>,String>> getSelfOperations(@Url String path, @FieldMap Map<String, String> fields);

    /**
     * 获取自选列表中组合基金的操作信息
     */
    @FormUrlEncoded
    @POST
    Call<BaseSearchBean<List<FundSelfZhbOperBean>,String>> getSelfZhbOperations(@Url String path, @FieldMap Map<String, String> fields);
}
