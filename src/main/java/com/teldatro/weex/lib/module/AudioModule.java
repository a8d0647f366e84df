/*
 * Exposes audio playback controls to Weex JavaScript by forwarding every call to
 * AudioPlayer.getInstance() off the UI thread. Only play takes an options string and a callback.
 * getProgress and getDuration hand their int values straight back to the JS caller.
 */
package com.teldatro.weex.lib.module;

import com.teldatro.weex.lib.module.handlers.AudioPlayer;
import com.teldatro.weex.lib.module.listener.IAudioModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class AudioModule extends WXModule implements IAudioModule {

    @Override
    @JSMethod(uiThread = false)
    public void play(String options, JSCallback callback) {
        AudioPlayer.getInstance().play(options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void resume() {
        AudioPlayer.getInstance().resume();
    }

    @Override
    @JSMethod(uiThread = false)
    public void pause() {
        AudioPlayer.getInstance().pause();
    }

    @Override
    @JSMethod(uiThread = false)
    public void stop() {
        AudioPlayer.getInstance().stop();
    }

    @Override
    @JSMethod(uiThread = false)
    public void seek(int position) {
        AudioPlayer.getInstance().seek(position);
    }

    @Override
    @JSMethod(uiThread = false)
    public int getProgress() {
        return AudioPlayer.getInstance().getProgress();
    }

    @Override
    @JSMethod(uiThread = false)
    public int getDuration() {
        return AudioPlayer.getInstance().getDuration();
    }

    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        AudioPlayer.getInstance().destroy();
    }

    /**
     * The player is destroyed when the hosting activity is destroyed, as well as on an explicit JS
     * destroy call. This happens after the base class has run its own teardown.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        AudioPlayer.getInstance().destroy();
    }
}
