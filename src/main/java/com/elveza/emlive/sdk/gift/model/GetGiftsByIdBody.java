package com.elveza.emlive.sdk.gift.model;

import java.util.List;

/** Asks for the gifts with the given numbers. */
public class GetGiftsByIdBody extends BaseGiftBody {
    private List<Integer> giftIds;

    public void setGiftIds(List<Integer> giftIds) {
        this.giftIds = giftIds;
    }
}
