/*
 * Downloads one attachment URL into an app cache folder and opens it, reusing the local copy when
 * there is one. start() checks for a cached file, then claims the URL in a static set that all
 * instances share, then downloads at once on Wi-Fi or asks first on other networks. DownloadTask
 * copies the body to filePath on a background thread and feeds throttled progress into an ongoing
 * notification. Back on the UI thread it opens the file or deletes it, and dismissNotification()
 * then releases the URL.
 */
package com.elveza.android.fund.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.NetworkUtil2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AttachmentDownloader {

	private static final String LOG_TAG = "AttachmentDownload";
	public final static String MIME_TYPE_PDF = "application/pdf";
	/**
	 * Holds URLs that are downloading or waiting on the Wi-Fi prompt, across all instances. An
	 * entry blocks a second download of the same URL and stops start() from opening a half-written
	 * file.
	 */
	private static volatile Set<String> DOWNLOAD_QUEUE = Collections.synchronizedSet(new HashSet<String>());
	public final static String ATTACHMENT_DIR = "eastmoney_attachments";

	private String mimeType = "";
	private String fileName = "";
	private String url = "";
	private String filePath = "";

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private int notificationId;

	private Activity activity;

	public AttachmentDownloader(Activity activity , String url , String fileName) {
		this(activity, url, fileName, AttachmentDownloader.MIME_TYPE_PDF);
	}

	/**
	 * filePath is fixed here: "report.pdf" becomes <attachment dir>/<hashCode>.pdf, and the hash
	 * may be negative. A name with no dot gets no suffix, because substring then starts at its
	 * length.
	 */
	public AttachmentDownloader(Activity activity , String url , String fileName , String mimeType) {
		this.activity = activity;
		this.mimeType = mimeType;
		this.fileName = fileName;
		this.url = url;
		// local file is named by the hash of the file name, keeping its extension
		this.filePath = getAttachmentDir(activity) + File.separator + fileName.hashCode() + fileName.substring(fileName.lastIndexOf('.') >= 0 ? fileName.lastIndexOf('.') : fileName.length());
	}

	public void start() {
		File f = new File(filePath);
		// A file already on disk and not still being downloaded is opened without touching the
		// network, so a cached copy is never fetched again.
		if (f.exists() && !DOWNLOAD_QUEUE.contains(url)) {
			openFile();
			return;
		}

		// Returns true, after a toast, when the URL is already queued. Otherwise the URL is now
		// held, and each branch below must either start the task or release it.
		if (enqueue()) return;

		if (NetworkUtil2.isNetworkConnected()) {
			if(NetworkUtil2.isWifiConnected()) {
				startTask();
			}else{
				showWifiDialog();
			}
		} else {
			showToast("暂无可用网络");
			// Releases the URL claimed by enqueue() so that a later start() can try again.
			removeFromQueue();
		}
	}

	private boolean enqueue() {
		// The check and the add share one lock, so two callers can't both find the URL absent and
		// both download it.
		synchronized (DOWNLOAD_QUEUE) {
			if (DOWNLOAD_QUEUE.contains(url)) {
				showToast("文件已在下载队列中");
				return true;
			}
			DOWNLOAD_QUEUE.add(url);
		}
		return false;
	}

	private void showToast(String msg) {
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void startTask() {
		showNotification(activity);
		new DownloadTask().execute();
	}

	private void removeFromQueue() {
		DOWNLOAD_QUEUE.remove(url);
	}

	/**
	 * Declining and dismissing both release the URL; only the positive button keeps it and starts
	 * the task.
	 */
	private void showWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("您现在不在Wifi环境下，确定下载？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startTask();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeFromQueue();
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				removeFromQueue();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	class DownloadTask extends AsyncTask<Void , Integer , Boolean> {

		/**
		 * Starts at 0, so the first chunk read always publishes progress.
		 */
		long lastUpdateTime = 0;

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			return download(voids);
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			onDownloadFinished(aBoolean);
		}

		protected void updateProgress(Integer... values) {
			super.onProgressUpdate(values);
			AttachmentDownloader.this.updateProgress(values[0]);
		}

		/**
		 * Runs on the background thread. Returns true only for an HTTP 200 whose body was fully
		 * copied, and false for any other status or exception; the finally block still closes the
		 * streams and the connection.
		 */
		protected Boolean download(Void... voids) {

			boolean success = false;
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;

			try {
				URL url = new URL(AttachmentDownloader.this.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// Asks for an uncompressed body, so the byte count compared with
				// getContentLength() covers the same bytes.
				conn.setRequestProperty("Accept-Encoding", "identity");
				int rc = conn.getResponseCode();
				if (rc == HttpURLConnection.HTTP_OK) {
					long contentLength = conn.getContentLength();
					File targetFile = new File(filePath);
					bis = new BufferedInputStream(conn.getInputStream());
					fos = new FileOutputStream(targetFile);
					long count = 0;
					int n;
					byte[] buffer = new byte[2048];
					while ((n = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, n);
						fos.flush();
						count += n;
						// Progress is published at most every 500 ms, and only when a length is
						// known (getContentLength() gives -1 otherwise). For example, 512000 of
						// 1024000 bytes gives 50; the product is computed in long so it can't
						// overflow int.
						if (System.currentTimeMillis() - lastUpdateTime > 500 && contentLength > 0) {
							int progress = (int) (count * 100 / contentLength);
							publishProgress(progress);
							lastUpdateTime = System.currentTimeMillis();
						}
					}
					publishProgress(100);
					success = true;
				}
			} catch (Exception e) {
				return false;
			} finally {
				try {
					if (bis != null) bis.close();
					if (fos != null) fos.close();
					if (conn != null) conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return success;
		}

		/**
		 * Runs on the UI thread. A failure deletes any partial file, because start() would
		 * otherwise open it as cached. Either way dismissNotification() also frees the URL.
		 */
		protected void onDownloadFinished(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if (aBoolean) {
				openFile();
			} else {
				showToast("文件下载出现异常");
				deleteFile();
			}
			dismissNotification();
		}
	}

	private void showNotification(Context context) {
		// Keyed by this instance's hash, so simultaneous downloads keep separate notifications.
		// With a null context nothing is shown, and updateProgress() then does nothing.
		notificationId = this.hashCode();
		if (context != null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(context)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.setSmallIcon(R.drawable.icon_notify_small).setTicker("正在下载 请稍候")
					.setContentTitle("附件下载中").setOngoing(true).setContentText("正在进行下载...")
					.setProgress(100, 0, false).setAutoCancel(false);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}

	private void dismissNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
		removeFromQueue();
	}

	private void updateProgress(int progress) {
		if (notificationBuilder != null) {
			notificationBuilder.setProgress(100, progress, false).setContentText("已完成" + progress + "%");
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}

	private void deleteFile() {
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
	}

	private void openFile() {
		if(fileName.endsWith("html") || fileName.endsWith(".htm") || fileName.endsWith(".txt")){
			Intent intent = new Intent();
			intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
			intent.putExtra("commonurl", "file://" + filePath);
			activity.startActivity(intent);
			return;
		}
		try {
			Intent in = new Intent(Intent.ACTION_VIEW);
			in.addCategory(Intent.CATEGORY_DEFAULT);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File targetFile = new File(filePath);
			Uri uri = CommonUtils.getFileUri(activity,targetFile);
			in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			in.setDataAndType(uri, mimeType);
			activity.startActivity(Intent.createChooser(in, "请选择应用"));
		} catch (Exception e) {
			Toast.makeText(activity, "无法打开该类型文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the external cache when storage is mounted and getExternalCacheDir() is non-null, else
	 * the internal cache. It creates the attachment subfolder inside it, and if mkdirs() fails it
	 * returns the bare cache folder.
	 */
	public String getAttachmentDir(Context context) {
		String cacheDir = "";
		boolean canUseExternal = "mounted".equals(Environment.getExternalStorageState());
		if (canUseExternal) {
			if(context.getExternalCacheDir() != null){
				cacheDir = context.getExternalCacheDir().getPath();
			}else{
				cacheDir = context.getCacheDir().getPath();
			}
		} else {
			cacheDir = context.getCacheDir().getPath();
		}
		File attachDirFile = new File(cacheDir + File.separator + ATTACHMENT_DIR);
		if (!attachDirFile.exists()) {
			boolean success = attachDirFile.mkdirs();
			if (!success) {
				return cacheDir;
			}
		}
		return attachDirFile.getPath();
	}

}
