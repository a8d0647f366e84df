package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;

/** The answer to a barrage sent: the sender's diamonds left. */
public class SendBarrageResponse extends Response {
    private int coin;

    public int getCoin() {
        return coin;
    }
}
