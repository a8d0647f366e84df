package com.elveza.android.news.offline;

/**
 * 离线下载过程中的回调
 */
public interface DownloadCallback {

	/**
	 * 频道正文下载失败
	 */
	public void onFailure();

	/**
	 * 频道正文下载成功
	 */
	public void onSuccess();
}
