// Stand-in for the Tencent live player SDK's player (com.tencent.rtmp): decodes nothing; it keeps
// the url, the play state and the settings it is given, and answers a startPlay with a url as the
// SDK does once a stream shows its first frame: PLAY_EVT_PLAY_BEGIN, on the main thread, to the
// listener set then, unless the play was stopped or moved on first (a test drives the other events
// through the listener it holds).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private TXLivePlayConfig config;
    private String url;
    private boolean playing;
    private boolean paused;
    private int renderMode;
    private int seekPosition = -1;

    private int renderRotation;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public ITXLivePlayListener getPlayListener() {
        return listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setLogLevel(int level) {
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** The picture's rotation (degrees as the SDK's constants name them); nothing is drawn. */
    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int startPlay(final String url, int type) {
        this.url = url;
        playing = true;
        paused = false;
        if (!TextUtils.isEmpty(url)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (playing && listener != null && url.equals(TXLivePlayer.this.url)) {
                        listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                    }
                }
            });
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public int seek(int time) {
        seekPosition = time;
        return 0;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public String getPlayUrl() {
        return url;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void destroy() {
        playing = false;
        listener = null;
    }
}
