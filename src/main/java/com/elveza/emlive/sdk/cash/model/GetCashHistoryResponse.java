package com.elveza.emlive.sdk.cash.model;

import java.util.List;

/** The cash service's answer to GetCashHistory: result 1 with one page of withdrawals, or its message. */
public class GetCashHistoryResponse {
    private int result;
    private String message;
    private List<GetCashHistoryItem> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<GetCashHistoryItem> getData() {
        return data;
    }
}
