/*
 * Wraps a BasePlayer with a list of missed events, which replayPendingEvents later hands to a
 * callback.
 */
package com.elveza.emlive.preplay;

import android.os.Bundle;

import com.elveza.emlive.preplay.player.BasePlayer;
import com.elveza.emlivesdkandroid.ResultCallback;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

public class PrePlayer {

    private BasePlayer player;

    private List<MissedEvent> pendingEvents;

    private static class MissedEvent {
        public int eventId;
        public Bundle extras;
    }

    /**
     * Delivers queued events in list order, logging each, then clears the list so a second call
     * replays nothing.
     */
    public void replayPendingEvents(ResultCallback resultCallback) {
        if (pendingEvents.size() > 0) {
            for (MissedEvent event : pendingEvents) {
                resultCallback.onResult(event.eventId, event.extras);
                Logger.log("PrePlayer", "call miss event " + event.eventId);
            }
            pendingEvents.clear();
        }
    }

    public BasePlayer getPlayer() {
        return player;
    }
}
