/*
 * Collects the corner radius, border width, border colour and oval setting through chained
 * setters, and build() copies them into an immutable Glide transformation. Unset fields stay at
 * zero or false, so a bare build() draws square corners and no border. The result's equality, hash
 * and disk cache key all come from one string of its four settings, so transformations built with
 * the same settings share cache entries.
 */
package com.elveza.android.lib_image.transform.rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Builds a transformation that rounds the image's corners (or makes it an oval) and draws a
 * border of the given width and colour.
 */
public class RoundedBuilder {

    private float radius;
    private float borderWidth;
    private int borderColor;
    private boolean oval;

    public RoundedBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public RoundedBuilder borderWidth(float width) {
        this.borderWidth = width;
        return this;
    }

    /** The border's colour value. */
    public RoundedBuilder borderColor(float color) {
        // The float argument is truncated to int before use as a colour.
        this.borderColor = (int) color;
        return this;
    }

    public RoundedBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    /**
     * Each call takes a snapshot, and later setter calls do not change transformations already
     * built.
     */
    public BitmapTransformation build() {
        return new Rounded(radius, borderWidth, borderColor, oval);
    }

    static class Rounded extends BitmapTransformation {
        private final float radius;
        private final float borderWidth;
        private final int borderColor;
        private final boolean oval;

        Rounded(float radius, float borderWidth, int borderColor, boolean oval) {
            this.radius = radius;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
            this.oval = oval;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap src, int outWidth, int outHeight) {
            // ARGB_8888 gives the alpha channel needed for the transparent area outside the shape,
            // whatever the source config.
            Bitmap result = pool.get(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader fills the shape with the source pixels at their own positions, so the
            // image is cropped to the shape rather than scaled.
            paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());
            if (oval) {
                canvas.drawOval(rect, paint);
            } else {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
            if (borderWidth > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setStrokeWidth(borderWidth);
                border.setColor(borderColor);
                // A stroke is centred on its path, so insetting by half the width keeps it inside
                // the bitmap: width 4 on a 100x100 image gives an inner rect from 2 to 98, and the
                // stroke covers 0 to 100.
                float half = borderWidth / 2;
                RectF inner = new RectF(half, half, src.getWidth() - half, src.getHeight() - half);
                if (oval) {
                    canvas.drawOval(inner, border);
                } else {
                    canvas.drawRoundRect(inner, radius, radius, border);
                }
            }
            return result;
        }

        private String key() {
            // For radius 8, border 2, colour -1 and oval false, this gives
            // rounded_8.0_2.0_-1_false.
            return "rounded_" + radius + "_" + borderWidth + "_" + borderColor + "_" + oval;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Rounded && ((Rounded) o).key().equals(key());
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(key().getBytes());
        }
    }
}
