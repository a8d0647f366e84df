package com.elveza.emlive.view.adapter;

import android.content.Context;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

/** One page of a private message's gift panel (the gifts GiftManager offers there). */
public class PrivateGiftAdapter extends GiftAdapter {

    public PrivateGiftAdapter(Context context, List<GiftItem> gifts) {
        super(context, gifts);
    }
}
