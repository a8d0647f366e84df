package com.elveza.lkvideo.contract;

import android.graphics.Bitmap;

/** What a recording's push (PushController) tells its screen. */
public interface PushCallback {

    void onPushError();

    /** The recording's progress, as the pusher reports it. */
    void onRecordProgress(int progress);

    void onPushStreamBitmap(Bitmap bitmap);

    void onPhotoTaken(Bitmap bitmap);

    /** The push to this address ended; isSend: whether the recording is to be sent. */
    void onPushStopped(String url, boolean isSend);
}
