/*
 * Declares the Retrofit GET endpoints behind MyNewsApi. Each takes a host string that replaces
 * {host} in an absolute URL, and a map that becomes the query string. The interface is
 * package-private, so only code in this package, such as MyNewsApi, can call it.
 */
package com.elveza.service.mynews.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.news.bean.PortfolioResult;

import java.util.Map;

interface MyNewsService {

    /**
     * 已订阅栏目获取
     */
    @GET(value = "http://{host}/ColumnGet.aspx")
    Call<String> fetchColumns(@Path(value = "host", encoded = true) String host, @QueryMap Map<String, Object> params);

    /**
     * 已订阅栏目设置
     */
    @GET(value = "http://{host}/ColumnSet.aspx")
    Call<String> saveColumns(@Path(value = "host", encoded = true) String host, @QueryMap Map<String, Object> params);

    /**
     * 自选资讯
     */
    @GET(value = "http://{host}/EM_DistributedSystemInterfaceMix/lst.ashx")
    Call<SelfMsgData> fetchSelfMessages(@Path(value = "host", encoded = true) String host,
            @QueryMap Map<String, Object> params);

    /**
     * 组合资讯
     */
    @GET(value = "http://{host}/EM_DistributedSystemInterfaceMix/lst.ashx")
    Call<PortfolioResult> fetchPortfolio(@Path(value = "host", encoded = true) String host,
            @QueryMap Map<String, Object> params);
}
