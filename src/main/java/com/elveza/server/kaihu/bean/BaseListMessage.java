package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * Reply of the account-opening server whose result is a list; status 0 is success.
 */
public class BaseListMessage<T> {
    private int status;
    private String message;
    private List<T> result;
    private Object otherInfo;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getResult() {
        return result;
    }

    public Object getOtherInfo() {
        return otherInfo;
    }
}
