/*
 * Loads images from URLs, local files and app resources, and keeps copies both in a soft-reference
 * memory cache and as files under two directories of StorageDirs.getStorageDir: one named by
 * imageDirName and one named "image_load". Display work either goes through Glide, which
 * re-encodes each finished non-GIF image as PNG into the image directory, or through a four-thread
 * pool that decodes or downloads on a worker and hands results back through a Handler or
 * runOnUiThread. Cache keys and file names come from String.hashCode of the URL or path, so memory
 * entries and files match only when callers pass the same string. The static cacheDir is
 * reassigned by every directory helper, and loadFromUrl and downloadImage read it right after
 * calling getImageFile, so that call must come first. imageDirName is static as well, so each
 * constructor call changes the directory used by all instances and by the static helpers.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {

    /**
     * Log tag passed to FundLogger by loadDrawable.
     */
    static final String TAG = "AIL";
    public static final String PORTRAIT_TYPE = "portrait";
    public static final String NEWS_TYPE = "news";
    /**
     * Holds whichever directory a helper computed last; it is shared by all threads and instances,
     * so its value depends on which helper ran most recently.
     */
    private static File cacheDir;
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();


    /**
     * Subdirectory used by getImageDir, getImageFile, getImageCacheSize, clearImageCache and
     * clearImageDir; being static, the constructors below change it for the whole process.
     */
    private static String imageDirName = "image";

    /**
     * Resets the shared directory name to "image"; the static instance field runs this constructor
     * when the class is first loaded.
     */
    public ImageLoader2() {
        imageDirName = "image";
        drawableCache = new SparseArray<>();
    }

    /**
     * Changes the shared directory name for every instance and static helper, not only this one,
     * and gives this instance its own empty memory cache.
     */
    public ImageLoader2(String createImageDir) {
        imageDirName = createImageDir;
        drawableCache = new SparseArray<>();
    }

    /**
     * Chooses the source by file presence: the file name is the URL's hashCode, with ".gif"
     * appended when the URL ends in "gif", inside the imageDirName directory. If that file exists
     * Glide reads it; otherwise Glide fetches the URL and, with cache set, writes the result under
     * that name. For example, a URL ending "/a.png" whose hashCode were 12345 maps to a file named
     * "12345". The return value is null in every case; results arrive through the view and
     * listener.
     */
    public Drawable load(Context context, String url, boolean cache, ImageView imageView, LoadListener listener) {
        Drawable loadThumb = null;
        if(!TextUtils.isEmpty(url)) {
            int code = url.hashCode();
            String imageName = "";
            if (url.endsWith("gif")) {
                imageName = code + ".gif";
            } else {
                imageName = "" + code;
            }
            File des_file = new File(getImageDir(context), imageName);
            if (!des_file.exists()) {
                loadWithGlide(context, url, cache, imageName, imageView, listener);
            } else {
                loadWithGlide(context, des_file, cache, imageName, imageView, listener);
            }

        }
        return loadThumb;
    }

    /**
     * Accepts either a URL string or a File as the model; any other type leaves both locals null
     * and Glide is given null. dontTransform and dontAnimate keep Glide from cropping or fading,
     * so the drawable handed to onResourceReady is the whole decoded image that gets written to
     * the cache file. Exceptions while building the request are logged and swallowed.
     */
    public void loadWithGlide(final Context context, Object inObject, boolean cache, final String cacheName, ImageView imageView, final LoadListener listener) {
        try {
            String imgPath = null;
            File imgFile = null;
            if (inObject instanceof String) {
                imgPath = (String) inObject;
            } else if (inObject instanceof File) {
                imgFile = (File) inObject;
            }
            RequestOptions options = new RequestOptions();
            options.dontTransform().dontAnimate();
            RequestBuilder<Drawable> glideRequest = Glide.with(context).load(imgFile != null ? imgFile : imgPath).apply(options);

            // Copied into a final local so the anonymous listener can capture it.
            final boolean isCache = cache;
            glideRequest.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    // Returning false lets Glide continue with its own error handling after the
                    // listener has been told.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    try {
                        // GIF names are skipped because drawableToBytes draws a single frame onto
                        // a bitmap, which would store a static PNG under a .gif name.
                        if (isCache && !cacheName.endsWith("gif")) {
                            byte[] data = drawableToBytes(resource);
                            saveBytesToExternal(context, cacheName, data);
                        }
                    } catch (Exception aExp) {
                        aExp.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    // Returning false lets Glide go on to set the drawable on the target view.
                    return false;
                }
            });
            // Glide starts a request only when into is called, so without a view nothing loads and
            // neither listener method runs.
            if (imageView != null) {
                glideRequest.into(imageView);
            }

        } catch (Exception aExp) {
            aExp.printStackTrace();
        }
    }

    /**
     * 图片加载结果回调
     */
    public interface LoadListener {
        /**
         * Called after Glide has a resource and the optional PNG write has been attempted; a
         * failed write does not turn this into onFailure.
         */
        void onSuccess();
        //加载失败
        void onFailure();
    }

    /**
     * Builds the imageDirName directory, creates it when missing and stores it in the shared
     * static cacheDir. The result of mkdirs is ignored, so the returned directory may not exist.
     */
    public File getImageDir(Context context) {
        cacheDir = new File(StorageDirs.getStorageDir(context), imageDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Does nothing unless external storage reports MEDIA_MOUNTED. Otherwise it writes the whole
     * array to a file named infileName in the image directory; IOExceptions are logged and the
     * stream is closed in finally.
     */
    public void saveBytesToExternal(final Context context, String infileName, byte[] inData) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream out = null;
            try {
                //创建父文件夹
                File tmpFile = getImageDir(context);
                if(!tmpFile.exists()){
                    tmpFile.mkdirs();
                }
                String pathName =  tmpFile + "/" + infileName;
                File file = new File(pathName);
                // FileOutputStream truncates an existing file, so a second save replaces the
                // earlier copy.
                out = new FileOutputStream(file);
                out.write(inData);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Draws the drawable onto a fresh bitmap and encodes that as PNG, turning what Glide produced
     * back into file bytes.
     */
    public byte[] drawableToBytes(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        byte[] bytes = bitmapToBytes(bitmap);
        return bytes;
    }

    //drawable转bitmap
    public Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get the 16-bit RGB_565 config, halving memory; anything that may be
        // transparent keeps ARGB_8888 so the alpha reaches the PNG.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // Uses the intrinsic size, so the bitmap matches the image's natural pixel size rather
        // than any view size; a width or height of -1 or 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                config);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so without setBounds the canvas could stay
        // empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, options, out);
        byte[] bitmapByte = out.toByteArray();
        return bitmapByte;
    }

    /**
     * Deletes the direct children of the imageDirName directory one by one without recursing;
     * File.delete fails quietly on a subdirectory that still holds files. listFiles returns null
     * on an I/O error, which the early return handles.
     */
    public void clearImageDir(Context context) {
        cacheDir = new File(StorageDirs.getStorageDir(context), imageDirName);
        if (cacheDir.isDirectory() && cacheDir.exists()) {
            // 进入到文件夹把文件删除了
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (int j = 0; j < files.length; j++) {
                deleteFile(files[j]);
            }
        }
    }

    /**
     * File.delete's boolean result is dropped, so callers cannot tell whether the file went away.
     */
    public static void deleteFile(File file) {
        file.delete();
    }

    public interface DrawableCallback {
        /**
         * Used by loadDrawable; it runs on the caller's thread for a memory hit, on the main
         * thread when a view and an Activity are given, and on a pool thread otherwise.
         */
        void onDrawableLoaded(Drawable drawable);
    }

    /**
     * Holds the latest path requested for each ImageView; workers compare against it so that a
     * reused view only receives the image of its newest request.
     */
    private ConcurrentHashMap<ImageView, String> viewUrls = new ConcurrentHashMap<>();

    /**
     * Shared instance built with the default constructor, which also sets imageDirName to "image"
     * when the class loads; static callers such as loadBackground go through it.
     */
    public final static ImageLoader2 instance = new ImageLoader2();
    /**
     * At most four decodes or downloads run at once; further submissions wait in the pool's
     * unbounded queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Memory cache keyed by the hashCode of a path or URL. SoftReferences let the system drop
     * bitmaps under memory pressure, so a stored reference can yield null, which every reader
     * checks. Writes are posted to the main thread, while reads happen on whichever thread calls a
     * load method; different strings with equal hashCodes share one slot.
     */
    private SparseArray<SoftReference<Drawable>> drawableCache;

    /**
     * Loads a local image file. On a memory hit it sets the view, calls the callback and returns
     * the drawable at once; otherwise it returns null and decodes on the pool. Any exception ends
     * in a null return with no callback.
     */
    public Drawable loadDrawable(Context context, boolean cache, final String path, final int containerSize, final DrawableCallback callback, final ImageView view) {
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            // Paths that are not existing regular files are rejected before any work is queued.
            if (!new File(path).isFile()) {
                return null;
            }
            // 先从缓存中读取图片
            if (cache) {
                int pathCode = path.hashCode();
                if (drawableCache.get(pathCode) != null) {
                    Drawable drawable = drawableCache.get(pathCode).get();
                    if (drawable != null) {
                        FundLogger.debug(TAG, "load img[" + path + "] from cache.");
                        if (view != null) {
                            view.setImageDrawable(drawable);
                        }
                        if (callback != null) {
                            callback.onDrawableLoaded(drawable);
                        }
                        return drawable;
                    }
                }
            }
            // 然后异步从文件系统中读取图片
            if (view != null) {
                // Recorded before submitting, so a later call for the same view overwrites the
                // path and makes this task stale.
                viewUrls.put(view, path);
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked before each costly step so an outdated request for a reused view
                        // stops early; a null view is never stale.
                        if (isViewStale(path, view)) {
                            return;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This first pass reads only the header to learn width and height without
                        // allocating pixel memory.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);

                        if (isViewStale(path, view)) {
                            return;
                        }
                        int[] dimens = new int[2];
                        dimens[0] = options.outWidth;
                        dimens[1] = options.outHeight;
                        // outWidth stays -1 when the file cannot be decoded, so non-images stop
                        // here.
                        if (dimens[0] < 1) {
                            return;
                        }
                        if (containerSize > 0) {
                            // Rounds the width ratio and bumps odd values above 1 to the next even
                            // number: width 1500 with containerSize 500 gives 3, then 4; width
                            // 1000 gives 2; width 200 gives 0, which BitmapFactory treats as 1.
                            // Height is not considered.
                            int _scale = Math.round(((float) dimens[0]) / containerSize);
                            if (_scale % 2 != 0 && _scale != 1) {
                                _scale += 1;
                            }
                            options.inSampleSize = _scale;
                        }
                        options.inPurgeable = true;
                        options.inJustDecodeBounds = false;
                        // RGB_565 uses two bytes per pixel and drops any alpha channel.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        if (isViewStale(path, view)) {
                            return;
                        }
                        FundLogger.debug(TAG, "start loading img[" + path + "] into " + view + ".");
                        final Bitmap _bitmap = BitmapFactory.decodeFile(path, options);
                        // With a view and an Activity, the view is set on the UI thread and the
                        // drawable read back from it is the one passed on and cached. Without an
                        // Activity context the view is never set and the callback runs on this
                        // pool thread.
                        if (view != null && context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(_bitmap);
                                    Drawable drawable = view.getDrawable();
                                    if (callback != null) {
                                        callback.onDrawableLoaded(drawable);
                                    }
                                    if (cache) {
                                        drawableCache.put(path.hashCode(), new SoftReference<Drawable>(drawable));
                                    }
                                }
                            });
                        } else {
                            Drawable drawable = new BitmapDrawable(context.getResources(), _bitmap);
                            if (callback != null) {
                                callback.onDrawableLoaded(drawable);
                            }
                            if (cache) {
                                // The write is posted to the main looper so every drawableCache
                                // write happens on one thread, since SparseArray is not
                                // synchronized.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawableCache.put(path.hashCode(), new SoftReference<Drawable>(drawable));
                                    }
                                });
                            }
                        }
                    } catch (Exception aExp) {
                    }
                }
            });
        } catch (Exception aExp) {
        }
        return null;
    }

    /**
     * A request is stale when its view now maps to a different path; with a null view there is
     * nothing to compare, so it is never stale.
     */
    private boolean isViewStale(String path, ImageView view) {
        return null != view && !path.equals(viewUrls.get(view));
    }

    public interface ImageLoadListener {
        /**
         * Receives the drawable, the URL as the caller passed it with any query, and the path of
         * the file named by that URL's hashCode in the image directory, which exists only if
         * saveFile was set or the file was already there.
         */
        void imageLoaded(Drawable drawable, String url, String path);
    }

    /**
     * Same as loadAsync with containerSize 0, which makes decodeSampled use its 400-pixel minimum.
     */
    public Drawable loadWithListener(Context context, String url, boolean cache, boolean saveFile, final ImageLoadListener listener) {
        return loadAsync(context, url, cache, saveFile, listener, 0);
    }

    /**
     * Returns a drawable at once only on a memory hit; otherwise returns null and later calls
     * listener on the calling thread. The query is cut off for the download while the memory key
     * and file name use the full initUrl, so a URL ending "a.png?v=2" downloads the same URL
     * ending at "a.png" but is keyed by the hashCode of the whole string. Failed loads never call
     * the listener.
     */
    public Drawable loadAsync(final Context context, final String initUrl, boolean cache, boolean saveFile, final ImageLoadListener listener, final int containerSize) {
        String url = initUrl;
        if (!TextUtils.isEmpty(url)) {
            // indexOf > 0 ignores a "?" at position 0; lastIndexOf then cuts at the final "?".
            if (url.indexOf("?") > 0) {
                url = url.substring(0, url.lastIndexOf("?"));
            }
            final String _url = url;
            final boolean DROID_IMG_CACHE = cache;
            final boolean DROID_IMG_SAVE = saveFile;
            final int hashCodeCache = initUrl.hashCode();
            final String key = "" + hashCodeCache;
            try {
                if (DROID_IMG_CACHE && drawableCache.get(hashCodeCache) != null) {
                    Drawable drawable = drawableCache.get(hashCodeCache).get();
                    if (drawable != null) {
                        return drawable;
                    }
                }
            } catch (Exception aExp) {
            }
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread with a Looper, normally the main thread, or the constructor throws.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // getImageFile here also creates the directory and reassigns the static
                    // cacheDir, on the handler's thread.
                    listener.imageLoaded((Drawable) message.obj, initUrl, getImageFile(context, key).getPath());
                }
            };
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = null;
                    drawable = loadFromUrl(context, _url, key, DROID_IMG_SAVE, containerSize);
                    if (drawable != null) {
                        if (DROID_IMG_CACHE) {
                            final Drawable loaded = drawable;
                            // Posted on the same handler before the message is sent, so the cache
                            // entry is already stored when the listener runs.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    drawableCache.put(hashCodeCache, new SoftReference<Drawable>(loaded));
                                }
                            });
                        }
                        handler.sendMessage(handler.obtainMessage(0, drawable));
                    }
                }
            });
        }
        return null;
    }

    public interface PathCallback {
        void onLoaded(Drawable drawable, String tag, String url, String imagePath);
    }

    /**
     * Same flow as loadAsync but with the PathCallback form: tag is handed back unchanged so
     * callers can match results to requests, and decoding always uses containerSize 0.
     */
    public Drawable loadAsyncKeyed(Context context, final String tag, final String initUrl, boolean cache, boolean saveFile, final PathCallback callback) {
        String url = initUrl;
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") > 0) {
                url = url.substring(0, url.lastIndexOf("?"));
            }
            final String _url = url;
            final boolean DROID_IMG_CACHE = cache;
            final boolean DROID_IMG_SAVE = saveFile;
            final int hashCodeCache = initUrl.hashCode();
            final String key = "" + hashCodeCache;
            try {
                if (DROID_IMG_CACHE && drawableCache.get(hashCodeCache) != null) {
                    Drawable drawable = drawableCache.get(hashCodeCache).get();
                    if (drawable != null) {
                        return drawable;
                    }
                }
            } catch (Exception aExp) {
            }
            // Bound to the calling thread's Looper, like the handler in loadAsync.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    callback.onLoaded((Drawable) message.obj, tag, initUrl, getImageFile(context, key).getPath());
                }
            };
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = null;
                    drawable = loadFromUrl(context, _url, key, DROID_IMG_SAVE, 0);
                    if (drawable != null) {
                        if (DROID_IMG_CACHE) {
                            final Drawable loaded = drawable;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    drawableCache.put(hashCodeCache, new SoftReference<Drawable>(loaded));
                                }
                            });
                        }
                        handler.sendMessage(handler.obtainMessage(0, drawable));
                    }
                }
            });
        }
        return null;
    }

    /**
     * Differs from loadAsyncKeyed in that the URL, query included, is used unmodified for both the
     * download and the key, and a failure while reading the memory cache is not caught.
     */
    public Drawable loadKeyedWithCache(Context context, final String tag, final String url, boolean cache, boolean saveFile, final PathCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            final boolean DROID_IMG_CACHE = cache;
            final boolean DROID_IMG_SAVE = saveFile;
            final int hashCodeCache = url.hashCode();
            final String key = "" + hashCodeCache;
            if (DROID_IMG_CACHE && drawableCache.get(hashCodeCache) != null) {
                Drawable drawable = drawableCache.get(hashCodeCache).get();
                if (drawable != null) {
                    return drawable;
                }
            }
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    callback.onLoaded((Drawable) message.obj, tag, url, getImageFile(context, key).getPath());
                }
            };
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = null;
                    drawable = loadFromUrl(context, url, key, DROID_IMG_SAVE, 0);
                    if (drawable != null) {
                        if (DROID_IMG_CACHE) {
                            final Drawable loaded = drawable;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    drawableCache.put(hashCodeCache, new SoftReference<Drawable>(loaded));
                                }
                            });
                        }
                        handler.sendMessage(handler.obtainMessage(0, drawable));
                    }
                }
            });
        }
        return null;
    }

    /**
     * 从Cache中加载url对应的图片，如果Cache中没有，则从此url下载图片.
     */
    public void loadOrDownload(Context context, final String tag, final String url, final PathCallback callback) {
        // If the file named by the URL's hashCode exists in the image directory, the callback runs
        // at once on this thread with a null drawable and that path; any non-null path counts as a
        // hit. Otherwise the image is downloaded and saved without touching the memory cache, and
        // the callback arrives later with the decoded drawable.
        if (!TextUtils.isEmpty(url)) {
            String path = getCachedPath(context, url);
            if (path != null && path.length() >= 0) {
                callback.onLoaded(null, tag, url, path);
            } else {
                loadKeyedWithCache(context, tag, url, false, true, callback);
            }
        }
    }

    /**
     * Returns a file inside "image_load" and points the static cacheDir at that directory.
     */
    private static File getLoadImageFile(Context context, String name) {
        cacheDir = new File(StorageDirs.getStorageDir(context), "image_load");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, name);
    }

    //获取图片存储目录中的文件
    public static File getImageFile(Context context, String name) {
        // Also points the static cacheDir at the imageDirName directory, which loadFromUrl and
        // downloadImage read right after this call.
        cacheDir = new File(StorageDirs.getStorageDir(context), imageDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, name);
    }

    /**
     * Measures only the imageDirName directory, not "image_load", creating it first when missing.
     */
    public static long getImageCacheSize(Context context) {
        cacheDir = new File(StorageDirs.getStorageDir(context), imageDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return NewsCacheUtil.getDirectorySize(cacheDir);
    }

    /**
     * Clears only the imageDirName directory; files in "image_load" are not touched.
     */
    public static void clearImageCache(Context context) {
        cacheDir = new File(StorageDirs.getStorageDir(context), imageDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        NewsCacheUtil.deleteFile(cacheDir.getPath(), false);
    }

    /**
     * Decodes the keyCode file with decodeSampled when it exists; otherwise it downloads url. With
     * saveFile the bytes go to a temp file renamed onto the keyCode file and are then decoded from
     * disk with sampling; without it the drawable comes straight from the network stream at full
     * size. Every caller in this class runs it on the pool, since the network I/O blocks.
     */
    public Drawable loadFromUrl(Context context, String url, String keyCode, boolean saveFile, int containerSize) {
        Drawable drawable = null;
        if (url != null && !url.equals("")) {
            File file = getImageFile(context, keyCode);
            if (file.exists()) {
                drawable = decodeSampled(context, new File(file.getPath()), containerSize);
                return drawable;
            }
            InputStream stream = null;
            try {
                URL conn_url = new URL(url);
                // The result of getContent is cast to InputStream; if it is something else, the
                // ClassCastException lands in the generic catch and null is returned.
                stream = new BufferedInputStream((InputStream) conn_url.getContent());
                BufferedInputStream bis = new BufferedInputStream(stream);
                if (saveFile) {
                    // The temp file sits in the static cacheDir, which getImageFile just pointed
                    // at the image directory; copyStream renames it onto the final name only after
                    // the whole body is written.
                    copyStream(new File(cacheDir, "tmp" + keyCode), file, bis);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                // An IOException is logged without returning, so the decoding step below still
                // runs.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                if (saveFile) {
                    drawable = decodeSampled(context, file, containerSize);
                } else {
                    drawable = Drawable.createFromStream(stream, url);
                }
                // With saveFile, copyStream has already closed this stream through bis, and
                // closing it again has no effect.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oome) {
                // Running out of memory returns null; a drawable already built has its callback
                // cleared and its bitmap recycled.
                if (drawable != null) {
                    drawable.setCallback(null);
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        bitmapDrawable.getBitmap().recycle();
                    }
                }
                return null;
            }
            return drawable;
        }
        return null;
    }

    /**
     * 判断图片是否已缓存
     */
    public static boolean isImageCached(Context context, String url){
        // Looks for the file downloadImage would produce, in "image_load" only; the imageDirName
        // directory is not checked.
        if (url == null || url.equals(""))
            return false;
        String keyCode = url.hashCode() + "";
        String keyName = "";
        // When the last dot follows the last slash and a slash sits past position 0, the last path
        // segment is the name, so a URL ending "/p/a.png" gives "a.png"; a segment holding "?"
        // becomes hashCode plus ".jpg"; a dotted string with no such slash, like "a.webp", becomes
        // hashCode plus ".webp"; no dot after the last slash gives hashCode plus ".jpg".
        if (url.lastIndexOf(".") > 0 && url.lastIndexOf(".") > url.lastIndexOf("/")) {
            String imgType = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
            if (url.lastIndexOf("/") > 0) {
                keyName = url.substring(url.lastIndexOf("/") + 1);
                if (keyName.contains("?")) {
                    keyName = (url.hashCode() + ".jpg");
                }
            } else {
                keyName = (url.hashCode() + "." + imgType);
            }
        } else {
            keyName = (url.hashCode() + ".jpg");
        }

        // This local shadows the static cacheDir, so the static field is left untouched here.
        File cacheDir = new File(StorageDirs.getStorageDir(context), "image_load");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.exists()) {
            File desFile = new File(cacheDir, keyName);
            if (desFile != null && desFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 下载图片
     */
    public static File downloadImage(Context context, String url) {
        // Returns the "image_load" file for url, downloading first when needed; null comes back
        // for an empty URL or any download error.
        if (url == null || url.equals(""))
            return null;
        String keyCode = url.hashCode() + "";
        String keyName = "";
        // Same naming rule as isImageCached, so the two agree on which file counts as cached.
        if (url.lastIndexOf(".") > 0 && url.lastIndexOf(".") > url.lastIndexOf("/")) {
            String imgType = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
            if (url.lastIndexOf("/") > 0) {
                keyName = url.substring(url.lastIndexOf("/") + 1);
                if (keyName.contains("?")) {
                    keyName = (url.hashCode() + ".jpg");
                }
            } else {
                keyName = (url.hashCode() + "." + imgType);
            }
        } else {
            keyName = (url.hashCode() + ".jpg");
        }
        // This local shadows the static field; below, ImageLoader2.cacheDir names the static one,
        // which getImageFile sets to the imageDirName directory.
        File cacheDir = new File(StorageDirs.getStorageDir(context), "image_load");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.exists()) {
            File desFile = new File(cacheDir, keyName);
            if (desFile != null && desFile.exists()) {
                return desFile;
            }
        }

        // The download lands first as the keyCode file in the imageDirName directory, so an
        // existing file there, such as one saved by loadFromUrl with saveFile for the same URL, is
        // reused without downloading.
        File file = getImageFile(context, keyCode);
        if (!file.exists()) {
            InputStream stream = null;
            try {
                URL conn_url = new URL(url);
                stream = new BufferedInputStream((InputStream) conn_url.getContent());
                BufferedInputStream bis = new BufferedInputStream(stream);
                if (!ImageLoader2.cacheDir.exists()) {
                    ImageLoader2.cacheDir.mkdirs();
                }
                copyStream(new File(ImageLoader2.cacheDir, "tmp" + keyCode), file, bis);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        File downloadFile = new File(file.getPath());
        if (cacheDir.isDirectory() && cacheDir.exists()) {
            File desFile = new File(cacheDir, keyName);
            // Moves the file into "image_load" under the derived name, so it leaves the
            // imageDirName directory; the result of renameTo is not checked and desFile is
            // returned either way.
            downloadFile.renameTo(desFile);
            return desFile;
        } else {
            return null;
        }
    }

    /**
     * 保存图片流
     */
    public static File saveStream(Context context, String url, InputStream stream) {
        // Stores a caller-supplied stream as a file in "image_load" keyed by url's hashCode. When
        // that file already exists the stream is neither read nor closed; copy failures are logged
        // and the rename is still attempted.
        if (url == null || url.equals(""))
            return null;
        String keyCode = url.hashCode() + "";
        // The name always ends in ".gif", whatever the content.
        String keyName = url.hashCode() + ".gif";
        File cacheDir = new File(StorageDirs.getStorageDir(context), "image_load");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory() && cacheDir.exists()) {
            File desFile = new File(cacheDir, keyName);
            if (desFile != null && desFile.exists()) {
                return desFile;
            }
        }

        // Unlike downloadImage, the intermediate keyCode file and its temp copy both live in
        // "image_load", because getLoadImageFile and the local cacheDir point there.
        File file = getLoadImageFile(context, keyCode);
        if (!file.exists() && stream != null) {
            try {
                BufferedInputStream bis = new BufferedInputStream(stream);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                copyStream(new File(cacheDir, "tmp" + keyCode), file, bis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File downloadFile = new File(file.getPath());
        if (cacheDir.isDirectory() && cacheDir.exists()) {
            File desFile = new File(cacheDir, keyName);
            downloadFile.renameTo(desFile);
            return desFile;
        } else {
            return null;
        }
    }

    private static String toUuid(String text) {
        return (text != null && text.trim().length() > 0) ? UUID.nameUUIDFromBytes(text.getBytes()).toString() : null;
    }

    /**
     * Copies in 1 KB chunks into tmp and renames tmp onto des only after a complete read, so des
     * never holds a partial download; on an I/O error the partial tmp stays and des is not
     * created. Both streams are closed again in finally, which has no effect after a normal close;
     * the result of renameTo is ignored.
     */
    private static void copyStream(File tmp, File des, BufferedInputStream bis) {
        if (tmp != null && tmp.getParentFile() != null) {
            // Creates the temp file's directory in case it is missing.
            tmp.getParentFile().mkdirs();
        }
        int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        FileOutputStream oputstream = null;
        try {
            oputstream = new FileOutputStream(tmp);
            int byteCount = 0;
            while (true) {
                byteCount = bis.read(bytes);
                // read returns -1 only at end of stream; any other count is written as read.
                if (byteCount == -1) {
                    break;
                }
                oputstream.write(bytes, 0, byteCount);
            }
            oputstream.close();
            bis.close();
            tmp.renameTo(des);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oputstream);
            closeQuietly(bis);
        }
    }

    /**
     * Logs and swallows close failures so cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks only in the imageDirName directory for the file named by url.hashCode, the name
     * loadKeyedWithCache saves under; url must not be null because hashCode is called on it.
     */
    public static String getCachedPath(Context context, String url) {
        String name = url.hashCode() + "";
        File image = getImageFile(context, name);
        if (image.exists()) {
            return image.getPath();
        } else {
            return null;
        }
    }

    /**
     * Saves a resource bitmap as a JPEG in the image directory once and returns its path; later
     * calls return the existing file. Non-negative ids are stored as "icon" plus the id, while a
     * negative id falls back to R.drawable.weixin_share_tt_logo under "icon2".
     */
    public static String saveResourceIcon(Context context, int resource) {
        String key = "icon2";
        if (resource >= 0) {
            key = "icon" + String.valueOf(resource);
        } else {
            resource = R.drawable.weixin_share_tt_logo;
        }
        File image = getImageFile(context, key);
        if (!image.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            return saveBitmapAsJpeg(bitmap, image);
        } else {
            return image.getPath();
        }
    }
    /**
     * Writes the same "icon2" file that saveResourceIcon writes for a negative id.
     */
    public static String saveDefaultIcon(Context context) {
        String key = "icon2";
        File image = getImageFile(context, key);
        if (!image.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin_share_tt_logo);
            return saveBitmapAsJpeg(bitmap, image);
        }else {
            return image.getPath();
        }
    }

    /**
     * The file name is the hashCode of the id's decimal text, so it differs from the "icon" names
     * above; any exception yields null.
     */
    public static String saveResourceImage(Context context, int resource) {
        try {
            String key = "" + resource;
            File image = getImageFile(context, "" + key.hashCode());
            if (!image.exists()) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
                return saveBitmapAsJpeg(bitmap, image);
            } else {
                return image.getPath();
            }
        } catch (Exception aExp) {
        }
        return null;
    }

    /**
     * Encodes at JPEG quality 100, which drops any transparency; the path is returned whether or
     * not the write succeeded.
     */
    private static String saveBitmapAsJpeg(Bitmap bitmap, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones, and the pool is never recreated,
     * so later submissions throw RejectedExecutionException, which loadDrawable swallows and the
     * other async loaders pass to their caller. Calling this on the shared instance stops
     * background loading for all static callers.
     */
    public void shutdown() {
        executor.shutdownNow();
    }

    /**
     * Reads the bounds first, then picks the largest power-of-two sample size that keeps both
     * sides at least max(containerSize, 400). A 1600x1200 file with containerSize 0 checks 800x600
     * (fits, scale 2), then 400x300 (height too small), so it decodes at 800x600; images under
     * twice the target decode at full size.
     */
    private Drawable decodeSampled(Context context, File file, int containerSize) {
        Drawable drawable = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            InputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, option);
            closeQuietly(stream);
            int width = option.outWidth;
            int height = option.outHeight;
            int tmpWidth = containerSize < 400 ? 400 : containerSize;
            int tmpHeight = containerSize < 400 ? 400 : containerSize;
            int scale = 1;
            while (true) {
                if (width / scale / 2 < tmpWidth || height / scale / 2 < tmpHeight) {
                    break;
                }
                scale *= 2;
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = scale;
            InputStream bitmapStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream, null, newOpts);
            closeQuietly(bitmapStream);
            // The unattached ImageView only serves to wrap the bitmap in the drawable it creates;
            // building it needs a Context.
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            drawable = imageView.getDrawable();
        } catch (FileNotFoundException e) {
        }
        return drawable;
    }

    /**
     * Keeps the text from the last dot onward as an extension after the hashCode, so a URL ending
     * "/a.png" gives its hashCode followed by ".png"; empty input gives "".
     */
    public String buildFileName(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return "";
        } else {
            int dotPos = keyName.lastIndexOf('.');
            String extension = "";
            if (0 <= dotPos) {
                extension = keyName.substring(dotPos);
            }
            return keyName.hashCode() + extension;
        }
    }

    /**
     * Loads through Glide with caching on, so a finished non-GIF image is written as PNG bytes
     * under the buildFileName name in the image directory; unlike load, this method never reads
     * that file back.
     */
    public void loadIntoView(Context context, String imgUrl, ImageView view, LoadListener listener) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        String fileName = buildFileName(imgUrl);
        loadWithGlide(context, imgUrl, true, fileName, view, listener);
    }

    public static void setBackgroundImage(@NonNull final View view, String imageUrl) {
        // When imageUrl counts as empty to DisplayFormatUtil, a fixed default image URL is used
        // instead.
        if (DisplayFormatUtil.isEmptyValue(imageUrl)) {
            imageUrl = "http://static.example/app/20170608092355180.png";
        }
        loadBackground(view, imageUrl);
    }

    /**
     * Loads through the shared instance with the memory cache and file saving both on; a cache hit
     * is applied at once below, otherwise the listener applies it later. It must be called on a
     * thread with a Looper, because loadAsync creates its Handler on the calling thread.
     */
    public static void loadBackground(@NonNull final View view, final String url) {
        if (DisplayFormatUtil.isEmptyValue(url)) {
            return;
        }

        if (null == view) {
            return;
        }

        Drawable result = instance.loadWithListener(AppContextHolder.getContext(), url, true, true, new ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable drawable, String url, String path) {
                if (drawable != null) {
                    view.setBackgroundDrawable(drawable);
                    scaleViewHeight(view, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            }
        });
        if (result != null) {
            view.setBackgroundDrawable(result);
            scaleViewHeight(view, result.getIntrinsicWidth(), result.getIntrinsicHeight());
        }
    }

    /**
     * Sets the view's height so the image keeps its aspect ratio at full screen width: a 750x300
     * image on a 1080-pixel-wide screen gives 300 * 1080 / 750 = 432. Widths of zero or less are
     * skipped to avoid dividing by zero, and integer division truncates.
     */
    private static void scaleViewHeight(View view, int width, int height) {
        if (width <= 0) {
            return;
        }
        int viewWidth = DeviceUtil.getScreenWidth(AppContextHolder.getContext());
        int viewHeight = height * viewWidth / width;
        // Views without layout params are left unchanged.
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().height = viewHeight;
            view.requestLayout();
        }

    }
}
