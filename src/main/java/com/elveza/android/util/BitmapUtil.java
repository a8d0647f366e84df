package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps downloaded images: as Base64 PNG text in the preferences, or as a PNG file in the
 * app's external (else internal) cache folder, named by the MD5 of the image's key.
 */
public class BitmapUtil {

    private static final String PREFS_NAME = "bitmap_cache";
    private static final String DIR_NAME = "images";

    public static void saveBitmapToPrefs(Context context, String key, Bitmap bitmap) {
        if (context == null || key == null || bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /** Returns false when there is no context, folder or the file cannot be written. */
    public static boolean saveBitmapToSdCard(Bitmap bitmap, String key) {
        Context context = AppContext.getContext();
        if (context == null || key == null || bitmap == null) {
            return false;
        }
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, HashUtil.md5(key) + ".png"));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The picture at path, scaled down by powers of two while it stays at least reqWidth x reqHeight; null if unreadable. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }
}
