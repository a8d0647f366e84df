package com.elveza.service.guba.bean;

import java.io.Serializable;

/**
 * A user's dynamic list reply from the guba server, with its result code and message.
 */
public class Dynamic implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
