/*
 * Wraps a LivePlayer, sets its display options on construction and remembers the last URL and
 * position given to play, so a repeat request for the stream already playing does not restart it.
 * Subclasses may override the empty event hooks.
 */
package com.elveza.emlive.preplay.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.emlivesdkandroid.DisplayConfig;
import com.elveza.emlivesdkandroid.LivePlayer;
import com.elveza.emlivesdkandroid.ResultCallback;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elribex.android.util.Preferences;
import com.elribex.android.util.haitunutil.Logger;

public class BasePlayer {
    protected LivePlayer player;
    protected DisplayConfig options;
    protected EMLiveVideoView videoView;
    protected int playMode = 1;

    protected int position;
    protected String url;


    /**
     * Passes the application context to LivePlayer rather than the given one. Hardware decoding is
     * on only when support_play_hw_acc is 1 and in_play_hw_acc_blacklist is false; the blacklist
     * default is true, so a device with no stored flag stays on software decoding.
     */
    public BasePlayer(Context context) {
        player = new LivePlayer(context.getApplicationContext());
        options = new DisplayConfig();
        options.setEnabled(true);
        options.setSize(1);
        options.setMode(1);
        player.setConfig(options);

        //判断是否开启硬解
        if(Preferences.getInt("support_play_hw_acc", 0) == 1
                && !Preferences.getBoolean("in_play_hw_acc_blacklist", true)) {
            player.setHardwareDecode(true);
        }
    }

    public void setVideoView(EMLiveVideoView videoView) {
        this.videoView = videoView;
        player.setVideoView(videoView);
    }
    
    /**
     * Returns false for an empty URL without changing state. Returns true with no restart when the
     * same URL is already playing. Otherwise it stores url and position and succeeds when
     * startPlay returns zero or more.
     */
    public boolean play(@NonNull String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (this.isPlaying() && url.equals(this.url)) {
            Logger.e("already in play: " + url);
            return true;
        }
        this.url = url;
        this.position = position;
        return player.startPlay(url, position) >= 0;
    }

    public void setPlayListener(ResultCallback resultCallback) {
        if (player != null) {
            player.setPlayListener(resultCallback);
        }
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
        player.setPlayMode(this.playMode);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stop() {
        player.stopPlay(false);
    }

    public void onPlayerExtra(@Nullable Bundle bundle) {

    }

    public void onPlayerEvent(int eventId, @Nullable Bundle bundle) {

    }
}
