/*
 * Wraps an AVEMLivePusher behind PushControl: the constructor applies a fixed configuration and
 * installs a listener that forwards selected events to PushCallback. Preview, photo, push start,
 * stop, pause and resume delegate to the pusher. The pushing flag records whether startPush
 * succeeded and gates stop, pause and resume. After release nulls the pusher, every method returns
 * without effect, startPush returns false and isPushing reports false.
 */
package com.elveza.lkvideo.push;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.elveza.avemlivesdkandroid.AVEMLivePushConfig;
import com.elveza.avemlivesdkandroid.AVEMLivePusher;
import com.elveza.avemlivesdkandroid.IAVEMLivePushListener;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.lkvideo.contract.PushCallback;
import com.elveza.lkvideo.contract.PushControl;
import com.elveza.lkvideo.util.DeviceUtil;

public class PushController implements PushControl {
    private PushCallback callback;

    private AVEMLivePusher pusher;
    private AVEMLivePushConfig config;

    /**
     * Set true only when startPusher returned 0; cleared by stopPush and release.
     */
    private boolean pushing = false;

    /**
     * Kept so stopPush can hand the same URL back through onPushStopped.
     */
    private String pushUrl;

    public PushController(final PushCallback callback) {
        this.callback = callback;
        pusher = new AVEMLivePusher(DeviceUtil.getContext());

        config = new AVEMLivePushConfig();
        config.setVideoResolution(0);
        config.setVideoFPS(15);
        config.setFrontCamera(true);
        config.setPushType(1);
        config.setPushStreamTitleImg(true, 0, 0);
        config.enableAutoFocus(true);
        config.enableTouchFocus(true);
        pusher.setConfig(config);

        pusher.setPushListener(new IAVEMLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                // Events other than the three listed codes are ignored.
                switch (event) {
                    // Either of these two codes becomes a bare onPushError; nothing from the
                    // bundle is passed on.
                    case -1302:
                    case -1301:
                        callback.onPushError();
                        break;
                    case 1004:
                        // 录制进度
                        int progress = bundle.getInt("EVT_RECORD_PROGRESS");
                        callback.onRecordProgress(progress);
                        break;
                }
            }

            @Override
            public void onNetStatus(Bundle status) {

            }

            @Override
            public void onPushStreamBitmap(Bitmap bitmap, int width, int height) {
                // Width and height are discarded; only the bitmap reaches the callback.
                callback.onPushStreamBitmap(bitmap);
            }
        });
    }

    @Override
    public void startPreview(AVEMLiveVideoView previewView) {
        if (pusher == null) {
            return;
        }
        pusher.startCameraPreview(previewView);
    }

    @Override
    public void stopPreview() {
        if (pusher == null) {
            return;
        }
        pusher.stopCameraPreview(false);
    }

    @Override
    public void takePhoto() {
        if (pusher == null) {
            return;
        }
        // The bitmap is delivered through the listener, not returned, so onPhotoTaken is the only
        // way to get it.
        pusher.takePhoto(0, 0, new IAVEMLiveTakePictureListener() {
            @Override
            public void onPictureTaked(Bitmap bmp, int width, int height) {
                callback.onPhotoTaken(bmp);
            }
        });
    }

    @Override
    public boolean startPush(String url) {
        if (pusher == null) {
            return false;
        }
        this.pushUrl = url;
        // Only a return of 0 counts as success; for example -1 leaves pushing false and startPush
        // returns false.
        pushing = pusher.startPusher(pushUrl) == 0;
        return pushing;
    }

    @Override
    public void stopPush(boolean isSend) {
        // Without a successful start, or on a second call, nothing happens, so onPushStopped fires
        // at most once per successful start.
        if (pusher == null || !pushing) {
            return;
        }
        pushing = false;
        pusher.stopPusher();
        callback.onPushStopped(pushUrl, isSend);
    }

    @Override
    public boolean isPushing() {
        return pushing;
    }

    @Override
    public void release() {
        if (pusher == null) {
            return;
        }
        // Listeners are detached first so the callback receives no further events from this pusher
        // during teardown.
        pusher.setPushListener(null);
        pusher.setBGMNotify(null);
        // Checks the pusher's own state rather than the flag before stopping it.
        if (pusher.isPushing()) {
            pusher.stopPusher();
        }
        pusher.destroy();
        pusher = null;
        pushing = false;
    }

    @Override
    public void pausePush() {
        if (pusher == null) {
            return;
        }
        // Pause and resume act only while pushing; otherwise the call does nothing.
        if (pushing) {
            pusher.pausePusher();
        }
    }

    @Override
    public void resumePush() {
        if (pusher == null) {
            return;
        }
        if (pushing) {
            pusher.resumePusher();
        }
    }
}
