/*
 * Downloads one attachment URL taken from the intent extras and then shows it. HTML and plain text
 * open in a WebView inflated inside this screen; any other file goes to an external app through a
 * chooser. onCreate reads the URL and the optional MIME type, derives a local path, binds the
 * views and starts an AttachmentDownloader. The downloader's callbacks drive the loading view and,
 * on completion, call showFile. A MIME type, when given, picks the route; otherwise the path's
 * ending does. Both finish and onDestroy call cancelDownload on the task.
 */
package com.elveza.android.lib.attachment.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.attachment.R;
import com.elveza.android.lib.attachment.download.AttachmentDownloader;
import com.elveza.android.lib.attachment.download.AttachmentUtils;
import com.elveza.android.lib.attachment.download.OrientationUtils;
import com.elveza.android.lib.attachment.ui.LoadingView;

import java.io.File;

import skin.lib.BaseSkinActivity;

public class AttachmentActivity extends BaseSkinActivity {
	/**
	 * Intent extra keys. The URL is required; the MIME type may be absent.
	 */
	public static final String EXTRA_DOWNLOAD_URL = "arg_download_url";

	public static final String EXTRA_MIME_TYPE = "arg_mime_type";

	private String downloadUrl;

	private String mimeType;

	/**
	 * Local path derived from the URL. Its ending picks the viewer when mimeType is null, and it
	 * also picks the text encoding in showInWebView.
	 */
	private String filePath;

	private AttachmentDownloader downloadTask;

	private ViewStub webViewStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attachment_activity_main);
		Bundle bundle = this.getIntent().getExtras();
		// With no extras or an empty URL the activity ends before any view or download is set up,
		// so downloadTask is still null when finish and onDestroy run.
		if (null == bundle) {
			this.finish();
			return;
		}
		downloadUrl = bundle.getString(EXTRA_DOWNLOAD_URL);
		mimeType = bundle.getString(EXTRA_MIME_TYPE);
		if (TextUtils.isEmpty(downloadUrl)) {
			this.finish();
			return;
		}
		filePath = AttachmentUtils.urlToFileName(downloadUrl);
		this.initViews();
		this.startDownload();
	}

	LoadingView loadingView;

	TextView indexView;

	private TextView orientationView;

	private void initViews() {
		webViewStub = (ViewStub) findViewById(R.id.vs_webview);
		loadingView = (LoadingView) findViewById(R.id.attachment_v_loading);
		indexView = (TextView) findViewById(R.id.tv_index);
		orientationView = (TextView) findViewById(R.id.tv_orientation);
		// Flips the requested orientation away from the current one. The label text is updated
		// separately in onConfigurationChanged.
		orientationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrientationUtils.isLandscape(AttachmentActivity.this)) {
					AttachmentActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					AttachmentActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
		View cancelView = findViewById(R.id.iv_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttachmentActivity.this.finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The label names the orientation a tap switches to: in landscape it offers portrait,
		// otherwise landscape.
		orientationView.setText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "竖屏查看" : "横屏查看");
	}

	private void startDownload() {
		// The download starts only after initViews, because these callbacks use loadingView and
		// the other bound views.
		downloadTask = new AttachmentDownloader(this, this.downloadUrl, filePath) {

			@Override
			protected void onDownloadStart() {
				loadingView.show();
				loadingView.setState(0);
			}

			@Override
			protected void onDownloadProgress(int progress) {
				loadingView.updateProgress(progress);
			}

			@Override
			protected void onDownloadComplete(String file) {
				showFile(file);
			}

			@Override
			protected void onDownloadError() {
				// On error the loading view is closed and the screen ends without any message.
				loadingView.dismiss();
				AttachmentActivity.this.finish();
			}
		};
		this.downloadTask.startDownload();
	}

	/**
	 * With a MIME type, only text/html and text/plain stay in the WebView. Without one, filePath
	 * is checked instead, and "html" has no leading dot, so any name ending in html matches.
	 * Example: "a.txt" with no type opens in the WebView, while "a.pdf" goes to
	 * openWithExternalApp.
	 */
	private void showFile(String downloadedFilePath) {
		if (mimeType != null) {
			if ("text/html".equals(mimeType) || "text/plain".equals(mimeType)) {
				showInWebView(downloadedFilePath);
			} else {
				openWithExternalApp(downloadedFilePath);
			}
		} else {
			if (filePath.endsWith("html") || filePath.endsWith(".htm") || filePath.endsWith(".txt")) {
				showInWebView(downloadedFilePath);
			} else {
				openWithExternalApp(downloadedFilePath);
			}
		}
	}

	private void showInWebView(String downloadedFilePath) {
		loadingView.dismiss();
		orientationView.setVisibility(View.VISIBLE);
		// A ViewStub inflates only once, since it leaves the hierarchy; this runs once per
		// activity because showFile is reached once per download.
		WebView webView = (WebView) webViewStub.inflate();
		webView.setBackgroundColor(this.getResources().getColor(R.color.white_ffffff));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(true);

		webSettings.setSavePassword(false);
		webSettings.setBlockNetworkImage(false);

		// .txt files default to GBK and everything else to UTF-8. This is only the fallback when
		// the page declares no charset.
		if (filePath.endsWith(".txt")) {
			webSettings.setDefaultTextEncodingName("gbk");
		} else {
			webSettings.setDefaultTextEncodingName("utf-8");
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed in the page loads inside this same WebView.
				view.loadUrl(url);
				return true;
			}

		});
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("accessibility");

		webView.loadUrl("file://" + downloadedFilePath);
	}

	private void openWithExternalApp(String downloadedFilePath) {
		loadingView.dismiss();
		// A missing MIME type is filled from the URL, falling back to text/html, so the intent
		// always carries a type.
		if (this.mimeType == null) {
			this.mimeType = AttachmentUtils.getMimeType(this.downloadUrl);
			if (this.mimeType == null) {
				this.mimeType = "text/html";
			}
		}
		// If the chooser cannot start, a short toast is shown; in either case finally closes this
		// screen.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// NEW_TASK lets the chosen app run in its own task, since this activity finishes right
			// after.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(downloadedFilePath)), mimeType);
			startActivity(Intent.createChooser(intent, "请选择应用"));
		} catch (Exception e) {
			Toast.makeText(this, "无法打开该类型文件", Toast.LENGTH_SHORT).show();
		} finally {
			this.finish();
		}
	}

	/**
	 * Cancels the download before finishing. onDestroy cancels again, so on a normal exit
	 * cancelDownload is reached twice.
	 */
	@Override
	public void finish() {
		if (this.downloadTask != null) {
			this.downloadTask.cancelDownload();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (this.downloadTask != null) {
			this.downloadTask.cancelDownload();
		}
		super.onDestroy();
	}
}
