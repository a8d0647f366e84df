/*
 * Builds Retrofit calls for the search screens: hot searches, search across all result kinds, and
 * searches for funds, new funds, combinations, shares, fund bars, users, fortune accounts, company
 * managers, news, bars, high-end funds, topics, subjects, special topics and holds, plus a follow
 * toggle and a hot-list page. Each method fills a fresh Hashtable of form parameters. It then
 * passes the table through a TradeUrlUtil helper and joins a UrlConfig base URL with an endpoint
 * name. The returned Call is not run here, so the caller must execute or enqueue it. No state is
 * shared between methods apart from the FundUserManager singleton, which is read for the login id.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;

import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.FundSearchDetailFundBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseNewsBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundBarSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.retrofit.bean.FundHotSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSubjectSearchBean;
import com.elveza.android.fund.retrofit.bean.FundTopicSearchBean;
import com.elveza.android.fund.retrofit.bean.SearchInfoBean;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

/**
 * Holds only static methods and no fields, so calls can happen in any order and each one builds an
 * independent request.
 */
public class SearchRequests {
    public static Call<BaseSearchBean<List<FundHotSearchBean>, String>> fetchHotSearch() {
        // Sends an empty parameter table and takes no Context, so unlike the other requests no
        // common parameters are added; the URL is the search base with "FundHotSearch.html"
        // appended.
        return FundRetrofit.getDefaultService().getHotSearch(
                UrlConfig.getFundMSearchUrl() + "FundHotSearch.html", new Hashtable<String, String>());
    }

    public static Call<String> fetchHotFundsPage(Context context, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Ints become strings by concatenation, for example pageIndex 2 gives "2", because the
        // form table holds only strings.
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // The TradeUrlUtil helper runs after the request-specific entries are in place, and its
        // return value is ignored, so the same table object is what gets posted.
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewHot", params);
    }

    public static Call<String> searchAll(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Hashtable rejects null values, so a null key throws NullPointerException here before any
        // request is built.
        params.put("key", key);
        // The login id is added only when the pass flag is set and a user object exists; the &&
        // short-circuits, so getUser() is not consulted when the flag is false.
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
            params.put("passportid", FundUserManager.getInstance().getUser().getUid());
        }
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundMSearchNewAll", params);
    }

    public static Call<BaseSearchBean<FundSearchBean, FundSearchBean.FundSearchExpansion>> searchFund(
            Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("key", key);
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
            params.put("passportid", FundUserManager.getInstance().getUser().getUid());
        }
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        // Unlike the postForm calls, which return the raw body as a String, this service method
        // gives a typed BaseSearchBean holding a FundSearchBean and its expansion.
        return FundRetrofit.getDefaultService().searchFunds(
                UrlConfig.getFundMSearchUrl() + "FundMsearch", params);
    }

    public static Call<String> searchNewFunds(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // The parameter name is uppercase "KEY" here; Hashtable keys are case-sensitive, so this
        // stays a distinct name from "key" used by other endpoints.
        params.put("KEY", key);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewFunds", params);
    }

    public static Call<String> searchCombinations(Context context, String key, int pageIndex,
                                                 int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Sends key, pageIndex and pageSize with no login id.
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewCombinations", params);
    }

    public static Call<String> searchShares(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewShares", params);
    }

    public static Call<String> searchFundBar(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Combines the paging fields with the optional passportid for the fund-bar search.
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
            params.put("passportid", FundUserManager.getInstance().getUser().getUid());
        }
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        // Uses the getFundMcNewUrl base, not the search base used by most methods here.
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMcNewUrl() + "FundMSearchJJBar", params);
    }

    public static Call<String> searchUserInfos(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Sends the keyword with paging, and adds the passport id below when the user is logged
        // in.
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
            params.put("passportid", FundUserManager.getInstance().getUser().getUid());
        }
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewUserInfos", params);
    }

    /**
     * Returns the parsed results as a FundCaifuhaoSearchBean array wrapped in BaseSearchBean.
     */
    public static Call<BaseSearchBean<FundCaifuhaoSearchBean[], String>> searchFortune(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
            params.put("passportid", FundUserManager.getInstance().getUser().getUid());
        }
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().searchCaifuhao(
                UrlConfig.getFundMSearchUrl() + "FundMSearchFortune", params);
    }

    public static Call<BaseSearchBean<FundCompanyManagerSearchBean[], String>> searchCompanyManagers(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
            // This endpoint takes the same uid under the name "userid" instead of "passportid".
            params.put("userid", FundUserManager.getInstance().getUser().getUid());
        }
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().searchCompanyManagers(
                UrlConfig.getFundMSearchUrl() + "FundMSCompanyManager", params);
    }

    public static Call<BaseNewsBean<SearchInfoBean>> searchInfo(Context context, String keyword, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // The search text goes under "keyword", not "key", for this news endpoint.
        params.put("keyword", keyword);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // Uses the legacy info-query builder instead of the common trade parameters, and the base
        // is the static appNewsUrl field, not a getter.
        TradeUrlUtil.buildInfoQueryLegacy(context, params);
        return FundRetrofit.getDefaultService().searchNews(
                UrlConfig.appNewsUrl + "SearchInfo", params);
    }

    public static Call<BaseSearchBean<FundBarSearchBean[], String>> searchBars(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        // Targets the getFundMcSearchUrl base with an ".ashx" endpoint name.
        return FundRetrofit.getDefaultService().searchBars(
                UrlConfig.getFundMcSearchUrl() + "FundMBSearch.ashx", params);
    }

    public static Call<String> searchHighFunds(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Sends key and paging with no login id.
        params.put("key", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewHighFunds", params);
    }

    public static Call<BaseSearchBean<FundTopicSearchBean[], String>> searchTopics(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Uppercase "KEY", as in the other topic-style endpoints.
        params.put("KEY", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().searchTopics(
                UrlConfig.getFundMSearchUrl() + "FundMSearchTopic", params);
    }

    public static Call<BaseSearchBean<FundSubjectSearchBean[], String>> searchSubjects(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Same shape as the topic search; only the endpoint and the bean type differ.
        params.put("KEY", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().searchSubjects(
                UrlConfig.getFundMSearchUrl() + "FundMSSubject", params);
    }

    public static Call<String> searchSpecialTopics(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Sends uppercase KEY with paging for the special-topic search.
        params.put("KEY", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewZTs", params);
    }

    public static Call<String> searchHolds(Context context, String key, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // Sends uppercase KEY with paging; the response comes back as a raw String.
        params.put("KEY", key);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewHolds", params);
    }

    public static Call<String> toggleFollow(Context context, FundCaifuhaoSearchBean item) {
        // Requires a logged-in user: getUser() is not checked here, so a null user throws
        // NullPointerException, and a null id or uid also throws when put into the Hashtable.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("id", item.getId());
        params.put("type", "1");
        params.put("PassportID", FundUserManager.getInstance().getUser().getUid());

        // The table returned by the legacy filler replaces the local reference, so whatever table
        // it returns is the one posted.
        params = TradeUrlUtil.fillInfoParamsLegacy(context, params);
        // The endpoint follows the item's current flag: when isFollow() is true the request goes
        // to the subscribe URL, and when false to the unsubscribe URL; parameters are the same
        // either way.
        String url = item.isFollow() ? UrlConfig.getCfhSubscribeUrl() : UrlConfig.getCfhUnsubscribeUrl();
        return FundRetrofit.getDefaultService().postForm(url, params);
    }

    public static Call<String> fetchHotList(Context context, int type, int pageIndex, int pageSize) {
        Hashtable<String, String> params = new Hashtable<>();
        // The numeric type goes to the server as a string, for example type 3 becomes "3".
        params.put("type", type + "");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        return FundRetrofit.getDefaultService().postForm(
                UrlConfig.getFundMSearchUrl() + "FundSearchNewHotList", params);
    }

    public static Call<BaseSearchBean<FundSearchDetailFundBean, String>> searchAllMore(Context context, String code, String p) {
        Hashtable<String, String> params = new Hashtable<>();
        // Both parameter names are capitalised ("Code", "P"), and p is passed through as given.
        params.put("Code", code);
        params.put("P", p);
        TradeUrlUtil.buildUrlWithCommonParams(context, params);
        // Obtains the service through getService(FundMarketApi.class) instead of the default
        // service, because fetchSearchFundDetail is declared on that API interface.
        return FundRetrofit.getService(FundMarketApi.class).fetchSearchFundDetail(
                UrlConfig.getFundMSearchUrl() + "FundMSearch40All_FundsMore", params);
    }
}
