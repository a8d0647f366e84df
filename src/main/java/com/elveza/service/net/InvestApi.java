/*
 * Retrofit interface for the investment services. Each method takes the whole request address as
 * its "http" path value, so the one service object in InvestRequests serves the theme, limit-up,
 * stock-pick and news addresses. Posts carry a JSON string or an InvestNewsReq body. The
 * stock-pick reads send a query map and parse into StkPickHKResp, typed by the row class.
 */
package com.elveza.service.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.service.bean.HKIndustryLeader;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.service.bean.HKStockRate;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.bean.InvestNewsResp;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.StkPickHKResp;

import java.util.Map;

public interface InvestApi {

    /**
     * encoded = true inserts the passed address without percent-escaping its slashes and colons.
     * The caller's full address, a base URL plus a method path, is therefore placed unchanged. The
     * body is an already-serialized JSON string.
     */
    @POST("{http}")
    Call<InvestResp> postInvest(@Path(value = "http", encoded = true) String url, @Body String body);

    /**
     * 涨幅榜
     */
    @GET("{http}")
    Call<StkPickHKResp<HKStockRate>> getHkStockRates(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 行业龙头
     */
    @GET("{http}")
    Call<StkPickHKResp<HKIndustryLeader>> getHkIndustryLeaders(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 价值成长
     */
    @GET("{http}")
    Call<StkPickHKResp<HKValueGrowth>> getHkValueGrowth(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 新高阶段
     */
    @GET("{http}")
    Call<StkPickHKResp<HKNewHighStage>> getHkNewHighStage(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 短空抉择
     */
    @GET("{http}")
    Call<StkPickHKResp<HKDKDecision>> getHkDkDecisions(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 活跃成交
     */
    @GET("{http}")
    Call<StkPickHKResp<HkActiveDeal>> getHkActiveDeals(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 可转债
     */
    @GET("{http}")
    Call<StkPickHKResp<ConvertibleBond>> getConvertibleBonds(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * 主题投资新闻
     *
     * @param url 动态
     * @param req 输入请求
     */
    @GET("{http}")
    Call<StkPickHKResp<Object>> getStkPick(@Path(value = "http", encoded = true) String url, @QueryMap Map<String, String> queries);

    /**
     * Unlike the other methods, this one appends "/infoService" to the given address.
     */
    @POST("{http}/infoService")
    Call<InvestNewsResp> postNews(@Path(value = "http", encoded = true) String url, @Body InvestNewsReq req);


}
