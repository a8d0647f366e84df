/*
 * Contract for audio playback: play a path with a callback, then pause, resume, stop, seek, query
 * progress and duration.
 */
package com.teldatro.weex.lib.module.listener;

import com.taobao.weex.bridge.JSCallback;

/**
 * 音频相关
 */
public interface IAudioModule {
    /**
     * 音频播放
     */
    void play(String path,JSCallback callback);

    void resume();

    void pause();

    void stop();

    void seek(int position);

    int getProgress();

    int getDuration();

    void destroy();
}
