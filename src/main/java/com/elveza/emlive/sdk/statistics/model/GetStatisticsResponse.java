package com.elveza.emlive.sdk.statistics.model;

/** The statistics service's answer to an upload: result 1 when taken, or its message. */
public class GetStatisticsResponse {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
