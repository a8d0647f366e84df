package com.elveza.emlive;

/**
 * Live settings kept for the process: whether the network-type toast is still to be shown on the
 * next play page (it is, once, after start).
 */
public class LiveConfig {
    private static boolean showNetToast = true;

    public static synchronized boolean shouldShowNetToast() {
        return showNetToast;
    }

    public static synchronized void setShowNetToast(boolean show) {
        showNetToast = show;
    }
}
