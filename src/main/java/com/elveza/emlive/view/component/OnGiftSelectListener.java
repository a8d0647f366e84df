package com.elveza.emlive.view.component;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/** The gift chosen on the gift panel changed (each page of the panel hears it). */
public interface OnGiftSelectListener {
    void onGiftSelect(GiftItem giftItem);
}
