/*
 * Keeps the recommended-app list in a HistoryDbHelper store, and their icons as bitmaps in memory
 * and in the app's private files. fetchMoreAppInfo asks MoreServiceImpl for data, and its replies
 * come back through the EventBus onEvent handler. A result code 1 reply is parsed as app info,
 * replaces the stored list and then requests fetchPxConfig. A result code 2 reply is parsed as
 * name and order pairs that update the stored order; a background thread then downloads, caches
 * and saves each app's icon. getImageMap also loads saved jpg and png files into the cache.
 */
package com.elveza.android.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.android.network.bean.ShareImageInfo;
import com.elveza.android.network.resp.AppInfoParser;
import com.elveza.android.network.resp.AppOrderParser;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.LogUtil;
import com.elveza.history.HistoryDbHelper;
import com.elveza.service.more.api.MoreServiceImpl;
import com.elveza.service.more.event.MoreEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多跟多推荐信息专用帮助类
 * 
 */
public class MoreAppInfoHelper {

    private static final String IMAGE_BASE_URL = "http://event.example/mobilead/pic/";
    private static MoreAppInfoHelper instance;
    private MoreAppInfoListener listener;
    private Context context = null;
    private HistoryDbHelper moreAppStore;
    private LogFactory.Logger2 logger = LogFactory.getLogger("MoreAppInfoHelper");

    /**
     * Maps icon file names to decoded bitmaps. It is synchronized because the download thread
     * writes to it while callers of getImageMap may read it.
     */
    private Map<String, Bitmap> imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    private MoreAppInfoHelper(Context context) {
        this.context = context;
        moreAppStore = new HistoryDbHelper(this.context);
        EventBus.getDefault().register(this);
    }

    /**
     * 单例模式
     */
    public static MoreAppInfoHelper getInstance(Context context) {
        // The context of the first call is the one kept; later calls only reuse the instance.
        if (instance == null) {
            instance = new MoreAppInfoHelper(context);
        }
        instance.imageMap = null;
        // Every call replaces the bitmap cache with an empty map, so earlier icons leave memory
        // until getImageMap reloads them from files.
        instance.imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        return instance;
    }

    /**
     * 获取更多推荐的基本信息
     */
    public void fetchMoreAppInfo() {
        LogUtil.debug("", "===>>>>>>>>>>>>>> download More App Info start =======<<<<<<<<<<<<");
        MoreServiceImpl.getInstance().fetchConfig();
    }

    public void cancelMoreAppInfo() {
        MoreServiceImpl.getInstance().fetchPxConfig();
    }

    public List<ShareImageInfo> getMoreAppList() {
        return moreAppStore.getAppInfos();
    }

    /**
     * Replies with any other result code, or a non-zero httpCode, are ignored.
     */
    public void onEvent(MoreEvent event) {
        if (event.httpCode == 0) { // the service marks a reply with data by HTTP code 0
            switch (event.resultCode) {
                case 1:
                    parseAndSave((String) event.data);
                    break;
                case 2:
                    parseAndDownloadImages((String) event.data);
                    break;
            }
        }
    }

    private void parseAndSave(String result) {
        try {
            List<ShareImageInfo> appInfos = AppInfoParser.parseAppInfos(result);
            // An empty parse leaves the stored list and order untouched and requests nothing more.
            if (appInfos.size() > 0) {
                moreAppStore.replaceAppInfos(appInfos);
                moreAppStore.resetAppOrder();
                cancelMoreAppInfo();
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    private void parseAndDownloadImages(String result) {
        List<String[]> orders = null;
        try {
            orders = AppOrderParser.parseAppOrders(result);
        } catch (Exception e) {
            logger.error(e, e);
        }

        if (orders != null && orders.size() > 0) {
            for (String[] s : orders) {
                String name = s[0];
                String orderStr = s[1];
                int order = 0;
                try {
                    // Order text that doesn't parse as an int falls back to 0; the row is still
                    // updated, not skipped.
                    order = Integer.valueOf(orderStr);
                } catch (Exception e) {
                }
                moreAppStore.updateAppOrderByTag(order, name);
            }
            // Read back from the store after the order updates, so the thread works from the
            // stored list rather than the parsed reply.
            final List<ShareImageInfo> appInfos = getMoreAppList();
            // Network and file work runs off the main thread here. A new thread starts for each
            // reply, so two close replies download at the same time.
            new Thread() {

                public void run() {
                    for (ShareImageInfo appInfo : appInfos) {
                        try {
                            String icon = appInfo.getText();
                            byte[] datas = downloadBytes(IMAGE_BASE_URL + icon);
                            if (datas != null) {
                                Bitmap b = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                                // Bytes that don't decode as an image are skipped: they are not
                                // cached or saved, and the listener isn't called.
                                if (b == null) {
                                    continue;
                                }
                                if (imageMap != null) {
                                    logger.info("put " + icon + " into the map..");
                                    imageMap.put(icon, b);
                                    logger.info(icon + " call onImageDownloadCompelete");
                                    // The listener is called once per icon, from this background
                                    // thread, so it has to move to the UI thread itself before
                                    // touching views.
                                    if (listener != null) {
                                        listener.onDownloadComplete();
                                    }

                                }
                                // The icon text is also the private file name, so getImageMap
                                // later finds it under the same key.
                                saveBitmap(b, icon);
                            }
                        } catch (Exception e) {
                            logger.error(e, e);
                            e.printStackTrace();
                        }
                    }
                }

            }.start();
        }
    }

    public static interface MoreAppInfoListener {
        public void onDownloadComplete();
    }

    public void setListener(MoreAppInfoListener listener) {
        this.listener = listener;
    }

    /**
     * @param data
     *            写入到指定文件
     * @throws IOException
     * */
    public void saveBitmap(Bitmap data, String outfile) throws IOException {
        try {
            // Written in MODE_PRIVATE in the app's files directory, replacing any file of that
            // name; PNG is lossless, so the quality value 100 has no effect.
            FileOutputStream out = context.openFileOutput(outfile, Context.MODE_PRIVATE);
            data.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException ex) {
            throw ex;
        }
    }

    public static byte[] downloadBytes(String httpUrl) throws Exception {
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            InputStream inputStream = conn.getInputStream();
            // Any status other than 200, and any exception, gives null instead of throwing, so
            // callers only need to check for null.
            if (conn.getResponseCode() == 200) {
                byte[] data = readStream(inputStream);
                return data;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, Bitmap> getImageMap() {
        if (imageMap == null) {
            imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        }
        if (imageMap.isEmpty()) {
            logger.info("imgMap is empty~~~~~");
        }
        // Scans the private files directory and loads each jpg or png not yet cached, so icons
        // saved earlier are served again after the cache was reset.
        File[] files = context.getFilesDir().listFiles();
        for (File f : files) {
            if (!imageMap.containsKey(f.getName())) {
                if (f.getName().endsWith("jpg") || f.getName().endsWith("png")) {
                    try {
                        logger.info("put " + f.getName() + " into the map!!!!!");
                        FileInputStream in = new FileInputStream(f);
                        Bitmap value;
                        try {
                            value = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        // decodeStream can return null for an unreadable file; that null is
                        // stored, so the name counts as cached and is not retried.
                        imageMap.put(f.getName(), value);
                    } catch (Exception e) {
                        logger.error(e, e);
                        e.printStackTrace();
                    }

                }
            } else {
                logger.info("has exsist key:" + f.getName());
            }
        }
        return imageMap;
    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1, then closes the
     * input; the whole body is held at once.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inputStream.close();
        return outSteam.toByteArray();
    }

    public void clearImageMap() {
        imageMap.clear();
    }

    private void logError(Exception e) {
    }

}
