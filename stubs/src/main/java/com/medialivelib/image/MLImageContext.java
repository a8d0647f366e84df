package com.medialivelib.image;

/**
 * Stand-in for the native image library's processing context (camera/picture source, beauty
 * filters and GL thread, which can't be had here). It keeps whether it was initialised and which
 * capture type and listener a writer asked for; tasks for its GL thread run at once on the caller's
 * thread. No camera, no frames.
 */
public class MLImageContext {
    public static final int ML_IMAGE_DATA_OUTPUT_TYPE_GLES_TEXTURE = 0;
    public static final int ML_IMAGE_DATA_OUTPUT_TYPE_NV21 = 1;
    public static final int ML_IMAGE_DATA_OUTPUT_TYPE_YUV420P = 2;

    private boolean initialized;
    private int captureType = -1;
    private IMLImageContextDataOutputListener listener;

    public boolean init() {
        initialized = true;
        return true;
    }

    public void runOnImageContext(Runnable task) {
        task.run();
    }

    /** false before init; otherwise the type and listener are kept and capture counts as started. */
    public boolean startCaptureVideoData(int type, IMLImageContextDataOutputListener l) {
        if (!initialized || l == null) {
            return false;
        }
        captureType = type;
        listener = l;
        return true;
    }

    public void stopCaptureVideoData() {
        captureType = -1;
        listener = null;
    }
}
