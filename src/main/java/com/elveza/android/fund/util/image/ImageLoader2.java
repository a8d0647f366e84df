/*
 * Loads images from URLs into ImageViews using a memory cache, a disk cache and a five-thread
 * pool. displayImage shows a cached bitmap at once or queues a LoadTask; the worker reads the disk
 * file or downloads into it, stores the bitmap in memory and posts a DisplayTask to the UI thread.
 * viewUrls holds the latest URL requested for each view, and both tasks check it so a view rebound
 * to another URL is not given an older image.
 */
package com.elveza.android.fund.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class ImageLoader2 {

	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	/**
	 * Weak keys let views that are no longer referenced drop out; the map is synchronized because
	 * pool threads read it while the UI thread writes.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;
	private Context context;
	
	public ImageLoader2(Context context) {
		this.context = context;
		fileCache = new DiskFileCache(context);
		executor = Executors.newFixedThreadPool(5);
	}
	
	/**
	 * 调用显示图片方法
	 * @param url 图片的网络地址
	 * @param view 显示图片的控件
	 */
	public void displayImage(String url, ImageView view, boolean cacheOnly) {
		// Recorded first so that loads already queued for this view's older URL are skipped.
		viewUrls.put(view, url);
		Bitmap bitmap = memoryCache.get(url);
		
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The view is resized to index 0 of getScreenMetrics as width, keeping the aspect
			// ratio: a 540x300 bitmap with 1080 there gets 1080x600.
			if (DeviceUtil.getScreenMetrics(context)[0] != width) {
				view.setLayoutParams(new RelativeLayout.LayoutParams((int)DeviceUtil.getScreenMetrics(context)[0], 
						(int)DeviceUtil.getScreenMetrics(context)[0] * height / width));
			}
			view.setImageBitmap(bitmap);
		} else {
			// With cacheOnly a memory miss leaves the view unchanged and starts no download.
			if (!cacheOnly) {
				submitLoad(url, view);
			}
		}
	}
	
	/**
	 * 提交下载任务
	 */
	private void submitLoad(String url, ImageView view) {
		ImageTag imageTag = new ImageTag(url, view);
		executor.submit(new LoadTask(imageTag));
	}
	
	private Bitmap getBitmap(String url) {
		File file = fileCache.getFile(url);
		Bitmap bitmap = null;
		if (file != null && file.exists()) {
			bitmap = decodeFile(file);
		}
		if (null != bitmap) { // 如果找到的话，直接返回，否则下载
			return bitmap;
		}
		// 从网络上下载图片
		try {
			URL urlc = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlc.openConnection();
			try {
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				int code = conn.getResponseCode();
				// On any other status nothing is written, and the final decodeFile reads whatever
				// file is already there, if any.
				if (code == HttpURLConnection.HTTP_OK) { // 正常返回
					InputStream is = conn.getInputStream();
					byte[] data;
					try {
						data = readBytes(is);
					} finally {
						is.close();
					}
					// The whole body is held in memory before being written, and the bitmap is
					// decoded back from the file rather than from these bytes.
					OutputStream os = new FileOutputStream(file);
					try {
						os.write(data);
					} finally {
						os.close();
					}
				}
			} finally {
				conn.disconnect();
			}
			return decodeFile(file);
		} catch (Exception e) {
			FundLogger.error("", "getBitmap catch Exception...\nmessage = " + e.getMessage());
		}
		return null;
	}
	
	// 读取inputStream里的东西，并返回
	public static byte[] readBytes(InputStream inputStream) throws IOException {

		// this dynamically extends to take the bytes you read

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;

		byte[] buffer = new byte[bufferSize];

		int len = 0;

		// Reads in 1 KB chunks until end of stream; the caller owns and closes inputStream.
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		// 关闭流
		byteBuffer.close();
		// and then we can return your byte array.
		return byteBuffer.toByteArray();
	}
	
	/**
	 * Synchronized on the loader, so pool threads decode one bitmap at a time.
	 */
	private synchronized Bitmap decodeFile(File f) {
		try {
			FileInputStream fis = new FileInputStream(f);
			try {
				return BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					// ignore close failure
				}
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * True when the view is now bound to a different URL or to none, meaning this result must not
	 * be shown.
	 */
	boolean isViewReused(ImageTag imageTag) {
		String url = viewUrls.get(imageTag.view);
		if (url == null || !url.equals(imageTag.url)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
	
	class DisplayTask implements Runnable {
		Bitmap bitmap;
		ImageTag imageTag;
		
		public DisplayTask(Bitmap bitmap, ImageTag imageTag) {
			this.bitmap = bitmap;
			this.imageTag = imageTag;
		}
		
		@Override
		public void run() {
			// Checked again on the UI thread because displayImage may have rebound the view after
			// the task was posted.
			if (isViewReused(imageTag))
				return;
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if (DeviceUtil.getScreenMetrics(context)[0] != width) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)DeviceUtil.getScreenMetrics(context)[0],
							(int)DeviceUtil.getScreenMetrics(context)[0] * height / width);
					imageTag.view.setLayoutParams(params);
				}
				imageTag.view.setImageBitmap(bitmap);
			}
		}
	}
	
	private class ImageTag {
		public String url;
		public ImageView view;
		
		public ImageTag(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}
	}
	
	class LoadTask implements Runnable {

		ImageTag imageTag;

		LoadTask(ImageTag imageTag) {
			this.imageTag = imageTag;
		}

		@Override
		public void run() {
			if (isViewReused(imageTag))
				return;
			getBitmap(imageTag.url);
			Bitmap bitmap = getBitmap(imageTag.url);
			memoryCache.put(imageTag.url, bitmap);
			if (isViewReused(imageTag))
				return;
			DisplayTask displayTask = new DisplayTask(bitmap, imageTag);
			// The view's context must be an Activity; otherwise this cast throws on the worker
			// thread.
			Activity activity = (Activity) imageTag.view.getContext();
			activity.runOnUiThread(displayTask);
		}
	}
	
	/**
	 * Copies until end of stream; failures are logged and swallowed, and neither stream is closed.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			FundLogger.error("", "CopyStream catch Exception...");
		}
	}
	
}
