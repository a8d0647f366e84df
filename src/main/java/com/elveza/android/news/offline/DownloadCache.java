/*
 * Stores offline-download state through CacheManager: the progress counters, the start time, the
 * user's channel string, the channel list and one news list per channel. The database name, user
 * key and cache type come from NewsReadManager when the class is loaded. State uses fixed key
 * strings, while news lists are keyed by the channel list URL, so each channel is stored
 * separately. Most accessors are static synchronized, which serializes the download thread with
 * the callbacks from pool threads. The channel-list methods and getDownloadedNewsCount are not
 * synchronized.
 */
package com.elveza.android.news.offline;

import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.request.NewsReadManager;
import com.elveza.library.cache.db.CacheManager;

import java.util.ArrayList;

/**
 * 无网下载功能的文件缓存管理，管理本地文件缓存，目前使用这些信息来决定新闻从本地获取还是从服务器获取
 */
public class DownloadCache {
    /** 数据库名 */
    private static final String dbName = NewsReadManager.getInstance().getDbName();
    /** 缓存用户标识 */
    private static final int cacheKey = NewsReadManager.getInstance().getCacheKey();
    /** 缓存类型 */
    private static final long cacheType = NewsReadManager.getInstance().getCacheType();

    /**
     * 获取已离线下载完毕的频道数
     */
    public static synchronized int getDownloadedChannelsCount() {
        // A failed read yields 0, which ChannelDownloader treats as having no finished channels.
        int ret = 0;
        try {
            ret = CacheManager.query(dbName).key("downloaded_channels_count").user(cacheKey).get(int.class);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 设置已离线下载完毕的频道数
     */
    public static synchronized void setDownloadedChannelsCount(int i) {
        CacheManager.query(dbName).key("downloaded_channels_count").user(cacheKey).type(cacheType).save(i);
    }

    /**
     * 获取用户后来增加的频道
     */
    public static synchronized String getUserExtraChannels() {
        return CacheManager.query(dbName).key("user_extra_channels").user(cacheKey).get(String.class);
    }

    /**
     * 设置用户后来增加的频道
     */
    public static synchronized void setUserExtraChannels(String s) {
        CacheManager.query(dbName).key("user_extra_channels").user(cacheKey).type(cacheType).save(s);
    }

    /**
     * 获取开始离线下载的时刻
     */
    public static synchronized long getDownloadStartTime() {
        long ret;
        try {
            // A failed read returns the current time, so the time check in shouldReload does not
            // trigger a reload.
            ret = CacheManager.query(dbName).key("downloaded_start_time").user(cacheKey).get(long.class);
        } catch (Exception e) {
            ret = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * 设置开始离线下载的时刻
     */
    public static synchronized void setDownloadStartTime(long l) {
        CacheManager.query(dbName).key("downloaded_start_time").user(cacheKey).type(cacheType).save(l);
    }

    /**
     * 保存频道新闻列表
     */
    public static synchronized void saveNewsList(String key, ArrayList<NewsItem> list) {
        // The key is the channel's list URL, so two channels with the same URL would share one
        // entry.
        CacheManager.query(dbName).key(key).user(cacheKey).type(cacheType).save(list);
    }

    /**
     * 获取频道新闻列表
     */
    public static synchronized ArrayList<NewsItem> getNewsList(String key) {
        return CacheManager.query(dbName).key(key).user(cacheKey).get(new com.google.gson.reflect.TypeToken<ArrayList<NewsItem>>() {
        });
    }

    /**
     * 保存频道列表
     */
    public static void saveChannelList(ArrayList<String[]> list) {
        CacheManager.query(dbName).key("channel_list").user(cacheKey).type(cacheType).save(list);
    }

    /**
     * 获取频道列表
     */
    public static ArrayList<String[]> getChannelList() {
        return CacheManager.query(dbName).key("channel_list").user(cacheKey)
                .get(new com.google.gson.reflect.TypeToken<ArrayList<String[]>>() {
                });
    }

    /**
     * 设置已离线下载完毕的新闻数
     */
    public static synchronized void setDownloadedNewsCount(int i) {
        CacheManager.query(dbName).key("downloaded_news_count").user(cacheKey).type(cacheType).save(i);
    }

    /**
     * 获取已离线下载完毕的新闻数
     */
    public static int getDownloadedNewsCount() {
        // As with the channel count, an exception yields 0, meaning that no news is recorded as
        // downloaded.
        int ret = 0;
        try {
            ret = CacheManager.query(dbName).key("downloaded_news_count").user(cacheKey).get(int.class);
        } catch (Exception e) {
        }
        return ret;
    }

}
