package com.elveza.lkvideo.contract;

import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;

/** A recording's camera and push (PushController): preview, photo, push to an address, pause and resume. */
public interface PushControl {

    void startPreview(AVEMLiveVideoView previewView);

    void stopPreview();

    void takePhoto();

    /** True when the push started. */
    boolean startPush(String url);

    void stopPush(boolean isSend);

    boolean isPushing();

    void release();

    void pausePush();

    void resumePush();
}
