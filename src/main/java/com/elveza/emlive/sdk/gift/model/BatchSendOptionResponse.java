package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;

import java.util.ArrayList;

/** The counts a gift can be sent in at once (the batch-send choices). */
public class BatchSendOptionResponse extends Response {
    private ArrayList<Integer> data;

    public ArrayList<Integer> getData() {
        return data;
    }
}
