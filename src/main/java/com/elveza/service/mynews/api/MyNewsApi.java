/*
 * Issues asynchronous calls for a user's chosen news columns, self-selected messages and portfolio
 * news. Each public method fills a parameter map with the current account UID and its own fields,
 * then hands it to the Retrofit service along with a host value. It enqueues the call with the
 * caller's callback and returns the Call so the caller can cancel it. One service instance is
 * built and then shared by all methods.
 */
package com.elveza.service.mynews.api;

import retrofit2.Callback;
import retrofit2.Call;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.android.util.ThreadUtil;
import com.elveza.config.NewsConfig;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.news.bean.PortfolioResult;

import java.util.Map;

public class MyNewsApi extends RequestHelper {

    /**
     * Retrofit proxy created by getService on first use and reused for every later call.
     */
    private static MyNewsService service;

    private static MyNewsService getService() {
        if (service == null) {
            service = ApiFactory.create(MyNewsService.class);
        }

        return service;
    }

    /**
     * 获取已选栏目
     */
    public static Call<String> getColumns(Callback<String> callback) {
        //对象化的参数Map
        Map<String, Object> params = newParamMap();
        params.put("uid", AccountManager.user.getUID());// id
        params.put("ver", ThreadUtil.getVersion());
        // The configured column host fills the {host} segment, and the same host serves both
        // reading and saving columns.
        Call<String> call = getService().fetchColumns(NewsConfig.newsColumnURL.get(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 更新已选栏目
     */
    public static Call<String> updateColumns(String cols, Callback<String> callback) {
        //对象化的参数Map
        Map<String, Object> params = newParamMap();
        params.put("uid", AccountManager.user.getUID());// id
        // cols is sent as given, as the new selection.
        params.put("cols", cols);
        Call<String> call = getService().saveColumns(NewsConfig.newsColumnURL.get(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 自选资讯
     */
    public static Call<SelfMsgData> getSelfMessages(String type, int pageNo, int pageSize,
            Callback<SelfMsgData> callback) {
        //对象化的参数Map
        Map<String, Object> params = newParamMap();
        // The query type is fixed to these three kinds, while the method's type argument fills the
        // {host} segment in the call below.
        params.put("type", "price_alert,report,notice");
        params.put("key", AccountManager.user.getUID());// id
        // p and ps carry the page number and page size exactly as given. For example, pageNo 2 and
        // pageSize 20 give p=2&ps=20.
        params.put("p", pageNo);
        params.put("ps", pageSize);
        Call<SelfMsgData> call = getService().fetchSelfMessages(type, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 组合资讯
     */
    public static Call<PortfolioResult> getPortfolio(String type, int pageNo, int pageSize,
            Callback<PortfolioResult> callback) {
        //对象化的参数Map
        Map<String, Object> params = newParamMap();
        // Same endpoint as getSelfMessages, with the portfolio kinds as the fixed query type and
        // type again passed as the host segment.
        params.put("type", "group_real,group");
        params.put("key", AccountManager.user.getUID());// id
        params.put("p", pageNo);
        params.put("ps", pageSize);
        Call<PortfolioResult> call = getService().fetchPortfolio(type, params);
        call.enqueue(callback);
        return call;
    }
}
