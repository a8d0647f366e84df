package com.elveza.android.news.offline;

/**
 * UI刷新接口
 */
public interface DownloadListener2 {// 界面刷新回调函数
    /**
     * 获取到频道总数
     *
     * @param downTotal
     *            需要下载的频道总数
     */
    public void onChannelsTotal(int downTotal);// 获取到频道总数时

    /**
     * 频道新闻进度回调
     *
     * @param name
     *            频道名
     * @param now
     *            当前已下载数
     * @param total
     *            总数
     */
    public void onNewsProgress(String name, int now, int total, boolean isToastVisible);

    /**
     * 所有频道离线下载完成
     */
    public void onAllFinished();// 所有频道下载完毕

    /**
     * 重设UI
     */
    public void onReset();

    /**
     * 如果在指定时间内已经离线下载过则直接要求页面刷新
     */
    public void onAlreadyDownloaded();
}
