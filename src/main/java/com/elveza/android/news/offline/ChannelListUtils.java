/*
 * Builds and trims the channel and news lists that the offline download uses, reading saved state
 * from DownloadCache. buildChannelList produces pairs of name and list URL. It first adds the
 * locked columns whose id is in a fixed set, in locked-column order, then the user's saved columns
 * in saved order. The other helpers cut cached lists down, either to a fixed cap or to the number
 * of items already downloaded when a download is resumed.
 */
package com.elveza.android.news.offline;

import com.elveza.android.news.activity.NewsColumnEditActivity;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.helper.NewsChannelHelper;
import com.elveza.android.news.helper.NewsColumnManager;
import com.elveza.android.news.helper.NewsUrlBuilder;
import com.elveza.android.news.helper.NewsViewUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsItem;

import java.util.ArrayList;

/**
 * 新闻离线下载频道工具类<br>
 * 当频道列表或者是离线下载过程中需要的新闻数据不在FragmentNewsChannel中时，可使用本类辅助操作
 */
public class ChannelListUtils {

    /**
     * 构建频道列表
     */
    public static ArrayList<String[]> buildChannelList() {
        ArrayList<String[]> list = new ArrayList<String[]>();
        // Locked columns are matched against these ids, but the order of the result follows the
        // locked columns, not this array.
        String fixedColumns[] = {
                "ywjh",
                "zhibo", "ggdj"
        };        // 这个数组用于存储前三个频道对应的id
        // The loop trusts lockCount, so getLockedColumns must hold at least that many entries.
        for (int z = 0; z < NewsColumnManager.lockCount; z++) {
            String columnId = NewsColumnManager.getLockedColumns().get(z).getId();
            for (int f = 0; f < fixedColumns.length; f++) {
                if (columnId.equals(fixedColumns[f])) {
                    NewsColumn item = NewsColumnManager.getLockedColumns().get(z);
                    String columnName = item.getName();
                    // getColumnId decides which URL builder is used, while the URL itself is built
                    // from getId.
                    if (NewsColumnManager.isUserColumnId(item.getColumnId())) {
                        list.add(new String[] {
                                columnName, NewsUrlBuilder.ywListUrl(columnId, 100, null)
                        });
                    } else {
                        list.add(new String[] {
                                columnName, NewsUrlBuilder.columnListUrl(columnId, 100, null)
                        });
                    }
                }
            }
        }

        String[] names = NewsColumnEditActivity.parseColumnNames(NewsChannelHelper.loadNewsChannelColumns());
        if (names != null) {

            for (String item : names) {// 遍历所有频道
                // Blank names, the one literal name and names for which getIdByName returns a
                // blank id are all left out of the list.
                if (StringUtil.isNotBlank(item) && !item.equals("股民学校")) {
                    boolean isYWColumn = NewsColumnManager.isUserColumnName(item);
                    if (!StringUtil.isBlank(NewsColumnManager.getIdByName(item))) {// 若不为空，则进行判断
                        list.add(new String[] {
                                item, !isYWColumn ? NewsUrlBuilder.columnListUrl(NewsColumnManager.getIdByName(item), 100, null) : NewsUrlBuilder.ywListUrl(NewsColumnManager.getIdByName(item), 100, null)
                        });
                    }
                }
            }
        }
        return list;
    }

    /**
     * 重新恢复频道列表<br>
     * 离线下载可能会中途中断，这时如果用户选择了继续缓存，则需要从上次中断的地方开始继续获取新闻
     *
     * @return 剩余未下载完毕的频道列表
     */
    public static ArrayList<String[]> resumeChannelList() {
        // This returns the first downCount channels, or one more when the next channel is partly
        // done. For example, 2 channels done and 7 news stored gives the first 3 entries.
        ArrayList<String[]> ret = null;
        int downCount = DownloadCache.getDownloadedChannelsCount();
        int downloadedNews = DownloadCache.getDownloadedNewsCount();
        ArrayList<String[]> list = DownloadCache.getChannelList();
        if (downloadedNews == 0) {
            ret = truncate(list, downCount);
        } else if (downloadedNews > 0) {
            ret = truncate(list, ++downCount);
        }
        return ret;
    }

    /**
     * 从频道列表中获取新闻用于离线下载，带裁剪功能
     *
     * @param key 频道名
     * @param resumed 是否继续缓存
     * @return 需要离线下载的新闻
     */
    public static ArrayList<NewsItem> getNewsForDownload(String key, boolean resumed) {
        ArrayList<NewsItem> ret;
        ArrayList<NewsItem> list = DownloadCache.getNewsList(key);
        // When resuming, the cap is whichever is smaller of 5 and the stored count. For example, 3
        // gives 3 items and 12 gives 5.
        if (resumed) {
            int downloadedNews = DownloadCache.getDownloadedNewsCount();
            if (downloadedNews > 5) {
                ret = truncate(list, 5);
            } else {
                ret = truncate(list, downloadedNews);
            }
        } else {
            ret = truncate(list, 5);
        }
        return ret;
    }

    /**
     * 获取频道的新闻数
     *
     * @param key
     *            频道名
     * @param resumed
     *            是否继续之前的缓存
     * @return 频道新闻数
     */
    public static int countNews(String key, boolean resumed) {
        // When resuming, the result is the stored downloaded count, not the size of the cached
        // list.
        if (resumed) {
            return DownloadCache.getDownloadedNewsCount();
        }
        return DownloadCache.getNewsList(key).size();
    }

    /**
     * 对newList进行截取，若其长度大于maxSize，则截取前maxSize项，否则直接返回
     *
     * @param list 需要裁剪的列表
     * @param maxSize 所需大小
     * @return 裁剪后的列表
     */
    public static <T> ArrayList<T> truncate(ArrayList<T> list, int maxSize) {
        // A null, empty or short enough list is returned as the same instance; only a longer list
        // is copied into a new list of its first maxSize items.
        if (!NewsViewUtil.isEmptyList(list)) {// 判空操作
            if (list.size() > maxSize) {// 进行截取操作
                ArrayList<T> truncated = new ArrayList<T>();
                for (int i = 0; i < maxSize; i++) {
                    truncated.add(list.get(i));
                }
                return truncated;
            }
        }
        return list;
    }

    /**
     * 获取缓存的新闻列表，区分是否已继续上次中断的离线下载
     *
     * @param name
     *            类目名称
     * @param isContinueDownload
     *            是否继续已经下载了一半的任务
     * @return 缓存的新闻列表，继续下载时只含已下载的部分
     */
    public static synchronized ArrayList<NewsItem> getCachedNews(String name, boolean isContinueDownload) {
        ArrayList<NewsItem> list = DownloadCache.getNewsList(name);// 读取类目缓存新闻
        ArrayList<NewsItem> ret = list;
        if (isContinueDownload) {
            ret = new ArrayList<NewsItem>();
            // The cached list must hold at least the stored number of downloaded items, or
            // list.get fails.
            int count = countNews(name,
                    true);
            for (int i = 0; i < count; i++)
                ret.add(list.get(i));// 读取截取后的缓存新闻
        }
        return ret;
    }

    /**
     * 移除列表中的特殊新闻
     *
     * @param list 新闻列表
     */
    public static void removeSpecialNews(ArrayList<NewsItem> list) {
        // The list is changed in place, and decrementing i re-checks the element that shifted into
        // the removed slot.
        for (int i = 0; i < list.size(); i++) {
            if (!isNormalNews(list.get(i))) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * An item counts as special whenever getSimspecial is not null.
     */
    public static boolean isNormalNews(NewsItem item) {
        return item.getSimspecial() == null;
    }
}
