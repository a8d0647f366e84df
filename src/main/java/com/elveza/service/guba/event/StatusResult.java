/*
 * Pairs an integer code with an untyped data object; both are set only in the constructor, since
 * there are no setters.
 */
package com.elveza.service.guba.event;

public class StatusResult {
    private int code;
    private Object data;

    public StatusResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
