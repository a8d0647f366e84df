package com.elveza.emlive.sdk.gift;

/**
 * The gift catalog's loading, as GiftRepository.loadGiftCatalog reports it to its caller.
 */
public final class GiftCatalog {

    private GiftCatalog() {
    }

    /** Told once the catalog request has ended: true when a catalog came and was stored. */
    public interface Listener {
        void onGiftCatalogLoaded(boolean success);
    }
}
