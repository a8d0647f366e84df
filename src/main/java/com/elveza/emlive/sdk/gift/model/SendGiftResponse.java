package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;

/** The answer to a gift sent: the sender's diamonds left. */
public class SendGiftResponse extends Response {
    private int coin;

    public int getCoin() {
        return coin;
    }
}
