/*
 * Builds and sends the investment requests through one lazily created InvestApi instance. Theme
 * and limit-up calls start from a JSON object with source, system and version fields, and add uid
 * for the user-specific calls. The JSON string is then posted to a config base URL plus a method
 * path. Hong Kong list and StkPick calls start from a query map holding appVer and read from
 * SelectStockHKConfig addresses. Theme news posts an InvestNewsReq to the news URL. Every public
 * method enqueues its call asynchronously and returns the Call, and results arrive only through
 * the given callback.
 */
package com.elveza.service.net;

import android.support.v4.util.ArrayMap;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.config.LimitUpConfig;
import com.elveza.config.SelectStockHKConfig;
import com.elveza.config.ThematicInvestmentConfig;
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
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * 主题
 */
public class InvestRequests {
    /**
     * Created on first use by getService and then reused by all requests in this class.
     */
    private static InvestApi service;

    private static InvestApi getService() {
        if (service == null) {
            service = HttpClientFactory.getService(InvestApi.class);
        }
        return service;
    }

    /**
     * Joins the theme base URL, read at call time, with the method path; for example, base plus
     * "Theme/TodayOpportunity". The call is already enqueued when it is returned. A Retrofit Call
     * runs only once, so the caller should only cancel or clone the returned Call, not execute or
     * enqueue it again.
     */
    private static Call _post(Callback<InvestResp> callback, String method, String json) {
        String baseUrl = ThematicInvestmentConfig.baseUrl.get();
        String url = baseUrl + method;
        Call<InvestResp> post = getService().postInvest(url, json);
        post.enqueue(callback);
        return post;
    }

    /***************************************以下是基本主题请求***********************************************/

    /**
     * 最近机会
     *
     * @param callback 回调
     */
    public static Call getTodayOpportunity(Callback<InvestResp> callback) {
        JsonObject json = getUidParams();

        return _post(callback, "Theme/TodayOpportunity", json.toString());
    }

    /**
     * 极速热点
     *
     * @param callback 回调
     */
    public static Call getRecentHot(Callback<InvestResp> callback) {
        JsonObject json = getUidParams();

        return _post(callback, "Theme/RecentHot", json.toString());
    }

    /**
     * 个股渐进孵化
     *
     * @param callback 回调
     */
    public static Call getPrematureIncubation(Callback<InvestResp> callback) {
        JsonObject json = getUidParams();

        return _post(callback, "Theme/PrematureIncubation", json.toString());
    }

    /**
     * 所有主题
     *
     * @param startIndex        起始索引
     * @param pagesize          每页数量
     * @param callback          回调
     */
    public static Call getAllThemes(int startIndex, int pagesize, Callback<InvestResp> callback) {
        // Sends the base fields without uid, and uses the lower-case keys startIndex and pageSize,
        // unlike the capitalized keys of searchThemes and the limit-up requests.
        JsonObject json = getBaseParams();
        json.addProperty("startIndex", startIndex);
        json.addProperty("pageSize", pagesize);

        return _post(callback, "Theme/AllThemes", json.toString());
    }

    /**
     * 获取主题信息
     *
     * @param categoryCode 主题id
     * @param callback     回调
     */
    public static Call getDeepestThemeDetail(String categoryCode, Callback<InvestResp> callback) {
        // The body carries uid along with the base fields. getRelationThemes below sends the same
        // CategoryCode without uid.
        JsonObject json = getUidParams();
        json.addProperty("CategoryCode", categoryCode);

        return _post(callback, "Theme/DeepestThemeDetail", json.toString());
    }

    /**
     * 相关主题
     *
     * @param categoryCode 主题id
     * @param callback     回调
     */
    public static Call getRelationThemes(String categoryCode, Callback<InvestResp> callback) {
        JsonObject json = getBaseParams();
        json.addProperty("CategoryCode", categoryCode);

        return _post(callback, "Theme/RelationThemes", json.toString());
    }

    /**
     * 设置/取消自选主题
     *
     * @param isFollow     true:加入自选  false:取消自选
     * @param categoryCode 主题id
     * @param callback     回调
     */
    public static Call setFocusedTheme(String categoryCode, boolean isFollow, Callback<InvestResp> callback) {
        JsonObject json = getUidParams();
        json.addProperty("CategoryCode", categoryCode);
        // One method covers both directions: the flag picks the add or remove endpoint, while the
        // body, uid plus CategoryCode, stays the same.
        String method = isFollow ? "Theme/AddFocusedThemes" : "Theme/RemoveFocusedThemes";
        return _post(callback, method, json.toString());
    }

    /**
     * 自选主题
     *
     * @param callback 回调
     */
    public static Call getMyFocusedThemes(Callback<InvestResp> callback) {
        JsonObject json = getUidParams();

        return _post(callback, "Theme/MyFocusedThemes", json.toString());
    }

    /**
     * 获取主题研报
     *
     * @param categoryCode 主题id
     * @param callback     回调
     */
    public static Call getRptThemeHt(String categoryCode, Callback<InvestResp> callback) {
        JsonObject json = getUidParams();
        json.addProperty("CategoryCode", categoryCode);

        return _post(callback, "Theme/RptThemeHt", json.toString());
    }

    /**
     * 获取主题新闻
     *
     * @param callback 回调
     */
    public static Call getThemeNews(Callback<InvestNewsResp> callback, InvestNewsReq.Args args) {
        // Uses the address from StockNewsUrl instead of the theme base URL, and a typed
        // InvestNewsReq body instead of a JSON string. postNews then appends "/infoService" to
        // that address.
        InvestNewsReq themeNewsReq = newThemeNewsReq();
        themeNewsReq.setArgs(args);

        String url = StockNewsUrl.getStockNewsUrl();
        Call<InvestNewsResp> post = getService().postNews(url, themeNewsReq);
        post.enqueue(callback);
        return post;
    }

    /**
     * 主题相关股票
     *
     * @param showAll      为 true 时 ShowAll 传 "0"，否则传 "1"
     * @param categoryCode 主题code
     * @param startIndex   起始索引
     * @param pageSize     每页数量
     * @param sort         排序字段
     * @param asc          是否升序
     * @param callback     回调
     */
    public static Call getRelationStocks(boolean showAll, String categoryCode, int startIndex, int pageSize,
                                          String sort, boolean asc,
                                          Callback<InvestResp> callback) {
        JsonObject json = getBaseParams();
        json.addProperty("CategoryCode", categoryCode);
        json.addProperty("startIndex", startIndex);
        json.addProperty("ShowAll", showAll ? "0" : "1");
        // OrderField and OrderType are sent only for a non-blank sort field; asc true sends "0"
        // and false sends "1". For example, sort "Price" with asc false adds OrderField "Price"
        // and OrderType "1", while a null sort leaves both fields out.
        if (StringUtil.isNotBlank(sort)) {
            json.addProperty("OrderField", sort);
            json.addProperty("OrderType", asc ? "0" : "1");
        }
        json.addProperty("pageSize", pageSize);

        return _post(callback, "Theme/RelationStocks", json.toString());
    }

    /***************************************以下是拓展主题请求***********************************************/

    /**
     * 搜索主题
     *
     * @param words      搜索关键词
     * @param startIndex 起始索引
     * @param pageSize   数量
     * @param callback   回调
     */
    public static Call searchThemes(String words, int startIndex, int pageSize, Callback<InvestResp> callback) {
        // The search text goes in Words, and the paging keys are capitalized here, unlike
        // getAllThemes.
        JsonObject json = getUidParams();
        json.addProperty("Words", words);
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);

        return _post(callback, "Theme/RptThemeSearch", json.toString());
    }

    /**
     * 查询主题关注情况
     *
     * @param categoryCodes 主题id
     */
    public static Call getFocusedSituation(String categoryCodes, Callback<InvestResp> callback) {
        JsonObject json = getUidParams();
        // categoryCodes goes out as one string under CategoryCodes; this method neither joins nor
        // checks a list of codes.
        json.addProperty("CategoryCodes", categoryCodes);

        return _post(callback, "Theme/FocusedSituation", json.toString());
    }


    /**
     * Adds uid to the base fields. AccountManager.user is read on each call, so the uid is the one
     * held when the request is built.
     */
    private static JsonObject getUidParams() {
        JsonObject json = getBaseParams();
        json.addProperty("uid", AccountManager.user.getUID());
        return json;
    }

    /**
     * Builds a fresh object per request, so fields added by one request never reach another. Every
     * theme and limit-up body starts from here with source "app", sys "android" and the app
     * version code.
     */
    private static JsonObject getBaseParams() {
        JsonObject json = new JsonObject();
        json.addProperty("source", "app");
        json.addProperty("sys", "android");
        json.addProperty("version", ThreadUtil.getVersionCode());
        return json;
    }

    /**
     * Builds the envelope of a theme news request, and setArgs supplies the query itself.
     * RandomCode is a new Random int, which can be negative, and Timestamp is the current epoch
     * time in milliseconds.
     */
    private static InvestNewsReq newThemeNewsReq() {
        InvestNewsReq req = new InvestNewsReq();
        req.setMethod("themeNews");
        req.setClient("android");
        // The news envelope carries the version name, while the JSON bodies carry the version
        // code.
        req.setClientVersion(ThreadUtil.getVersionName());
        req.setClientType(ThreadUtil.getClientType());
        req.setRandomCode(String.valueOf(new Random().nextInt()));
        req.setTimestamp(System.currentTimeMillis());
        return req;
    }


    /***************************************以下是涨停数据分析请求***********************************************/

    /**
     * 涨停数据分析汇总信息 merageData
     *
     * @param date     日期
     * @param callback 回调
     */
    public static Call getLimitUpMerageData(String date, Callback<InvestResp> callback) {
        // Sends uid with the date; the other limit-up requests in this class send no uid.
        JsonObject json = getUidParams();
        json.addProperty("date", date);

        return requestLimitUp(callback, "LimitUp/MerageData", json.toString());
    }

    /**
     * 涨停DNA DigDNA
     *
     * @param startIndex 开始序号
     * @param pageSize   每页数量
     * @param date       日期
     * @param sortField  排序字段
     * @param sortType   排序方式
     */
    public static Call getLimitUpDigDna(int startIndex, int pageSize, String date, String sortField, int sortType,
                                         Callback<InvestResp> callback) {
        JsonObject json = getBaseParams();
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);
        // A null date leaves the field out, but an empty string is still sent. The sort pair
        // follows only for a non-blank sortField, with sortType sent as a number.
        if (date != null) {
            json.addProperty("date", date);
        }
        if (StringUtil.isNotBlank(sortField)) {
            json.addProperty("OrderField", sortField);
            json.addProperty("OrderType", sortType);
        }

        return requestLimitUp(callback, "LimitUp/DigDNA", json.toString());
    }


    /**
     * 涨停Sprint  DigSprint
     *
     * @param startIndex 开始序号
     * @param pageSize   每页数量
     * @param date       日期
     * @param sortField  排序字段
     * @param sortType   排序方式
     */
    public static Call getLimitUpDigSprint(int startIndex, int pageSize, String date, String sortField, int
            sortType,
                                            Callback<InvestResp> callback) {
        // Builds the same body as getLimitUpDigDna; only the method path differs.
        JsonObject json = getBaseParams();
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);
        if (date != null) {
            json.addProperty("date", date);
        }
        if (StringUtil.isNotBlank(sortField)) {
            json.addProperty("OrderField", sortField);
            json.addProperty("OrderType", sortType);
        }

        return requestLimitUp(callback, "LimitUp/DigSprint", json.toString());
    }


    /**
     * 涨停 Career DigRecent
     *
     * @param startIndex 开始序号
     * @param pageSize   每页数量
     * @param date       日期
     * @param sortField  排序字段
     * @param sortType   排序方式
     */
    public static Call getLimitUpDigRecent(int startIndex, int pageSize, String date, String sortField, int sortType,
                                            Callback<InvestResp> callback) {
        // Follows the same body rules as getLimitUpDigDna: the date only when non-null, and the
        // sort pair only for a non-blank sortField.
        JsonObject json = getBaseParams();
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);
        if (date != null) {
            json.addProperty("date", date);
        }
        if (StringUtil.isNotBlank(sortField)) {
            json.addProperty("OrderField", sortField);
            json.addProperty("OrderType", sortType);
        }

        return requestLimitUp(callback, "LimitUp/DigRecent", json.toString());
    }

    /**
     * 全板块全概念LimitUpSum
     *
     * @param type       类型
     * @param startIndex 开始序号
     * @param pageSize   每页数量
     * @param date       日期
     * @param sortField  排序字段
     * @param sortType   排序方式
     */
    public static Call getLimitUpSum(int type, int startIndex, int pageSize, String date, String sortField, String
            sortType, Callback<InvestResp> callback) {
        JsonObject json = getBaseParams();
        json.addProperty("Type", type);
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);
        if (date != null) {
            json.addProperty("date", date);
        }
        // Unlike the Dig requests, sortField and sortType are always present, use lower-case keys
        // and carry sortType as a string. A blank sortField sends both as empty strings and drops
        // the passed sortType. For example, sortField null with sortType "1" sends sortField ""
        // and sortType "".
        if (StringUtil.isNotBlank(sortField)) {
            json.addProperty("sortField", sortField);
            json.addProperty("sortType", sortType);
        } else {
            json.addProperty("sortField", "");
            json.addProperty("sortType", "");
        }

        return requestLimitUp(callback, "LimitUp/LimitUpSum", json.toString());
    }


    /**
     * Works like _post except that the base URL comes from LimitUpConfig, so limit-up and theme
     * requests reach their own addresses through the one InvestApi.
     */
    private static Call requestLimitUp(Callback<InvestResp> callback, String method, String json) {
        String baseUrl = LimitUpConfig.baseUrl.get();

        String url = baseUrl + method;
        Call<InvestResp> post = getService().postInvest(url, json);
        post.enqueue(callback);
        return post;
    }


    /**
     * *************************************最新选股请求区域（港股选股接口）***********************************************
     */

    public static Call getHkStockRates(String orderedField, int orderType,
                                        Callback<StkPickHKResp<HKStockRate>> callback) {
        // Each HK list call in this area except convertible bonds asks for page 1 with 200 rows,
        // so these methods only ever fetch the first 200 rows. sortType is the int sent as text.
        Map<String, String> query = newHkParams();
        query.put("pageNum", "1");
        query.put("pageSize", "200");
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        // SelectStockHKConfig.getHkUrl turns the path into the full address. The row type of the
        // returned Call decides how Gson reads the List entries of StkPickHKResp.
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/HKStockRate");
        Call<StkPickHKResp<HKStockRate>> call = getService().getHkStockRates(url, query);
        call.enqueue(callback);
        return call;
    }

    public static Call getHkIndustryLeaders(String orderedField, int orderType, Callback<StkPickHKResp<HKIndustryLeader>> callback) {
        Map<String, String> query = newHkParams();
        query.put("pageNum", "1");
        query.put("pageSize", "200");
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/IndustryHeader");
        Call<StkPickHKResp<HKIndustryLeader>> call = getService().getHkIndustryLeaders(url, query);
        call.enqueue(callback);
        return call;
    }

    public static Call getHkValueGrowth(String orderedField, int orderType, Callback<StkPickHKResp<HKValueGrowth>> callback) {
        Map<String, String> query = newHkParams();
        query.put("pageNum", "1");
        query.put("pageSize", "200");
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/ValueGrowth");
        Call<StkPickHKResp<HKValueGrowth>> call = getService().getHkValueGrowth(url, query);
        call.enqueue(callback);
        return call;
    }

    public static Call getHkNewHighStage(String orderedField, int orderType, Callback<StkPickHKResp<HKNewHighStage>> callback) {
        Map<String, String> query = newHkParams();
        query.put("pageNum", "1");
        query.put("pageSize", "200");
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/HighestSection");
        Call<StkPickHKResp<HKNewHighStage>> call = getService().getHkNewHighStage(url, query);
        call.enqueue(callback);
        return call;
    }

    public static Call getHkDkDecisions(String orderedField, int orderType, Callback<StkPickHKResp<HKDKDecision>> callback) {
        Map<String, String> query = newHkParams();
        query.put("pageNum", "1");
        query.put("pageSize", "200");
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/DKChoice");
        Call<StkPickHKResp<HKDKDecision>> call = getService().getHkDkDecisions(url, query);
        call.enqueue(callback);
        return call;
    }

    public static Call getHkActiveDeals(int type, String orderedField, int orderType,
                                         Callback<StkPickHKResp<HkActiveDeal>> callback) {
        Map<String, String> query = newHkParams();
        query.put("pageNum", "1");
        query.put("pageSize", "200");
        // Adds a type filter, sent as text, ahead of the sort pair.
        query.put("type", String.valueOf(type));
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/HSHKDealTop");
        Call<StkPickHKResp<HkActiveDeal>> call = getService().getHkActiveDeals(url, query);
        call.enqueue(callback);
        return call;
    }

    public static Call getConvertibleBonds(int startIndex, int pageSize, String orderedField, int orderType,
                                            Callback<StkPickHKResp<ConvertibleBond>> callback) {
        Map<String, String> query = newHkParams();
        // Uses startIndex and a caller-chosen page size instead of the fixed pageNum 1 and 200
        // rows, so this list can be paged.
        query.put("startIndex", String.valueOf(startIndex));
        query.put("pageSize", String.valueOf(pageSize));
        query.put("sortField", orderedField);
        query.put("sortType", String.valueOf(orderType));
        String url = SelectStockHKConfig.getHkUrl("api/StockPool/BondList");
        Call<StkPickHKResp<ConvertibleBond>> call = getService().getConvertibleBonds(url, query);
        call.enqueue(callback);
        return call;
    }

    /***************************************主题请求（ThemeRequests 所用的名字）***********************************************/

    /**
     * The loaders pass the start index (1 for the first page, then the count already loaded + 1)
     * and then the page size; the body is the one of getAllThemes.
     */
    public static Call getAllTheme(int startIndex, int pageSize, Callback<InvestResp> callback) {
        return getAllThemes(startIndex, pageSize, callback);
    }

    /**
     * This method and those around it only forward to the methods above under other names, so a
     * change to a body or an endpoint there also applies here.
     */
    public static Call setFocusedThemes(String categoryCode, boolean isAdd, Callback<InvestResp> callback) {
        return setFocusedTheme(categoryCode, isAdd, callback);
    }

    public static Call getDeepestThemeDetailTop(String categoryCode, Callback<InvestResp> callback) {
        return getDeepestThemeDetail(categoryCode, callback);
    }

    public static Call getRelevantTheme(String categoryCode, Callback<InvestResp> callback) {
        return getRelationThemes(categoryCode, callback);
    }

    public static Call getInvestNews(Callback<InvestNewsResp> callback, InvestNewsReq.Args args) {
        return getThemeNews(callback, args);
    }

    public static Call getRptThemeSearch(String words, int startIndex, int pageSize, Callback<InvestResp> callback) {
        return searchThemes(words, startIndex, pageSize, callback);
    }

    /**
     * The loaders pass the full-list flag, the theme code, the start index, the page size, the
     * sort field and the ascending flag: the request of getRelationStocks.
     */
    public static Call getRelevantStocks(boolean showAll, String categoryCode, int startIndex, int pageSize,
                                         String sort, boolean asc, Callback<InvestResp> callback) {
        return getRelationStocks(showAll, categoryCode, startIndex, pageSize, sort, asc, callback);
    }

    /**
     * 涨停分时图
     */
    public static Call getLimitUpChartInfo(String categoryCode, Callback<InvestResp> callback) {
        // Sends no uid; the category code is the only field beyond the base ones.
        JsonObject json = getBaseParams();
        json.addProperty("CategoryCode", categoryCode);

        return requestLimitUp(callback, "LimitUp/ChartInfo", json.toString());
    }

    /**
     * 涨停DNA: the loaders pass the start index (1, then the count loaded + 1), the page size, the
     * category, the search keyword and the filter value.
     */
    public static Call getDigDNA(int startIndex, int pageSize, String category, String keyword, int filter,
                                 Callback<InvestResp> callback) {
        // Posts to the same LimitUp/DigDNA path as getLimitUpDigDna but with a different body:
        // Category, Keyword and Filter replace the date and sort fields.
        return requestLimitUp(callback, "LimitUp/DigDNA", digParams(startIndex, pageSize, category, keyword, filter));
    }

    public static Call getDigSprint(int startIndex, int pageSize, String category, String keyword, int filter,
                                    Callback<InvestResp> callback) {
        return requestLimitUp(callback, "LimitUp/DigSprint", digParams(startIndex, pageSize, category, keyword, filter));
    }

    public static Call getDigRecent(int startIndex, int pageSize, String category, String keyword, int filter,
                                    Callback<InvestResp> callback) {
        return requestLimitUp(callback, "LimitUp/DigRecent", digParams(startIndex, pageSize, category, keyword, filter));
    }

    /**
     * Shared by getDigDNA, getDigSprint and getDigRecent. All five fields are added on every call,
     * whatever their values.
     */
    private static String digParams(int startIndex, int pageSize, String category, String keyword, int filter) {
        JsonObject json = getBaseParams();
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);
        json.addProperty("Category", category);
        json.addProperty("Keyword", keyword);
        json.addProperty("Filter", filter);
        return json.toString();
    }

    /**
     * 涨停监控: LimitUpMonitorLoader passes its list type, the start index, the page size, the
     * category and the market and sector filters.
     */
    public static Call getLimitUpMonitor(int type, int startIndex, int pageSize, String category, String market,
                                         String sector, Callback<InvestResp> callback) {
        // Every filter field is added on each call; none is skipped when empty.
        JsonObject json = getBaseParams();
        json.addProperty("Type", type);
        json.addProperty("StartIndex", startIndex);
        json.addProperty("PageSize", pageSize);
        json.addProperty("Category", category);
        json.addProperty("Market", market);
        json.addProperty("Sector", sector);

        return requestLimitUp(callback, "LimitUp/LimitUpMonitor", json.toString());
    }

    /***************************************港股选股（ThemeRequests 的 StkPick 请求）***********************************************/

    public static Call getStkPickList(String srcCode, int infoType, Callback callback) {
        // The StkPick methods take a raw Callback, so the caller's callback decides what row type
        // it expects, while Retrofit parses the List entries as Object.
        return getStkPick("api/StkPick/List", stkPickParams(srcCode, infoType), callback);
    }

    public static Call getStkPickSummary(String srcCode, int infoType, Callback callback) {
        return getStkPick("api/StkPick/Summary", stkPickParams(srcCode, infoType), callback);
    }

    public static Call getStkPickDetail(String srcCode, int infoType, Callback callback) {
        return getStkPick("api/StkPick/Detail", stkPickParams(srcCode, infoType), callback);
    }

    public static Call getStkPickRank(String srcCode, int infoType, Callback callback) {
        return getStkPick("api/StkPick/Rank", stkPickParams(srcCode, infoType), callback);
    }

    /**
     * stkCode is sent under the srcCode key, like the other StkPick reads.
     */
    public static Call getStkPickTrend(String stkCode, int infoType, Callback callback) {
        return getStkPick("api/StkPick/Trend", stkPickParams(stkCode, infoType), callback);
    }

    /**
     * Builds its own query instead of using stkPickParams: it sends no srcCode, but adds a board
     * name and a top size.
     */
    public static Call getStkPickByType(int infoType, String boardName, int topSize, Callback callback) {
        Map<String, String> query = newHkParams();
        query.put("infoType", String.valueOf(infoType));
        query.put("boardName", boardName);
        query.put("topSize", String.valueOf(topSize));
        return getStkPick("api/StkPick/ByType", query, callback);
    }

    /**
     * Page number and page size come from the caller here, unlike the fixed first page of the HK
     * list calls.
     */
    public static Call getStkPickPaged(int infoType, int page, String boardName, int pageSize, Callback callback) {
        Map<String, String> query = newHkParams();
        query.put("infoType", String.valueOf(infoType));
        query.put("pageNum", String.valueOf(page));
        query.put("boardName", boardName);
        query.put("pageSize", String.valueOf(pageSize));
        return getStkPick("api/StkPick/Paged", query, callback);
    }

    /**
     * Common query of the List, Summary, Detail, Rank and Trend reads: appVer plus srcCode and
     * infoType.
     */
    private static Map<String, String> stkPickParams(String srcCode, int infoType) {
        Map<String, String> query = newHkParams();
        query.put("srcCode", srcCode);
        query.put("infoType", String.valueOf(infoType));
        return query;
    }

    /**
     * The raw Callback receives the StkPickHKResp<Object> reply as it is. The call is enqueued
     * here, so callers only get the Call back for cancelling.
     */
    private static Call getStkPick(String path, Map<String, String> query, Callback callback) {
        Call<StkPickHKResp<Object>> call = getService().getStkPick(SelectStockHKConfig.getHkUrl(path), query);
        call.enqueue(callback);
        return call;
    }

    private static Map<String, String> newHkParams() {
        // Each HK list and StkPick query starts from this fresh map with appVer, the version code
        // as text, and callers add their own keys to it.
        Map<String, String> map = new ArrayMap<>();
        map.put("appVer", String.valueOf(ThreadUtil.getVersionCode()));
        return map;
    }
}
