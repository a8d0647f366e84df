/*
 * Callback that receives a Bitmap together with a width and a height.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;

public interface FrameListener {

    void onFrame(Bitmap bitmap, int width, int height);

}
