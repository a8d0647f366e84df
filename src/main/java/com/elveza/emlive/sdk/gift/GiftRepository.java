package com.elveza.emlive.sdk.gift;

import com.elveza.connect.RequestHandle;
import com.elveza.emlive.sdk.gift.manager.GiftOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The gift catalog kept on the device (live.db, read through GiftManager). Once init has run, each
 * catalog answer of the gift service (GiftEvent type 0) is stored; loadGiftCatalog asks the gift
 * service for the catalog again.
 */
public final class GiftRepository {

    private static final GiftRepository INSTANCE = new GiftRepository();

    /** The callers waiting for a catalog answer, by request id. */
    private final Map<Integer, GiftCatalog.Listener> waiting = new HashMap<Integer, GiftCatalog.Listener>();

    private GiftRepository() {
    }

    /** Subscribes the catalog store to the gift service's answers; once a process. */
    public static synchronized void init() {
        if (!EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().register(INSTANCE);
        }
    }

    /** Requests the catalog; listener (may be null) hears whether it came and was stored. */
    public static void loadGiftCatalog(GiftCatalog.Listener listener) {
        init();
        RequestHandle handle = new GiftOperationsImpl().fetchGiftList();
        if (listener != null) {
            synchronized (INSTANCE.waiting) {
                INSTANCE.waiting.put(handle.requestId, listener);
            }
        }
    }

    public void onEventMainThread(GiftEvent event) {
        if (event.type != 0) {
            return;
        }
        GiftManager.handleGiftEvent(event);
        GiftCatalog.Listener listener;
        synchronized (waiting) {
            listener = waiting.remove(event.requestId);
        }
        if (listener != null) {
            listener.onGiftCatalogLoaded(event.success && event.data != null);
        }
    }
}
