package com.elveza.android.gubainfo.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Small bitmaps of the photo screens' cells, decoded from the thumbnail file when there is one,
 * else from the image itself scaled down, and kept (softly) by the image's path.
 */
public class BitmapCache {

    /** Longest side of a cell's bitmap, in pixels. */
    private static final int CELL_SIZE = 256;

    private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    public interface ImageCallback {
        /** params[0] is the source path of the image asked for. */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /** Hands the cell's bitmap of sourcePath (or thumbPath) to the callback with sourcePath. */
    public void displayBmp(ImageView imageView, String thumbPath, String sourcePath, ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
        SoftReference<Bitmap> reference = imageCache.get(key);
        Bitmap bitmap = reference == null ? null : reference.get();
        if (bitmap == null) {
            bitmap = TextUtils.isEmpty(thumbPath) ? null : BitmapFactory.decodeFile(thumbPath);
            if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                bitmap = decodeScaled(sourcePath);
            }
            if (bitmap != null) {
                imageCache.put(key, new SoftReference<Bitmap>(bitmap));
            }
        }
        if (callback != null) {
            callback.imageLoad(imageView, bitmap, sourcePath);
        }
    }

    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= CELL_SIZE && options.outHeight / (sample * 2) >= CELL_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
