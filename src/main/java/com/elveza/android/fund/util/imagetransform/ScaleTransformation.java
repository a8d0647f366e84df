/*
 * Scales a Picasso-loaded bitmap to a fixed width while keeping its height-to-width ratio, and
 * recycles the source when a new bitmap is made. The width comes from setTargetWidth, or from the
 * screen width when it is unset. key() includes the same width, so Picasso caches one result per
 * width.
 */
package com.elveza.android.fund.util.imagetransform;

import android.content.Context;
import android.graphics.Bitmap;

import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.squareup.picasso.Transformation;

/**
 * 描述：固定宽度，根据源图片原始尺寸缩放成合适尺寸
 */
public class ScaleTransformation implements Transformation {
    Context context;
    private int targetWidth;

    public ScaleTransformation(Context context) {
        this.context = context;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    /**
     * A width of 0 means unset: the screen width is read once and cached in the field, and later
     * calls return it without asking DeviceUtil again.
     */
    public int getTargetWidth() {
        if (targetWidth == 0) {
            targetWidth = DeviceUtil.getScreenWidth(context);
        }
        return targetWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() == 0) {
            return source;
        }
        FundLogger.debug("FundHome","ScaleTransformation:" + source);
        int targetWidth = getTargetWidth();
        // Height keeps the source ratio and is truncated, so a 1000x500 source at width 1080 gives
        // 1080 * 0.5 = 540.
        int targetHeight = (int) (targetWidth * ((double)source.getHeight() / source.getWidth()));
        FundLogger.debug("FundHome","source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth() + ",targetWidth=" + targetWidth +
                " ratio=" + source.getHeight() * 1.0 / source.getWidth());

        // A very wide source can truncate to 0: 2000x1 at width 1080 gives 0.54, which becomes 0.
        // createScaledBitmap rejects zero sizes, so the source is returned unscaled.
        if (targetHeight == 0 || targetWidth == 0) {
            return source;
        }

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "transformation desiredWidth" + getTargetWidth();
    }
}
