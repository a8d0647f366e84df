/*
 * Caches news-list strings and their last-update times in FundCacheStore. Keys are NewsList or
 * NewsListLastUpdateTime followed by a channel name or a caller key. Separately it keeps the IDs
 * of read articles as one comma-terminated string in caller-supplied SharedPreferences. Callers
 * add IDs with appendReadNews, check them with isNewsRead and cap the list with trimReadNewsList.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.util.FundCacheStore;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.sqlite.ChannelItem;

public class NewsCacheManager {
    /**
     * Created by the first getInstance call; the context passed then is kept for every later
     * caller, and contexts passed afterwards are ignored.
     */
    private static NewsCacheManager instance;

    private Context context;

    public static NewsCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewsCacheManager(context);
        }
        return instance;
    }

    private NewsCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Writes the same key as saveNewsListByKey(item.getName()), so both reach one entry; item must
     * be non-null here, unlike in getNewsList.
     */
    public void saveNewsList(ChannelItem item, String newsList) {
        if (context != null) {
            FundCacheStore.getInstance(context).put("NewsList" + item.getName(), newsList);
        }
    }
    public void saveNewsListByKey(String key, String newsList) {
        FundLogger.debug("zixun","save-->"+key);
        FundLogger.debug("zixun","save-->"+newsList);
        if (context != null) {
            FundCacheStore.getInstance(context).put("NewsList" + key, newsList);
        }
    }

    public String getNewsList(ChannelItem item) {
        if (context != null &&item!=null) {
            return FundCacheStore.getInstance(context).get("NewsList" + item.getName());
        }
        return null;
    }

    public String getNewsListByKey(String key) {
        if (context != null &&key!=null) {
            return FundCacheStore.getInstance(context).get("NewsList" + key);
        }
        return null;
    }

    public String getReadNewsList(SharedPreferences shared) {
        // Format is each ID followed by a comma, e.g. "a1,b2,"; the empty string when nothing is
        // stored.
        return shared.getString("ReadNewsList", "");
    }

    /**
     * 往已读新闻中添加新闻id
     *
     * @param code
     */
    public void appendReadNews(SharedPreferences shared, String code) {
        if (shared != null) {
            String str = getReadNewsList(shared);
            // Always appends, so an ID read twice appears twice; the trailing comma keeps the
            // format that isNewsRead and trimReadNewsList split on.
            str += code + ",";
            shared.edit().putString("ReadNewsList", str).apply();
        }
    }

    /**
     * 对已读新闻id的集合进行删除
     */
    public void trimReadNewsList(SharedPreferences shared) {
        if (shared != null) {
            String str = getReadNewsList(shared);
            if (str.equals("") || !str.contains(",")) {
                return;
            } else {
                String[] items = str.split(",");
                // Example: 250 IDs trim to indexes 249 down to 150, the newest 100, written newest
                // first; lists of 200 or fewer are left as they are.
                if (items.length > 200) {
                    str = "";
                    // 超过200条时只保留最后100条(倒序写入)
                    for (int i = items.length - 1; i >= items.length - 100; i--) {
                        str += items[i] + ",";
                    }
                    shared.edit().putString("ReadNewsList", str).apply();
                }
            }
        }
    }

    public boolean isNewsRead(SharedPreferences shared, String code) {
        if (shared == null) {
            return false;
        }
        if (code == null || code.equals("")) {
            return false;
        }
        String str = getReadNewsList(shared);
        // A value without a comma is treated as empty; appendReadNews never produces one, since
        // every entry it writes ends in a comma.
        if (str.equals("") || !str.contains(",")) {
            return false;
        }
        String[] items = str.split(",");
        for (int i = 0; i < items.length; i++) {
            // Exact match per entry, so "12" does not match a stored "123".
            if (code.equals(items[i])) {
                return true;
            }
        }
        return false;
    }

    public void saveNewsListLastUpdateTime(ChannelItem item, String time) {
        if (context != null) {
            FundCacheStore.getInstance(context).put("NewsListLastUpdateTime" + item.getName(), time);
        }
    }

    public String getNewsListLastUpdateTime(ChannelItem item) {

        if (context != null &&item!=null) {
            String time = FundCacheStore.getInstance(context).get("NewsListLastUpdateTime" + item.getName());
            // Missing entries read as "" rather than null.
            return time == null ? "" : time;
        }
        return "";
    }
}
