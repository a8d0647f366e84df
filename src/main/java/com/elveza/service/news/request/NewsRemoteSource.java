/*
 * Declares what a news data source supplies. Its builders turn request beans, urls, stock codes,
 * ids or paging values into EMRequest objects. Its cache methods share their names and parameters
 * with NewsCacheManager, covering news content, news and CFH lists, and read ids. It also exposes
 * a few values: the user id, the page count and the last update time.
 */
package com.elveza.service.news.request;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsCFHListReq;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.TabSelfListReq;

import java.util.ArrayList;
import java.util.HashSet;

public interface NewsRemoteSource {
    EMRequest buildGubaCFHListRequest(GubaCFHListReq.ArgsBean argsBean);

    EMRequest buildNewsCFHListRequest(NewsCFHListReq.ArgsBean argsBean);

    EMRequest buildDetailRSCountRequest(NewsDetailRSCountReq.ArgsBean argsBean);

    EMRequest buildStockItemListRequest(StockItemListReq.ListItem li, String secId);

    /**
     * Takes the inner ListItem of TabSelfListReq, which holds only the query arguments without the
     * base request fields.
     */
    EMRequest buildTabSelfListRequest(TabSelfListReq.ListItem li);

    EMRequest buildTypedRequest(String url, int type);

    EMRequest buildPagedRequest(String url, int pageNo, int pageSize);

    EMRequest buildKeyedRequest(String url, String key);

    EMRequest buildFlaggedRequest(String url, boolean isRealTime, String userId, boolean isSelf);

    EMRequest buildScopedRequest(boolean isRealTime, String code, String codeId);

    String getUid();

    /**
     * Same name and parameters as NewsCacheManager.getNewsList.
     */
    ArrayList<NewsItem> getNewsList(String key);

    void saveNewsContent(String url, NewsContentResp entry);

    void saveNewsList(String url, ArrayList<NewsItem> newsItems);

    int getPageCount();

    EMRequest buildStockPagedRequest(String url, int pageIndex);

    EMRequest buildCFHScopedRequest(boolean isHS, String code, String pageIndex);

    ArrayList<NewsCFHDataBean> getNewsCFHList(String url);

    void saveNewsCFHList(String url, ArrayList<NewsCFHDataBean> newsItems);

    long getLastUpdateTime();

    EMRequest buildRequestById(String styleId);

    EMRequest buildRequestByScope(boolean isHS, String code, String pageIndex);

    EMRequest buildNoticeRequest(String code);

    void clearCache();

    EMRequest buildReportHeaderRequest(String code);

    ArrayList<NewsItem> getCachedNewsItems();

    EMRequest buildReportHKHeaderRequest(String code);

    /**
     * Same name as NewsCacheManager.getReadNewsIds, which returns the union of read ids across its
     * day buckets.
     */
    HashSet<String> getReadNewsIds();

    EMRequest buildMarkReadRequest(String styleId);

    NewsContentResp getNewsContent(String url);

    /**
     * Pairs with saveNewsContent and getNewsContent to discard the cached content for one url.
     */
    void removeNewsContent(String url);
}
