package com.elveza.android.fund.bean;

import java.io.Serializable;

/**
 * Common head of a fund server reply: Result is 1 on success, Message the server's text
 * otherwise. Subclasses add their own data field.
 */
public class FundHttpResultCommonBean implements Serializable {

    private int Result;
    private String Message;

    public int getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }
}
