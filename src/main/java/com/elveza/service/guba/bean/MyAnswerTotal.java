package com.elveza.service.guba.bean;

import java.io.Serializable;

/** The count of the user's answers to a question: status a number as text, message the server's text. */
public class MyAnswerTotal implements Serializable {
    public String status;
    public String message;
    public int total;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
