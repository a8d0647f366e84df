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
import com.elveza.service.portfolio.bean.PfRelatedItem;
import com.elveza.service.portfolio.bean.PfTodayDealItem;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.service.portfolio.bean.PfConcernUserItem;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.base.PfExtDR;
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
    public static Call requestRelatedItems(String pfCode, String stkCode, int startIndex, int count, Callback<PfLDR<List<PfRelatedItem>>> callback) {
        Map<String, String> params = params("related");
        params.put("pfCode", pfCode == null ? "" : pfCode);
        params.put("stkCode", stkCode == null ? "" : stkCode);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        Call<PfLDR<List<PfRelatedItem>>> call = getService().getRelatedItems(PfUrls.getMoNiZhuHeUrl(), params);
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
}
