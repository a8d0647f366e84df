package com.elveza.lkvideo.contract;

import android.graphics.Bitmap;

/** What a push reports back to its page. */
public interface PushCallback {
    void onPushError();

    void onRecordProgress(int progress);

    void onPushStreamBitmap(Bitmap bitmap);

    void onPhotoTaken(Bitmap bitmap);

    void onPushStopped(String pushUrl, boolean isSend);
}
