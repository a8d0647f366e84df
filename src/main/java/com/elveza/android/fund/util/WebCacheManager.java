/*
 * Measures and clears the app's cached data: WebView cookies, databases and cache, the files and
 * cache directories, a weex directory, FundCacheStore, and the news and image caches. Both public
 * operations run an AsyncTask whose result reaches the callback in onPostExecute. CacheSizeTask
 * sums all sizes in the background and formats them. ClearCacheTask clears the WebView data, the
 * weex directory and the read history in its constructor, on the caller's thread; only the store,
 * news and image clearing runs in the background.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.elveza.android.fund.util.FundCacheStore;
import com.teldatro.weex.lib.api.FundPlayground;

import java.io.File;
import java.text.DecimalFormat;

public class WebCacheManager {

    /**
     * Set to true only when CacheSizeTask delivers a size to a non-null callback; nothing here
     * resets it.
     */
    public static boolean cacheCleared = false;

    /**
     * Lazily created on the first getInstance call.
     */
    private static WebCacheManager instance;

    public static WebCacheManager getInstance(){
        if(null == instance){
            instance = new WebCacheManager();
        }
        return instance;
    }

    public interface CacheSizeCallback{
        void onSizeCalculated(String size);
    }

    public interface ClearCallback{
        void onCleared();
    }

    public void calculateCacheSize(Context context, CacheSizeCallback callback){
        new CacheSizeTask(context, callback).execute();
    }

    public void clearCache(Context context, ClearCallback callback){
        new WebCacheManager.ClearCacheTask(context, callback).execute();
    }

    public void clearWebData(Context context){
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        try {
            // Wrapped so a failed database delete does not stop the file and WebView clearing that
            // follows.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }catch (Exception e){
            e.printStackTrace();
        }
        File file = new File(context.getFilesDir().getAbsolutePath());
        File file1 = new File(context.getCacheDir().getAbsolutePath());

        if (file1.exists()) {
            NewsCacheUtil.deleteFile(file1.getPath(), true);
        }

        if (file.exists()) {
            // The files directory is emptied except for the mini-program file, which getTotalSize
            // likewise leaves out of the total.
            NewsCacheUtil.deleteFileExcept(file.getPath(), true, FundPlayground.getMiniProgramFileName());
        }

        // A temporary WebView is created only to clear the shared WebView cache and history, then
        // destroyed. Creating it needs the main thread, so clearCache is meant to be called there.
        WebView web = new WebView(context);
        web.clearCache(true);
        web.clearHistory();
        web.destroy();
    }

    public class ClearCacheTask extends AsyncTask {
        private Context context;
        private ClearCallback callback;

        public ClearCacheTask(Context context, ClearCallback callback) {
            super();
            this.context = context;
            this.callback = callback;

            // 清理掉webview的数据
            clearWebData(context);

            //清理掉weex的数据
            clearWeexCache();
            // 清空历史
            SharedPrefsHelper.getPreferences(context).edit().putString("ReadNewsList", "").apply();//存到本地
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread, after the constructor's synchronous clearing.
            FundCacheStore mCacheStore = new FundCacheStore(context);
            mCacheStore.clearCache();
            //清空图片
            NewsCacheUtil.clearNewsCache(context);

            ImageLoader2.clearImageCache(context);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null callback is allowed; the clearing still happens.
            if (null != callback) {
                callback.onCleared();
            }
        }
    }

    public class CacheSizeTask extends AsyncTask {
        private Context context;
        private CacheSizeCallback callback;

        public CacheSizeTask(Context context, CacheSizeCallback callback) {
            super();
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            FundCacheStore mCacheStore = new FundCacheStore(context);
            // Adds up the bytes from FundCacheStore, the image and news caches, the files and
            // cache directories, and the weex directory.
            long cache = mCacheStore.getCacheSize() + ImageLoader2.getImageCacheSize(context) + NewsCacheUtil.getNewsCacheSize(context)+getTotalSize(context)+getWeexCacheSize();

            //以KB为单位
            if (cache == 0) {
                // Zero is shown as "0.00KB", sizes below 1 MB in KB, and larger sizes in MB,
                // always with two decimals. For example, 1,536 bytes gives "1.50KB", 5,242,880
                // gives "5.00MB" and 2,147,483,648 gives "2,048.00MB". Separators follow the
                // default locale.
                return "0.00KB";
            } else if (cache < 1024 * 1024) {
                Double d = Double.valueOf(cache) / Double.valueOf(1024);
                return new DecimalFormat("#,##0.00").format(d) + "KB";
            }

            Double d = Double.valueOf(cache) / Double.valueOf(1024 * 1024);
            return new DecimalFormat("#,##0.00").format(d) + "MB";
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Passes on the string from doInBackground; cacheCleared changes only when a callback
            // is listening.
            if (null != callback) {
                cacheCleared = true;
                callback.onSizeCalculated(o.toString());
            }
        }
    }


    public long getTotalSize(Context context){
        long totalSize = 0;
        File file = new File(context.getFilesDir().getAbsolutePath());
        File file1 = new File(context.getCacheDir().getAbsolutePath());
        File jsFile=new File(FundPlayground.getMiniProgramFileName());

        // The files and cache directory sizes, minus the size of the mini-program file that
        // clearWebData keeps.
        totalSize=NewsCacheUtil.getDirectorySize(file)+NewsCacheUtil.getDirectorySize(file1)-NewsCacheUtil.getDirectorySize(jsFile);

        return totalSize;
    }

    public void clearWeexCache(){
        // Built by appending "weex" to the storage directory string, the same way getWeexCacheSize
        // does, so both act on one path.
        File weexDir = new File(StorageDirs.getStorageDir(AppContextHolder.getContext())+"weex");
        if(weexDir.exists()){
            NewsCacheUtil.deleteFile(weexDir.getPath(), true);
        }
    }

    public long getWeexCacheSize(){
        File weexDir = new File(StorageDirs.getStorageDir(AppContextHolder.getContext())+"weex");
        return NewsCacheUtil.getDirectorySize(weexDir);
    }
}
