package com.elveza.android.util.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A picture as the JPEG bytes an upload sends. */
public class BitmapEncoder {

    public static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
