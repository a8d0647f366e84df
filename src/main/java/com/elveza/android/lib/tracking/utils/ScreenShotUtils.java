/*
 * Saves an activity's window as a small JPEG. captureScreenshot creates the parent directories,
 * opens the output file, takes a full-size bitmap from captureActivityBitmap, which copies the
 * decor view's drawing cache, scales and compresses it, then recycles both bitmaps, requests
 * garbage collection and closes the stream. If the file cannot be opened it is deleted again.
 */
package com.elveza.android.lib.tracking.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *截屏工具类
 */
public class ScreenShotUtils {

    /**
     * 生成.jpg文件
     */
    public static void captureScreenshot(Activity activity, File file) {
        // A null file does nothing.
        if (file != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                Bitmap bitmap = captureActivityBitmap(activity);
                // ThumbnailUtils scales and centre-crops to twice the screen size in dp; with a
                // 360 x 640 dp screen the JPEG is 720 x 1280 pixels, written at quality 30 of 100.
                if (bitmap != null) {
                    // 压缩图片按dp
                    Bitmap zoomBitmap = ThumbnailUtils.extractThumbnail(bitmap, DeviceInfo.getScreenWidthDp() * 2,
                            DeviceInfo.getScreenHeightDp() * 2);
                    if (zoomBitmap != null) {
                        zoomBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                        if (!zoomBitmap.isRecycled()) {
                            zoomBitmap.recycle();
                        }
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    System.gc();
                }
            } catch (FileNotFoundException e) {
                deleteFile(file.getPath());
                e.printStackTrace();
            } finally {
                // This runs even when no bitmap was captured, leaving an empty file behind.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies the decor view's drawing cache from its top-left corner at the display's width and
     * height; the result is null when the cache is unavailable or smaller than those sizes, since
     * createBitmap then throws and the catch yields null.
     */
    private static Bitmap captureActivityBitmap(Activity activity) {
        Bitmap bitmap;
        try {
            View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap drawingCache = decorView.getDrawingCache();
            Rect frame = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            if (drawingCache != null) {
                bitmap = Bitmap.createBitmap(drawingCache, 0, 0, width, height);
                decorView.destroyDrawingCache();
                if (!drawingCache.isRecycled()) {
                    drawingCache.recycle();
                }
            } else {
                bitmap = null;
            }
        } catch (Exception ex) {
            Log.e("test", "Exception:" + ex.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Logs rather than rethrows failures; a missing file is a no-op.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            Log.e("TakeShotUtils", "Exception:" + ex.getMessage());
        }
    }

}
