/*
 * Playback settings: source, looping (off by default), volume (1.0 by default) and start position.
 */
package com.teldatro.weex.lib.bean.audio;

public class AudioOption {

    /**
     * 音频资源地址
     */
    public String src;

    /**
     * 是否循环播放
     */
    public boolean loop = false;

    /**
     * 音量，默认为 1．0。
     */
    public float volume = 1.0f;

    /**
     * 开始播放的位置（进度）
     */
    public int startTime;

}
