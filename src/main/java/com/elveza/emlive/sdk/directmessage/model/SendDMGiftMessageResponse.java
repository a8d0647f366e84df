package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.Response;

/**
 * The reply to a gift sent in a direct message: the sender's diamonds left.
 */
public class SendDMGiftMessageResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long myDiamondNum;

        public long getMyDiamondNum() {
            return myDiamondNum;
        }
    }
}
