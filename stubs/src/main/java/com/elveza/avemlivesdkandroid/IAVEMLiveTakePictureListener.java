package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;

/**
 * Stand-in for the video push SDK's photo callback: the frame taken from the camera.
 */
public interface IAVEMLiveTakePictureListener {
    void onPictureTaked(Bitmap bmp, int width, int height);
}
