package com.elveza.android.util;

/**
 * Holds the one listener of the screen in front that follows the self-stock display state (the
 * landscape table registers while resumed).
 */
public class SelfStockObserver {

    public interface SelfStockChangeListener {
        /** autoToggle: the state changed by itself, not by a tap on the screen. */
        void onStateChanged(boolean autoToggle);
    }

    private static final SelfStockObserver INSTANCE = new SelfStockObserver();

    private SelfStockChangeListener listener;

    public static SelfStockObserver getInstance() {
        return INSTANCE;
    }

    public void register(SelfStockChangeListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        listener = null;
    }
}
