package com.elveza.emlive.view.component.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/** The red packet of a room's gift panel was tapped. */
public interface OnRedPacketClickListener {
    void onRedPacketClick(GiftItem giftItem);
}
