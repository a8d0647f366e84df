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
}
