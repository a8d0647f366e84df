package com.medialivelib.image;

import android.graphics.Bitmap;

/**
 * Stand-in for the native image library's capture callback (the library, a native camera and GL
 * processing context, can't be had here): frames come as YUV data (format: the capture type), as a
 * GLES texture, or as a bitmap; pts in ms.
 */
public interface IMLImageContextDataOutputListener {
    void onVideoDataOutput(byte[] data, int width, int height, int format, long pts);

    void onTextureOutput(int texture, int width, int height, long pts);

    void onBitmapOutput(Bitmap bitmap);
}
