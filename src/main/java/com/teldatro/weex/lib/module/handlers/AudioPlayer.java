/*
 * Plays audio through one MediaPlayer at a time and reports each state change to the page's
 * script. play parses the JSON options, tears down any earlier player, stores the new callback and
 * starts asynchronous preparation. The prepared, completion and error listeners then send PLAYING,
 * ENDED or an error state through notifyState. resume, pause, seek, getProgress and getDuration
 * act only once the prepared flag is set, and release clears that flag. stop and destroy both
 * release the player, but only destroy also clears the callback.
 */
package com.teldatro.weex.lib.module.handlers;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.teldatro.weex.lib.bean.audio.AUDIO_STATE;
import com.teldatro.weex.lib.bean.audio.AudioOption;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

/**
 * One shared player for the pages' audio module: plays one source at a time and reports its
 * state (AUDIO_STATE) to the callback of the last play call, keeping the callback alive.
 */
public class AudioPlayer {

    /**
     * Volatile, together with the double check in getInstance, keeps another thread from seeing a
     * partly built instance.
     */
    private static volatile AudioPlayer instance;

    private MediaPlayer player;
    /**
     * The callback of the latest play call; later resume, pause and stop states are reported to it
     * as well.
     */
    private JSCallback callback;
    /**
     * True only from onPrepared until the next release; it guards every method that needs a
     * prepared player.
     */
    private boolean prepared;

    public static AudioPlayer getInstance() {
        // The outer check skips locking once the instance exists, and the inner one stops two
        // racing threads from each creating a player.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void play(String options, JSCallback jsCallback) {
        // Null or empty options leave option null, which ends below as ERROR_OTHER.
        AudioOption option = TextUtils.isEmpty(options) ? null : JsonUtil.fromJson(options, AudioOption.class);
        // The old player is torn down without sending a state, so the previous callback gets no
        // STOP.
        release();
        // Stored before validation, so even an invalid call receives its ERROR_OTHER.
        callback = jsCallback;
        if (option == null || TextUtils.isEmpty(option.src)) {
            notifyState(AUDIO_STATE.ERROR_OTHER);
            return;
        }
        // Copied into a final local for the prepared listener; zero or negative means play from
        // the beginning.
        final int startTime = option.startTime;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(option.loop);
            player.setVolume(option.volume, option.volume);
            player.setDataSource(option.src);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // For example, startTime 1500 seeks to 1.5 s before playback starts.
                    if (startTime > 0) {
                        mp.seekTo(startTime);
                    }
                    mp.start();
                    notifyState(AUDIO_STATE.PLAYING);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyState(AUDIO_STATE.ENDED);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // what SERVER_DIED or extra IO maps to ERROR_NETWORK; any other pair maps to
                    // ERROR_OTHER.
                    notifyState(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || extra == MediaPlayer.MEDIA_ERROR_IO
                            ? AUDIO_STATE.ERROR_NETWORK : AUDIO_STATE.ERROR_OTHER);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Returns at once; PLAYING arrives later from the prepared listener.
            player.prepareAsync();
        } catch (Exception e) {
            // A failed setup, such as a bad source, drops the half-built player before the error
            // is reported.
            release();
            notifyState(AUDIO_STATE.ERROR_OTHER);
        }
    }

    public synchronized void resume() {
        // Calls made before preparation, or while already playing, are ignored and send no state.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            notifyState(AUDIO_STATE.PLAYING);
        }
    }

    public synchronized void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            notifyState(AUDIO_STATE.PAUSE);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            release();
            notifyState(AUDIO_STATE.STOP);
        }
    }

    /**
     * position is in milliseconds; no state is reported.
     */
    public synchronized void seek(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    /** The position in milliseconds, 0 while nothing is prepared. */
    public synchronized int getProgress() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** The length in milliseconds, 0 while nothing is prepared. */
    public synchronized int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public synchronized void destroy() {
        release();
        callback = null;
    }

    private void release() {
        // Cleared first, so the guards fail even if reset or release throws.
        prepared = false;
        if (player != null) {
            try {
                player.reset();
                // Exceptions are swallowed so that player is still set to null.
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }

    private void notifyState(int state) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("state", state);
        // The payload is {"state": n}; the keep-alive call leaves the callback usable for later
        // states.
        JsCallbackUtil.invokeKeepAlive(data, callback);
    }
}
