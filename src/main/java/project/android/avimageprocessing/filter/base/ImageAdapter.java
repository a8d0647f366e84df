package project.android.avimageprocessing.filter.base;

import android.content.Context;
import android.graphics.Bitmap;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * The last stage of a capture graph: what the preview view and the writers take their frames
 * from. It holds the watermark laid over the picture (its left, top and width in 0..1 of the
 * frame).
 */
public class ImageAdapter extends SingleSourceFilter {
    private Bitmap watermark;
    private float watermarkX;
    private float watermarkY;
    private float watermarkWidth;

    public ImageAdapter(Context context) {
    }

    public void setWatermark(Bitmap watermark) {
        this.watermark = watermark;
    }

    public void setWatermarkParams(float x, float y, float width) {
        watermarkX = x;
        watermarkY = y;
        watermarkWidth = width;
    }

    /** After a pause the GL program is built again on the next frame. */
    public void resume() {
        reInitialize();
    }
}
