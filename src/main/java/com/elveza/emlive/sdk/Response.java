package com.elveza.emlive.sdk;

import java.io.Serializable;

/**
 * A live server's reply: result 1 is success; message says why not; time is the server's time
 * stamp of the data.
 */
public class Response implements Serializable {

    private int result;
    private String message;
    private long time;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
