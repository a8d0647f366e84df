package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.db.GiftDatabaseHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The gift catalog the rooms and private messages offer: the catalog the gift service last sent,
 * as stored in live.db. Gift type 1003 is the red packet, which only the rooms offer.
 */
public class GiftManager {

    static final int TYPE_RED_PACKET = 1003;

    /** Stores the catalog of a catalog answer (type 0) that came with gifts. */
    public static void handleGiftEvent(GiftEvent event) {
        if (event.type == 0 && event.success && event.data instanceof GiftListResponse) {
            List<GiftItem> gifts = ((GiftListResponse) event.data).getData();
            if (gifts != null && !gifts.isEmpty()) {
                GiftDatabaseHelper.saveGifts(gifts);
            }
        }
    }

    /** The gifts of a room: the whole catalog. */
    public static List<GiftItem> getChannelData() {
        List<GiftItem> gifts = GiftDatabaseHelper.loadAllGifts();
        return gifts == null ? new ArrayList<GiftItem>() : new ArrayList<GiftItem>(gifts);
    }

    /** The catalog's gift giftNo; null when the catalog has none. */
    public static GiftItem getGiftItem(int giftNo) {
        for (GiftItem gift : getChannelData()) {
            if (gift.getGiftNo() == giftNo) {
                return gift;
            }
        }
        return null;
    }

    /** The gifts of a private message: the catalog without the red packet. */
    public static List<GiftItem> getPrivateGifts() {
        List<GiftItem> gifts = new ArrayList<GiftItem>();
        for (GiftItem gift : getChannelData()) {
            if (gift.getGiftType() != TYPE_RED_PACKET) {
                gifts.add(gift);
            }
        }
        return gifts;
    }

    /** Catalog order: by gift number. */
    public static void sortGiftList(List<GiftItem> gifts) {
        Collections.sort(gifts, new Comparator<GiftItem>() {
            @Override
            public int compare(GiftItem a, GiftItem b) {
                return a.getGiftNo() < b.getGiftNo() ? -1 : a.getGiftNo() == b.getGiftNo() ? 0 : 1;
            }
        });
    }
}
