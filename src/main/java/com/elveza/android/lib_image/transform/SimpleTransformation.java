/*
 * Glide bitmap transformation that passes the requested output size to
 * TransformationUtils.fitCenter; it has no settings, so every instance behaves alike.
 */
package com.elveza.android.lib_image.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Scales the image down to fit inside the target size, keeping its proportions.
 */
public class SimpleTransformation extends BitmapTransformation {

    private static final byte[] ID = "com.elveza.android.lib_image.transform.SimpleTransformation".getBytes();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which matches the constant hashCode, so Glide can reuse
        // memory-cached results across them.
        return o instanceof SimpleTransformation;
    }

    @Override
    public int hashCode() {
        return SimpleTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key is the class-name bytes alone, the same for every instance.
        messageDigest.update(ID);
    }
}
