package com.elveza.emlive.sdk.statistics.model;

/** The live service's answer to a reported share: result 1 when counted, or its message. */
public class GetShareRewardResponse {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
