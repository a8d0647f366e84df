/*
 * Combines event and status callbacks with delivery of a Bitmap together with its width and
 * height.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface ExtendedListener {

    void onEvent(int event, Bundle data);

    void onStatus(Bundle status);

    void onFrame(Bitmap bitmap, int width, int height);
}
