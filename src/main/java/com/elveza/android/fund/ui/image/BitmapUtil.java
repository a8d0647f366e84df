package com.elveza.android.fund.ui.image;

import android.graphics.Bitmap;

import com.elveza.android.fund.util.ImageUtils;

/**
 * Pictures read from local files for the fund views.
 */
public class BitmapUtil {
    /** The longer side a picture shown in a view is shrunk to. */
    private static final int MAX_SIZE = 1280;

    /** The picture at path, shrunk to at most 1280 pixels on its longer side; null when unreadable. */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        return ImageUtils.decodeFileSampled(path, MAX_SIZE);
    }

    /** The picture of a drawable resource, decoded at the screen's density. */
    public static Bitmap loadBitmap(android.content.Context context, int resId) {
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Writes the picture to path as a JPEG; false when the file can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (java.io.IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }
}
