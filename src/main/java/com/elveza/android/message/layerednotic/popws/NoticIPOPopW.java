/*
 * Shows one IPO notice as a full-screen popup that hosts a WebView, and builds a share image for
 * the same notice. The constructor parses the notice's JSON content and starts a background
 * download. That download draws the stock details onto the fetched image and saves it under the
 * notice's EID. The owning queue then calls loadWebUrl. The popup appears only once the page
 * finishes loading, and a main-frame load error closes it instead. Script on the page calls
 * JsBridge to share, close or open detail pages. Every close path reports to the
 * PopupDismissListener and then releases the WebView and the EventBus registration.
 */
package com.elveza.android.message.layerednotic.popws;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elveza.android.listener.ItemClickListener;
import com.elveza.android.message.layerednotic.NoticeLinks;
import com.elveza.android.message.layerednotic.NoticeRequests;
import com.elveza.android.message.layerednotic.queue.PopupQueue;
import com.elveza.android.share.ShareImageHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.NoticeWebView;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.IOUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新股通知弹窗
 */
public class NoticIPOPopW extends BaseNoticePopW {

    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private NoticeWebView webView;
    private NoticEntity notice = null;
    /**
     * Read once per instance; the image folder is created beneath it.
     */
    private String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Empty until loadContent runs; both the download thread and share() read the file at this
     * path.
     */
    private String imagePath = "";
    private String imageName = "";
    /**
     * Every close path calls this, so it has to be set before loadWebUrl can lead to a close.
     */
    private PopupQueue.PopupDismissListener listener;
    /**
     * Passed as the first argument to NoticeRequests.sendPost in recordAction.
     */
    private int type = 0;
    /**
     * Stays null when the notice is null or its content does not parse; loadWebUrl then closes the
     * popup at once.
     */
    private IPOContent ipoContent;

    /**
     * Builds the WebView and starts the image download, but loads no page; showing begins only
     * when the owner calls loadWebUrl. release() undoes the EventBus registration.
     */
    public NoticIPOPopW(Context context, NoticEntity noticEntity, int type) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.notice = noticEntity;
        this.type = type;
        initWebView();
        loadContent(this.notice);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 从消息中获取图片下载路径，图片保存名以消息EID值命名，解析h5展示的路径。
     *
     * @param noticEntity
     */
    private void loadContent(NoticEntity noticEntity) {
        if (noticEntity != null) {
            // For a notice whose EID is 123, the file name becomes "123.jpg" inside the examplefin
            // folder.
            imageName = notice.getEID() + ".jpg";
            String folderPath = storageDir + "/examplefin";
            File folder = new File(folderPath);
            // The folder is created here so that fetchImage can write the image file into it.
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            imagePath = folderPath + "/" + imageName;

            ipoContent = GsonUtil.fromJson(noticEntity.getContent(), IPOContent.class);
            if (ipoContent != null) {
                // The download runs on its own thread, so the image may still be missing when the
                // page asks to share.
                downloadImage(ipoContent.imageUrl);
            }
        }
    }

    @Override
    public void loadWebUrl() {
        if (ipoContent != null) {
            // The popup is shown later, from onPageFinished, not by this call.
            webView.loadUrl(ipoContent.webUrl);
        } else {
            postMessage(2001); // 关闭弹窗
        }
    }

    @Override
    public void dismiss() {
        // Dismissing fires the OnDismissListener set in showPopupWindow, which reports to the
        // queue and releases this popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(PopupQueue.PopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isShowing() {
        // A null window counts as not showing.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * 配置WebView属性
     */
    private void initWebView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.notice_xingu_popupwindow, null);
        webView = (NoticeWebView) contentView.findViewById(R.id.content);
        // 配置WebView的属性
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // removeJavascriptInterface exists only from API 11, hence the version check before
        // removing these names.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The popup only becomes visible once the page has loaded, so a page that never
                // finishes never shows it.
                showPopupWindow();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main document closes the popup.
                if (request.isForMainFrame()) {
                    postMessage(2001); // 关闭弹窗
                    // The share image is deleted along with the failed page, so it is not left
                    // behind on storage.
                    deleteFile(new File(imagePath));
                }
            }
        });

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(100);
        // Page script reaches the JsBridge methods through the global name "android".
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    /**
     * 弹出
     */
    private void showPopupWindow() {
        // Showing needs a live context and a notice; release() sets context to null, so a released
        // popup never shows again.
        if (context != null && contentView != null && popupWindow != null && notice != null) {
            // A finishing Activity can no longer host a window, so showing is skipped.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            // If this runs again while the window is open, the dismiss listener is removed first.
            // Closing the window then neither reports a dismissal to the queue nor destroys the
            // WebView before it is shown again.
            if (popupWindow.isShowing()) {
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
            }

            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(contentView);

            // 通过反射设置弹窗的窗口类型
            try {
                // Sets the window type through reflection; if the field is absent or inaccessible,
                // the error is ignored and the popup keeps its default type.
                Field field = popupWindow.getClass().getDeclaredField("mWindowLayoutType");
                field.setAccessible(true);
                field.set(popupWindow, 1002);
            } catch (Exception e) {
                // do nothing when with an exception
            }

            // 使PopupWindow获得焦点
            popupWindow.setFocusable(true);
            // Runs on every dismissal, whether from an outside touch, dismiss() or the close
            // message. It reports the popup as closed and then frees its resources.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 回调通知外层，消息关闭
                    listener.onPopupDismissed(NoticIPOPopW.this);
                    release();
                }
            });
            // 使窗口外的区域获得点击事件，这样就能收起PopupWindow
            popupWindow.setOutsideTouchable(true);
            // With a null background, the popup relies on setOutsideTouchable and setFocusable for
            // outside taps.
            popupWindow.setBackgroundDrawable(null);

            // The popup is anchored to the Activity's decor view, so context must be an Activity
            // at this point.
            View parent = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The handler is bound to the main looper, so a close request from the JavaScript bridge
     * thread or the WebView client runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2001:
                    // If the popup never appeared (for example after a load error or a missing
                    // content object), no dismiss listener will fire. The queue is therefore told
                    // directly here and the popup released.
                    if (isShowing()) {
                        dismiss();
                    } else {
                        // 回调通知外层，消息关闭
                        listener.onPopupDismissed(NoticIPOPopW.this);
                        release();
                    }
                    break;
            }
        }
    };

    /**
     * Receives ShareBusEvent posts through the EventBus registration made in the constructor.
     */
    public void onEvent(ShareBusEvent event) {
        if (event == null || 2 != event.getPlatform()
                || (event.getId() != (int) notice.getEID())) {

        }
    }

    private void share() {
        if (ipoContent != null) {
            // decodeFile returns null while the download is unfinished or after it failed, which
            // leads to the toast below.
            Bitmap bitmap = decodeBitmap(imagePath);
            if (bitmap != null) {
                // The share dialog offers two options; option 1 calls shareImageWithId with false
                // and option 2 with true, both tagged with the notice's EID.
                int[] types = new int[]{1, 2};
                DialogHelper.showShareDialog(context, types, new ItemClickListener() {
                    @Override
                    public void onClick(final int position) {
                        switch (position) {
                            case 1:
                                ShareImageHelper.shareImageWithId((Activity) context, bitmap, imagePath, false, (int) notice.getEID());
                                break;
                            case 2:
                                ShareImageHelper.shareImageWithId((Activity) context, bitmap, imagePath, true, (int) notice.getEID());
                                break;
                        }
                    }
                });
            } else {
                Toast.makeText(context, "网络异常，分享失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void release() {
        // Setting context to null makes showPopupWindow's guard fail, so a released instance stays
        // hidden.
        if (context != null) {
            context = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            // The WebView cannot be used after destroy, so this instance cannot load or show
            // again.
            webView.destroy();
        }
    }

    private void downloadImage(final String url) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    // An empty image URL skips the download, so no share image will exist.
                    fetchImage(url, new File(imagePath));
                }
            }
        });
    }

    /**
     * 下载图片生成分享图
     */
    private void fetchImage(String url, File file) {
        // The old image is removed first, so a failed download leaves no file and share() shows
        // its error toast. The image is built in a "_tmp" file and copied to the real path only
        // after it is fully written.
        deleteFile(file);
        File tempFile = new File(file.getPath() + "_tmp");
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        FileOutputStream output = null;
        try {
            prepareFile(tempFile);
            URL photo = new URL(url);
            connection = (HttpURLConnection) photo.openConnection();
            // Connect and read each time out after 5 × 1000 = 5000 ms.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            // Asks the server for an uncompressed body, so the stream can be decoded directly.
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(connection.getInputStream());
                Bitmap bitmapTmp = BitmapFactory.decodeStream(in);
                if (bitmapTmp != null) {
                    // Draws the parsed stock name, code, count, money and unit onto the downloaded
                    // image, using the two colour resources.
                    Bitmap bitmap = NoticeLinks.drawSignImage(context, bitmapTmp, ipoContent.name, ipoContent.stockcode, ipoContent.count, ipoContent.money, ipoContent.unit, R.color.trade_ipo_666, R.color.trade_ipo_999);
                    output = new FileOutputStream(tempFile);
                    // The real file is recreated and filled only when compression succeeds and the
                    // empty file was created. Any other outcome leaves no image at imagePath.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, output) && prepareFile(file)) {
                        IOUtil.copyFile(tempFile.getPath(), file.getPath());
                    }
                    bitmapTmp.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteFile(tempFile);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(tempFile);
            } finally {
                // The temp file is deleted on every path, success or failure.
                deleteFile(tempFile);
            }
        }
    }

    /**
     * 从文件解码图片
     *
     * @param filePath
     */
    private Bitmap decodeBitmap(String filePath) {
        // Returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(filePath);
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 重建空文件，必要时创建父目录
     */
    private boolean prepareFile(File file) throws IOException {
        // An existing file is deleted and recreated empty; for a new file, missing parent folders
        // are created first. The result is createNewFile's, so false means the empty file could
        // not be made.
        if (file.exists()) {
            file.delete();
        } else {
            File pFile = file.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }
        }
        return file.createNewFile();
    }

    /**
     * 向主线程发送消息
     *
     * @param what
     */
    private void postMessage(int what) {
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message message = Message.obtain();
        message.what = what;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * 拼接主机地址与路径
     *
     * @return
     */
    private static String joinUrl(String hostURL, String path) {
        String url = "";
        String prefixHttp = "http";
        // Returns "" unless both parts are non-empty and the host starts with "http", compared
        // case-insensitively.
        if (!TextUtils.isEmpty(hostURL) && !TextUtils.isEmpty(path) && hostURL.toLowerCase().startsWith(prefixHttp)) {
            String separator = "/";
            // With a host ending in "/" and a path "/ipo", the path's leading slash is dropped so
            // only one slash joins them. Any other combination is concatenated as given.
            url += hostURL + (hostURL.endsWith(separator) && path.startsWith(separator) ? path.substring(1, path.length()) : path);
        }
        return url;
    }

    /**
     * 点击统计
     */
    private void recordAction(int action) {
        // Sends the popup type, the action code and the notice's EID; the bridge uses 2 for share
        // and detail actions and 4 for close.
        NoticeRequests.sendPost(type, action, notice.getEID(), false);
    }

    /**
     * Filled by Gson from the notice content; JSON keys must match these field names.
     */
    class IPOContent implements Serializable {
        String webUrl;
        String imageUrl;
        String name;
        String stockcode;
        String money;
        String unit;
        int count;

        @Override
        public String toString() {
            return "IPOContent{" +
                    "webUrl='" + webUrl + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", stockcode='" + stockcode + '\'' +
                    ", money='" + money + '\'' +
                    ", unit='" + unit + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * These methods run on a WebView background thread, not the UI thread.
     */
    class JsBridge {

        /**
         * 分享图片
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void emTXTradeNewStockShareIpo() {
            recordAction(2);
            share();
        }

        /**
         * 关闭弹窗
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void emTXTradeNewStockCloseNotice() {
            recordAction(4);
            // The close goes through the main-looper handler because this method is not on the UI
            // thread.
            handler.sendEmptyMessage(2001);
        }

        /**
         * 查看当前中签状况
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void emTXTradeNewStockLookDetails() {
            recordAction(2);
            // Opens the page URL configured in msgCenterIpoSuccess.
            NoticeLinks.openH5Page(context, TradeGlobalConfigManager.getInstance().msgCenterIpoSuccess);
        }

        /**
         * 跳转中签详情
         *
         * @param url
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void emTXTradeSkipIPODetails(String url) {
            recordAction(2);
            // The page supplies a path, which is joined onto the configured trade host. An empty
            // result from joinUrl is passed on as is.
            NoticeLinks.openH5Page(context, joinUrl(TradeGlobalConfigManager.getInstance().tradeDefaultHostUrl, url));
        }

    }
}
