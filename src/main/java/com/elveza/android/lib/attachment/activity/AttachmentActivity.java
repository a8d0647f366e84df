/*
 * Previews a downloaded attachment inside the app. onCreate reads the download URL and an optional
 * MIME type from the intent extras. A DownloadTask then fetches the file into a cache folder, and
 * its start, progress and done callbacks drive the LoadingView. When the file is ready, openFile
 * picks a viewer: a WebView inflated from one stub for HTML and plain text, a PDFView from the
 * other stub for PDFs, or a chooser of outside apps for anything else. One main-thread Handler
 * carries the delayed UI work, and finish and onDestroy cancel the download and drop those posts.
 */
package com.elveza.android.lib.attachment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.attachment.R;
import com.elveza.android.lib.attachment.util.DownloadTask;
import com.elveza.android.lib.attachment.util.MimeUtil;
import com.elveza.android.lib.attachment.util.OrientationUtil;
import com.elveza.android.lib.attachment.ui.LoadingView;
import com.elveza.android.lib.pdfviewer.PDFView;
import com.elveza.android.lib.pdfviewer.listener.OnErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadCompleteListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

/**
 * 预览文件
 */
public class AttachmentActivity extends Activity {

    /**
     * Each stub is inflated once, by openWebView or openPdf, depending on the path openFile
     * chooses.
     */
    private ViewStub pdfStub, webStub;
    /**
     * Null until openPdf inflates the PDF stub; onConfigurationChanged only touches it once
     * pdfLoaded is set.
     */
    PDFView pdfView;
    LoadingView loadingView;
    TextView pageIndexView;
    private TextView orientationView;

    /**
     * Kept so finish and onDestroy can cancel a download that is still running.
     */
    private DownloadTask downloadTask;
    private String downloadUrl;
    /**
     * Taken from the extras and may be null; then openFile goes by the file name's suffix, and
     * openWithExternalApp guesses the type from the URL.
     */
    private String mimeType;
    /**
     * Built from the URL by MimeUtil.toFileName; it names the cached file, and its suffix picks
     * the viewer when no MIME type was given.
     */
    private String fileName;

    /**
     * Created on the main thread, so its posts run there; it carries the re-jump after rotation
     * and the delayed page-index hide.
     */
    final Handler handler = new Handler();
    /**
     * Set by showLoading and read by hideLoading to keep the loader up for at least one second.
     */
    private long startTime;
    /**
     * Set as soon as openPdf starts, before rendering ends; it tells onConfigurationChanged that
     * pdfView exists.
     */
    private boolean pdfLoaded=false;
    private final PdfCallback pdfCallback=new PdfCallback();

    /**
     * One object serves the PDF viewer's load, error and page-change callbacks; openPdf calls
     * setFilePath first so onError can hand the same file to an outside app.
     */
    private class PdfCallback implements OnLoadCompleteListener,OnErrorListener,OnPageChangeListener{
        private String filePath;

        void setFilePath(String path){
            this.filePath=path;
        }

        @Override
        public void loadComplete() {
            // Load is treated as the end of a scroll, so the page index disappears five seconds
            // later.
            hideLoading();
            pageListener.onScrollEnd();
        }

        @Override
        public void onError(Throwable t) {
            // The dialog can't be cancelled, so the user must pick one of the two buttons, and
            // both of them end the activity.
            loadingView.hide();
            final AlertDialog.Builder builder=new AlertDialog.Builder(AttachmentActivity.this);
            builder.setCancelable(false);
            builder.setTitle("无法打开文件，是否前往第三方软件打开？");
            builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openWithExternalApp(filePath);
                    finish();
                }
            });
            builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }

        @Override
        public void onPageChanged(final int n, final int size) {
            // The index is shown on every page change, e.g. n of 3 and size of 12 reads "3/12";
            // pageListener hides it again after scrolling stops.
            if(pageIndexView.getVisibility() != View.VISIBLE) pageIndexView.setVisibility(View.VISIBLE);
            pageIndexView.setText(String.valueOf(n).concat("/").concat(String.valueOf(size)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachment_activity_main);

        // Without extras, or with an empty URL, the activity finishes before any view is set up or
        // any download begins.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            finish();
        } else {
            downloadUrl = args.getString("arg_download_url");
            mimeType = args.getString("arg_mime_type");
            if (TextUtils.isEmpty(downloadUrl)) {
                finish();
            } else {
                // initViews must run before startDownload, because the download callbacks use
                // loadingView.
                fileName= MimeUtil.toFileName(downloadUrl);
                initViews();
                startDownload();
            }
        }
    }

    private void initViews() {
        pdfStub = (ViewStub) findViewById(R.id.vs_pdf);
        webStub = (ViewStub) findViewById(R.id.vs_webview);
        loadingView = (LoadingView) findViewById(R.id.attachment_v_loading);
        pageIndexView = (TextView) findViewById(R.id.tv_index);
        orientationView = (TextView) findViewById(R.id.tv_orientation);

        // Requests the orientation opposite to the current one; onConfigurationChanged then
        // updates this label.
        orientationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrientationUtil.isLandscape(AttachmentActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The label names the orientation that a tap switches to, so in landscape it offers
        // portrait.
        orientationView.setText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "竖屏查看" : "横屏查看");
        // After 100 ms, which gives the PDF view time to lay out at the new size, it jumps back to
        // the current page and restarts the five-second index hide.
        if(pdfLoaded){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pdfView.jumpTo(pdfView.getCurrentPage());
                    pageListener.onScrollEnd();
                }
            }, 100);
        }
    }

    private void startDownload() {
        downloadTask = new DownloadTask(this, downloadUrl, fileName) {
            @Override
            protected void onStart() {
                loadingView.show();
                // state 0: downloading
                loadingView.setState(0);
            }

            @Override
            protected void onProgress(int progress) {
                loadingView.setProgress(progress);
            }

            @Override
            protected void onDownloaded(String filePath) {
                // Also called directly from start when the file is already cached, without onStart
                // having shown the loader.
                openFile(filePath);
            }

            @Override
            protected void onFailed() {
                loadingView.hide();
                finish();
            }
        };
        downloadTask.start();
    }

    /**
     * A given MIME type wins, and the suffix decides only when it is null; for example
     * "text/plain" opens in the WebView, while "image/png" or a ".docx" name goes to an outside
     * app.
     */
    private void openFile(String filePath) {
        if (mimeType != null) {
            if ("text/html".equals(mimeType) || "text/plain".equals(mimeType)) {
                openWebView(filePath);
            } else if ("application/pdf".equals(mimeType)) {
                openPdf(filePath);
            } else {
                openWithExternalApp(filePath);
            }
        } else {
            // The first test has no dot, so it matches ".html" and any name that ends in those
            // four letters.
            if (fileName.endsWith("html") || fileName.endsWith(".htm") || fileName.endsWith(".txt")) {
                openWebView(filePath);
            } else if (fileName.endsWith(".pdf")) {
                openPdf(filePath);
            } else {
                openWithExternalApp(filePath);
            }
        }
    }

    private void openPdf(String filePath) {
        // The path reaches pdfCallback before loading starts, and the stub is inflated before the
        // view is used.
        pdfLoaded=true;
        pdfCallback.setFilePath(filePath);
        pdfView = (PDFView) pdfStub.inflate();
        orientationView.setVisibility(View.VISIBLE);
        showLoading();
        // The casts choose which listener interface the shared callback is registered as; scroll
        // state goes to pageListener.
        pdfView.fromFile(new File(filePath))
                .onLoad((OnLoadCompleteListener) pdfCallback)
                .onPageChange((OnPageChangeListener) pdfCallback)
                .onError((OnErrorListener) pdfCallback)
                .onScrollState(pageListener).load();
    }

    /**
     * Shows the page index while a scroll is in progress and hides it five seconds after the last
     * scroll ends; onScrollStart removes the pending hide so it can't fire during a scroll.
     */
    com.elveza.android.lib.pdfviewer.scroll.ScrollStateListener pageListener=new com.elveza.android.lib.pdfviewer.scroll.ScrollStateListener() {
        final Runnable hideIndexRunnable=new Runnable() {
            @Override
            public void run() {
                pageIndexView.setVisibility(View.GONE);
            }
        };
        @Override
        public void onScrollStart() {
            if(pageIndexView.getVisibility() != View.VISIBLE) pageIndexView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideIndexRunnable);
        }

        @Override
        public void onScrollEnd() {
            handler. postDelayed(hideIndexRunnable,5000);
        }
    };

    private void openWebView(String filePath) {
        // Text and HTML have no rendering step, so the loader is hidden before the page loads.
        loadingView.hide();
        orientationView.setVisibility(View.VISIBLE);
        WebView webView = (WebView) webStub.inflate();
        webView.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSavePassword(false);
        webSettings.setBlockNetworkImage(false);
        // By default, .txt files are decoded as GBK and everything else as UTF-8.
        if (fileName.endsWith(".txt")) {
            webSettings.setDefaultTextEncodingName("gbk");
        } else {
            webSettings.setDefaultTextEncodingName("utf-8");
        }
        // Every link loads inside this WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // removeJavascriptInterface exists only from API 11, so older versions skip these calls.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.loadUrl("file://" + filePath);
    }

    private void showLoading() {
        loadingView.show();
        // state 1: rendering
        loadingView.setState(1);
        startTime = System.currentTimeMillis();
    }

    private void hideLoading() {
        // Keeps the rendering loader visible for at least one second: if loading took 300 ms, the
        // hide is posted 700 ms later; otherwise it hides at once.
        long duration = System.currentTimeMillis() - startTime;
        if (duration < 1000) {
            pdfView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.hide();
                }
            }, 1000 - duration);
        } else {
            loadingView.hide();
        }
    }

    private void openWithExternalApp(String filePath) {
        loadingView.hide();
        // With no MIME type, one is looked up from the URL's extension, e.g. "…/a.docx?x=1" looks
        // up "docx"; "text/html" is used if the map has no entry.
        if (mimeType == null) {
            mimeType = MimeUtil.getMimeType(downloadUrl);
            if (mimeType == null) {
                mimeType = "text/html";
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
            // A chooser lets the user pick the app; if starting it throws, a toast says the file
            // type can't be opened, and the activity finishes either way.
            startActivity(Intent.createChooser(intent, "请选择应用"));
        } catch (Exception e) {
            Toast.makeText(this, "无法打开该类型文件", Toast.LENGTH_SHORT).show();
        } finally {
            finish();
        }
    }

    @Override
    public void finish() {
        // Stops an active download, which deletes its partial file, and drops any pending rotation
        // re-jump or index hide.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also stops the download and drops posts when the system destroys the activity without
        // finish().
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
