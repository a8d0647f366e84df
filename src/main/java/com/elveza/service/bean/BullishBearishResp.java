package com.elveza.service.bean;

/**
 * The vote server's answer: Status (1 or -1 for a read, 1 for a vote taken), Message and the
 * counts under Data.
 */
public class BullishBearishResp {
    private int Status;
    private String Message;
    private BullishBearish Data;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public BullishBearish getData() {
        return Data;
    }
}
