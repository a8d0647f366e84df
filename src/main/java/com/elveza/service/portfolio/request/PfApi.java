/*
 * Declares a Retrofit service where each method maps one portfolio endpoint to a typed Call. The
 * caller supplies the whole request URL, which fills the {http} placeholder, plus a map of
 * parameters. Every method except one is a GET that sends its map as query parameters.
 * verifyOpenId is a form-encoded POST with headers, and getContestHome takes no map. No request
 * goes out until the returned Call is executed or enqueued, and each Call runs only once, so a
 * retry needs clone(). The declared response type tells the converter how to decode the body.
 */
package com.elveza.service.portfolio.request;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.ListResponse;
import com.elveza.service.portfolio.bean.PushState;
import com.elveza.service.portfolio.bean.PFComponent;
import com.elveza.service.portfolio.bean.PFTransfer;
import com.elveza.service.portfolio.bean.dto.DiscoverDto;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.QueryHistoryEntrustDto;
import com.elveza.service.portfolio.bean.dto.QueryHistoryTradeDto;
import com.elveza.service.portfolio.bean.dto.QueryHoldingDto;
import com.elveza.service.portfolio.bean.dto.QueryTodayTradeDto;
import com.elveza.service.portfolio.bean.dto.HoldChangeDto;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.CPfHold;
import com.elveza.service.portfolio.bean.HomePageContestResult;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfConcernUserItem;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfInfo;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.CorrelationPortfolioData;
import com.elveza.service.portfolio.bean.PfSearchResp;
import com.elveza.service.portfolio.bean.PfTodayDealItem;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.CreatePortfolioResponse;
import com.elveza.service.portfolio.bean.RPFRankResponse;
import com.elveza.service.portfolio.bean.RPfCreateResp;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;
import java.util.Map;

// Every call takes the full request URL as an already-encoded path
interface PfApi {

    /**
     * The path is marked encoded, so slashes and percent signs in httpUrl are left as they are
     * instead of being escaped. Retrofit resolves the result against its base URL, and an absolute
     * httpUrl replaces that base entirely. A null httpUrl makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @GET("{http}")
    Call<PfDR<PfCancelFollow>> cancelFollow(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Map entries become query parameters with keys and values percent-encoded. A null map or a
     * null value throws IllegalArgumentException when the request is built, while an empty map
     * adds nothing. The body decodes as PfDR holding a list of RPfDetailInfo, the same type
     * getDetailInfoList declares.
     */
    @GET("{http}")
    Call<PfDR<List<RPfDetailInfo>>> getRealHoldDetails(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The whole body decodes as CreatePortfolioResponse, with no PfDR or PfLDR wrapper around it,
     * so any status data has to be read from that class itself.
     */
    @GET("{http}")
    Call<CreatePortfolioResponse> createPortfolio(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.CreatePortfolioAccountDto> createPortfolioAccount(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Lists appear under both PfLDR and PfDR in this interface, as getRealHoldDetails shows. The
     * wrapper therefore cannot be inferred from whether the payload is a list, and changing it
     * changes how the body is decoded.
     */
    @GET("{http}")
    Call<PfLDR<List<com.elveza.service.portfolio.bean.Portfolio>>> getPortfolioList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getRankItems further down declares exactly this signature, and getRankResponse decodes its
     * rank data into RPFRankResponse instead.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfRankItem>>> getRankList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<RPFRankResponse> getRankResponse(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<List<RPfDetailInfo>>> getDetailInfoList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<VPfHoldItem>>> getHoldList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getAdjustHistory declares the identical response type, a PfLDR holding a list of
     * PfAdjustItem.
     */
    @GET("{http}")
    Call<PfLDR<List<PfAdjustItem>>> getAdjustList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfAdjustItem>>> getAdjustHistory(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The payload is a list of VPfAdjustMonthItem, while the per-range and per-day adjustment data
     * come from getAdjustDateRanges and getAdjustDayDetail.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfAdjustMonthItem>>> getAdjustMonthList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<VPfDetailInfo>>> getDetailInfoVList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfLabel>>> getLabelList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfPieInfo>>> getPieList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfTrendInfo>>> getTrendList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Declared with the raw PfDR type, so the converter receives no type argument for the payload
     * and only the wrapper's own fields are typed for the caller.
     */
    @GET("{http}")
    Call<PfDR> submitAction(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<PfFollow>> followPf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<VPfCreate>> getCreateInfo(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfTodayDealItem>>> getTodayDeals(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The element type declared here is PfTodayEntrustItem, and callers must cast and read items
     * as that class.
     */
    @GET("{http}")
    Call<PfLDR<List<PfTodayEntrustItem>>> getHisDeals(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The element type declared here is VPfHisDealItem.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHisDealItem>>> getHisEntrusts(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Returns a PfLDR holding a list of VPfHisEntrustItem, so the caller receives a typed list
     * rather than a bare status wrapper.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHisEntrustItem>>> updatePf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> updateSettings(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Raw PfDR, so the payload is untyped. getOperatePfList is the method that yields PfChartsItem
     * elements.
     */
    @GET("{http}")
    Call<PfDR> getCharts(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfChartsItem>>> getOperatePfList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The element type is the nested class OperatePfInfo, reached through its outer class PfHome.
     */
    @GET("{http}")
    Call<PfLDR<List<PfHome.OperatePfInfo>>> getHoldFunds(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The element type declared here is VPfHoldFundInfo. getPfBasicInfo is the method returning
     * PfBasicInfo.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHoldFundInfo>>> getBasicInfo(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<PfBasicInfo>> getPfBasicInfo(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * This is the only method without a parameter map, so the request carries exactly what httpUrl
     * resolves to and no added query parameters.
     */
    @GET("{http}")
    Call<HomePageContestResult> getContestHome(@Path(value = "http", encoded = true) String httpUrl);


    @GET("{http}")
    Call<PfLDR<List<VPfRankItem>>> getRankItems(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * DataResponse is spelled out by full name here although the same class is imported. Its
     * payload is a single PortfolioDetail.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.DataResponse<com.elveza.service.portfolio.bean.PortfolioDetail>> getRealPortfolioDetail(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Decodes into AccountResponse carrying a VerifyResult, a wrapper no other method uses.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.AccountResponse<com.elveza.service.portfolio.bean.VerifyResult>> verifyAccount(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * This is the only POST. FormUrlEncoded makes Retrofit send the fields map as an
     * application/x-www-form-urlencoded body with keys and values encoded. Each entry in headers
     * is added as a request header. A null map or a null value in either map throws
     * IllegalArgumentException, while an empty fields map sends an empty body.
     */
    @FormUrlEncoded
    @POST("{http}")
    Call<RPfVerifyOpenIdResp<RPfVerifyResult>> verifyOpenId(@Path(value = "http", encoded = true) String httpUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @GET("{http}")
    Call<PfDR<List<PfConcernUserItem>>> getConcernUsers(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<List<PfInfo>>> getPfInfos(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<CPfDetail>> getCPfDetail(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<List<CPfAdjustDateRange>>> getAdjustDateRanges(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<List<CPfAdjustItem>>> getAdjustItems(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Uses the dedicated CPfAdjustDayDetailDR wrapper rather than PfDR, with a list of CPfHold as
     * its payload.
     */
    @GET("{http}")
    Call<CPfAdjustDayDetailDR<List<CPfHold>>> getAdjustDayDetail(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<List<RPfHoldItem>>> getRHoldItems(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<List<CPfFollowState>>> getFollowStates(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Raw PfLDR, so the list payload has no declared element type.
     */
    @GET("{http}")
    Call<PfLDR> getStatusList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<PfHome>> getPfHome(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<CorrelationPortfolioData>>> getRelatedItems(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The whole body decodes as PfSearchResp, without a PfDR or PfLDR wrapper.
     */
    @GET("{http}")
    Call<PfSearchResp> searchPf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<VPfInfo>>> getVInfoList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Sent as a GET like the rest, so all of its parameters appear in the request URL's query
     * string rather than in a body. The raw PfDR leaves any payload untyped.
     */
    @GET("{http}")
    Call<PfDR> submitOrder(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> cancelPf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> renamePf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfLDR<List<PfCancelableOrderItem>>> getCancelableOrders(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getMaxBuy just below and queryMaxSell further down are separate endpoints. queryMaxSell
     * decodes into QueryMaxSellDto instead of a PfDR wrapper.
     */
    @GET("{http}")
    Call<PfDR<VPfMaxSell>> getMaxSell(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<PfOrder>> getOrder(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<VPfMaxBuy>> getMaxBuy(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Decodes into RPfCreateResp. createPortfolio and createPortfolioAccount each declare their
     * own response class.
     */
    @GET("{http}")
    Call<RPfCreateResp> createPf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> removeStock(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Same response type as getRHoldItems: a PfDR holding a list of RPfHoldItem.
     */
    @GET("{http}")
    Call<PfDR<List<RPfHoldItem>>> getHoldDetails(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> unfollowPf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> setPfPrivacy(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> pushPfAction(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The payload is declared as an array of PfPushState rather than a List, so callers read it
     * through length and indexing. getPushStateList returns the same kind of data inside
     * ListResponse.
     */
    @GET("{http}")
    Call<PfLDR<PfPushState[]>> getPushStates(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> sendPfNotice(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Uses a PfTrendInfo array inside PfDR, whereas getTrendList yields a List inside PfLDR.
     */
    @GET("{http}")
    Call<PfDR<PfTrendInfo[]>> getTrendArray(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR<RPfDetail>> getRPfDetail(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getExtSummary declares the same raw PfExtDR, so both payloads are untyped.
     */
    @GET("{http}")
    Call<PfExtDR> getExtList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfExtDR> getExtSummary(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<PfDR> modifyHold(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The payload is a single PfDelete object inside PfDR.
     */
    @GET("{http}")
    Call<PfDR<PfDelete>> deletePf(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);


    /**
     * From here on, most methods decode into DataResponse, ListResponse or a per-endpoint DTO
     * instead of the PfDR family. Code that reads PfDR fields therefore cannot be reused for these
     * bodies.
     */
    @GET("{http}")
    Call<DataResponse<List<PFComponent>>> getComponents(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<DataResponse<List<PFTransfer>>> getTransfers(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * The whole body decodes as HoldChangeDto.
     */
    @GET("{http}")
    Call<HoldChangeDto> getHoldChanges(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<DiscoverDto> getDiscoverList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<ListResponse<PushState>> getPushStateList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Raw DataResponse, so the payload carries no type argument.
     */
    @GET("{http}")
    Call<DataResponse> submitSetting(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * BaseDto is also the response type of setPermit, cancelOrder and savePortfolioOrder.
     */
    @GET("{http}")
    Call<BaseDto> submitDto(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<QueryHistoryTradeDto> getHistoryTrades(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<QueryHistoryEntrustDto> getHistoryEntrusts(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<QueryTodayTradeDto> getTodayTrades(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.QueryTodayEntrustDto> getTodayEntrustList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<BaseDto> setPermit(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getPortfolioDetailNew further down decodes into the separate PortfolioDetailNewDto class.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.PortfolioDetailDto> getPortfolioDetail(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<BaseDto> cancelOrder(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<QueryHoldingDto> getHoldings(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Sent as a GET with its map as query parameters, and decoded into OrderDto.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.OrderDto> submitEntrust(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getMaxBuy decodes into PfDR with a VPfMaxBuy payload, while this method decodes into
     * QueryMaxBuyDto.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.QueryMaxBuyDto> queryMaxBuy(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.QueryMaxSellDto> queryMaxSell(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.QueryCancelOrderListDto> getCancelOrderList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * getPortfolioList decodes into PfLDR, while this method wraps its Portfolio list in
     * DataResponse.
     */
    @GET("{http}")
    Call<DataResponse<java.util.List<com.elveza.service.portfolio.bean.Portfolio>>> getMyPortfolioList(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto> cancelFollowPortfolio(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto> cancelManagementPortfolio(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<BaseDto> savePortfolioOrder(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * Decodes into ExtendDataResponse, a type no other method in this interface uses.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.ExtendDataResponse> removePortfolio(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.PortfolioDetailNewDto> getPortfolioDetailNew(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.PortfolioLabelsDto> getPortfolioLabels(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.StockSettingDto> getStockSetting(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.YKNewDto> getYkNew(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);

    /**
     * followPf decodes into PfDR holding PfFollow, while this method decodes into
     * FollowPortfolioDto.
     */
    @GET("{http}")
    Call<com.elveza.service.portfolio.bean.dto.FollowPortfolioDto> followPortfolio(@Path(value = "http", encoded = true) String httpUrl, @QueryMap Map<String, String> params);
}
