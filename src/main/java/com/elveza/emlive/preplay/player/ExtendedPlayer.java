/*
 * Adds volume, pause and resume to BasePlayer, each passed straight to the wrapped LivePlayer.
 */
package com.elveza.emlive.preplay.player;

import android.content.Context;

public class ExtendedPlayer extends BasePlayer {
    public ExtendedPlayer(Context context) {
        super(context);
    }

    public void setVolume(int volume) {
        player.setVolume(volume);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }
}
