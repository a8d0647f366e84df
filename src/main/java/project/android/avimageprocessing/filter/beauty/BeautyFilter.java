package project.android.avimageprocessing.filter.beauty;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * Skin smoothing and whitening of the camera picture; each level runs from 0 (off) to 1.
 */
public class BeautyFilter extends SingleSourceFilter {
    private float beautyLevel;
    private float whittenLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = Math.max(0f, Math.min(1f, level));
    }

    public void setWhittenLevel(float level) {
        whittenLevel = Math.max(0f, Math.min(1f, level));
    }

    /** After a pause the GL program is built again on the next frame. */
    public void resume() {
        reInitialize();
    }
}
