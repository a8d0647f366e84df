/*
 * Handler for type-4 requests. parse decodes the whole stream into a Bitmap, and saveToCache then
 * writes it through BitmapUtil to preferences, the SD card or both, as the request's flags say. It
 * reports a response size of 0.
 */
package com.elveza.android.network.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elveza.android.util.BitmapUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载图片的缓存
 * 
 */
public class ImageResponse implements ResponseHandler {
	private static final String TAG = "emnet:image";
	private String url;
	private String cacheKey;
	private Bitmap bitmap;
	private long sortKey = 0;

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int getResponseSize() {
		return 0;
	}

	@Override
	public void setTimeStamp(Long timeStamp) {
		sortKey = timeStamp;
	}

	@Override
	public Long getTimeStamp() {
		return sortKey;
	}

	@Override
	public void parse(HttpURLConnection conn, InputStream stream,
			Request2 request, boolean isWap) throws Exception {
		// decodeStream returns null for data it cannot decode, and saveToCache then stores
		// nothing.
		bitmap = BitmapFactory.decodeStream(stream);
		Log.d(TAG, "image download finished." + request.getUrl());
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Overwrites cacheKey with the request URL. When there is no bitmap, or after saving, the
	 * request's context is cleared. Unless keepBitmap is set, the bitmap is recycled and dropped,
	 * so getBitmap returns null afterwards.
	 */
	public void saveToCache(ImageRequest imageRequest) {
		cacheKey = imageRequest.getUrl();
		Log.d(TAG, "save." + cacheKey);

		Context context = imageRequest.getContext();
		if (context == null || cacheKey == null) {
			return;
		} else if (bitmap == null) {
			imageRequest.setContext(null);
			return;
		}

		if (imageRequest.isSaveToPrefs()) {
			Log.d(TAG, "isSaveInSP." + cacheKey);
			BitmapUtil.saveBitmapToPrefs(context, cacheKey, bitmap);
		}

		if (imageRequest.isSaveToSdCard()) {
			Log.d(TAG, "isSaveInSDCard." + cacheKey);
			BitmapUtil.saveBitmapToSdCard(bitmap, cacheKey);
		}
		imageRequest.setContext(null);

		if (!imageRequest.isKeepBitmap()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
