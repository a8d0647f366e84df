/*
 * Wraps CacheManager for the "news" store and fixes the key scheme for article content, news and
 * CFH lists, per-stock list pages, notice reminders, and plain and HK report headers. Most reads
 * and writes pin version 1, so a getter finds only what its matching saver stored under the same
 * key. Read news ids are kept as one set per day bucket. Each bucket is saved with a seven-day
 * expiry and merged back together on read.
 */
package com.elveza.service.news.cache;

import com.elveza.library.cache.db.CacheManager;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.google.gson.b.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewsCacheManager {

    public static void clearAll(){
        // ignoreExpired(true) extends the clear to expired version-1 entries as well.
        CacheManager.query("news").version(1).ignoreExpired(true).clear();
    }

    public static void saveNewsContent(String url, NewsContentResp mNewsResp) {
        // Content is keyed by the bare url and kept for 7 days: 1000 * 3600 * 24 * 7 = 604,800,000
        // ms.
        CacheManager.query("news")
                .key(url)
                .version(1)
                .expire(1000L * 3600 * 24 * 7)
                .save(mNewsResp);
    }

    /**
     * Uses the same key and version as saveNewsContent, so it finds what that method stored.
     */
    public static NewsContentResp getNewsContent(String url) {
        return CacheManager.query("news")
                .key(url)
                .version(1)
                .get(NewsContentResp.class);
    }

    /**
     * List keys add the "list" prefix so they cannot collide with content saved under the bare
     * url.
     */
    public static ArrayList<NewsItem> getNewsList(String url) {
        return CacheManager.query("news")
                .key("list" + url)
                .version(1)
                .get(new TypeToken<ArrayList<NewsItem>>() {
                });
    }

    /**
     * Uses the same "list" + url key as getNewsList, so for one url the NewsItem list and the CFH
     * list share a single entry and the last save wins.
     */
    public static ArrayList<NewsCFHDataBean> getNewsCFHList(String url) {
        return CacheManager.query("news")
                .key("list" + url)
                .version(1)
                .get(new TypeToken<ArrayList<NewsCFHDataBean>>() {
                });
    }

    /**
     * No expiry is set here, unlike in saveNewsContent.
     */
    public static void saveNewsList(String url, ArrayList<NewsItem> newsItems) {
        CacheManager.query("news")
                .key("list" + url)
                .version(1)
                .save(newsItems);
    }

    public static void saveNewsCFHList(String url, ArrayList<NewsCFHDataBean> newsItems) {
        CacheManager.query("news")
                .key("list" + url)
                .version(1)
                .save(newsItems);
    }

    /**
     * One entry per stock and page, e.g. code ABC with page 2 gives the key stock_listABC_2.
     */
    public static ArrayList<StockItemListItem> getStockList(String stockCode, int pageIndex) {
        return CacheManager.query("news")
                .key("stock_list" + stockCode + "_" + pageIndex)
                .version(1)
                .get(new TypeToken<ArrayList<StockItemListItem>>() {
                });
    }

    public static ArrayList<StockItemNoticeEventReminderResp.ListItem> getNoticeEventReminderList(String stockCode) {
        return CacheManager.query("news")
                .key("stock_list_notice_event_reminder" + stockCode)
                .version(1)
                .get(new TypeToken<ArrayList<StockItemNoticeEventReminderResp.ListItem>>() {
                });
    }

    public static void saveNoticeEventReminderList(String stockCode, List<StockItemNoticeEventReminderResp.ListItem> list) {
        CacheManager.query("news")
                .key("stock_list_notice_event_reminder" + stockCode)
                .version(1)
                .save(list);
    }

    public static void saveStockList(String stockCode, int pageIndex, List<StockItemListItem> alResult) {
        CacheManager.query("news")
                .key("stock_list" + stockCode + "_" + pageIndex)
                .version(1)
                .save(alResult);
    }

    /**
     * The plain and HK report headers use different key prefixes, so one stock code can hold both.
     */
    public static StockItemReportHeaderResp.DataBean getReportHeader(String stockCode) {
        return CacheManager.query("news")
                .key("stock_list_report_header_data" + stockCode)
                .version(1)
                .get(new TypeToken<StockItemReportHeaderResp.DataBean>() {
                });
    }

    public static void saveReportHeader(String stockCode, StockItemReportHeaderResp.DataBean dataBean) {
        CacheManager.query("news")
                .key("stock_list_report_header_data" + stockCode)
                .version(1)
                .save(dataBean);
    }

    public static StockItemReportHKHeaderResp.DataBean getReportHKHeader(String stockCode) {
        return CacheManager.query("news")
                .key("stock_list_report_header_hk_data" + stockCode)
                .version(1)
                .get(new TypeToken<StockItemReportHKHeaderResp.DataBean>() {
                });
    }

    public static void saveReportHKHeader(String stockCode, StockItemReportHKHeaderResp.DataBean dataBean) {
        CacheManager.query("news")
                .key("stock_list_report_header_hk_data" + stockCode)
                .version(1)
                .save(dataBean);
    }

    public static void markNewsRead(String url) {

        // Day bucket from 0 to 6, computed as days since the epoch modulo 7. For example, day
        // 19675 gives 19675 % 7 = 5. The divisor 86,400,000 still fits in an int.
        String count = System.currentTimeMillis() / (1000 * 3600 * 24) % 7 + "";

        // Loads the bucket's existing set so the new url is added to the ids already stored for
        // that day.
        HashSet<String> selfSet = CacheManager.query("news")
                .key("read_news_ids")
                .subKey(count)
                .get(new TypeToken<HashSet<String>>() {
                });
        // No set is stored for this bucket yet, so start with an empty one.
        if (null == selfSet) {
            selfSet = new HashSet<String>();
        }

        selfSet.add(url);

        // Each save writes the whole set back and renews this bucket's 7-day expiry.
        CacheManager.query("news")
                .key("read_news_ids")
                .subKey(count)
                .expire(1000L * 3600 * 24 * 7)
                .save(selfSet);
    }

    /**
     * Unions the sets of every read_news_ids bucket, expired ones included. A url read on several
     * days appears once, and the result is an empty set rather than null when nothing is stored.
     */
    public static HashSet<String> getReadNewsIds() {

        // The 7 passed to list matches the number of buckets markNewsRead can write.
        List<CacheObject> selfList = CacheManager.query("news")
                .key("read_news_ids")
                .ignoreExpired(true)
                .list(7);
        HashSet<String> set = new HashSet<>();
        if (selfList != null) {
            for (int i = 0, size = selfList.size(); i < size; i++) {
                set.addAll(selfList.get(i).parseTo(new TypeToken<HashSet<String>>() {
                }));
            }
        }

        return set;
    }
}
