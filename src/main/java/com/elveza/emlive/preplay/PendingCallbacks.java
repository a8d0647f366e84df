/*
 * Holds PrePlayer entries by rid; take removes and returns one, so each is handed out once, or
 * returns null if absent.
 */
package com.elveza.emlive.preplay;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class PendingCallbacks {
    private static Map<String, PrePlayer> callbacks = new HashMap<>();

    public static PrePlayer take(@NonNull String rid) {
        return callbacks.remove(rid);
    }
}
