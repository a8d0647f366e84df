package com.elveza.emlive.view.component;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/** A gift of the gift panel was tapped (it is chosen when isSelected says so). */
public interface OnGiftClickListener {
    void onGiftClick(GiftItem giftItem);
}
