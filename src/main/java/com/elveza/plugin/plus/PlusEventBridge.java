package com.elveza.plugin.plus;

/**
 * Tells the host that the plus entries must be refreshed.
 */
public interface PlusEventBridge {
    void sendRefreshEvent();
}
