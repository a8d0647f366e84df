package com.elveza.server.kaihu.bean;

/**
 * Reply of the account-opening server: status 0 is success, message the text, result the data.
 */
public class BaseMessage<T> {
    private int status;
    private String message;
    private T result;
    private Object otherInfo;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public Object getOtherInfo() {
        return otherInfo;
    }
}
