package com.elveza.emlive.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * What the live client keeps for the signed-in user while the app runs; a logout clears it.
 */
public class ClientManager {
    private static final ClientManager instance = new ClientManager();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static ClientManager getInstance() {
        return instance;
    }

    public synchronized void clear() {
        values.clear();
    }
}
