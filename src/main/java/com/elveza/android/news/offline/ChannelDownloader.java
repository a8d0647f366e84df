/*
 * Runs an offline download on its own thread, one channel at a time. For each channel it gets the
 * news list from the network, or from DownloadCache when resuming, and submits one BodyDownloader
 * per remaining item to a five-thread pool. It then blocks on a CountDownLatch until the bodies
 * have reported. The workers call back into this object: onSuccess advances the shared counters,
 * saves them in DownloadCache and counts the latch down, while onFailure cancels everything and
 * resets the UI. The loop selects channels with its own local downCount, while channelIndex and
 * downloadedCount are changed only by callbacks running on pool threads.
 */
package com.elveza.android.news.offline;

import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsChannelHelper;
import com.elveza.android.news.helper.NewsViewUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListResp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * 新闻离线下载
 */
public class ChannelDownloader extends Thread implements DownloadCallback {

    /**
     * There is one pool per instance; once it is shut down, run stops submitting tasks because of
     * the isShutdown check.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);// 线程池（大小可调）
    private volatile boolean stopped = false;
    /**
     * These are the workers of the current channel, kept so that cancel can mark each one as
     * canceled.
     */
    private ArrayList<BodyDownloader> tasks = new ArrayList<BodyDownloader>();

    /**
     * This is the size of the current channel's list, which onSuccess compares against to detect
     * that the channel is complete.
     */
    private volatile int newsCount;
    /**
     * This is the index of the channel whose progress is reported; onSuccess increments it when a
     * channel completes.
     */
    private volatile int channelIndex;
    /**
     * On a resumed channel this starts at the stored news count, so progress continues from where
     * it stopped.
     */
    private volatile int downloadedCount;// 当前频道已下载的新闻数

    /**
     * A new latch is created for each channel, and cancel drains whichever latch is current.
     */
    private volatile CountDownLatch latch;

    /**
     * Each entry holds the channel name at [0] and its list URL at [1], in the form built by
     * ChannelListUtils.
     */
    private ArrayList<String[]> channels;
    private volatile DownloadListener2 listener;

    public ChannelDownloader(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<NewsItem> list;
        String channelUrl;
        int downloadedNews = 0;
        try {
            int downCount = DownloadCache.getDownloadedChannelsCount();
            downloadedNews = DownloadCache.getDownloadedNewsCount();

            // A fresh start happens when shouldReload is true or nothing was recorded. For
            // example, stored counts of 0 and 0 rebuild the list and reset every counter.
            if (shouldReload() || (downCount <= 0 && downloadedNews <= 0)) {
                channels = ChannelListUtils.buildChannelList();// 构建频道列表网络接口地址

                DownloadCache.saveChannelList(channels);

                // 重置下载进度
                DownloadCache.setDownloadStartTime(System.currentTimeMillis());
                DownloadCache.setDownloadedChannelsCount(0);
                DownloadCache.setDownloadedNewsCount(0);
                DownloadCache.setUserExtraChannels(NewsChannelHelper.loadNewsChannelColumns());// 记录当前的用户频道
                downloadedNews = 0;
                downCount = 0;
            } else {
                channels = DownloadCache.getChannelList();// 读取频道列表
                // If every channel is already done, the listener is told so and the thread ends
                // without any network access.
                if (downCount == channels.size()) {
                    notifyAlreadyDownloaded();
                    executor.shutdown();
                    return;
                }
            }

            // For example, 2 of 5 channels done means the run starts at index 2 and reports 3
            // remaining channels.
            channelIndex = downCount;
            listener.onChannelsTotal(channels.size() - downCount);

            downloadedCount = downloadedNews;

            // 遍历 频道，channelIndex 由 onSuccess 回调推进，循环使用本地计数
            while (downCount < channels.size()) {
                channelUrl = channels.get(downCount)[1];
                if (stopped) {
                    OfflineLog.log("offline download thread stopped for user control!!!");
                    return;
                }

                OfflineLog.log("channelUrl：" + channelUrl);

                // Only the first channel handled in this run can have downloadedNews above 0, so
                // only that channel's list comes from the cache.
                if (downloadedNews > 0) {
                    list = DownloadCache.getNewsList(channelUrl);
                    OfflineLog.log(channelUrl + " list get from cache!!!");
                } else {
                    list = fetchNewsList(channelUrl);// 获取当前频道的新闻列表 网络
                    // Special news is filtered only for the first channel in the list, and only on
                    // a network fetch; the filtered list is what gets cached.
                    if (downCount == 0) {
                        ChannelListUtils.removeSpecialNews(list);// 过滤掉特殊新闻
                    }

                    // 缓存当前频道新闻列表
                    DownloadCache.saveNewsList(channels.get(downCount)[1], list);
                }

                // A null list means a network failure, bad JSON or an empty news list, and any of
                // these aborts the whole download.
                if (list == null) {
                    OfflineLog.log(channelUrl + "list get failed!!!");
                    abort();// 中止
                    return;
                }

                newsCount = list.size();
                listener.onNewsProgress(
                        channels.get(channelIndex)[0],
                        downloadedNews,
                        newsCount,
                        true);
                // The latch counts only the items not yet done. For example, 20 items with 8
                // already done gives a count of 12.
                latch = new CountDownLatch(
                        newsCount - downloadedNews);
                if (stopped) {
                    OfflineLog.log("offline download thread stopped for user control!!!");
                    return;
                }
                // 正文下载结束，才会解锁主线程

                tasks.clear();// 确保每次都是空的
                // 遍历 新闻
                for (int i = downloadedNews; i < newsCount; i++) {
                    NewsItem item = list.get(i);
                    // After cancel shuts the pool down, the remaining items are not submitted;
                    // cancel has already drained the latch, so await does not block.
                    if (!executor.isShutdown()) {
                        String newsId = item.getNewsid();// 获取新闻id
                        String newsType = item.getNewstype();// 获取新闻类型
                        BodyDownloader bodyDownloadWorker = new BodyDownloader(
                                newsId, newsType, this);
                        executor.execute(bodyDownloadWorker);// 启动一条新闻的离线下载
                        tasks.add(bodyDownloadWorker);
                    }
                }

                // await returns once every submitted body has succeeded, or once cancel drains the
                // latch; onFailure calls cancel, so a failure releases it too.
                latch.await();//加锁，只有等待一个频段下载完成才进行下一个频段的下载
                downCount++;
                // Resetting to 0 makes every later channel start from its first item and fetch its
                // list from the network.
                downloadedNews = 0;// 只能在第一个频道继续下载
            }
            executor.shutdown();

        } catch (final Exception e) {
            e.printStackTrace();
            OfflineLog.log("exception happened!!!");
            abort();
        }
        OfflineLog.log("offline download thread end!!!");
    }

    /**
     * 判断是否需要重新下载全部内容，判断下面几种情形
     * <ol>
     * <li>是否给用户新增过频道，比较频道列表与用户增加的频道</li>
     * <li>上次下载是否超过了指定时间间隔，根据下载开始时间</li>
     * 不满足以上条件：可继续执行下载
     * </ol>
     * 
     * @return true 需要重新下载全部内容
     */
	private boolean shouldReload() {
		// Either condition alone forces a full reload, and both checks always run so that each one
		// can log.
		boolean ret = false;// 默认为false,不需要重新下载

		{// 情形1，是否给用户新增过频道
			boolean channelsUpdated = false;
			// If nothing is stored yet, equals(null) is false, so the columns count as changed and
			// a reload follows.
			if (!NewsChannelHelper.loadNewsChannelColumns().equals(
					DownloadCache.getUserExtraChannels())) {
				OfflineLog.log("user channels changed!!!");
				channelsUpdated = true;
			}
			ret |= channelsUpdated;
		}

		{// 情形2，上次下载是否超过了指定时间间隔
			// If reading the time fails, getDownloadStartTime returns the current time, so this
			// check does not fire.
			long last = DownloadCache.getDownloadStartTime();
			// The value is 30 minutes in milliseconds, measured from the start of the last fresh
			// download.
			if (System.currentTimeMillis() - last > 30 * 60
					* 1000) {
				OfflineLog.log("user download time out from last download !!!");
				ret = true;
			}
		}

		return ret;
	}

    /**
     * 取消下载
     */
    public void cancel() {//取消时中断线程下载的方法
        // The run loop checks stopped before each channel and again before submitting that
        // channel's items.
        stopped = true;

        if (latch != null) {
            long count = latch.getCount();
            // Counting the latch down to zero lets run return from await instead of waiting for
            // workers that are canceled.
            for (long i = count; i > 0; i--) {
                latch.countDown();
            }
        }

        // Marked workers skip their callbacks, so a canceled download sends no more progress to
        // the listener.
        for (int index = 0; index < tasks.size(); index++) {
            BodyDownloader item = tasks.get(index);
            if (item != null) {
                item.setCanceled(true);
            }
        }
        executor.shutdownNow();// shutdownNow()能返回未执行的任务，shutdown()则不能
    }

    /**
     * 取消下载并重置界面
     */
    public void abort() {
        cancel();
        listener.onReset();
    }

    @Override
    public synchronized void onFailure() {
        cancel();
        listener.onReset();
    }

    @Override
    public synchronized void onSuccess() {
        // This is synchronized because up to five pool threads can report at the same time.
        downloadedCount++;// 单个频道下载的新闻总数

        if (downloadedCount < newsCount) {
            listener.onNewsProgress(
                    channels.get(channelIndex)[0],
                    downloadedCount, 
                    newsCount,
                    false);
        } else {
            // The last item of a channel reports final progress and then closes out the channel.
            listener.onNewsProgress(
                    channels.get(channelIndex)[0],
                    downloadedCount, 
                    newsCount,
                    false);
            downloadedCount = 0;
            channelIndex++;
            // For example, with 5 channels, channelIndex reaching 5 means the listener is told
            // that everything has finished.
            if (channelIndex == channels.size()) {
                notifyAllFinished();
            } else {
                listener.onChannelsTotal(channels.size() - channelIndex);// 更新
            }
            // The count is saved so that a later run resumes at the next channel.
            DownloadCache.setDownloadedChannelsCount(channelIndex);
        }
        OfflineLog.log(ResourceUtil.getString(R.string.download_count) + downloadedCount);//下载的条目
        // After a channel completes, this stores 0, so a resumed run fetches the next channel's
        // list from the network.
        DownloadCache.setDownloadedNewsCount(downloadedCount);
        // The latch is counted down last, so the counters are saved before run can move on to the
        // next channel.
        latch.countDown();
    }

    /**
     * 通知所有频道下载完毕
     */
    private void notifyAllFinished() {
        listener.onAllFinished();
        OfflineLog.log("all channels download finished!!!");
    }

    /**
     * 通知在指定的时间间隔之间已经下载过了
     */
    private void notifyAlreadyDownloaded() {
        listener.onAlreadyDownloaded();
        OfflineLog.log("all channels download before!!!");
    }

    /**
     * 获取一个连接到服务端的返回值
     *
     * @param url 需要链接的服务器地址
     * @return 服务器返回的数据
     */
    public static ArrayList<NewsItem> fetchNewsList(String url) {
        // One retry is allowed, and null covers a network failure, unparseable JSON and an empty
        // news list.
        String content = fetchContent(url, 1);
        if (content == null) {
            return null;
        }
        NewsListResp resp = GsonUtil.fromJson(content, NewsListResp.class);// 将服务器返回的Json数据转化为NewsListResp
        if (resp == null || NewsViewUtil.isEmptyList(resp.getNews())) {
            return null;
        }
        return resp.getNews();
    }

    /**
     * 获取一个连接到的内容
     *
     * @param url 服务器地址
     * @param num 失败时的重新连接次数
     * @return 接口返回内容
     */
    public static String fetchContent(String url, int num) {
        // This follows the same logic as BodyDownloader.fetchContent but is static and uses fixed
        // 30-second timeouts.
        boolean flag = true;

        url = UrlUtil2.formatUrl(url);

        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        try {
            URL serverUrl = new URL(url);
            conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");

            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            // Any status other than 200 counts as a failure and leads to a retry while num is
            // above 0.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String contentEncoding = conn.getContentEncoding();
                if (contentEncoding != null
                        && "gzip".equals(contentEncoding.toLowerCase())) {
                    is = new GZIPInputStream(is);
                }
                isr = new InputStreamReader(is, "utf-8");
                br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } else {
                OfflineLog.log("interface response code not 200 but "
                        + conn.getResponseCode() + "!!!");
                is = null;
                isr = null;
                br = null;
                flag = false;
            }

        } catch (Exception e) {
            OfflineLog.log("connect to interface exception happened!!!");
            e.printStackTrace();
            flag = false;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                OfflineLog.log("close stream exception happened!!!");
                e.printStackTrace();
            }
        }

        // With num 1, a first failure retries once with num 0, and a second failure returns null.
        if (flag) {
            return sb.toString();
        } else if (num > 0) {
            return fetchContent(url, num - 1);
        }

        return null;
    }

}
