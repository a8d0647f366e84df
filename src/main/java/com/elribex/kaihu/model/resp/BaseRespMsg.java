package com.elribex.kaihu.model.resp;

/**
 * The DATA part of a socket reply: a result code (0 is success) and a message.
 */
public class BaseRespMsg {
    public int code;
    public String message;

    public boolean success() {
        return code == 0;
    }
}
