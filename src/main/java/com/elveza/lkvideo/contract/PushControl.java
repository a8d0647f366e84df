package com.elveza.lkvideo.contract;

import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;

/** What a recording page asks of its push: preview, photo, push start/stop/pause/resume, release. */
public interface PushControl {
    void startPreview(AVEMLiveVideoView previewView);

    void stopPreview();

    void takePhoto();

    boolean startPush(String url);

    void stopPush(boolean isSend);

    boolean isPushing();

    void release();

    void pausePush();

    void resumePush();
}
