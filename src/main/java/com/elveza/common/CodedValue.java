package com.elveza.common;

/**
 * Pairs an integer code with an optional payload; data stays null unless given.
 */
public class CodedValue {
    private int code = 0;
    private Object data;

    public CodedValue(int code) {
        this.code = code;
    }

    public CodedValue(int code, Object data) {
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
