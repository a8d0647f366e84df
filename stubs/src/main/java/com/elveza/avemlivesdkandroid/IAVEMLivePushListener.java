package com.elveza.avemlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for the video push SDK's listener (the SDK's native pusher is not available): events
 * of the pusher, network status and pushed frames.
 */
public interface IAVEMLivePushListener {
    void onPushEvent(int event, Bundle extras);

    void onNetStatus(Bundle status);

    void onPushStreamBitmap(Bitmap bitmap, int width, int height);
}
