/*
 * Glide transformation that copies the image onto a pooled bitmap of the same size and stretches a
 * watermark into a box at its bottom-right corner. Memory-cache equality compares the watermark by
 * object identity, while the disk cache key hashes its actual pixels.
 */
package com.elveza.android.lib_image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Draws a watermark bitmap of the given size (px) in the bottom-right corner of the image.
 */
public class WatermarkTransformation extends BitmapTransformation {

    private final Bitmap watermark;
    private final int size;

    public WatermarkTransformation(Bitmap watermark, int size) {
        this.watermark = watermark;
        this.size = size;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A missing watermark or a non-positive size leaves the image untouched.
        if (watermark == null || size <= 0) {
            return toTransform;
        }
        // getConfig can return null, so ARGB_8888 is the fallback.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // The box is clamped to the image: size 64 on a 50x200 image gives w 50, h 64 and dst (0,
        // 136, 50, 200).
        int w = Math.min(size, toTransform.getWidth());
        int h = Math.min(size, toTransform.getHeight());
        Rect dst = new Rect(toTransform.getWidth() - w, toTransform.getHeight() - h, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawBitmap(watermark, null, dst, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two distinct Bitmap objects with identical pixels are not equal here.
        return o instanceof WatermarkTransformation && ((WatermarkTransformation) o).watermark == watermark
                && ((WatermarkTransformation) o).size == size;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(watermark) + size;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("watermark" + "_" + size).getBytes());
        if (watermark != null) {
            int w = watermark.getWidth();
            int h = watermark.getHeight();
            int[] pixels = new int[w * h];
            watermark.getPixels(pixels, 0, w, 0, 0, w, h);
            // The buffer holds two ints for the dimensions, then four bytes per pixel, so a 32x32
            // watermark needs 8 + 4096 = 4104 bytes. asIntBuffer starts after the eight bytes
            // already written, so the pixels follow w and h.
            ByteBuffer buffer = ByteBuffer.allocate(8 + pixels.length * 4);
            buffer.putInt(w).putInt(h).asIntBuffer().put(pixels);
            messageDigest.update(buffer.array());
        }
    }
}
