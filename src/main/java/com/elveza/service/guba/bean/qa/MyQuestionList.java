package com.elveza.service.guba.bean.qa;

import java.io.Serializable;

/** A reply of the question-and-answer server (QaService): status the server's code, msg its text. */
public class MyQuestionList implements Serializable {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
