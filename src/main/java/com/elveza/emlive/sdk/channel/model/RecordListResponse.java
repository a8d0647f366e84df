package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;
import java.util.List;

/** The live host's answer with a list of records: result 1 on success, its message, the records. */
public class RecordListResponse implements Serializable {
    private int result;
    private String message;
    private List<RecordEntity> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<RecordEntity> getData() {
        return data;
    }
}
