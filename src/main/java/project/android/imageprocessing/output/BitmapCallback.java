/*
 * Stores each output value, cast to Bitmap, as the view output's lastBitmap while holding this
 * callback's lock.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;

class BitmapCallback implements FastImageImageOutput.OutputCallback {
    FastImageViewOutput view;


    @Override
    public void onOutput(int format, int width, int height, Object value) {
        synchronized (this) {
            view.lastBitmap = (Bitmap) value;
        }
    }
}
