package com.elveza.service.net;

import b.b.f;
import b.b.o;
import b.b.s;
import b.b.u;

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

/**
 * Each method receives the full request URL as url, and the path template is only the {http}
 * placeholder. Base URLs are therefore built by the callers, not here. postNews alone appends
 * /infoService to the given url. The pool and bond getters take their parameters as a map rather
 * than a body.
 */
public interface InvestApi {

    /**
     * Shared by all theme and limit-up requests. The body is a JSON string built beforehand, and
     * the endpoint name is already part of url.
     */
    @o(a = "{http}")
    b.b_2<InvestResp> postInvest(@s(a = "http", b = true) String url, @b.b.a_2 String body);

    /**
     * 涨幅榜
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<HKStockRate>> getHkStockRates(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 行业龙头
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<HKIndustryLeader>> getHkIndustryLeaders(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 价值成长
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<HKValueGrowth>> getHkValueGrowth(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 新高阶段
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<HKNewHighStage>> getHkNewHighStage(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 短空抉择
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<HKDKDecision>> getHkDkDecisions(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 活跃成交
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<HkActiveDeal>> getHkActiveDeals(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 可转债
     */
    @f(a = "{http}")
    b.b_2<StkPickHKResp<ConvertibleBond>> getConvertibleBonds(@s(a = "http", b = true) String url, @u Map<String, String> queries);

    /**
     * 主题投资新闻
     *
     * @param url 动态
     * @param req 输入请求
     */
    @o(a = "{http}/infoService")
    b.b_2<InvestNewsResp> postNews(@s(a = "http", b = true) String url, @b.b.a_2 InvestNewsReq req);


}
