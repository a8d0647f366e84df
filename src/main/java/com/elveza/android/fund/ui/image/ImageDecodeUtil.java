package com.elveza.android.fund.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file for a preview.
 */
public class ImageDecodeUtil {

    /** The picture at path, or null when it cannot be decoded. */
    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
