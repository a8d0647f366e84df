package com.elveza.service.portfolio.request;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.CreatePortfolioResponse;
import com.elveza.service.portfolio.bean.PfSearchResp;
import com.elveza.service.portfolio.bean.RPFRankResponse;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfHold;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.PfInfo;
import com.elveza.service.portfolio.bean.CorrelationPortfolioData;
import com.elveza.service.portfolio.bean.PfTodayDealItem;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.service.portfolio.bean.PfConcernUserItem;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;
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
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The portfolio server's calls. Every call goes to the simulated-portfolio address
 * ({@link PfUrls#getMoNiZhuHeUrl()}), the real-portfolio ranking to the real-portfolio address
 * ({@link PfUrls#getRealPfUrl()}); its "type" parameter names the operation. The PfApi method of
 * each call is the one whose reply type the call's callers read.
 */
public class PfRequests {

    /**
     * Created on first use and then reused by every request in this class.
     */
    private static PfApi service;

    private static PfApi getService() {
        if (service == null) {
            service = HttpClientFactory.getService(PfApi.class);
        }
        return service;
    }

    private static Map<String, String> params(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        return params;
    }

    /**
     * count items of the ranking code, from the 0-based startIndex.
     */
    public static Call getRankList(String code, int startIndex, int count, Callback<PfLDR<List<VPfRankItem>>> callback) {
        Map<String, String> params = params("rank_list");
        params.put("code", code);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<VPfRankItem>>> call = getService().getRankList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count portfolios of the real-portfolio ranking code, from the 0-based startIndex, within the
     * ranking snapshot rankId ("0": the current one).
     */
    public static Call getRealRankList(String code, String rankId, int startIndex, int count, Callback<RPFRankResponse> callback) {
        Map<String, String> params = params("real_rank");
        params.put("code", code);
        params.put("rankid", rankId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<RPFRankResponse> call = getService().getRankResponse(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Creates a simulated portfolio named name for the user uid; the reply names its account.
     */
    public static Call createPortfolio(String uid, String name, Callback<CreatePortfolioResponse> callback) {
        Map<String, String> params = params("create_pf");
        params.put("uid", uid == null ? "" : uid);
        params.put("name", name);
        Call<CreatePortfolioResponse> call = getService().createPortfolio(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Creates a simulated portfolio of the user uid named name, public or not ("permit" "0" or
     * "1"), with its introduction; the answer carries the new account under data.
     */
    public static Call createPortfolioAccount(String uid, String name, boolean isPublic, String intro, Callback<com.elveza.service.portfolio.bean.dto.CreatePortfolioAccountDto> callback) {
        Map<String, String> params = params("create_pf");
        params.put("uid", uid == null ? "" : uid);
        params.put("name", name);
        params.put("permit", isPublic ? "0" : "1");
        params.put("introduce", intro == null ? "" : intro);
        Call<com.elveza.service.portfolio.bean.dto.CreatePortfolioAccountDto> call = getService().createPortfolioAccount(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Page pageNo (1-based) of pageSize portfolios whose name holds key.
     */
    public static Call searchPortfolios(String key, int pageNo, int pageSize, Callback<PfSearchResp> callback) {
        Map<String, String> params = params("search_pf");
        params.put("key", key);
        params.put("startIndex", String.valueOf((pageNo - 1) * pageSize));
        params.put("count", String.valueOf(pageSize));
        Call<PfSearchResp> call = getService().searchPf(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count portfolios created by the user uid, from the 0-based startIndex.
     */
    public static Call getUserPortfolios(String uid, int startIndex, int count, Callback<PfLDR<List<VPfRankItem>>> callback) {
        Map<String, String> params = params("user_pf");
        params.put("uid", uid);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<VPfRankItem>>> call = getService().getRankList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count portfolios of the user uid as the list of the given type shows them (a user's own list
     * "0", the community profile "2"), from the 0-based startIndex.
     */
    public static Call getPortfolioList(String uid, String type, int startIndex, int count, Callback<PfLDR<List<com.elveza.service.portfolio.bean.Portfolio>>> callback) {
        Map<String, String> params = params("user_pf");
        params.put("uid", uid == null ? "" : uid);
        params.put("listType", type == null ? "" : type);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<com.elveza.service.portfolio.bean.Portfolio>>> call = getService().getPortfolioList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count of the portfolios whose ids are the comma-separated zjzhs (a logged-out user's local
     * list), from the 0-based startIndex.
     */
    public static Call getLocalPortfolioList(String zjzhs, int startIndex, int count, Callback<PfLDR<List<com.elveza.service.portfolio.bean.Portfolio>>> callback) {
        Map<String, String> params = params("user_pf");
        params.put("uid", "");
        params.put("zjzhs", zjzhs);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<com.elveza.service.portfolio.bean.Portfolio>>> call = getService().getPortfolioList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count items of the rankings of one type, from the 0-based startIndex.
     */
    public static Call getRankItems(String rankType, int startIndex, int count, Callback<PfLDR<List<VPfRankItem>>> callback) {
        Map<String, String> params = params("rank_items");
        params.put("rankType", rankType);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<VPfRankItem>>> call = getService().getRankItems(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count of today's orders of the portfolio code, from the 0-based startIndex.
     */
    public static Call getTodayEntrusts(String code, int startIndex, int count, Callback<PfLDR<List<PfTodayEntrustItem>>> callback) {
        Map<String, String> params = params("today_entrust");
        params.put("zjzh", code);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfTodayEntrustItem>>> call = getService().getHisDeals(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count of the account's orders that can still be cancelled, from the 0-based startIndex.
     */
    public static Call getCancelableOrders(String accountId, int startIndex, int count, Callback<PfLDR<List<PfCancelableOrderItem>>> callback) {
        Map<String, String> params = params("cancelable_orders");
        params.put("zjzh", accountId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfCancelableOrderItem>>> call = getService().getCancelableOrders(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count stocks of the portfolios' charts, from the 0-based startIndex, as seen by the account.
     */
    public static Call getCharts(String accountId, int startIndex, int count, Callback<PfLDR<List<PfChartsItem>>> callback) {
        Map<String, String> params = params("charts");
        params.put("zjzh", accountId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfChartsItem>>> call = getService().getOperatePfList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The push setting of the portfolio code.
     */
    public static Call getPushStates(String code, Callback<PfLDR<PfPushState[]>> callback) {
        Map<String, String> params = params("push_state");
        params.put("zjzh", code);
        Call<PfLDR<PfPushState[]>> call = getService().getPushStates(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The holdings of the real portfolio code.
     */
    public static Call getRealHoldItems(String code, Callback<PfDR<List<RPfHoldItem>>> callback) {
        Map<String, String> params = params("real_hold");
        params.put("zjzh", code);
        Call<PfDR<List<RPfHoldItem>>> call = getService().getRHoldItems(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count holdings of the real portfolio code, from the 0-based startIndex.
     */
    public static Call getRealHoldItems(String code, int startIndex, int count, Callback<PfDR<List<RPfHoldItem>>> callback) {
        Map<String, String> params = params("real_hold");
        params.put("zjzh", code);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfDR<List<RPfHoldItem>>> call = getService().getRHoldItems(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count holdings of the simulated portfolio code, from the 0-based startIndex.
     */
    public static Call getHoldList(String code, int startIndex, int count, Callback<PfLDR<List<VPfHoldItem>>> callback) {
        Map<String, String> params = params("hold_list");
        params.put("zjzh", code);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<VPfHoldItem>>> call = getService().getHoldList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count adjustments of the portfolio code (of the buy/sell flag category when not null), from
     * the 0-based startIndex.
     */
    public static Call getAdjustList(String code, String category, int startIndex, int count, Callback<PfLDR<List<PfAdjustItem>>> callback) {
        Map<String, String> params = params("adjust_list");
        params.put("zjzh", code);
        if (category != null) {
            params.put("mmbz", category);
        }
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfAdjustItem>>> call = getService().getAdjustList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count adjustments of the real portfolio code on the day date (all days when null), from the
     * 1-based startIndex.
     */
    public static Call getAdjustItems(String code, String date, int startIndex, int count, Callback<PfDR<List<CPfAdjustItem>>> callback) {
        Map<String, String> params = params("adjust_items");
        params.put("zjzh", code);
        if (date != null) {
            params.put("tzrq", date);
        }
        params.put("startIndex", String.valueOf(Math.max(0, startIndex - 1)));
        params.put("count", String.valueOf(count));
        Call<PfDR<List<CPfAdjustItem>>> call = getService().getAdjustItems(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count holdings after the adjustment of the stock fullCode on tradeDate, from the 1-based
     * startIndex.
     */
    public static Call getAdjustDayDetail(String stkName, String stkMktCode, String fullCode, String tradeDate, int startIndex, int count,
                                          Callback<CPfAdjustDayDetailDR<List<CPfHold>>> callback) {
        Map<String, String> params = params("adjust_day_detail");
        params.put("stkName", stkName == null ? "" : stkName);
        params.put("stkMktCode", stkMktCode == null ? "" : stkMktCode);
        params.put("fullcode", fullCode == null ? "" : fullCode);
        params.put("tzrq", tradeDate == null ? "" : tradeDate);
        params.put("startIndex", String.valueOf(Math.max(0, startIndex - 1)));
        params.put("count", String.valueOf(count));
        Call<CPfAdjustDayDetailDR<List<CPfHold>>> call = getService().getAdjustDayDetail(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The detail of the real portfolio pfCode.
     */
    public static Call requestPfDetail(String pfCode, Callback<PfDR<RPfDetail>> callback) {
        Map<String, String> params = params("pf_detail");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        Call<PfDR<RPfDetail>> call = getService().getRPfDetail(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The basic information (name, owner, creation) of the portfolio pfCode.
     */
    public static Call requestPfBasicInfo(String pfCode, Callback<PfDR<PfBasicInfo>> callback) {
        Map<String, String> params = params("pf_basic");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        Call<PfDR<PfBasicInfo>> call = getService().getPfBasicInfo(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The shares of the portfolio code's holdings by stock and industry.
     */
    public static Call requestPieInfo(String code, Callback<PfLDR<List<PfPieInfo>>> callback) {
        Map<String, String> params = params("pie");
        params.put("code", code == null ? "" : code);
        Call<PfLDR<List<PfPieInfo>>> call = getService().getPieList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The profit trend of the portfolio pfCode over period, beside the index stockCode.
     */
    public static Call requestTrend(String stockCode, String period, String pfCode, Callback<PfDR<PfTrendInfo[]>> callback) {
        Map<String, String> params = params("trend");
        params.put("stockCode", stockCode == null ? "" : stockCode);
        params.put("period", period == null ? "" : period);
        params.put("pfCode", pfCode == null ? "" : pfCode);
        Call<PfDR<PfTrendInfo[]>> call = getService().getTrendArray(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The profit trend of the portfolio code from startDate to endDate.
     */
    public static Call requestTrendInfo(String code, String startDate, String endDate, Callback<PfLDR<List<PfTrendInfo>>> callback) {
        Map<String, String> params = params("trend_info");
        params.put("code", code == null ? "" : code);
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        Call<PfLDR<List<PfTrendInfo>>> call = getService().getTrendList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The labels of the portfolio code.
     */
    public static Call requestLabelList(String code, Callback<PfLDR<List<PfLabel>>> callback) {
        Map<String, String> params = params("labels");
        params.put("code", code == null ? "" : code);
        Call<PfLDR<List<PfLabel>>> call = getService().getLabelList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The detail of the simulated portfolio code.
     */
    public static Call requestDetailInfo(String code, Callback<PfLDR<List<VPfDetailInfo>>> callback) {
        Map<String, String> params = params("detail_info");
        params.put("code", code == null ? "" : code);
        Call<PfLDR<List<VPfDetailInfo>>> call = getService().getDetailInfoVList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The information items of the portfolio pfCode.
     */
    public static Call requestPfInfoList(String pfCode, Callback<PfDR<List<PfInfo>>> callback) {
        Map<String, String> params = params("pf_infos");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        Call<PfDR<List<PfInfo>>> call = getService().getPfInfos(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count portfolios related to pfCode that hold the stock stkCode, from startIndex.
     */
    public static Call requestRelatedItems(String pfCode, String stkCode, int startIndex, int count, Callback<PfLDR<List<CorrelationPortfolioData>>> callback) {
        Map<String, String> params = params("related");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        params.put("stkCode", stkCode == null ? "" : stkCode);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<CorrelationPortfolioData>>> call = getService().getRelatedItems(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count of today's deals of the portfolio pfCode, from startIndex.
     */
    public static Call requestTodayDeal(String pfCode, int startIndex, int count, Callback<PfLDR<List<PfTodayDealItem>>> callback) {
        Map<String, String> params = params("today_deal");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfTodayDealItem>>> call = getService().getTodayDeals(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The adjustments of the portfolio code by month.
     */
    public static Call requestAdjustMonthList(String code, Callback<PfLDR<List<VPfAdjustMonthItem>>> callback) {
        Map<String, String> params = params("adjust_month");
        params.put("code", code == null ? "" : code);
        Call<PfLDR<List<VPfAdjustMonthItem>>> call = getService().getAdjustMonthList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Page pageIndex of pageSize users who follow the portfolios of userKey.
     */
    public static Call requestConcernUsers(int pageIndex, int pageSize, String userKey, Callback<PfDR<List<PfConcernUserItem>>> callback) {
        Map<String, String> params = params("concern_users");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userKey", userKey == null ? "" : userKey);
        Call<PfDR<List<PfConcernUserItem>>> call = getService().getConcernUsers(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The details of the portfolios code, narrowed by the filter.
     */
    public static Call requestLocalDetailInfoList(String code, String filter, Callback<PfDR<List<RPfDetailInfo>>> callback) {
        Map<String, String> params = params("detail_info_list");
        params.put("code", code == null ? "" : code);
        params.put("filter", filter == null ? "" : filter);
        Call<PfDR<List<RPfDetailInfo>>> call = getService().getDetailInfoList(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The details of the portfolios pfCode, of the filter type.
     */
    public static Call requestDetailInfoList(String pfCode, String filterType, Callback<PfDR<List<RPfDetailInfo>>> callback) {
        Map<String, String> params = params("detail_info_list");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        params.put("filterType", filterType == null ? "" : filterType);
        Call<PfDR<List<RPfDetailInfo>>> call = getService().getDetailInfoList(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count portfolios operated along with pfCode, from startIndex.
     */
    public static Call requestOperatePfList(String pfCode, int startIndex, int count, Callback<PfLDR<List<PfHome.OperatePfInfo>>> callback) {
        Map<String, String> params = params("operate_pf");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfHome.OperatePfInfo>>> call = getService().getHoldFunds(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count past deals of the account from startDate to endDate, from startIndex.
     */
    public static Call getHisDeal(String accountId, int startIndex, int count, String startDate, String endDate, Callback<PfLDR<List<VPfHisDealItem>>> callback) {
        Map<String, String> params = params("his_deal");
        params.put("accountId", accountId == null ? "" : accountId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        Call<PfLDR<List<VPfHisDealItem>>> call = getService().getHisEntrusts(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count past orders of the account from startDate to endDate, from startIndex.
     */
    public static Call getHisEntrust(String accountId, int startIndex, int count, String startDate, String endDate, Callback<PfLDR<List<VPfHisEntrustItem>>> callback) {
        Map<String, String> params = params("his_entrust");
        params.put("accountId", accountId == null ? "" : accountId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        Call<PfLDR<List<VPfHisEntrustItem>>> call = getService().updatePf(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The extra information of the portfolio pfCode.
     */
    public static Call requestPfExt(String pfCode, Callback<PfExtDR> callback) {
        Map<String, String> params = params("pf_ext");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        Call<PfExtDR> call = getService().getExtList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The date ranges in which the real portfolio accountId adjusted.
     */
    public static Call getAdjustDateRange(String accountId, Callback<PfDR<List<CPfAdjustDateRange>>> callback) {
        Map<String, String> params = params("adjust_date_range");
        params.put("accountId", accountId == null ? "" : accountId);
        Call<PfDR<List<CPfAdjustDateRange>>> call = getService().getAdjustDateRanges(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Stops following the portfolio portfolioId.
     */
    public static Call requestCancelFollow(String portfolioId, Callback<PfDR<PfCancelFollow>> callback) {
        Map<String, String> params = params("cancel_follow");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfDR<PfCancelFollow>> call = getService().cancelFollow(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The real portfolios of the account whose names hold keyword.
     */
    public static Call getDetailInfo(String accountId, String keyword, Callback<PfDR<List<RPfDetailInfo>>> callback) {
        Map<String, String> params = params("detail_info_search");
        params.put("accountId", accountId == null ? "" : accountId);
        params.put("keyword", keyword == null ? "" : keyword);
        Call<PfDR<List<RPfDetailInfo>>> call = getService().getRealHoldDetails(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Follows the portfolio id; the reply tells the follow.
     */
    public static Call getFollowDetail(String id, Callback<PfDR<PfFollow>> callback) {
        Map<String, String> params = params("follow");
        params.put("id", id == null ? "" : id);
        Call<PfDR<PfFollow>> call = getService().followPf(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Whether the user follows the portfolios accountId (of the state asked).
     */
    public static Call getFollowState(String accountId, String state, Callback<PfDR<List<CPfFollowState>>> callback) {
        Map<String, String> params = params("follow_state");
        params.put("accountId", accountId == null ? "" : accountId);
        params.put("state", state == null ? "" : state);
        Call<PfDR<List<CPfFollowState>>> call = getService().getFollowStates(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The funds of the portfolio portfolioId, of the category.
     */
    public static Call requestHoldFundInfo(String portfolioId, String category, Callback<PfLDR<List<VPfHoldFundInfo>>> callback) {
        Map<String, String> params = params("hold_fund");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        params.put("category", category == null ? "" : category);
        Call<PfLDR<List<VPfHoldFundInfo>>> call = getService().getBasicInfo(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The portfolio home: the user's portfolios and the ones operated.
     */
    public static Call getHome(Callback<PfDR<PfHome>> callback) {
        Map<String, String> params = params("home");
        Call<PfDR<PfHome>> call = getService().getPfHome(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * How many shares of the stock (market id and code) the account can buy at price, the order
     * its caller (the simulated trade's buy page, through MaxBuyRequest) passes them in.
     */
    public static Call getMaxBuy(String accountId, String price, String market, String stockCode, Callback<PfDR<VPfMaxBuy>> callback) {
        Map<String, String> params = params("max_buy");
        params.put("zjzh", accountId == null ? "" : accountId);
        params.put("price", price == null ? "" : price);
        params.put("market", market == null ? "" : market);
        params.put("code", stockCode == null ? "" : stockCode);
        Call<PfDR<VPfMaxBuy>> call = getService().getMaxBuy(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * How many shares of the stock (market id and code) the account can sell at price, the order
     * its caller (the simulated trade's sell page, through MaxSellRequest) passes them in.
     */
    public static Call getMaxSell(String accountId, String price, String market, String stockCode, Callback<PfDR<VPfMaxSell>> callback) {
        Map<String, String> params = params("max_sell");
        params.put("zjzh", accountId == null ? "" : accountId);
        params.put("price", price == null ? "" : price);
        params.put("market", market == null ? "" : market);
        params.put("code", stockCode == null ? "" : stockCode);
        Call<PfDR<VPfMaxSell>> call = getService().getMaxSell(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Changes the order of stockCode of the account (allowing a partial deal or not).
     */
    public static Call modifyOrder(String accountId, String stockCode, boolean allowPartial, String remark, Callback<PfDR> callback) {
        Map<String, String> params = params("modify_order");
        params.put("accountId", accountId == null ? "" : accountId);
        params.put("stockCode", stockCode == null ? "" : stockCode);
        params.put("allowPartial", String.valueOf(allowPartial));
        params.put("remark", remark == null ? "" : remark);
        Call<PfDR> call = getService().modifyHold(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The information of the simulated portfolio portfolioId.
     */
    public static Call requestPfInfo(String portfolioId, Callback<PfLDR<List<VPfInfo>>> callback) {
        Map<String, String> params = params("pf_info");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfLDR<List<VPfInfo>>> call = getService().getVInfoList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Places an order of quantity shares of stockCode at price for the account.
     */
    public static Call placeOrder(String account, String stockCode, String price, String quantity, String orderType, String remark, Callback<PfDR<PfOrder>> callback) {
        Map<String, String> params = params("place_order");
        params.put("account", account == null ? "" : account);
        params.put("stockCode", stockCode == null ? "" : stockCode);
        params.put("price", price == null ? "" : price);
        params.put("quantity", quantity == null ? "" : quantity);
        params.put("orderType", orderType == null ? "" : orderType);
        params.put("remark", remark == null ? "" : remark);
        Call<PfDR<PfOrder>> call = getService().getOrder(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Binds the portfolio portfolioId to the category.
     */
    public static Call requestBind(String category, String portfolioId, Callback<PfDR> callback) {
        Map<String, String> params = params("bind");
        params.put("category", category == null ? "" : category);
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Asks the code of the portfolio portfolioId in the category.
     */
    public static Call requestCode(String portfolioId, String category, Callback<PfDR> callback) {
        Map<String, String> params = params("code");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        params.put("category", category == null ? "" : category);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Checks a new portfolio's name and description before it is created.
     */
    public static Call requestCreateInfo(boolean enabled, String name, String description, Callback<PfDR<VPfCreate>> callback) {
        Map<String, String> params = params("create_info");
        params.put("enabled", String.valueOf(enabled));
        params.put("name", name == null ? "" : name);
        params.put("description", description == null ? "" : description);
        Call<PfDR<VPfCreate>> call = getService().getCreateInfo(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Deletes the portfolio portfolioId.
     */
    public static Call requestDelete(String portfolioId, Callback<PfDR<PfDelete>> callback) {
        Map<String, String> params = params("delete");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfDR<PfDelete>> call = getService().deletePf(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Cancels the order remark (its contract number) of the simulated portfolio portfolioId:
     * category is the direction ("0" buy, "1" sell), name the market id, description the stock
     * code, as the trade pages' cancel (PortfolioEditTask) sends them.
     */
    public static Call requestEdit(String portfolioId, String category, String name, String description, String remark, Callback<PfDR> callback) {
        Map<String, String> params = params("cancel_order");
        params.put("zjzh", portfolioId == null ? "" : portfolioId);
        params.put("mmflag", category == null ? "" : category);
        params.put("market", name == null ? "" : name);
        params.put("code", description == null ? "" : description);
        params.put("wth", remark == null ? "" : remark);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Turns the portfolio portfolioId on or off.
     */
    public static Call requestEnable(boolean enabled, String portfolioId, Callback<PfDR> callback) {
        Map<String, String> params = params("enable");
        params.put("enabled", String.valueOf(enabled));
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The summary of the extra information of the portfolio portfolioId.
     */
    public static Call requestExtInfo(String portfolioId, Callback<PfExtDR> callback) {
        Map<String, String> params = params("ext_summary");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfExtDR> call = getService().getExtSummary(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Follows the portfolio portfolioId in the category.
     */
    public static Call requestFollow(String portfolioId, String category, Callback<PfDR> callback) {
        Map<String, String> params = params("follow_category");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        params.put("category", category == null ? "" : category);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Pairs the portfolio portfolioId with the category.
     */
    public static Call requestPair(String portfolioId, String category, Callback<PfDR> callback) {
        Map<String, String> params = params("pair");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        params.put("category", category == null ? "" : category);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Asks the state of the portfolio portfolioId.
     */
    public static Call requestPortfolioQuery(String portfolioId, Callback<PfDR> callback) {
        Map<String, String> params = params("query");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Switches the portfolio portfolioId to the state ("0" on, "1" off).
     */
    public static Call requestSwitch(String state, String portfolioId, Callback<PfDR> callback) {
        Map<String, String> params = params("switch");
        params.put("state", state == null ? "" : state);
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sets the portfolio portfolioId's setting to the state ("1" on, "0" off).
     */
    public static Call requestToggle(String portfolioId, String state, Callback<PfDR> callback) {
        Map<String, String> params = params("toggle");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        params.put("state", state == null ? "" : state);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Updates the portfolio portfolioId in the category.
     */
    public static Call requestUpdate(String portfolioId, String category, Callback<PfDR> callback) {
        Map<String, String> params = params("update");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        params.put("category", category == null ? "" : category);
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Turns the item id on or off; the reply lists the states.
     */
    public static Call toggle(String id, boolean enabled, Callback<PfLDR> callback) {
        Map<String, String> params = params("toggle_status");
        params.put("id", id == null ? "" : id);
        params.put("enabled", String.valueOf(enabled));
        Call<PfLDR> call = getService().getStatusList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Turns the item id on or off.
     */
    public static Call toggleState(String id, boolean enabled, Callback<PfDR> callback) {
        Map<String, String> params = params("toggle_state");
        params.put("id", id == null ? "" : id);
        params.put("enabled", String.valueOf(enabled));
        Call<PfDR> call = getService().submitAction(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Asks the real-portfolio server whether the user uid has opened real portfolios (its answer's
     * data: UID, HasOpenID).
     */
    public static Call verifyAccount(String uid, Callback<com.elveza.service.portfolio.bean.AccountResponse<com.elveza.service.portfolio.bean.VerifyResult>> callback) {
        Map<String, String> params = params("verify_account");
        params.put("uid", uid == null ? "" : uid);
        Call<com.elveza.service.portfolio.bean.AccountResponse<com.elveza.service.portfolio.bean.VerifyResult>> call = getService().verifyAccount(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The detail of the real portfolio of account zjzh (the portfolio, its transfers, yield,
     * labels and pie), from the real-portfolio server.
     */
    public static Call getRealPortfolioDetail(String zjzh, Callback<com.elveza.service.portfolio.bean.DataResponse<com.elveza.service.portfolio.bean.PortfolioDetail>> callback) {
        Map<String, String> params = params("rpf_detail");
        params.put("zjzh", zjzh == null ? "" : zjzh);
        Call<com.elveza.service.portfolio.bean.DataResponse<com.elveza.service.portfolio.bean.PortfolioDetail>> call = getService().getRealPortfolioDetail(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Creates a real portfolio of the user uid named name, public or not ("permit" "0" or "1"),
     * with its introduction, on the real-portfolio server; the reply names its account.
     */
    public static Call createRealPortfolio(String uid, String name, String intro, boolean isPublic, Callback<CreatePortfolioResponse> callback) {
        Map<String, String> params = params("create_real_pf");
        params.put("uid", uid == null ? "" : uid);
        params.put("name", name);
        params.put("permit", isPublic ? "0" : "1");
        params.put("introduce", intro == null ? "" : intro);
        Call<CreatePortfolioResponse> call = getService().createPortfolio(PfUrls.getRealPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Asks whether the user's open id is verified (a form POST to the real-portfolio server).
     */
    public static Call verifyOpenId(Callback<RPfVerifyOpenIdResp<RPfVerifyResult>> callback) {
        Map<String, String> fields = params("verify_openid");
        Call<RPfVerifyOpenIdResp<RPfVerifyResult>> call = getService().verifyOpenId(PfUrls.getRealPfUrl(), new HashMap<String, String>(), fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * count components (holdings) of the portfolio account, from the 0-based startIndex.
     */
    public static Call getComponents(String account, int startIndex, int count, Callback<DataResponse<List<PFComponent>>> callback) {
        Map<String, String> params = params("component_list");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<DataResponse<List<PFComponent>>> call = getService().getComponents(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count transfers (buys and sells, newest first) of the portfolio account, from the 0-based
     * startIndex.
     */
    public static Call getTransfers(String account, int startIndex, int count, Callback<DataResponse<List<PFTransfer>>> callback) {
        Map<String, String> params = params("transfer_list");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<DataResponse<List<PFTransfer>>> call = getService().getTransfers(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count holding changes (adjustments, newest first) of the portfolio account, from the 0-based
     * startIndex.
     */
    public static Call getHoldChanges(String account, int startIndex, int count, Callback<HoldChangeDto> callback) {
        Map<String, String> params = params("adjust_list");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<HoldChangeDto> call = getService().getHoldChanges(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count portfolios of the discover list (ranking) rankType, from the 0-based startIndex.
     */
    public static Call getDiscoverList(String rankType, int startIndex, int count, Callback<DiscoverDto> callback) {
        Map<String, String> params = params("rank_items");
        params.put("rankType", rankType == null ? "" : rankType);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<DiscoverDto> call = getService().getDiscoverList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count holdings (with cost, last price and profit) of the simulated portfolio account, from
     * the 0-based startIndex.
     */
    public static Call getHoldings(String account, int startIndex, int count, Callback<QueryHoldingDto> callback) {
        Map<String, String> params = params("query_holding");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<QueryHoldingDto> call = getService().getHoldings(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The push setting of the portfolio account zjzh (one item, "pushHoldMsg" "1" when on).
     */
    public static Call getPushStateList(String zjzh, Callback<ListResponse<PushState>> callback) {
        Map<String, String> params = params("push_state");
        params.put("zjzh", zjzh == null ? "" : zjzh);
        Call<ListResponse<PushState>> call = getService().getPushStateList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Turns the push setting of the portfolio account zjzh on or off ("1" or "0", as requestToggle).
     */
    public static Call setPushState(String zjzh, boolean on, Callback<DataResponse> callback) {
        Map<String, String> params = params("toggle");
        params.put("portfolioId", zjzh == null ? "" : zjzh);
        params.put("state", on ? "1" : "0");
        Call<DataResponse> call = getService().submitSetting(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sets the introduction of the portfolio account to the text.
     */
    public static Call submitIntroduce(String account, String introduce, Callback<BaseDto> callback) {
        Map<String, String> params = params("edit_introduce");
        params.put("zjzh", account == null ? "" : account);
        params.put("introduce", introduce == null ? "" : introduce);
        Call<BaseDto> call = getService().submitDto(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Sets the introduction (comment) of the portfolio account to the text, answered as a DataResponse. */
    public static Call submitComment(String account, String comment, Callback<DataResponse> callback) {
        Map<String, String> params = params("edit_introduce");
        params.put("zjzh", account == null ? "" : account);
        params.put("introduce", comment == null ? "" : comment);
        Call<DataResponse> call = getService().submitSetting(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Makes the portfolio account public (permit "0") or not ("1"), answered as a DataResponse. */
    public static Call submitPermit(String account, boolean isPublic, Callback<DataResponse> callback) {
        Map<String, String> params = params("permit_setting");
        params.put("zjzh", account == null ? "" : account);
        params.put("permit", isPublic ? "0" : "1");
        Call<DataResponse> call = getService().submitSetting(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count deals of the simulated portfolio account made from startDate to endDate (yyyyMMdd,
     * both days included), newest first, from the 0-based startIndex.
     */
    public static Call getHistoryTrades(String account, String startDate, String endDate, int startIndex, int count,
            Callback<QueryHistoryTradeDto> callback) {
        Map<String, String> params = params("history_trade");
        params.put("zjzh", account == null ? "" : account);
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<QueryHistoryTradeDto> call = getService().getHistoryTrades(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count entrusts of the simulated portfolio account made from startDate to endDate (yyyyMMdd,
     * both days included), newest first, from the 0-based startIndex.
     */
    public static Call getHistoryEntrusts(String account, String startDate, String endDate, int startIndex, int count,
            Callback<QueryHistoryEntrustDto> callback) {
        Map<String, String> params = params("history_entrust");
        params.put("zjzh", account == null ? "" : account);
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<QueryHistoryEntrustDto> call = getService().getHistoryEntrusts(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count deals of today of the simulated portfolio account, from the 0-based startIndex.
     */
    public static Call getTodayTrades(String account, int startIndex, int count, Callback<QueryTodayTradeDto> callback) {
        Map<String, String> params = params("today_trade");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<QueryTodayTradeDto> call = getService().getTodayTrades(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * count of the portfolio's orders of today (all of them, cancelled or not), from the 0-based
     * startIndex.
     */
    public static Call getTodayEntrustList(String account, int startIndex, int count, Callback<com.elveza.service.portfolio.bean.dto.QueryTodayEntrustDto> callback) {
        Map<String, String> params = params("today_entrust");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<com.elveza.service.portfolio.bean.dto.QueryTodayEntrustDto> call = getService().getTodayEntrustList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Cancels the order wth of the portfolio: direction "0" buy, "1" sell; market "1" Shanghai,
     * "0" Shenzhen.
     */
    public static Call cancelOrder(String account, String direction, String market, String stockCode, String wth, Callback<com.elveza.service.portfolio.bean.dto.BaseDto> callback) {
        Map<String, String> params = params("cancel_order");
        params.put("zjzh", account == null ? "" : account);
        params.put("mmflag", direction);
        params.put("market", market);
        params.put("code", stockCode);
        params.put("wth", wth);
        Call<com.elveza.service.portfolio.bean.dto.BaseDto> call = getService().cancelOrder(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Makes the portfolio public (permit "0") or not ("1"). */
    public static Call setPermit(String account, boolean permit, Callback<com.elveza.service.portfolio.bean.dto.BaseDto> callback) {
        Map<String, String> params = params("permit_setting");
        params.put("zjzh", account == null ? "" : account);
        params.put("permit", permit ? "0" : "1");
        Call<com.elveza.service.portfolio.bean.dto.BaseDto> call = getService().setPermit(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** The portfolio's information: name, introduction, start money and day, permit. */
    public static Call getPortfolioDetail(String account, Callback<com.elveza.service.portfolio.bean.dto.PortfolioDetailDto> callback) {
        Map<String, String> params = params("pf_detail");
        params.put("zjzh", account == null ? "" : account);
        Call<com.elveza.service.portfolio.bean.dto.PortfolioDetailDto> call = getService().getPortfolioDetail(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Places an order of the simulated portfolio: direction "0" buy, "1" sell; market "1"
     * Shanghai, "0" Shenzhen; price and amount (shares) as typed.
     */
    public static Call submitOrder(String account, String direction, String market, String stockCode, String price, String amount,
                                   Callback<com.elveza.service.portfolio.bean.dto.OrderDto> callback) {
        Map<String, String> params = params("submit_order");
        params.put("zjzh", account == null ? "" : account);
        params.put("mmflag", direction);
        params.put("market", market == null ? "" : market);
        params.put("code", stockCode == null ? "" : stockCode);
        params.put("price", price == null ? "" : price);
        params.put("amount", amount == null ? "" : amount);
        Call<com.elveza.service.portfolio.bean.dto.OrderDto> call = getService().submitEntrust(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** How many shares of the stock the portfolio can buy at the price. */
    public static Call queryMaxBuy(String account, String price, String market, String stockCode,
                                   Callback<com.elveza.service.portfolio.bean.dto.QueryMaxBuyDto> callback) {
        Map<String, String> params = params("max_buy");
        params.put("zjzh", account == null ? "" : account);
        params.put("price", price == null ? "" : price);
        params.put("market", market == null ? "" : market);
        params.put("code", stockCode == null ? "" : stockCode);
        Call<com.elveza.service.portfolio.bean.dto.QueryMaxBuyDto> call = getService().queryMaxBuy(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** How many shares of the stock the portfolio can sell now. */
    public static Call queryMaxSell(String account, String price, String market, String stockCode,
                                    Callback<com.elveza.service.portfolio.bean.dto.QueryMaxSellDto> callback) {
        Map<String, String> params = params("max_sell");
        params.put("zjzh", account == null ? "" : account);
        params.put("price", price == null ? "" : price);
        params.put("market", market == null ? "" : market);
        params.put("code", stockCode == null ? "" : stockCode);
        Call<com.elveza.service.portfolio.bean.dto.QueryMaxSellDto> call = getService().queryMaxSell(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** count of the portfolio's orders of today that can still be cancelled, from the 0-based startIndex. */
    public static Call getCancelOrderList(String account, int startIndex, int count,
                                          Callback<com.elveza.service.portfolio.bean.dto.QueryCancelOrderListDto> callback) {
        Map<String, String> params = params("cancelable_orders");
        params.put("zjzh", account == null ? "" : account);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<com.elveza.service.portfolio.bean.dto.QueryCancelOrderListDto> call = getService().getCancelOrderList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The portfolios of the manage list: the user uid's own and followed ones, and those kept on
     * the device (zjzhs, comma-joined), in the order saved through savePortfolioOrder.
     */
    public static Call getMyPortfolios(String uid, String zjzhs, Callback<DataResponse<List<com.elveza.service.portfolio.bean.Portfolio>>> callback) {
        Map<String, String> params = params("detail_info_search");
        params.put("keyword", uid == null ? "" : uid);
        params.put("accountId", zjzhs == null ? "" : zjzhs);
        Call<DataResponse<List<com.elveza.service.portfolio.bean.Portfolio>>> call = getService().getMyPortfolioList(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Stops following the portfolio portfolioId; the reply's info names it. */
    public static Call cancelFollowPortfolio(String portfolioId, Callback<com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto> callback) {
        Map<String, String> params = params("cancel_follow");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto> call = getService().cancelFollowPortfolio(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Deletes the user's own portfolio portfolioId; the reply's info names it. */
    public static Call cancelManagementPortfolio(String portfolioId, Callback<com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto> callback) {
        Map<String, String> params = params("delete");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<com.elveza.service.portfolio.bean.dto.CancelManagementPortfolioDto> call = getService().cancelManagementPortfolio(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Saves the order of the user's portfolio list: their ids, comma-joined. */
    public static Call savePortfolioOrder(String ids, Callback<BaseDto> callback) {
        Map<String, String> params = params("query");
        params.put("portfolioId", ids == null ? "" : ids);
        Call<BaseDto> call = getService().savePortfolioOrder(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Removes the real portfolio portfolioId: deletes it when owned, else stops following it; the
     * reply's extend names it.
     */
    public static Call removeRealPortfolio(String portfolioId, boolean owned, Callback<com.elveza.service.portfolio.bean.ExtendDataResponse> callback) {
        Map<String, String> params = params(owned ? "delete" : "cancel_follow");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<com.elveza.service.portfolio.bean.ExtendDataResponse> call = getService().removePortfolio(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** The detail of the simulated portfolio account (name, owner, rates, followers, index). */
    public static Call getPortfolioDetailNew(String account, Callback<com.elveza.service.portfolio.bean.dto.PortfolioDetailNewDto> callback) {
        Map<String, String> params = params("pf_detail_new");
        params.put("zjzh", account == null ? "" : account);
        Call<com.elveza.service.portfolio.bean.dto.PortfolioDetailNewDto> call = getService().getPortfolioDetailNew(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** The labels (sectors) of the portfolio account. */
    public static Call getPortfolioLabels(String account, Callback<com.elveza.service.portfolio.bean.dto.PortfolioLabelsDto> callback) {
        Map<String, String> params = params("pf_labels");
        params.put("zjzh", account == null ? "" : account);
        Call<com.elveza.service.portfolio.bean.dto.PortfolioLabelsDto> call = getService().getPortfolioLabels(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** The holdings of the portfolio account by sector, with their shares. */
    public static Call getStockSetting(String account, Callback<com.elveza.service.portfolio.bean.dto.StockSettingDto> callback) {
        Map<String, String> params = params("stock_setting");
        params.put("zjzh", account == null ? "" : account);
        Call<com.elveza.service.portfolio.bean.dto.StockSettingDto> call = getService().getStockSetting(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** The profit of the portfolio account beside its index, from startDate to endDate. */
    public static Call getYkNew(String account, String startDate, String endDate, Callback<com.elveza.service.portfolio.bean.dto.YKNewDto> callback) {
        Map<String, String> params = params("yk_new");
        params.put("zjzh", account == null ? "" : account);
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        Call<com.elveza.service.portfolio.bean.dto.YKNewDto> call = getService().getYkNew(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Follows the portfolio portfolioId. */
    public static Call followPortfolio(String portfolioId, Callback<com.elveza.service.portfolio.bean.dto.FollowPortfolioDto> callback) {
        Map<String, String> params = params("follow");
        params.put("portfolioId", portfolioId == null ? "" : portfolioId);
        Call<com.elveza.service.portfolio.bean.dto.FollowPortfolioDto> call = getService().followPortfolio(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /** Picks the index the trend of the portfolio account is shown beside. */
    public static Call switchIndex(String account, String indexCode, Callback<BaseDto> callback) {
        Map<String, String> params = params("index_switch");
        params.put("zjzh", account == null ? "" : account);
        params.put("indexCode", indexCode == null ? "" : indexCode);
        Call<BaseDto> call = getService().submitDto(PfUrls.getMoNiZhuHeUrl(), params);
        call.enqueue(callback);
        return call;
    }
}
