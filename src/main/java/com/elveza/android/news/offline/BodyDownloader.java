/*
 * Downloads the body of one news item over HTTP and stores the parsed response through
 * NewsReadManager, then reports the outcome to a DownloadCallback. run builds the content URL,
 * checks the cancel flag once, fetches with one retry, parses the JSON into NewsContentResp and
 * saves it under the news id. The canceled flag is volatile because another thread sets it through
 * setCanceled. Once it is set, no callback fires, but a fetch already in progress still runs to
 * the end. fetchContent asks for gzip and inflates the stream only when the server reports gzip
 * encoding.
 */
package com.elveza.android.news.offline;

import com.elveza.android.news.helper.NewsUrlBuilder;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.request.NewsReadManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 单条新闻离线下载任务<br>
 * 离线下载时，将每个频道的新闻列表中的每一条展开为新闻正文，并保存在本地
 */
public class BodyDownloader implements Runnable {
    /** 连接超时时间 */
    public final int connectTimeout = 30000;
    /** 读取超时时间 */
    public final int readTimeout = 30000;

    private String newsId;
    private String newsType;
    private DownloadCallback callback;
    private volatile boolean canceled;

    public BodyDownloader(String newsId, String newsType, DownloadCallback callback) {
        this.newsId = newsId;
        this.newsType = newsType;
        this.callback = callback;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public void run() {
        String content;
        NewsContentResp response;
        String url = NewsUrlBuilder.newsContentUrl(newsId, newsType);// 新闻正文接口的地址
        OfflineLog.log("body download url：" + url);

        // This is the only point where cancelling stops the network work; the later checks only
        // silence callbacks.
        if (canceled) {
            OfflineLog.log("OfflineDownloadBodyThread canceled by main thread!!!");
            return;
        }

        // A retry count of 1 allows at most two attempts before null comes back.
        content = fetchContent(url, 1);
        if (content == null) {
            OfflineLog.log("body download failed!!!");

            // A canceled task fails silently, so ChannelDownloader does not react to failures it
            // caused itself.
            if (callback != null && !canceled) {
                callback.onFailure();
            }

            return;
        }

        // A null result from GsonUtil counts as a failure, in the same way as a failed download.
        response = GsonUtil.fromJson(content, NewsContentResp.class);
        if (response == null) {
            OfflineLog.log("body interface response exception!!!");

            if (callback != null && !canceled) {
                callback.onFailure();
            }

            return;
        }

        // The content is saved even if the task was canceled after fetching; only the success
        // callback is suppressed.
        NewsReadManager.getInstance().saveNewsContent(newsId, response);
        if (callback != null && !canceled) {
            callback.onSuccess();
        }
        OfflineLog.log(newsId + " download success!!!");
    }

    /**
     * 获取一个连接到的内容
     *
     * @param url
     *            服务器地址
     * @param num
     *            失败时的重新连接次数
     * @return 接口返回内容
     */
    public String fetchContent(String url, int num) {
        boolean flag = true;

        // Each recursive retry passes the URL it already formatted, so formatUrl runs again on
        // every attempt.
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

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            // Any status other than 200 skips reading the body and sets flag false, which leads to
            // a retry.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                String contentEncoding = conn.getContentEncoding();
                // toLowerCase makes the encoding comparison case-insensitive, so "GZIP" is matched
                // as well.
                if (contentEncoding != null && "gzip".equals(contentEncoding.toLowerCase())) {
                    is = new GZIPInputStream(is);
                }
                isr = new InputStreamReader(is, "utf-8");
                br = new BufferedReader(isr);
                String line;
                // readLine strips line terminators, so the lines are joined with no separators
                // between them.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } else {
                OfflineLog.log("body interface response code not 200 but " + conn.getResponseCode() + "!!!");
                is = null;
                isr = null;
                br = null;
                flag = false;
            }

        } catch (Exception e) {
            OfflineLog.log("body connect to interface exception happened!!!");
            e.printStackTrace();
            flag = false;
        } finally {
            try {
                // Errors while closing are only logged and leave flag unchanged, so content that
                // was already read is still returned.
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
                OfflineLog.log("body close stream exception happened!!!");
                e.printStackTrace();
            }
        }

        // Trace with num 1: the first failure calls fetchContent(url, 0), and if that also fails,
        // num is 0 and null is returned.
        if (flag) {
            return sb.toString();
        } else if (num > 0) {
            return fetchContent(url, num - 1);
        }

        return null;
    }

}
