// Stand-in for the Tencent live SDK's pusher (com.tencent.rtmp), a camera and media device: it opens
// no camera and sends no media. It keeps its settings, the preview and push state and the camera
// side; a push to a non-empty url reports the connection and the push's begin to its listener on
// the main thread, as the SDK does once the stream is up.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private String pushUrl;
    private boolean pushing;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setLogLevel(int level) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** 0 when the push starts; -1 without a url. */
    public int startPusher(String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        report(TXLiveConstants.PUSH_EVT_CONNECT_SUCC);
        report(TXLiveConstants.PUSH_EVT_PUSH_BEGIN);
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void switchCamera() {
        config.frontCamera = !config.frontCamera;
    }

    /** Beauty levels 0-9 are taken; the picture itself is not filtered. */
    public boolean setBeautyFilter(int beautyLevel, int whiteningLevel) {
        return beautyLevel >= 0 && beautyLevel <= 9 && whiteningLevel >= 0 && whiteningLevel <= 9;
    }

    /** This device has no flash light: false, as the SDK answers without one. */
    public boolean turnOnFlashLight(boolean on) {
        return false;
    }

    private void report(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && pushing) {
                    listener.onPushEvent(event, new Bundle());
                }
            }
        });
    }
}
