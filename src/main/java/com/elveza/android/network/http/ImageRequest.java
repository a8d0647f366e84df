/*
 * Request for downloading an image. Type 4 makes HttpClient2 parse it with an ImageResponse. The
 * flags tell ImageResponse.saveToCache where to store the bitmap: by default only to the SD card,
 * with the bitmap recycled afterwards. getUrl and getName both return the same URL.
 */
package com.elveza.android.network.http;

import android.content.Context;

/**
 * 图片下载协议
 * 
 */
public class ImageRequest extends BaseRequest {

	private Context context;
	private String url, cacheKey;
	private boolean saveToPrefs, saveToSdCard, keepBitmap;

	/**
	 * cacheKey stays null unless set, and ImageResponse.saveToCache uses the URL as its key in any
	 * case.
	 */
	public ImageRequest(String url) {
		this.url = url;
		this.saveToPrefs = false;
		this.saveToSdCard = true;
		this.keepBitmap = false;
	}

	public ImageRequest(Context context, String url) {
		this(url);
		this.context = context;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isSaveToPrefs() {
		return saveToPrefs;
	}

	public void setSaveToPrefs(boolean saveToPrefs) {
		this.saveToPrefs = saveToPrefs;
	}

	public boolean isSaveToSdCard() {
		return saveToSdCard;
	}

	public void setSaveToSdCard(boolean saveToSdCard) {
		this.saveToSdCard = saveToSdCard;
	}

	public boolean isKeepBitmap() {
		return keepBitmap;
	}

	public void setKeepBitmap(boolean keepBitmap) {
		this.keepBitmap = keepBitmap;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getName() {
		return url;
	}

	// 图片下载类型
	@Override
	public byte getType() {
		return 4;
	}

}
